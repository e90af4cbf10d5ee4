/*
 * Exception for a failed download operation: it carries a message, optionally with an error code,
 * and exposes as a boolean the return value the failed call reports.
 */
package fr.pcsoft.wdjava.download;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

@SuppressWarnings("serial")
public class DownloadException extends WDBaseException {

	public DownloadException(String msg) {
		super(msg);
	}

	public DownloadException(String errCode, String msg) {
		super(errCode, msg);
	}

	/** Valeur booléenne retournée par la fonction en échec. */
	public boolean getBooleanResult() {
		return getReturnValue();
	}

}
