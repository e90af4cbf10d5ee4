/*
 * Runnable that makes the given HTML control resize to its content when it runs.
 */
package fr.pcsoft.wdjava.ui.champs.html;

class SizeToContentTask implements Runnable
{
	final WDAbstractChampHTML	html;
	public void run()
	{
		this.html.wrapSizeToContent();
	}
	SizeToContentTask(WDAbstractChampHTML html)
	{
		this.html = html;
	}
}
