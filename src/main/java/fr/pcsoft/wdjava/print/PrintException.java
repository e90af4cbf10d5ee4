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
}
