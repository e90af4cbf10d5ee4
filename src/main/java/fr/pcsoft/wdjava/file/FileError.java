package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur parametrable qui rapporte un code d'erreur.
 */
public class FileError extends WDBaseException {
	private int errorCode = 0;
	
	/* (non-Javadoc)
	 * @see WDBaseException#getCode()
	 */
	@Override
	public final int getCode() {
		return this.errorCode;
	}
	
	public FileError(String sMessage, String sNamedParam) {
		super(sMessage, sNamedParam);
	}
	
	public FileError(String sMessage) {
		super(sMessage);
	}
	
	public FileError(int iError, String sMessage) {
		super(sMessage);
		this.errorCode = iError;
	}
	

	/**
	 * Information complémentaire de l'erreur (paramètre nommé du message).
	 */
	public String getErrorDetail() {
		return getExtra();
	}
}
