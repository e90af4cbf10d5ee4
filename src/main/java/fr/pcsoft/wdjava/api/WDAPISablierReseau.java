/*
 * Shows or hides the network busy indicator by posting a ProgressBarVisibilityTask through
 * UiThreadDispatcher.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

public class WDAPISablierReseau
{
	public static final void sablierReseau(final boolean visible)
{
	UiThreadDispatcher.post(new ProgressBarVisibilityTask(visible));
}
}
