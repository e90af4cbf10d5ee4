package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.mediapick.AlbumSaver;
import fr.pcsoft.wdjava.mediapick.MediaPicker;

/**
 * API Albums
 */
public class WDAPIAlbum
{
	private static final String[] strings = { xorDecode(stringToChars("")), xorDecode(stringToChars("")), };
    

	/**
	 * Sélecteur image et vidéo
	 */
	public static final WDObjet albumSelecteur(CallbackSource pCallbackSourceId)
	{
		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContext(strings[0], 32);
		try
		{
			MediaPicker.pickMedia(1, pCallbackSourceId );
			return new WDBooleen( true );
		} catch ( MediaException e )
		{
			WDErreurManager.raiseContextError( ct, e.getMessage(), e.getExtra());
		} finally
		{
			ct.release();
		}

		return new WDChaine();
	}

	/**
	 * Sauve une image dans l'album
	 * 
	 * @return booléen Vrai si l'image a pu être sauvegardée ; Faux sinon
	 */
	public static final WDBooleen albumSauve(WDObjet pImage)
	{
		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextWithCheck(strings[1], true, false, AndroidVersion.FROYO.getNumero());
		try
		{
			AlbumSaver.saveImage(pImage);
			return	new WDBooleen( true );
		} 
		catch ( WDBaseException e )
		{
			WDErreurManager.raiseContextError( ct, e.getMessage(), e.getExtra());
		} finally
		{
			ct.release();
		}

		return	new WDBooleen( false );
	}

	/**
	 * Sélecteur de média avec le type par défaut
	 * 
	 * @return chaîne Chemin du média choisi
	 */
	public static final WDObjet albumSelecteur()
	{
		return albumSelecteur( 1 );
	}

	/**
	 * Sélecteur image et vidéo
	 */
	public static final WDObjet albumSelecteur(int pType)
	{
		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContext(strings[0], 32);
		try
		{
			return new WDChaine(MediaPicker.pickMediaPath( pType ));
		} catch ( MediaException e )
		{
			WDErreurManager.raiseContextError( ct, e.getMessage(), e.getExtra());
		} finally
		{
			ct.release();
		}

		return new WDChaine();
	}

	/**
	 * Sélecteur image et vidéo
	 */
	public static final WDBooleen albumSelecteur(int pType, CallbackSource pCallbackSourceId)
	{
		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContext(strings[0], 32);
		try
		{
			MediaPicker.pickMedia(pType, pCallbackSourceId );
			return new WDBooleen( true );
		} catch ( MediaException e )
		{
			WDErreurManager.raiseContextError( ct, e.getMessage(), e.getExtra());
		} finally
		{
			ct.release();
		}
		
		return new WDBooleen( false );
	}
	
	// Décodage XOR des chaînes internes
	private static String xorDecode(char[] chars)
	{
		int i = 0;
		int j = chars.length;
		while (j > i)
		{
			char c = chars[i];
			int k = i % 5;
			chars[i] = (char) (c ^= k != 0 ? k != 1 ? k != 2 ? k != 3 ? 18
					: 98
					: 44
					: 123
					: 6);
			i++;
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x12);
		}
		return chars;
	}

}
