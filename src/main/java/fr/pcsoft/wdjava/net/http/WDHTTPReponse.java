package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Réponse d'une requête HTTP (type httpRéponse) : l'objet vit dans la librairie native (famille 10).
 * Propriétés lues par leur indice : code d'état (0), entêtes (1), contenu (2), type du contenu (3).
 */
@ClassAlias(name = "httpRéponse")
public class WDHTTPReponse extends JniContext
{
	public static final IdAllocator<WDHTTPReponse> CREATOR = new HttpResponseFactory();

	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_CODEETAT,
		EWDPropriete.PROP_ENTETE,
		EWDPropriete.PROP_CONTENU,
		EWDPropriete.PROP_CONTENTTYPE };

	private ResponseHeaderProperty entetes = null;

	public WDHTTPReponse()
	{
		super();
	}

	public WDHTTPReponse(long id)
	{
		super(id);
	}

	@Override
	protected int getFamily()
	{
		return 10;
	}

	@Override
	protected int getPropertyIndex(EWDPropriete propriete)
	{
		for (int i = 0; i < properties.length; i++)
		{
			if (properties[i] == propriete)
			{
				return i;
			}
		}
		WDErreurManager.reportInvalidProperty(propriete);
		return 0;
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return properties;
	}

	/**
	 * @return le code d'état HTTP de la réponse (0 si elle n'en a pas)
	 */
	public final int getStatusCode()
	{
		if (getIdentifiantJNI() == 0)
		{
			return 0;
		}
		try
		{
			return WDJNIHelper.getIntProperty(getIdentifiantJNI(), getPropertyIndex(EWDPropriete.PROP_CODEETAT));
		}
		catch (WDJNIException e)
		{
			return 0;
		}
	}

	/**
	 * @return le nombre d'éléments de la propriété (entêtes)
	 */
	final int getPropertyCount(EWDPropriete propriete)
	{
		try
		{
			return WDJNIHelper.getElementCount(getIdentifiantJNI(), getPropertyIndex(propriete), false);
		}
		catch (WDJNIException e)
		{
			WDErreurManager.reportJniException(e);
			return 0;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_ENTETE)
		{
			if (entetes == null)
			{
				entetes = new ResponseHeaderProperty(this);
			}
			return entetes;
		}
		return super.getProp(propriete);
	}
}
