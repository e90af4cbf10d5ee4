package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class PrintException extends WDBaseException
{

	public PrintException(){
		super("");
	}
	public PrintException(String msg){
		super(msg);
	}

	public PrintException(String msg, String msg2){
		super(msg,msg2);
	}

	/** Détail de l'erreur (message complémentaire). */
	public String getErrorDetail()
	{
		return getExtra();
	}

	/** Valeur retournée par une fonction entière en échec. */
	public int getIntResult()
	{
		return 0;
	}
}
