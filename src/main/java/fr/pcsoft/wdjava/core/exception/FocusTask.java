package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Donne le focus au champ demandé par une {@link FocusError}, depuis le thread principal.
 */
class FocusTask implements Runnable
{
	final FocusError owner;
	final UIElement component;

	FocusTask(FocusError owner, UIElement component)
	{
		this.owner = owner;
		this.component = component;
	}

	@Override
	public void run()
	{
		component.prendreFocus();
	}
}
