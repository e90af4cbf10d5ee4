package fr.pcsoft.wdjava.ui.dialogue;

/**
 * Abstraction of a displayable dialog.
 */
public interface DialogHandle {
	void show();

	void dismiss();

	int getResult();

	String getText();
}
