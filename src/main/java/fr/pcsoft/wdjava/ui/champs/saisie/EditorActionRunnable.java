/*
 * Deferred form of the editor action: it runs p-code 1139 on the handler's owner and ignores the
 * result.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

class EditorActionRunnable implements Runnable {

	private final EditorActionHandler handler;

	EditorActionRunnable(EditorActionHandler editorActionHandler) {
		handler = editorActionHandler;
	}

	@Override
	public void run() {
		handler.owner.appelPCode(1139);
	}
}
