package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.net.oauth2.WDAuthToken;

/**
 * Requête HTTP (type httpRequête) : l'objet vit dans la librairie native (famille 10).
 * Propriétés lues par leur indice : URL (0), entêtes (1), contenu (2), type du contenu (3) ;
 * le jeton d'authentification OAuth (AuthToken) est gardé ici et donné au natif avant l'envoi
 * sous la forme de l'entête Authorization.
 */
@ClassAlias(name = "httpRequête")
public class WDHTTPRequete extends JniContext
{
	public static final IdAllocator<WDHTTPRequete> CREATOR = new WDHTTPRequeteAllocator();

	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_URL,
		EWDPropriete.PROP_ENTETE,
		EWDPropriete.PROP_CONTENU,
		EWDPropriete.PROP_CONTENTTYPE,
		EWDPropriete.PROP_JETON };

	private WDAuthToken jeton = null;
	private RequestHeaderProperty entetes = null;

	public WDHTTPRequete()
	{
		super();
	}

	public WDHTTPRequete(long id)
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
	 * @return vrai si un jeton OAuth est associé à la requête
	 */
	public final boolean hasAuthToken()
	{
		return jeton != null;
	}

	public final WDAuthToken getAuthToken()
	{
		return jeton;
	}

	/**
	 * Prépare l'envoi : le jeton d'accès devient l'entête Authorization de la requête native.
	 */
	public final void prepareSend() throws WDJNIException
	{
		if (jeton != null)
		{
			WDJNIHelper.setProperty(getIdentifiantJNI(), getPropertyIndex(EWDPropriete.PROP_JETON), "Bearer " + jeton.getAccessToken());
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
		switch (propriete)
		{
			case PROP_JETON:
				return jeton != null ? jeton : new WDAuthToken();
			case PROP_ENTETE:
				if (entetes == null)
				{
					entetes = new RequestHeaderProperty(this);
				}
				return entetes;
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_JETON)
		{
			jeton = valeur != null ? valeur.checkType(WDAuthToken.class) : null;
			return;
		}
		super.setProp(propriete, valeur);
	}
}
