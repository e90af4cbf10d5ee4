package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Jeton d'accès OAuth 2.0 (type AuthToken) obtenu par AuthIdentifie : Valeur (jeton d'accès),
 * Expiration (durée de validité en secondes) ; il peut être rafraîchi s'il a un jeton de rafraîchissement.
 */
@ClassAlias(name = "AuthToken")
public class WDAuthToken extends WDObjectBase
{
	public static final ObjetFactory<WDAuthToken> CREATOR = new AuthTokenAllocator();

	public static final EWDPropriete[] SUPPORTED_PROPERTIES = new EWDPropriete[] {EWDPropriete.PROP_VALEUR,
			EWDPropriete.PROP_EXPIRATION};

	private WDOAuth2Manager.OAuth2Token jeton;

	public WDAuthToken()
	{
		this(null);
	}

	public WDAuthToken(WDOAuth2Manager.OAuth2Token jeton)
	{
		super();
		this.jeton = jeton;
	}

	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		return SUPPORTED_PROPERTIES;
	}

	/**
	 * @return vrai si le jeton peut être rafraîchi (il a un jeton de rafraîchissement)
	 */
	public final boolean isRefreshable()
	{
		return jeton != null && jeton.getRefreshToken() != null && jeton.getRefreshToken().length() > 0;
	}

	/**
	 * @return le jeton OAuth2 à rafraîchir
	 */
	public final WDOAuth2Manager.OAuth2Token getRefreshToken()
	{
		return jeton;
	}

	/**
	 * Remplace le jeton par le jeton rafraîchi.
	 */
	public final void update(WDOAuth2Manager.OAuth2Token nouveau)
	{
		jeton = nouveau;
	}

	/**
	 * @return le jeton d'accès (vide si aucun)
	 */
	public final String getAccessToken()
	{
		return jeton != null && jeton.getAccessToken() != null ? jeton.getAccessToken() : "";
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_VALEUR:
				return new WDChaine(getAccessToken());
			case PROP_EXPIRATION:
				return new WDEntier4(jeton != null ? jeton.getExpiresIn() : 0);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setValeur(WDObjet source)
	{
		WDAuthToken autre = source.checkType(WDAuthToken.class);
		if (autre != null)
		{
			jeton = autre.jeton;
		}
		else
		{
			super.setValeur(source);
		}
	}
}
