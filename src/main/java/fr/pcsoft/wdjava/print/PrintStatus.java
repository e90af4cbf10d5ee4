/*
 * Holds a status code and message set once by the constructor. Both are exposed only through
 * getters, and there are no setters.
 */
package fr.pcsoft.wdjava.print;

public final class PrintStatus
{

	private int code=0;

	/**
	 * @return Le code.
	 */
	public final int getCode(){
		return code;
	}

	private String message=null;

	/**
	 * @return le message.
	 */
	public final String getMessage(){
		return message;
	}



	public PrintStatus(int code, String message) {
		this.code=code;
		this.message=message;
	}
}
