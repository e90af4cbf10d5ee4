package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;

/**
 * Paramètres d'une identification OAuth 2.0 (type OAuth2Paramètres).
 */
@ClassAlias(name = "OAuth2Paramètres")
public class WDOAuth2Parametres extends WDObjectBase
{
	public static final ObjetFactory<WDOAuth2Parametres> CREATOR = new OAuth2ParametresAllocator();

	private final WDOAuth2Manager.OAuth2Parameters parametres = new WDOAuth2Manager.OAuth2Parameters();

	public WDOAuth2Parametres()
	{
		super();
	}

	/**
	 * @return les paramètres OAuth2 décrits par la variable
	 */
	public final WDOAuth2Manager.OAuth2Parameters getParametres()
	{
		return parametres;
	}
}
