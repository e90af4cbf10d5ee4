package fr.pcsoft.wdjava.ocr;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.ui.dessin.PolygoneCreator;
import fr.pcsoft.wdjava.ui.dessin.WDImageJNI;
import fr.pcsoft.wdjava.ui.dessin.WDPolygone;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;
import fr.pcsoft.wdjava.ui.image.drawable.MultiImageDrawable;

import java.io.File;

/**
 * API de Reconnaissance de Caractères Optique.
 */
public class OCRApi
{		
	// Noms des ressources, du répertoire de données et des clés utilisées
	private static final String dataDir = unscramble(toChars("")),
	 							dataFileA = unscramble(toChars("")),
	 							dataFileC = unscramble(toChars("")),
	 							dataFileD = unscramble(toChars("")),
	 							lastCodeVersion = unscramble(toChars("")),
								imageErrorKey = unscramble(toChars(""));

	static// Code d'initialisation
	{
		synchronized(OCRApi.class)
		{
			try
			{
				ApplicationRuntime ar = ApplicationRuntime.getInstance();
				File d = ar.getContext().getFilesDir();
				File f = new File(d,dataDir);
				f.mkdir();
				String path = f.getPath();
				int v = ar.getAppPackageInfo().versionCode;
				SharedPreferences s = ar.getDefaultPreferences();
				if(s.getInt(lastCodeVersion,0)!=v)
				{	
					ResourceLoader.extractResource(dataFileC, path, true);
					ResourceLoader.extractResource(dataFileD, path, true);
					ResourceLoader.extractResource(dataFileA, path, true);
					SharedPreferences.Editor e = s.edit();
					e.putInt(lastCodeVersion, v);
					e.commit();
				}
				getOption(path);
			}
			catch (Exception e)
			{
				AssertChecks.logError(unscramble(toChars("")),e);
			}
		}
	}

	/**
	 * Retourne le texte contenu dans une image.
	 * @param wdImageParam image source
	 * @param wdLangageParam paramètre de reconnaissance (optionnel)
	 * @return le texte identifié dans l'image.
	 * @throws WDJNIException échec de reconnaissance
	 */	
	public static String recognizeText(WDObjet wdImageParam, WDObjet wdLangageParam) throws WDJNIException
	{
		ImageOptions options = BitmapLoader.createOptions();
		options.scaleToFit = true;
		Drawable d = BitmapLoader.loadDrawable(wdImageParam,options);
		
		WDImageJNI[] images;
		if (d instanceof android.graphics.drawable.BitmapDrawable)
		{
			images = new WDImageJNI[]
			{
				new WDImageJNI(((android.graphics.drawable.BitmapDrawable) d).getBitmap())
			};
		}
		else if (d instanceof MultiImageDrawable)
		{
			MultiImageDrawable mi = (MultiImageDrawable) d;
			images = new WDImageJNI[mi.getImageCount()];
			for (int i = 0, s = images.length; i < s; i++)
			{
				mi.selectImage(i,false);
				images[i] = new WDImageJNI(((MultiImageDrawable) d).getCurrentBitmap());
			}
		}
		else
			throw new WDJNIException(LocalizedMessages.getMessage(imageErrorKey));
		
		StringBuilder sb = new StringBuilder();
		for (WDImageJNI image : images)
		{
			if (wdLangageParam != null)
				sb.append(WDJNIHelper.getStringFromImageWithParam(79,0,image,wdLangageParam));
			else
				sb.append(WDJNIHelper.getStringFromImage(79,0,image));
		}
		return sb.toString();
	}

	/**
	 * Retourne le tableau des polygones identifiés à la suite de la reconnaissance d'une image
	 * @param wdImageParam image qui sera analysée pour identifier le texte
	 * @return le tableau des polygones (wd tableauSimple d'OCR::polygone)
	 * @throws WDJNIException échec de reconnaissance
	 */	
	public static WDObjet getPolygons(WDObjet wdImageParam) throws WDJNIException
	{
		long[] lParam = WDJNIHelper.getLongArray(79,4,new WDImageJNI(wdImageParam));
		WDTableauSimple result = new WDTableauSimple(1,new int[]{0},0,new PolygoneCreator());
		for(long l : lParam)
			result.addElement(new WDPolygone(l),1);
		return result;
	}

	/**
	 * Retourne le tableau des blocs de texte identifiés à la suite de la reconnaissance d'une image
	 * @param wdImageParam image qui sera analysée pour identifier le texte
	 * @return le tableau des blocs (wd tableauSimple d'OCR::blocTexte)
	 * @throws WDJNIException échec de reconnaissance
	 */	
	public static WDObjet getTextBlocks(WDObjet wdImageParam) throws WDJNIException
	{
		long[] lParam = WDJNIHelper.getLongArray(79,3,new WDImageJNI(wdImageParam));
		WDTableauSimple result = new WDTableauSimple(1,new int[]{0},0,new BlocTexteArrayCreator());
		for(long l : lParam)
			result.addElement(new WDOCRBlocTexte(l),1);
		return result;
	}

	/**
	 * Modifie le dictionnaire utilisé par le moteur.
	 * @param wdCheminFichierParam le chemin du fichier contenant le dictionnaire
	 * @throws WDJNIException 
	 */	
	public static void setDictionary(String wdCheminFichierParam) throws WDJNIException
	{
		WDJNIHelper.callWithString(79,5,wdCheminFichierParam);
	}

	/**
	 * Retourne le numéro de version du moteur OCR
	 *  @return le numéro de version du moteur OCR
	 * @throws WDJNIException 
	 */	
	public static String getVersion() throws WDJNIException
	{
		return WDJNIHelper.getString(79,1);
	}

	/**
	 * Retourne le répertoire contenant les modèles du moteur OCR
	 * @return le chemin du répertoire des modèles
	 */
	public static String getModelDirectory()
	{
		return new File(ApplicationRuntime.getInstance().getContext().getFilesDir(),dataDir).getPath();
	}

	/**
	 * Ferme le moteur OCR.
	 * @throws WDJNIException 
	 */	
	public static void close() throws WDJNIException
	{
		WDJNIHelper.call(79,6);
	}
	
	/**
	 * Modifie la valeur d'une des options du moteur OCR
	 * @param woOption Un OCR :: option contenant la/les valeur(s)
	 * @throws WDJNIException 
	 */	
	public static void setOption(WDOCROption woOption) throws WDJNIException
	{
		WDJNIHelper.callWithLong(79,2,woOption.getIdentifiantJNI());
	}
	
	/**
	 * Lit la valeur d'une des options du moteur OCR
	 * @param wsCleOption La clé (nomOption) de l'option
	 * @return	La valeur de l'option
	 * @throws WDJNIException 
	 */
	public static String getOption(String wsCleOption) throws WDJNIException
	{
		return WDJNIHelper.getStringWithString(79,1,wsCleOption);
	}

	private static String unscramble(char[] chars)
	{
		char salt;
		for(int i=0,s=chars.length;s>i;i++)
		{
			switch(i%5)
			{
			case 0: salt = 0x7B; break;
			case 1: salt = 0x42; break;
			case 2: salt = 0x22; break;
			case 3: salt = 0x4B; break;
			default: salt = 7; break;
			}
			chars[i] = (char) (chars[i]^salt);
		}
		return (new String(chars)).intern();
	}

	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		// Une chaîne de moins de deux caractères est aussi altérée sur son premier caractère
		if(chars.length==1)
			chars[0]^=7;
		return chars;
	}
}
