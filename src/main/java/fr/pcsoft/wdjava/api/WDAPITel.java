package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.telephony.WDTelephoneException;
import fr.pcsoft.wdjava.telephony.WDTelephoneService;

public class WDAPITel
{
	
	
	private static String decrypt(char [] data)
	{
		int index, length = data.length;
		for (index = 0; length > index; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0: key = 103; break;
				case 1: key = 23; break;
				case 2: key = 85; break;
				case 3: key = 89; break;
				default: key = 33; break;
			}
			data[index] = (char) (data[index] ^ key);
		}

		return new String(data).intern();
	}
	
	private static char [] toChars(String text)
	{
		char [] data = text.toCharArray();
		if (data.length == 1)
		{
			data[0] = (char) (data[0] ^ (char) 33);
		}
		
		return data;
	}

	private static final String[] strings = new String[]{
			decrypt(toChars("")),
			decrypt(toChars(""))};

	/**
	 * <b>Fonction API - Passer un Appel téléphonique.</b>
	 * @wxapi FONCTION telDialerCompose(<num.Téléphone> Chaîne):Booléen
	 * @param WDAPIAPITelDialerComposePhone Numéro de téléphone à appeler (ASCIIZ).
	 * \nTels que: "06 XX XX XX XX"
	 * @return Booléen Si la fonction s'est correctement déroulé, vrai.
	 */
	public static WDBooleen telDialerCompose(String WDAPIAPITelDialerComposePhone) {
		WDContexte ctx = ContextRegistry.openContext(strings[1], 33);
		try {
			WDTelephoneService.dial(WDAPIAPITelDialerComposePhone, true);
			return new WDBooleen(true);
		}
		catch (WDTelephoneException error) {
			WDErreurManager.raiseError(ctx, error.getMessage(), error.getDetail());
			return new WDBooleen(error.getBooleanResult());
		}
		finally {
			ctx.release();
		}
	}

	/**
	 * <b>Fonction API - Lancer l'application Téléphone pour que l'utilisateur
	 * puisse passer un appel.</b>
	 * @wxapi FONCTION telDialerAffiche(<num.Téléphone> Chaîne): Booléen
	 * @param WDAPIAPITelDialerAffichePhone Numéro de téléphone à appeler (ASCIIZ).
	 * \nTels que: "06 XX XX XX XX"
	 * @return Booléen Si la fonction s'est correctement déroulé, vrai.
	 */
	public static WDBooleen telDialerAffiche(String WDAPIAPITelDialerAffichePhone) {
		WDContexte ctx = ContextRegistry.openContext(strings[0], 32);
		try {
			WDTelephoneService.dial(WDAPIAPITelDialerAffichePhone, false);
			return new WDBooleen(true);
		}
		catch (WDTelephoneException error) {
			WDErreurManager.raiseError(ctx, error.getMessage(), error.getDetail());
			return new WDBooleen(false);
		}
		finally {
			ctx.release();
		}
	}
}
