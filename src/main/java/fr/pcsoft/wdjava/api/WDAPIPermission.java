package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionFactory;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.CollectionUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Fonctions API de la catégorie Permission.
 */
public class WDAPIPermission
{
	private static final String[] strings = {
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))
	};

	/**
	 * Demande une autorisation pour l'application.<br>
	 * Le résultat de la demande est transmis au callback indiqué.
	 * 
	 * @wlangues
	 * @param cheNom
	 *          Nom de l'autorisation demandée. Peut être une collection de chaîne
	 * @param cehDEcrireCallback
	 *          Désigne le traitement devant se charger de la réponse
	 */
	public static void permissionDemande(final WDObjet cheNom, final CallbackSource cehDEcrireCallback)
	{
		final WDContexte contexte = ContextRegistry.openContextDefault(strings[2]);
		try
		{
			final IWDCollection collection = cheNom.checkType(IWDCollection.class);
			final String[] names = collection != null ? CollectionUtils.toStringArray(collection) : new String[] { cheNom.getString() };
			PermissionManager.requestPermissions(WDCallback.forceAsync(cehDEcrireCallback, -1, true), true, names);
		}
		catch (PermissionException e)
		{
			DebugAssert.assertUnconditional(strings[1]);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Retourne les autorisations requises par l'application.
	 *
	 * @wlangues
	 * @return Collection Chaine contenant les autorisations demandées par l'application.
	 */
	public static WDObjet permissionListe()
	{
		return permissionListe(null);
	}

	/**
	 * Retourne les autorisations requises par l'application.
	 *
	 * @wlangues
	 * @param cheNom
	 *          Recherche de l autorisation spécifiée par ce paramètre.
	 * @return Collection Chaine contenant les autorisations demandées par l'application.
	 */
	public static WDObjet permissionListe(final String cheNom)
	{
		final WDContexte contexte = ContextRegistry.openContextDefault(strings[0]);
		try
		{
			if (StringUtils.isNullOrEmpty(cheNom) == false)
			{
				return PermissionManager.findPermission(cheNom);
			}
			return new WDTableauSimple(PermissionManager.findPermissions(null), new PermissionFactory());
		}
		finally
		{
			contexte.release();
		}
	}

	// Decodes an obfuscated string with a XOR key cycling over five values.
	private static String decrypt(char[] buf) {
		for (int i = 0, j = buf.length; i < j; i++) {
			final int key;
			switch (i % 5) {
				case 0: key = 118; break;
				case 1: key = 89; break;
				case 2: key = 49; break;
				case 3: key = 41; break;
				default: key = 52; break;
			}
			buf[i] ^= (char) key;
		}
    	return new String(buf).intern();
    }

	private static char[] toChars(String str) {
    	final char[] buf = str.toCharArray();
    	if (buf.length == 1) {
    		buf[0] ^= 0x34;
    	}
    	return buf;
    }
 }
