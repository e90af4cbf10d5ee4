package fr.pcsoft.wdjava.geo.location;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.geo.GeoException;

/**
 * À la fin de l'application, libère les traitements de localisation en cours (mises à jour, alertes).
 */
final class LocationLifecycleHook extends LanceurCallbackAdapter
{
	@Override
	public void onFinish()
	{
		LocationService service = LocationService.instance;
		if (service != null)
		{
			try
			{
				service.release();
			}
			catch (GeoException e)
			{
				AssertChecks.logError(e.getMessage(), e);
			}
		}
	}
}
