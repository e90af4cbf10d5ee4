/*
 * Base state for a call context: an id, an optional UI element, a description, an error and a
 * callback, plus procedure and pending-task lists created on first use. The subclasses extend
 * release by calling it first and then clearing their own reference, and may override getProjet
 * when they have no element to take the project from.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.erreur.ErreurContexte;
import fr.pcsoft.wdjava.core.utils.ToastManager;
import fr.pcsoft.wdjava.ui.UIElement;

import java.util.LinkedList;
import java.util.List;

public class ContexteBase {
	String													description	= null;

	UIElement												element;

	ErreurContexte													erreur			= null;

	private List<WDProcedureInterne>													procedures = null;

	private LinkedList<Runnable>											pendingTasks = null;

	private WDCallback										callback	= null;

	private static final String label				= decodeChars(toDecodeArray(""));

	int													id;
	private boolean initialized;

	@Override
	public String toString()
	{
		// Joins the id, the element name (empty without an element) and the description, with
		// label between each part; a null description is appended as "null".
		return new StringBuilder().append(id).append(label).append(element != null ? element.getName(): "").append(label).append(description).toString();
	}

	/**
	 * Libère toutes les ressources utilisées par le contexte.
	 */
	public void release()
	{
		element  	= null;
		erreur		= null;
		// The lists are cleared and then nulled, so a later addPendingTask starts a fresh list; id
		// and description are kept by release.
		if (pendingTasks!=null)
		{
			pendingTasks.clear();
			pendingTasks = null;
		}
		if (procedures!=null)
		{
			procedures.clear();
			procedures = null;
		}
		callback = null;
	}

	/**
	 * @param id
	 * @param element
	 */
	public ContexteBase(int id, UIElement element)
	{
		this.id			= id;
		this.element	= element;
		initialized = ToastManager.isShown();
	}

	public final void addPendingTask(Runnable task)
	{
		// Created on first use, so a context that never receives a task never allocates the list.
		if (pendingTasks == null)
			pendingTasks = new LinkedList<>();
		pendingTasks.add(task);
	}

	/**
	 * @param id
	 */
	public final void setId(int id)
	{
		this.id = id;
	}

	public final WDCallback getCallback() {
		return callback;
	}

	public UIElement getElement()
	{
		return element;
	}

	/**
	 * @return the projet
	 */
	public HFContextListener getProjet()
	{
		// Without an element there is no project and the result is null, which is why element-less
		// subclasses override this.
		return element != null ? element.getElementProjet(): null;
	}

	private static String decodeChars(char[] sequence)
	{
		// Rewrites the given array in place with a key that cycles every five positions, then
		// returns the interned string.
		for (int i = 0, len = sequence.length; len>i; ++i)
		{
			switch (i % 5)
			{
				case 0:
					sequence[i] ^= 71;
					break;
				case 1:
					sequence[i] ^= 100;
					break;
				case 2:
					sequence[i] ^= 33;
					break;
				case 3:
					sequence[i] ^= 59;
					break;
				default:
				{
					sequence[i] ^= 16;
					break;
				}
			}
		}
		return new String(sequence).intern();
	}

	private static char[] toDecodeArray(String sequence)
	{
		char[] decodeIn = sequence.toCharArray();
		if (decodeIn.length == 1)
			decodeIn[0] ^= 16;
		return decodeIn;
	}

	/**
	 * @return the id
	 */
	public final int getId()
	{
		return id;
	}

	/**
	 * @param callback
	 *          the callback to set
	 */
	public final void setCallback(WDCallback callback)
	{
		this.callback = callback;
	}

}
