package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.tlm.WDTelemetrie;

//Fonctions API liées à la télémétrie
public class WDAPITelemetrie
{
	
	private static String decrypt(char [] data)
	{
		int index, length = data.length;
		for (index = 0; length > index; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0: key = 57; break;
				case 1: key = 59; break;
				case 2: key = 95; break;
				case 3: key = 60; break;
				default: key = 2; break;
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
			data[0] = (char) (data[0] ^ (char) 2);
		}
		
		return data;
	}
	
	// Contexte de télémétrie
	private final static int contextType = 5;

	private static final String[] strings = new String[]{
			decrypt(toChars("")), 
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")), 
			decrypt(toChars("")), 
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))};


	/**
	 * <b>Fonction API - Active la télémétrie et tente de la mettre en route.</b>
	 * @wxapi PROCEDURE TélémétrieActive()
	 */
	public final static void telemetrieActive() {
		telemetrieActive(strings[3]);
	}

	/**
	 * <b>Fonction API - Active la télémétrie et tente de la mettre en route.</b>
	 * @wxapi PROCEDURE TélémétrieActive(<numÉdition.Téléchargé> Chaîne)
	 * @param WDAPITelemetrieActiveVersionName Paramètre transmis à l'activation de la télémétrie
	 */
	public final static void telemetrieActive(String WDAPITelemetrieActiveVersionName) {
		WDContexte ctx = ContextRegistry.openContext(strings[4], contextType);
		try {
			WDTelemetrie.getInstance().activate(WDAPITelemetrieActiveVersionName);
		}
		finally {
			ctx.release();
		}
	}

	/**
	 * <b>Fonction API - Désactive la télémétrie.</b>
	 * @wxapi PROCEDURE TélémétrieDésactive()
	 */
	public final static void telemetrieDesactive() {
		WDContexte ctx = ContextRegistry.openContext(strings[1], contextType);
		try {
			WDTelemetrie.getInstance().deactivate();
		}
		finally {
			ctx.release();
		}
	}

	/**
	 * <b>Fonction API - Renvoi l'état de la télémétrie, c'est-à-dire si elle
	 * est active ou non.</b>
	 * @wxapi FONCTION TélémétrieEstActive(): Booléen
	 */
	public final static WDBooleen telemetrieEstActive() {
		WDContexte ctx = ContextRegistry.openContext(strings[6], contextType);
		try {
			return new WDBooleen(WDTelemetrie.getInstance().isActive());
		}
		finally {
			ctx.release();
		}
	}

	/**
	 * <b>Fonction API - Ajoute un passage (vue ou page) dans le parcours de l'utilisateur.</b>
	 * @wxapi PROCEDURE TélémétrieAjoutePassage(<passage> Chaîne)
	 * @param WDAPITelemetrieAjoutePassagePassage Nom du passage à ajouter
	 */
	public final static void telemetrieAjoutePassage(String WDAPITelemetrieAjoutePassagePassage) {
		telemetrieAjoutePassage(WDAPITelemetrieAjoutePassagePassage, null);
	}

	/**
	 * <b>Fonction API - Ajoute un passage (vue ou page) dans le parcours de l'utilisateur.</b>
	 * @wxapi PROCEDURE TélémétrieAjoutePassage(<passage> Chaîne, <détail> Chaîne)
	 * @param WDAPITelemetrieAjoutePassagePassage Nom du passage à ajouter
	 * @param WDAPITelemetrieAjoutePassageDetail détail décrivant le passage
	 * (paramètre optionnel)
	 */
	public final static void telemetrieAjoutePassage(String WDAPITelemetrieAjoutePassagePassage,
			String WDAPITelemetrieAjoutePassageDetail) {
		WDContexte ctx = ContextRegistry.openContext(strings[0], contextType);
		try {
			WDTelemetrie.getInstance().addPassage(WDAPITelemetrieAjoutePassagePassage,
					WDAPITelemetrieAjoutePassageDetail);
		}
		catch (WDJNIException error) {
			WDErreurManager.handleError(error);
		}
		finally {
			ctx.release();
		}

	}

	/**
	 * <b>Fonction API - Envoi une mesure.</b>
	 * @wxapi PROCEDURE TélémétrieAjouteMesure(<cléSIte> Chaîne, <clé> Chaîne, <valeur> Entier8)
	 * @param WDAPITelemetrieAjouteMesure8
	 * @param WDAPITelemetrieAjouteMesure9
	 * @param WDAPITelemetrieAjouteMesure10
	 */
	public final static void telemetrieAjouteMesure(
			String WDAPITelemetrieAjouteMesure8,
			String WDAPITelemetrieAjouteMesure9, long WDAPITelemetrieAjouteMesure10) {
		WDContexte ctx = ContextRegistry.openContext(strings[2], contextType);
		try {
			WDTelemetrie.getInstance().addMeasure(WDAPITelemetrieAjouteMesure8,
					WDAPITelemetrieAjouteMesure9, WDAPITelemetrieAjouteMesure10);
		}
		catch (WDJNIException error) {
			WDErreurManager.handleError(error);
		}
		finally {
			ctx.release();
		}
	}

	/**
	 * <b>Fonction API - Envoi une mesure.</b>
	 * @wxapi PROCEDURE TélémétrieAjouteMesure(<clé> Chaîne, <valeur> Entier8)
	 * @param WDAPITelemetrieAjouteMesure11
	 * @param WDAPITelemetrieAjouteMesure12
	 */
	public final static void telemetrieAjouteMesure(
			String WDAPITelemetrieAjouteMesure11, long WDAPITelemetrieAjouteMesure12) {
		telemetrieAjouteMesure(WDAPITelemetrieAjouteMesure11, null,
				WDAPITelemetrieAjouteMesure12);
	}

	/**
	 * <b>Fonction API - Identifie l'utilisateur en provenance d'une authentification.</b>
	 * @wxapi PROCEDURE TélémétrieIdentifieUtilisateur(<hashIdUser> Chaîne)
	 * @param WDAPITelemetrieIdentifieUtilisateurHashIdUser Identifiant de l'utilisateur
	 */
	public final static void telemetrieIdentifieUtilisateur(
			String WDAPITelemetrieIdentifieUtilisateurHashIdUser) {
		WDContexte ctx = ContextRegistry.openContext(strings[7], contextType);
		try {
			WDTelemetrie.getInstance().identifyUser(
					WDAPITelemetrieIdentifieUtilisateurHashIdUser);
		}
		catch (WDJNIException error) {
			WDErreurManager.handleError(error);
		}
		finally {
			ctx.release();
		}

	}

	/**
	 * <b>Fonction API - Modifie un paramètre de télémétrie.</b>
	 * @wxapi PROCEDURE TélémétrieParamètre(<typeParamètre> Entier, <valeur> Autre)
	 * @param WDAPITelemetrie13
	 * @param WDAPITelemetrie14
	 */
	public final static WDObjet telemetrieParametre(
			int WDAPITelemetrie13, WDObjet WDAPITelemetrie14) {
		WDContexte ctx = ContextRegistry.openContext(strings[5], contextType);
		try {
			return WDTelemetrie.getInstance().setParameter(WDAPITelemetrie13,
					WDAPITelemetrie14);
		}
		catch (WDJNIException error) {
			WDErreurManager.handleError(error);
			return null;
		}
		finally {
			ctx.release();
		}
	}

	/**
	 * <b>Fonction API - Consulter un paramètre de télémétrie.</b>
	 * @wxapi FONCTION TélémétrieParamètre(<typeParamètre> Entier): Autre
	 * @param WDAPITelemetrie13Prime
	 */
	public final static WDObjet telemetrieParametre(
			int WDAPITelemetrie13Prime) {
		WDContexte ctx = ContextRegistry.openContext(strings[5], contextType);
		try {
			return WDTelemetrie.getInstance().getParameter(
					WDAPITelemetrie13Prime);
		}
		catch (WDJNIException error) {
			WDErreurManager.handleError(error);
		}
		finally {
			ctx.release();
		}

		return null;
	}

}
