/*
 * Runnable that forwards a procedure name and its string arguments to the listener of the
 * interface's owner. It does nothing when no listener is set.
 */
package fr.pcsoft.wdjava.ui.champs.html;

class JsProcedureCaller implements Runnable
{
	final WDWebView.JSInterface	jsInterface;
	final String				procName;
	final String[]				params;
	
	JsProcedureCaller(WDWebView.JSInterface jsInterface, String procName, String[] params)
	{
		this.jsInterface = jsInterface;
		this.procName = procName;
		this.params = params;
	}
	
	public void run()
	{
		// The listener is looked up at run time, so a listener cleared before the task runs drops
		// the call.
		if (this.jsInterface.owner.listener!=null)
		{
			this.jsInterface.owner.listener.onExecProcedureWLFromJS(this.procName, this.params);
		}
	}
}
