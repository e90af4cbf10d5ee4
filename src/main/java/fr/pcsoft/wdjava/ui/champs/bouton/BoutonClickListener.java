/*
 * Handles clicks on a WDBouton's view. Unless touch events are blocked, it may take focus first,
 * then flips the on/off latch, runs the click code, and afterwards may hand focus back to the
 * window's previous field.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class BoutonClickListener implements View.OnClickListener {
	final WDBouton owner;
	@Override
	public void onClick(View v) {
		if (owner.isBloqueTouchEvent()) {
			return;
		}
		boolean bSetFocus = false;
		if (owner.focusOnClick && !owner.buttonView.hasFocus()) {
			ViewUtils.requestFocusWithKeyboard(owner.buttonView);
			bSetFocus = true;
		}
		if (owner.onOffMode) {
			owner.onOffPressed = !owner.onOffPressed;
			// on force la redraw pour prendre en compte le changement d'état
			// (checked / unchecked)
			owner.buttonView.invalidate();
		}
		// Clicks from a key release or ones that just took focus run the code through
		// ClickCodeTask with UiThreadDispatcher.runAndWait; other clicks call appelPCode_TLM(18,
		// 1) directly.
		if (owner.handlingKeyUp || bSetFocus) {
			UiThreadDispatcher.runAndWait(new ClickCodeTask(this));
		} else {
			owner.appelPCode_TLM(18, 1);
		}
		// After the code runs, a still-live and focused button outside a repeated zone passes
		// focus to the field named by getChampPrecedent, when that name is non-empty and resolves
		// to a field.
		if (!owner.isReleased() && owner.buttonView.isFocused()) {
			if (!owner.inZoneRepetee) {
				String p = ((FenetreChamp) owner.parentContainer).getChampPrecedent();
				if (p != null && !p.equals("")) {
					WDObjet wo = owner.parentContainer.getFils(p);
					if (wo != null && wo.isChamp()) {
						((ChampHost) wo).prendreFocus();
					}
				}
			}
		}
	}
	BoutonClickListener(WDBouton bouton) {
		owner = bouton;
	}
}
