package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ContextException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.compat.PlatformCompat;

/**
 * Encapsulation du chargement d'une librairie JNI.
 */
public class NativeLibrary implements JniLibrary
{
	private static final String decoder(final char[] buf0)
	{
		for(int i = 0,len = buf0.length;len > i;i++){
			final int key;
			switch(i % 5){
				case 0 : key = 72; break;
				case 1 : key = 93; break;
				case 2 : key = 6; break;
				case 3 : key = 25; break;
				default : key = 123;
			}
			buf0[i] ^= key;
		}
		return new String(buf0).intern();
	}
	private static final char[] toChars(final String str)
	{
		final char[] buf;
		buf = str.toCharArray();
		if(buf.length == 1){
			buf[0] ^= 123;
		}
		return buf;
	}
	private static final String[] decodedStrings = {
			decoder(toChars("")),
			decoder(toChars("")),
			decoder(toChars(""))
	};	
		
	
	private String nomLibrairie;
	
	private String chemin = "";
	
	
	
	/**
	 * Constructeur,
	 * Stocke le nom unique de la librairie
	 * @param bibliothequeNative le nom de la librairie
	 */
	public NativeLibrary(final String bibliothequeNative)
	{
		super();
		nomLibrairie = bibliothequeNative;
	}
	
	
	/**
	 * Retourne le chemin de la librairie
	 */
	@Override
	public String getPath()
	{
		return chemin;
	}
	
	/**
	 * Charge la librairie associée à l'implémentation du moteur
	 * @throws WDJNIException Exception levée si la bibliothèque n'a pas pu être chargée
	 */
	@Override
	public void load()
		throws WDJNIException
	{
		try
		{
			try
			{
				chemin = FileUtils.normalizePath(PlatformCompat.getInstance().getNativeLibraryDir())+decodedStrings[0]+nomLibrairie+decodedStrings[1];
			}catch (ContextException e){
				WDErreurManager.reportError(e.getMessage());
			}
			System.loadLibrary(nomLibrairie);
		}catch(UnsatisfiedLinkError e){
			throw new WDJNIException(LocalizedMessages.getMessage(decodedStrings[2], nomLibrairie),e.getMessage());
		}
	}

	/**
	 * Déchargement de la librairie (sans effet).
	 */
	@Override
	public void unload()
	{
	}
}
