package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.focus.FocusManager;

class TextApplyRunnable implements Runnable {

	private final Descriptor owner;
	private final String formattedText;
	private final boolean transferFocus;

	TextApplyRunnable(Descriptor container, String text, boolean bTransferFocus) {
		owner = container;
		formattedText = text;
		transferFocus = bTransferFocus;
	}

	@Override
	public void run() {
		// If the object has been released while this task was pending, prevent it from being used.
		if (owner.isReleased())
			return;

		if (formattedText != null) {
			if (owner.editText.getText().toString().equals(formattedText)) {
				owner.refreshDisplay();
				return;
			}
			owner.setTextByUser(formattedText);
		}

		owner.refreshDisplay();

		// Callback utilisateur que si le flag (descriptor.isProgrammaticallyChanged() ) n'est pas levé
		if (!owner.isProgrammaticallyChanged()) {
			owner.onValueChanged();
			if (transferFocus) {
				FocusManager.getInstance().goToNextField();
			}
		}
	}
}
