/*
 * EditText owned by a Descriptor, forwarding drawing, focus and text changes to it. preDraw runs
 * before each draw, and focus changes reach handleFocusChange except during a temporary detach.
 * setText raises owner.settingText while it runs.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class InnerEditText extends EditText {

	final Descriptor owner;

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		if (!owner.contextMenuEnabled)
			return;
		super.onCreateContextMenu(menu);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return super.onCheckIsTextEditor();
	}

	@Override
	public void draw(Canvas canvas) {
		owner.preDraw(this, canvas);
		super.draw(canvas);
	}

	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		// The flag is set here and cleared on finish, so onFocusChanged ignores focus changes
		// caused by the detach itself.
		owner.temporarilyDetached = true;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// With clearFocusOnBack set, the back key drops focus before the IME sees the key. The
		// event still goes on to the superclass.
		if (owner.clearFocusOnBack && keyCode == KeyEvent.KEYCODE_BACK)
			clearFocus();
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The inner frame is painted beneath the text, before super.onDraw runs.
		if (getBackground() == null && owner.innerCadre != null && !owner.isTagInputEnabled()) {
			owner.innerCadre.drawInView(canvas, this, null);
		}
		super.onDraw(canvas);
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
		owner.temporarilyDetached = false;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (!owner.temporarilyDetached)
			owner.handleFocusChange(gainFocus);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// TextView's constructor sets the text before owner is assigned
		if (owner == null) { super.setText(text, type); return; }
		// The previous flag is restored in finally, so nested calls keep the outer value and an
		// exception still resets it.
		boolean bSettingTextBak = owner.settingText;
		owner.settingText = true;
		try {
			final boolean bEditNonVide = text.equals("");
			// For field types 1, 4 and 7 with empty text not allowed, an empty string is replaced
			// by a single space.
			if (bEditNonVide && !owner.emptyAllowed
					&& (owner.fieldType == 1 || owner.fieldType == 4 || owner.fieldType == 7))
				super.setText(" ", type);
			else
				super.setText(text, type);
		} finally {
			owner.settingText = bSettingTextBak;
		}
	}

	InnerEditText(Descriptor owner, Context context) {
		super(context);
		this.owner = owner;
	}

}
