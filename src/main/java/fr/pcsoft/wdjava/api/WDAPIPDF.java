package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.CollectionUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.pdf.PdfDocumentHelper;
import fr.pcsoft.wdjava.pdf.WDPDFDocumentWL;
import fr.pcsoft.wdjava.print.font.TextStreamObject;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

/**
 * Fonctions API de la catégorie PDF.
 */
public class WDAPIPDF
{

	private static final String[] strings = {
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars(""))
	};

	/**
	 * Sauve le document PDF spécifié.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF à sauvegarder.
	 * @param cheChemineComplet
	 *          Chemin où sauver le fichier PDF.
	 * @return Indique si l'opération a réussi.
	 */
	public static WDObjet pdfSauve(final WDObjet cheDocumentPdf, final String cheChemineComplet)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[2], 16);
		try
		{
			final WDPDFDocumentWL document = cheDocumentPdf.checkType(WDPDFDocumentWL.class);
			return new WDBooleen(document != null && PdfDocumentHelper.saveDocument(document, cheChemineComplet));
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Fusionne des documents dans un seul document PDF.
	 * 
	 * @wlangues
	 * @param cheChemineComplet
	 *          Nom du fichier PDF issu de la fusion.
	 * @param ... cheDocuments
	 *          Liste des documents à fusionner.
	 * @return Indique si l'opération a réussi.
	 */
	public static WDObjet pdfFusionne(final String cheChemineComplet, final WDObjet... cheDocuments)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[3], 16);
		try
		{
			final IWDCollection collection = cheDocuments != null && cheDocuments.length == 1 ? cheDocuments[0].checkType(IWDCollection.class) : null;
			WDObjet[] documents = collection != null ? CollectionUtils.toObjectArray(collection) : cheDocuments;
			return new WDBooleen(PdfDocumentHelper.embedFiles(cheChemineComplet, documents));
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Extrait une page d'un document PDF sous la forme d'une image.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF contenant la page à extraire.
	 * @param chePage
	 *          Numéro de la page à extraire.
	 * @param cheLargeur
	 *          Largeur de l'image extraite.
	 * @param cheHauteur
	 *          Hauteur de l'image extraite.
	 * @param cheTypeImage
	 *          Type de l'image extraite.
	 * @return Image de la page extraite du document PDF
	 */
	public static WDObjet pdfExtraitPage(final String cheDocumentPdf, final int chePage, final int cheLargeur, final int cheHauteur, final String cheTypeImage)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[1], 16);
		try
		{
			return new WDImage(PdfDocumentHelper.renderPage(cheDocumentPdf, ValueConverter.decrementIfPositive(chePage), cheLargeur, cheHauteur, cheTypeImage));
		}
		catch (final TextStreamObject e)
		{
			WDErreurManager.handleException(e);
			return new WDImage();
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Indique si le document PDF est protégé en mot de passe.
	 * 
	 * @wlangues
	 * @param cheChemineComplet
	 *          Chemin complet du document PDF
	 * @return Indique si le document est protégé par mot de passe.
	 */
	public static WDObjet pdfEstProtege(final String cheChemineComplet)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[6], 16);
		try
		{
			return new WDBooleen(PdfDocumentHelper.closeDocument(cheChemineComplet));
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Fusionne des documents protégés par mot de passe dans un seul document PDF.
	 * 
	 * @wlangues
	 * @param cheChemineComplet
	 *          Nom du fichier PDF issu de la fusion.
	 * @param ... cheDocuments Liste des documents à fusionner.
	 * @return Indique si l'opération a réussi.
	 * 
	 * @wd.exclude
	 */
	public static WDObjet pdfFusionneAvecMotDePasse(final String cheChemineComplet, final WDObjet... cheDocuments)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[4], 16);
		try
		{
			return new WDBooleen(PdfDocumentHelper.embedFilesWithPath(cheChemineComplet, cheDocuments));
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Retourne le nombre de pages d'un document PDF.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF dont il faut calculer le nombre de pages.
	 * @return Nombre de pages du document PDF.
	 */
	public static WDObjet pdfNombreDePages(final String cheDocumentPdf)
	{
		return pdfNombreDePages(cheDocumentPdf, "");
	}

	/**
	 * Retourne le nombre de pages d'un document PDF.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF dont il faut calculer le nombre de pages.
	 * @param chePassword
	 *          Mot de passe du document PDF.
	 * @return Nombre de pages du document PDF.
	 */
	public static WDObjet pdfNombreDePages(final String cheDocumentPdf, final String chePassword)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[5], 16);
		try
		{
			return new WDEntier4(PdfDocumentHelper.queryInt(cheDocumentPdf, chePassword));
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return new WDEntier4(e.getIntResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Extrait le texte d'un document PDF.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF contenant le texte à extraire.
	 * @return Texte du document PDF.
	 */
	public static WDObjet pdfVersTexte(final String cheDocumentPdf)
	{
		return pdfVersTexte(cheDocumentPdf, "", "");
	}

	/**
	 * Extrait le texte d'un document PDF.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF contenant le texte à extraire.
	 * @param chePassword
	 *          Mot de passe du document
	 * @return Texte du document PDF.
	 */
	public static WDObjet pdfVersTexte(final String cheDocumentPdf, String chePassword)
	{
		return pdfVersTexte(cheDocumentPdf, chePassword, "");
	}

	/**
	 * Extrait le texte d'un document PDF.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF contenant le texte à extraire.
	 * @param chePassword
	 *          Mot de passe du document
	 * @param cheAlias
	 *          Troisième paramètre transmis au moteur PDF.
	 * @return Texte du document PDF.
	 * 
	 * @wd.exclude
	 */
	public static WDObjet pdfVersTexte(final String cheDocumentPdf, String chePassword, String cheAlias)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[8], 16);
		try
		{
			return new WDChaine(PdfDocumentHelper.getInfo(cheDocumentPdf, chePassword, cheAlias));
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return new WDChaine(e.getHint());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Ouvre un document PDF.
	 * 
	 * @wlangues
	 * @param cheCheminCompletDocumentPdf
	 *          Chemin complet du document PDF.
	 * @return Descripteur du document PDF ouvert.
	 */
	public static WDObjet pdfOuvre(final WDObjet cheCheminCompletDocumentPdf)
	{
		return pdfOuvre(cheCheminCompletDocumentPdf, "");
	}

	/**
	 * Ouvre un document PDF.
	 * 
	 * @wlangues
	 * @param cheCheminCompletDocumentPdf
	 *          Chemin complet du document PDF.
	 * @param chePassword
	 *          Mot de passe du document (si nécessaire).
	 * @return Descripteur du document PDF ouvert.
	 */
	public static WDObjet pdfOuvre(final WDObjet cheCheminCompletDocumentPdf, final String chePassword)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[7], 16);
		try
		{
			return PdfDocumentHelper.openDocument(cheCheminCompletDocumentPdf, chePassword);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return new WDPDFDocumentWL();
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Ferme un document PDF préalablement ouvert.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document à fermer.
	 */
	public static void pdfFerme(final WDObjet cheDocumentPdf)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[0], 16);
		try
		{
			final WDPDFDocumentWL document = cheDocumentPdf.checkType(WDPDFDocumentWL.class);
			if (document != null)
			{
				PdfDocumentHelper.releaseDocument(document);
			}
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Extrait une page d'un document PDF sous la forme d'une image.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF contenant la page à extraire.
	 * @param chePage
	 *          Numéro de la page à extraire.
	 * @param cheLargeur
	 *          Largeur de l'image extraite.
	 * @return Image de la page extraite du document PDF
	 */
	public static WDObjet pdfExtraitPage(final String cheDocumentPdf, final int chePage, final int cheLargeur)
	{
		return pdfExtraitPage(cheDocumentPdf, chePage, cheLargeur, 0, null);
	}

	/**
	 * Extrait une page d'un document PDF sous la forme d'une image.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF contenant la page à extraire.
	 * @param chePage
	 *          Numéro de la page à extraire.
	 * @param cheLargeur
	 *          Largeur de l'image extraite.
	 * @param cheHauteur
	 *          Hauteur de l'image extraite.
	 * @return Image de la page extraite du document PDF
	 */
	public static WDObjet pdfExtraitPage(final String cheDocumentPdf, final int chePage, final int cheLargeur, final int cheHauteur)
	{
		return pdfExtraitPage(cheDocumentPdf, chePage, cheLargeur, cheHauteur, null);
	}

	/**
	 * Extrait une page d'un document PDF sous la forme d'une image.
	 * 
	 * @wlangues
	 * @param cheDocumentPdf
	 *          Document PDF contenant la page à extraire.
	 * @param chePage
	 *          Numéro de la page à extraire.
	 * @return Image de la page extraite du document PDF
	 */
	public static WDObjet pdfExtraitPage(final String cheDocumentPdf, final int chePage)
	{
		return pdfExtraitPage(cheDocumentPdf, chePage, 0, 0, null);
	}
 
	// Decodes an obfuscated string with a XOR key cycling over five values.
	private static String decrypt(char[] buf) {
		for (int i = 0, j = buf.length; i < j; i++) {
			final int key;
			switch (i % 5) {
				case 0: key = 70; break;
				case 1: key = 11; break;
				case 2: key = 59; break;
				case 3: key = 13; break;
				default: key = 84; break;
			}
			buf[i] ^= (char) key;
		}
    	return new String(buf).intern();
    }

	private static char[] toChars(String str) {
    	final char[] buf = str.toCharArray();
    	if (buf.length == 1) {
    		buf[0] ^= 0x54;
    	}
    	return buf;
    }
}
