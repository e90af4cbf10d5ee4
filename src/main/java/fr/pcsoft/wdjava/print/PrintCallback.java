/*
 * Listener handed to PrintEngine.setCallback; its single method, onFinished, takes no arguments.
 */
package fr.pcsoft.wdjava.print;

public interface PrintCallback
{

	void onFinished();
}
