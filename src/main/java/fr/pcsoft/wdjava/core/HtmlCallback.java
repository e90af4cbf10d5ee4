package fr.pcsoft.wdjava.core;

public interface HtmlCallback {
	
	/**
	 * Ex√©cute les proc√©dures automatiques.
	 */
	public void runAutoProc();
}
