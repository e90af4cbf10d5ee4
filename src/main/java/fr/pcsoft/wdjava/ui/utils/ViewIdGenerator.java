package fr.pcsoft.wdjava.ui.utils;

import android.view.View;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Compatibilite avec JellyBeanMR1: Permet de generer votre propre id de vue unique.
 * <p>
 * @see View#generateViewId()
 */
public final class ViewIdGenerator
{
	/**
	 * Generateur d'id utilise lorsque la version d'android ne prend pas en charge le fait de generer
	 * un id unique.
	 */
	private final static AtomicInteger nextId = new AtomicInteger(1);

	/**
	 * Methode a utiliser pour generer un id de vue unique.
	 * 
	 * @return Un id unique.
	 */
	public static final int generateId()
	{
		if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN_MR1))
		{
			return View.generateViewId();
		}
		else
		{
			int result, newValue;
			do
			{
				result = nextId.get();
				newValue = result + 1;
				if(newValue > 0x00FFFFFF)
				{ // wrap around at 0x00FFFFFF
					newValue = 1;
				}
			}
			while(!nextId.compareAndSet(result, newValue));
			return result;
		}
	}
}
