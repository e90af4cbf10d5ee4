/*
 * Exception that carries an optional integer code with its description; getCode returns 0 unless
 * the constructor taking an int set the code.
 */
package fr.pcsoft.wdjava.rendezvous;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class CodedException extends WDBaseException {
	private int code = 0;

	public CodedException(String description, String detail) {
		super(description, detail);
	}

	public CodedException(String description) {
		super(description);
	}

	public CodedException(int pCode, String pDescription) {
		super(pDescription);
		code = pCode;
	}

	@Override
	public int getCode() {
		return code;
	}
}
