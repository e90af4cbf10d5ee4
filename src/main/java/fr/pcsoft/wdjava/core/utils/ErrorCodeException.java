package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueConverter;

/**
 * Exception spécifique gérant le code d'erreur.
 */
public final class ErrorCodeException extends Exception {

	/**
	 * Le code d'erreur.
	 */
    private int code;

    /**
     * Retourne le code d'erreur associé à cette exception.
     * @return le code d'erreur.
     */
	public final int getCode() {
		return code;
	}

    /**
     * Constructeur de la classe.
     * @param pCode le code d'erreur
     */
    public ErrorCodeException(final int pCode) {
        super();
        code = pCode;
    }

    /**
     * Constructeur avec un message d'erreur (code -1).
     * @param pMessage le message
     */
    public ErrorCodeException(final String pMessage) {
        super(pMessage);
        code = -1;
    }

    /**
     * Retourne la valeur convertie du code d'erreur.
     * @return la valeur convertie.
     */
    public final int getErrorMessage() {
    	return ValueConverter.incrementIfNonNegative(code);
    }
}
