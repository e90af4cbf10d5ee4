package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;

/**
 * Exécution d'un {@link WDCallback} depuis le thread principal ; le thread demandeur attend le résultat.
 */
public class CallbackTask extends NotifyingTask<WDObjet>
{
	private final WDCallback callback;
	private final int flag;
	private final WDBaseException err;
	private final WDObjet[] args;
	private final boolean direct;

	/**
	 * Exécution par {@link WDCallback#execute(WDObjet...)}.
	 */
	public CallbackTask(WDCallback callback, WDObjet[] args)
	{
		this.callback = callback;
		this.flag = 0;
		this.err = null;
		this.args = args;
		this.direct = false;
	}

	/**
	 * Appel de la méthode du callback, les contrôles d'exécution ayant déjà été faits.
	 */
	CallbackTask(WDCallback callback, int flag, WDBaseException err, WDObjet[] args)
	{
		this.callback = callback;
		this.flag = flag;
		this.err = err;
		this.args = args;
		this.direct = true;
	}

	@Override
	public WDObjet call()
	{
		return direct ? callback.invoke(flag, err, args) : callback.execute(args);
	}
}
