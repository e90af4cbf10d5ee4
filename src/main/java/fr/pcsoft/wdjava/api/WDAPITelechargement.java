/*
 * Exposes the download functions: listing, removing, inspecting and adding downloads. Each one
 * opens a named context from the strings table, delegates to WDDownloadManager and releases the
 * context in a finally block. On DownloadException each hands the error to
 * WDErreurManager.handleError and returns a fallback of the usual return type instead of letting
 * the exception propagate. The strings table is built once, at class load, through toChars and
 * decrypt.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDInstanceEnErreur;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.download.DownloadException;
import fr.pcsoft.wdjava.download.TelechargementInfoAllocator;
import fr.pcsoft.wdjava.download.WDDownloadManager;
import fr.pcsoft.wdjava.download.WDTelechargementInfo;
import fr.pcsoft.wdjava.download.WDTelechargementParametre;

////////////////////////////////////////////////////////////////////////////////
// Fonctions API liées aux téléchargements
public class WDAPITelechargement
{

	/**
	 * Rebuilds text by XOR-ing each char in place with one of five keys chosen by index modulo 5,
	 * then interns the result; for example, index 7 gives 7 % 5 = 2, so the char is XOR-ed with
	 * 79.
	 */
	private static String decrypt(char [] data)
	{
		int index, length = data.length;
		for (index = 0; length > index; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0: key = 65; break;
				case 1: key = 93; break;
				case 2: key = 79; break;
				case 3: key = 48; break;
				default: key = 11; break;
			}
			data[index] = (char) (data[index] ^ key);
		}

		return new String(data).intern();
	}
	
	private static char [] toChars(String text)
	{
		char [] data = text.toCharArray();
		// A one-character input is XOR-ed with 11 here, and decrypt then XORs that same index 0
		// with 65, so both keys apply to it.
		if (data.length == 1)
		{
			data[0] = (char) (data[0] ^ (char) 11);
		}
		
		return data;
	}
	
	private static final String[] strings = new String[]{
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))};

	
	/**
	 * Récupère la liste des téléchargements en cours.
	 * @return		Tableau contenant les informations des téléchargements.
	 */
	public static WDObjet telechargementListe()
	{
		WDContexte ctx = ContextRegistry.openContextDefault(strings[6]);
		try
		{
			return new WDTableauSimple(WDDownloadManager.getDownloads(), new TelechargementInfoAllocator());
		}
		catch (DownloadException error)
		{
			WDErreurManager.handleError(error);
			// The fallback is still an array built with the same element allocator, so callers get
			// a value of the expected type rather than null.
			return new WDTableauSimple(1, new int[]{0}, 0, new TelechargementInfoAllocator());
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Supprime un téléchargement de la liste des téléchargements en cours.
	 * @return		Booléen Succès ou échec de l'opération.
	 */
	public static WDObjet telechargementSupprime(long parametre1)
	{
		WDContexte ctx = ContextRegistry.openContextDefault(strings[0]);
		try
		{
			return new WDBooleen(WDDownloadManager.removeDownload(parametre1));
		}
		catch (DownloadException error)
		{
			WDErreurManager.handleError(error);
			// The value returned on failure comes from the exception itself, not from a fixed
			// false.
			return new WDBooleen(error.getBooleanResult());
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Récupère les informations relatives à un téléchargement.
	 * @return		Informations sur le téléchargement.
	 */
	public static WDObjet telechargementRecupereInfo(long parametre1)
	{
		WDContexte ctx = ContextRegistry.openContextDefault(strings[1]);
		try
		{
			return WDDownloadManager.getDownloadInfo(parametre1);
		}
		catch (DownloadException error)
		{
			WDErreurManager.handleError(error);
			// Wraps a newly constructed info object together with the error, so the caller
			// receives an object of the expected type that carries the failure.
			return new WDInstanceEnErreur(new WDTelechargementInfo(), error);
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Ajoute un téléchargement aux téléchargements programmés.
	 * @return		Entier8 Identifiant du téléchargement ou -1 si échec.
	 */
	public static WDObjet telechargementAjoute(WDObjet parametre1)
	{
		WDContexte ctx = ContextRegistry.openContextDefault(strings[5]);
		try
		{
			// The 1 is only the parameter position quoted in getParametre's error message.
			WDTelechargementParametre objet = getParametre(parametre1, 1);
			return new WDEntier8(WDDownloadManager.addDownload(objet));
		}
		catch (DownloadException error)
		{
			WDErreurManager.handleError(error);
			return new WDEntier8(-1);
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Null input or an argument of another type leaves objet null and raises an error. The first
	 * message cites the parameter index, and the second names the actual type, or uses "" when the
	 * argument itself is null.
	 */
	private static WDTelechargementParametre getParametre(WDObjet pParametre, int pIndiceParametre)
	{
		WDTelechargementParametre objet = (pParametre != null)
				? pParametre
						.checkType(WDTelechargementParametre.class)
				: null;
		if (objet == null)
		{
			WDErreurManager.raiseError(new String[]{
					LocalizedMessages.getMessage(strings[3], String.valueOf(pIndiceParametre)),
					LocalizedMessages.getMessage(strings[2], pParametre != null
							? pParametre.getNomType()
							: "", LocalizedMessages.formatMessage(strings[4], new String[0])) });
		}
		return objet;
	}
}
