/*
 * Abstract factory whose four methods each build a DialogHandle: asynchronous and plain message
 * dialogs with up to three button labels and a type code, a file dialog given a directory and a
 * selected file, and a dialog anchored to a window.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import java.io.File;

import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

/**
 * Factory creating dialog instances.
 */
public abstract class DialogFactory {
	public abstract DialogHandle createAsyncMessageDialog(String title, String text, String primaryLabel, String secondaryLabel, String tertiaryLabel, int nType);
	public abstract DialogHandle createMessageDialog(String title, String text, String primaryLabel, String secondaryLabel, String tertiaryLabel, int nType);
	public abstract DialogHandle createFileDialog(File directory, File selected);
	public abstract DialogHandle createWindowDialog(FenetreComponent anchorWindow, String title, String text, String primaryLabel, String secondaryLabel);
}
