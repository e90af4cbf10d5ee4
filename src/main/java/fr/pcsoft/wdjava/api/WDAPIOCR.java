package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDRectangle;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ocr.OCRTextBlockFactory;
import fr.pcsoft.wdjava.ocr.WDOCROption;
import fr.pcsoft.wdjava.ui.dessin.PolygonFactory;
import fr.pcsoft.wdjava.ui.dessin.WDPolygone;

/**
 * Fonctions API de la catégorie OCR.
 */
public class WDAPIOCR
{
	private static final String[] strings = {
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars(""))
	};

	/**
	 * Extrait les blocs de texte détectés dans une image.
	 * 
	 * @wlangues
	 * @param cheImage
	 *          Image contenant les zones de textes à extraire.
	 * @return Tableau des blocs de texte extraits.
	 */
	public static WDObjet ocrExtraitBlocTexte(final WDObjet cheImage)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[0], 16);
		try
		{
			return fr.pcsoft.wdjava.ocr.OCRApi.getTextBlocks(cheImage);
		}
		catch (final WDBaseException e)
		{
			WDErreurManager.handleException(e);
			return new WDTableauSimple(1, new int[] { 0 }, 0, new OCRTextBlockFactory());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Détecte les zones de texte d'une image.
	 * 
	 * @wlangues
	 * @param cheImage
	 *          Image contenant les zones à identifier
	 * @return Tableau de polygones correspondant aux zones
	 */
	public static WDObjet ocrDetecteZoneTexte(final WDObjet cheImage)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[9], 16);
		try
		{
			return fr.pcsoft.wdjava.ocr.OCRApi.getPolygons(cheImage);
		}
		catch (final WDBaseException e)
		{
			WDErreurManager.handleException(e);
			return new WDTableauSimple(1, new int[] { 0 }, 0, new PolygonFactory());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Définit les options de reconnaissance OCR.
	 * 
	 * @wlangues
	 * @param chePassword
	 *          Options OCR à appliquer
	 */
	public static void ocrParametre(final WDObjet chePassword)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[1], 16);
		try
		{
			fr.pcsoft.wdjava.ocr.OCRApi.setOption(toOption(chePassword));
		}
		catch (final WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	private static WDOCROption toOption(final WDObjet _result)
	{
		final WDOCROption option = _result != null ? _result.checkType(WDOCROption.class) : null;
		if (option == null)
		{
			WDErreurManager.raiseError(new String[] { LocalizedMessages.getMessage(strings[2], String.valueOf(1)), LocalizedMessages.getMessage(strings[4], _result != null ? _result.getNomType() : "", LocalizedMessages.formatMessage(strings[3], new String[0])) });
		}
		return option;
	}

	/**
	 * Extrait tout l'ensemble du texte d'une image.
	 * 
	 * @wlangues
	 * @param cheImage
	 *          Image contenant les zones de textes à extraire.
	 * @return Ensemble du texte détecté.
	 */
	public static WDObjet ocrExtraitTexte(final WDObjet cheImage)
	{
		return ocrExtraitTexte(cheImage, null);
	}

	/**
	 * Extrait tout l'ensemble du texte d'une image.
	 * 
	 * @wlangues
	 * @param cheImage
	 *          Image contenant les zones de textes à extraire.
	 * @param cheRegion
	 *          Région de l'image dans laquelle rechercher le texte (Polygone ou Rectangle). Par défaut, toute l'image.
	 * @return Ensemble du texte détecté.
	 * 
	 * @wd.exclude
	 */
	public static WDObjet ocrExtraitTexte(final WDObjet cheImage, final WDObjet cheRegion)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[7], 16);
		try
		{
			return new WDChaine(fr.pcsoft.wdjava.ocr.OCRApi.recognizeText(cheImage, cheRegion != null ? toRegion(cheRegion) : null));
		}
		catch (final WDBaseException e)
		{
			WDErreurManager.handleException(e);
			return new WDChaine(e.getHint());
		}
		finally
		{
			contexte.release();
		}
	}

	private static WDObjet toRegion(final WDObjet _result)
	{
		WDObjet region = _result != null ? _result.checkType(WDRectangle.class) : null;
		if (region == null)
			region = _result != null ? _result.checkType(WDPolygone.class) : null;
		if (region == null)
		{
			WDErreurManager.raiseError(new String[] { LocalizedMessages.getMessage(strings[2], String.valueOf(1)), LocalizedMessages.getMessage(strings[4], _result != null ? _result.getNomType() : "", LocalizedMessages.formatMessage(strings[10], new String[0])) });
		}
		return region;
	}

	/**
	 * Retourne le répertoire contenant les modèles OCR.
	 * 
	 * @wlangues
	 * @return Répertoire contenant les modèles OCR.
	 */
	public static WDObjet ocrRepertoireModele()
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[5], 16);
		try
		{
			return new WDChaine(fr.pcsoft.wdjava.ocr.OCRApi.getModelDirectory());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Charge une langue pour l'analyse OCR.
	 * 
	 * @wlangues
	 * @param cheLangue
	 *          Langue à charger. Chaîne contenant le code de la langue (par exemple, fra ou eng-GB)
	 */
	public static void ocrChargeLangue(final String cheLangue)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[6], 16);
		try
		{
			fr.pcsoft.wdjava.ocr.OCRApi.setDictionary(cheLangue);
		}
		catch (final WDBaseException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Retourne une option de reconnaissance.
	 * 
	 * @wlangues
	 * @param cheNom
	 *          nom de l'option recherchée
	 * @return l'information associée à l'option
	 */
	public static WDObjet ocrRepertoireModele(final String cheNom)
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[5], 16);
		try
		{
			return new WDChaine(fr.pcsoft.wdjava.ocr.OCRApi.getOption(cheNom));
		}
		catch (final WDBaseException e)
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
	 * Supprime toutes les langues chargées.
	 * 
	 * @wlangues
	 */
	public static void ocrSupprimeToutesLangues()
	{
		final WDContexte contexte = ContextRegistry.checkContexte(strings[8], 16);
		try
		{
			fr.pcsoft.wdjava.ocr.OCRApi.close();
		}
		catch (final WDBaseException e)
		{
			WDErreurManager.handleException(e);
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
				case 0: key = 70; break;
				case 1: key = 103; break;
				case 2: key = 109; break;
				default: key = 16; break;
			}
			buf[i] ^= (char) key;
		}
    	return new String(buf).intern();
    }

	private static char[] toChars(String str) {
    	final char[] buf = str.toCharArray();
    	if (buf.length == 1) {
    		buf[0] ^= 0x10;
    	}
    	return buf;
    }

}
