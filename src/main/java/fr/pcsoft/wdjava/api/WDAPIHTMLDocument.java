package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.html.WDHTMLDocument;
import fr.pcsoft.wdjava.html.WDHTMLNoeud;
import fr.pcsoft.wdjava.html.HTMLElementType;
import fr.pcsoft.wdjava.html.WDHTMLNoeudBase;

import java.nio.charset.StandardCharsets;

public class WDAPIHTMLDocument
{

	private final static String[] contextNames = new String[] { decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")) };

	public static WDObjet htmlChercheElementParId(WDObjet identifiantDocument, String id)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[7], 16);
		try
		{
			WDHTMLNoeudBase noeud = getHTMLElement(identifiantDocument, 1, WDHTMLNoeudBase.class);
			long noeudId = noeud.getIdentifiantNoeud(id);
			if (noeudId != 0)
				return new WDHTMLNoeud(noeudId);
			return WDObjet.NULL;
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}

		return new WDHTMLNoeud();
	}

	public static WDObjet htmlChercheElementParBalise(WDObjet identifiantDocument)
	{
		return htmlChercheElementParBalise(identifiantDocument, null);
	}

	public static WDObjet htmlChercheElementParBalise(WDObjet identifiantDocument, String nomBalise)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[19], 16);
		try
		{
			WDHTMLNoeudBase noeud = getHTMLElement(identifiantDocument, 1, WDHTMLNoeudBase.class);
			long[] ids = null;
			if (nomBalise != null)
				ids = noeud.getIdentifiantsFilsParNom(nomBalise);
			else
				ids = noeud.getIdentifiantsFils();
			WDTableauSimple tabElems = new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLElementType(), true);
			for (int i = 0; i < ids.length; ++i)
			{
				tabElems.addElement(new WDHTMLNoeud(ids[i]), 1);
			}
			return tabElems;
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}

		// XXX : En cas d'exception, on retourne un tableau d'HTMLElement vide
		return new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLElementType());
	}

	public static void HTMLInsereApres(WDObjet identifiantElementHTML, WDObjet identifiantElementHTMLF)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[4], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.deplacerNoeud(getHTMLElement(identifiantElementHTMLF, 2, WDHTMLNoeud.class));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	public static WDObjet htmlChercheElementParClasse(WDObjet identifiantDocument, String nomClasse)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[8], 16);
		try
		{
			WDHTMLNoeudBase noeud = getHTMLElement(identifiantDocument, 1, WDHTMLNoeudBase.class);
			long[] ids = noeud.getIdentifiantsHomonymes(nomClasse);
			WDTableauSimple tabElems = new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLElementType(), true);
			for (int i = 0; i < ids.length; ++i)
			{
				tabElems.addElement(new WDHTMLNoeud(ids[i]), 1);
			}
			return tabElems;
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
		// XXX : En cas d'exception, on retourne un tableau d'HTMLElement vide
		return new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLElementType());

	}

	public static void htmlModifieAttribut(WDObjet identifiantElementHTML, WDObjet nomAttribut)
	{
		htmlModifieAttribut(identifiantElementHTML, nomAttribut, null);
	}

	public static void htmlModifieAttribut(WDObjet identifiantElementHTML, WDObjet nomAttribut, String nouvelleValeur)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[13], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.ajouterAttribut(nomAttribut, nouvelleValeur);
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	private static WDHTMLDocument getHTMLDocument(WDObjet identifiantHtml)
	{
		WDHTMLDocument retour = null;
		if (identifiantHtml != null)
		{
			retour = identifiantHtml.checkType(WDHTMLDocument.class);
		}
		if (retour == null)
		{
			WDErreurManager
					.raiseError(new String[]
						{
								LocalizedMessages.getMessage(contextNames[10], String.valueOf(1)),
								LocalizedMessages.getMessage(
										contextNames[12],
										identifiantHtml != null ? identifiantHtml.getNomType() : "",
										LocalizedMessages.formatMessage(contextNames[9])) });
		}
		return retour;
	}

	public static void HTMLInserePremierFils(WDObjet identifiantNoeud, WDObjet identifiantElementHTML)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[16], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantNoeud, 1, WDHTMLNoeud.class);
			noeud.ajouterFrere(getHTMLElement(identifiantElementHTML, 2, WDHTMLNoeud.class));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends WDHTMLNoeudBase> T getHTMLElement(WDObjet occurrence, int rank, Class<T> clazz)
	{
		T retour = null;
		if (occurrence != null)
		{
			retour = occurrence.checkType(clazz);
		}
		if (retour == null)
		{
			WDErreurManager
					.raiseError(new String[]
						{
								LocalizedMessages.getMessage(contextNames[10], String.valueOf(rank)),
								LocalizedMessages.getMessage(
										contextNames[12],
										occurrence != null ? occurrence.getNomType() : "",
										LocalizedMessages.formatMessage(contextNames[9]) + ""
												+ LocalizedMessages.formatMessage(contextNames[11])) });
		}
		return retour;
	}

	public static void HTMLInsereDernierFils(WDObjet identifiantElementHTML, WDObjet identifiantElementHTMLF)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[14], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.insererApres(getHTMLElement(identifiantElementHTMLF, 2, WDHTMLNoeud.class));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	public static void HTMLSupprime(WDObjet identifiantElement)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[18], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElement, 1, WDHTMLNoeud.class);
			noeud.supprimerNoeud();
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	public static void HTMLInsereAvant(WDObjet identifiantElementHTML, WDObjet identifiantElementHTMLF)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[15], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.ajouterFils(getHTMLElement(identifiantElementHTMLF, 2, WDHTMLNoeud.class));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	public static WDObjet htmlChercheElementParNom(WDObjet identifiantDocument, String nomElement)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[2], 16);
		try
		{
			WDHTMLNoeudBase noeud = getHTMLElement(identifiantDocument, 1, WDHTMLNoeudBase.class);
			long[] ids = noeud.rechercherIdentifiants(nomElement);
			WDTableauSimple tabElems = new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLElementType(), true);
			for (int i = 0; i < ids.length; ++i)
			{
				tabElems.addElement(new WDHTMLNoeud(ids[i]), 1);
			}
			return tabElems;
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
		// XXX : En cas d'exception, on retourne un tableau d'HTMLElement vide
		return new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLElementType());

	}

	public static void HTMLEncadre(WDObjet identifiantElementHTML, WDObjet identifiantElementHTMLF)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[5], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.remplacerNoeud(getHTMLElement(identifiantElementHTMLF, 2, WDHTMLNoeud.class));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}

	}

	public static void htmlSupprimeAttribut(WDObjet identifiantElementHTML, WDObjet nomAttribut)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[0], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.supprimerAttribut(nomAttribut);
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	public static void HTMLSupprimeFils(WDObjet identifiantElementHTML, WDObjet identifiantElementHTMLF)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[6], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.insererAvant(getHTMLElement(identifiantElementHTMLF, 2, WDHTMLNoeud.class));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}

	}

	public static WDObjet htmlConstruitChaine(WDObjet identifiantHtml)
	{
		return htmlConstruitChaine(identifiantHtml, -1);
	}

	public static WDObjet htmlConstruitChaine(WDObjet identifiantHtml, int flags)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[3], 16);
		try
		{
			WDHTMLDocument doc = getHTMLDocument(identifiantHtml);
			return new WDChaineA(doc.getSource(flags), StandardCharsets.UTF_8.name());
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
			return new WDChaineA(e.getHint(), StandardCharsets.UTF_8.name());
		}
		finally
		{
			context.release();
		}
	}

	public static void htmlSauve(final WDObjet identifiantHtml)
	{
		htmlSauve(identifiantHtml, null, -1);
	}

	public static void htmlSauve(final WDObjet identifiantHtml, String critereDeSelection, int flags)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[17], 16);
		try
		{
			getHTMLDocument(identifiantHtml).setSource(critereDeSelection, flags);
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	public static void htmlSauve(final WDObjet identifiantHtml, WDObjet critereDeSelection)
	{
		NumericValue numeric = critereDeSelection.checkType(NumericValue.class);
		if (numeric != null)
		{
			htmlSauve(identifiantHtml, null, numeric.getInt());
		}
		else
		{
			htmlSauve(identifiantHtml, critereDeSelection.getString(), -1);
		}
	}

	public static void HTMLDesencadreTousLesFils(WDObjet identifiantElementHTML)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[1], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.viderFils();
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	public static void HTMLEncadreTousLesFils(WDObjet identifiantElementHTML, WDObjet identifiantElementHTMLF)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[1], 16);
		try
		{
			WDHTMLNoeud noeud = getHTMLElement(identifiantElementHTML, 1, WDHTMLNoeud.class);
			noeud.supprimerFils(getHTMLElement(identifiantElementHTMLF, 2, WDHTMLNoeud.class));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
	}

	/**
	 * Chargement d'un document HTML.
	 * 
	 * @param critereLocalisation
	 */
	public static WDObjet htmlOuvre(String critereLocalisation)
	{
		return htmlOuvre(critereLocalisation, -1);
	}

	public static WDObjet htmlOuvre(String critereLocalisation, int encodingId)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[20], 16);
		try
		{
			return new WDHTMLDocument(WDHTMLDocument.load(critereLocalisation, encodingId));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			context.release();
		}
		return new WDHTMLDocument();
	}

	// Helper methods for character array string decoding
	private static String decodeString(char[] encoded)
	{
		int length = encoded.length;

		for (int i = 0; length > i; ++i)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 36; // '$'
				break;
			case 1:
				key = 11; // '\v'
				break;
			case 2:
				key = 36; // '$'
				break;
			case 3:
				key = 97; // 'a'
				break;
			default:
				key = 4; // '\u0004'
				break;
			}

			encoded[i] ^= key;
		}

		return new String(encoded).intern();
	}

	// Helper method preparing the character array for decodeString
	private static char[] stringToChars(String str)
	{
		char[] result = str.toCharArray();

		if (result.length == 1)
		{
			result[0] ^= 4;
		}

		return result;
	}
}
