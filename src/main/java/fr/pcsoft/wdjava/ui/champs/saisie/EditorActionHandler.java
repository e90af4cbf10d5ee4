/*
 * Editor-action listener that runs p-code 1139. For actions 0, 4 or 9 it turns non-empty text into
 * a tag when tag input is on. A key-up event defers the p-code through EditorActionRunnable, while
 * a null event runs it at once.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.view.KeyEvent;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

class EditorActionHandler implements TextView.OnEditorActionListener {

	final Descriptor owner;
	final int action;

	EditorActionHandler(Descriptor descriptor, int nAction) {
		owner = descriptor;
		action = nAction;
	}

	@Override
	public boolean onEditorAction(TextView text, int nActionId, KeyEvent event) {
		// l'évènement s'exécute SEULEMENT SUR UP
		if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
			// A key-up is posted rather than handled inline and returns false, so the deferred
			// call never reaches the tag step.
			if (event != null) {
				// On exécute l'appel après le Key Up
				UiThreadDispatcher.post2(new EditorActionRunnable(this));
				return false;
			}

			boolean bGo = true;
			final WDObjet validationResult = owner.appelPCode(1139);
			// A null or void result keeps bGo true, so only an explicit false stops the action.
			if (validationResult != null && !validationResult.isVoid()) {
				bGo = validationResult.getBoolean();
			}
			// bGo = false si le pcode ne valide pas
			if (bGo && (action == 4 || action == 9 || action == 0)) {
				if (owner.isTagInputEnabled() && !StringUtils.isNullOrEmpty(owner.editText.getText().toString())) {
					owner.addTag();
					return true;

				}
				return false;
			}
		}
		// This line is reached on key-down, on a refusal, or on any other action, and everything
		// except action 0 is consumed. For example, action 4 on key-down returns true.
		return action != 0;
	}
}
