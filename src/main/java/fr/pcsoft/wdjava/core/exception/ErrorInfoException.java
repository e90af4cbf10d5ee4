package fr.pcsoft.wdjava.core.exception;

/**
 * Erreur accompagnée d'un code d'information (voir WDErreurManager.reportError(WDContexte, String, int)).
 */
public class ErrorInfoException extends WDBaseException
{
	private final int errorInfo;

	public ErrorInfoException(String message, int errorInfo)
	{
		super(message);
		this.errorInfo = errorInfo;
	}

	public final int getErrorInfo()
	{
		return errorInfo;
	}
}
