/*
 * Supplies a DialogFactory whose four overrides return null whatever folder, window, title,
 * captions or aspect are passed, so no DialogHandle ever comes out of this factory. Callers asking
 * it for a file, window, message or asynchronous message dialog must be ready to receive null.
 */
package fr.pcsoft.wdjava.file;

import java.io.File;

import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.dialogue.DialogFactory;
import fr.pcsoft.wdjava.ui.dialogue.DialogHandle;

public class WDFileMsgBoxFactory extends DialogFactory {

	/* (non-Javadoc)
	 * @see DialogFactory#createFileDialog(java.io.File, java.io.File)
	 */
	@Override
	public DialogHandle createFileDialog(File rep, File nomFichierDefaut) {
		// Neither rep nor nomFichierDefaut is read.
		return null;
	}

	/* (non-Javadoc)
	 * @see DialogFactory#createWindowDialog(fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public DialogHandle createWindowDialog(FenetreComponent fp, String sTitre,
			String sLabelChecKBox, String sPosition, String sOptions) {
		// The window, title, checkbox label, position and options are all ignored.
		return null;
	}

	/* (non-Javadoc)
	 * @see DialogFactory#createMessageDialog(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public DialogHandle createMessageDialog(String sTitre,
			String sMessage, 
            String sCaptionBtn1, 
            String sCaptionBtn2, 
            String sCaptionBtn3, 
            int iAspect) {
		return null;
	}

	@Override
	public DialogHandle createAsyncMessageDialog(String sTitre,
			String sMessage, 
            String sCaptionBtn1, 
            String sCaptionBtn2, 
            String sCaptionBtn3, 
            int iAspect) {
		
		// Like the synchronous variant, it returns no handle, so there is nothing to wait on for
		// an answer.
		return null;
	}	

}
