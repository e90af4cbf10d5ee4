/*
 * Background task that calls the HTML control's appelPCode with the fixed code 289, the URL and
 * the type. Both arguments are wrapped by WDCallback.forceAsync, and the result of that call is
 * the task's result.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;

class PCodeUrlCallable extends NotifyingTask<WDObjet>
{
	final WDAbstractChampHTML html;
	final String 			url;
	final int 				type;
	
	PCodeUrlCallable(WDAbstractChampHTML html, String url, int type)
	{
		this.html = html;
		this.url = url;
		this.type = type;
	}
	
	public WDObjet call()
	{
		return html.appelPCode(289, 
				WDCallback.forceAsync(this.url), 
				WDCallback.forceAsync(this.type));
	}
}
