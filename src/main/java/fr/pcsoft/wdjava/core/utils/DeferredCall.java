/*
 * Runnable whose only work, when run, is calling ToastManager.hide2().
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Tâche appelant ToastManager.hide2()
 */
final class DeferredCall implements Runnable
{
	public void run()
	{
		ToastManager.hide2();
	}
}
