/*
 * Wraps text-to-speech operations (speaking text or a file, choosing a voice or language,
 * stopping, checking whether speech is running, listing voices) as static functions over
 * TtsManager. Each function opens a WDContexte under its own STRINGS key, calls TtsManager, and
 * releases the context in finally. All but syntheseVocaleListeVoix open the context through
 * openContextChecked or openContextWithCheck with the DONUT version number; the voice list uses
 * openContextRaw. Where a MediaException is caught, it is reported to WDErreurManager and turned
 * into a false or empty result instead of propagating.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.MethodTypeMarker;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.voix.synthese.TtsManager;
import fr.pcsoft.wdjava.voix.synthese.VoiceWdAllocator;
import fr.pcsoft.wdjava.voix.synthese.WDVoixDeSynthese;

public class WDAPISyntheseVocale {

	/**
	 * Six context keys built at class load through toChars and decode, one per function: index 5
	 * reads text, 2 reads a file, 3 initialises, 4 stops, 0 lists voices and 1 checks progress.
	 */
	private static final String[]          STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
	                                                  decode(toChars("")), decode(toChars("")), decode(toChars(""))};

	public final static WDBooleen syntheseVocaleLitTexte(final String  p_texte){
	  // By default the cache flag is false.
	  return syntheseVocaleLitTexte(p_texte,false);
	}

	@MethodTypeMarker(descriptor=AndroidVersion.DONUT)
	public final static WDBooleen syntheseVocaleLitTexte(final String p_texte, final boolean p_utilisationCache) {
		WDContexte contexte = ContextRegistry.openContextChecked(STRINGS[5], 32,AndroidVersion.DONUT.getNumero());
		try {
		  // TtsManager.speak returns a number, and only a value above 0 counts as success; 0 or a
		  // negative value yields false without any error being reported.
		  return new WDBooleen(TtsManager.speak(p_texte,p_utilisationCache)>0);
		} catch (MediaException e) {
			// The message and detail come from the exception, and false is returned instead of
			// rethrowing.
			WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
            return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}
	
	
	public final static WDBooleen syntheseVocaleLitFichier(final String p_fichierTexte)
	{
	  return syntheseVocaleLitFichier(p_fichierTexte,false);
	}
	@MethodTypeMarker(descriptor=AndroidVersion.DONUT)
	public final static WDBooleen syntheseVocaleLitFichier(final String p_fichierTexte, final boolean p_utilisationCache)
	{
	  WDContexte contexte = ContextRegistry.openContextChecked(STRINGS[2], 32,AndroidVersion.DONUT.getNumero());
	    try {
	        return new WDBooleen(TtsManager.speakFile(p_fichierTexte,p_utilisationCache)>0);
	    } catch (MediaException e) {
	        WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
            return new WDBooleen(false);
	    } finally {
            contexte.release();
        }        
    }
    public final static  WDBooleen syntheseVocaleInitialise(final WDObjet p_voixOuLangue)
    {
	  // By default the voice quality is 5.
	  return syntheseVocaleInitialise(p_voixOuLangue, 5);
	}
	@MethodTypeMarker(descriptor=AndroidVersion.DONUT)
	public final static WDBooleen syntheseVocaleInitialise(final WDObjet p_voixOuLangue, final int p_qualiteVoix)
	{
        WDContexte contexte = ContextRegistry.openContextChecked(STRINGS[3], 32,AndroidVersion.DONUT.getNumero());
        try {
        	// When checkType returns a WDVoixDeSynthese, that voice object is applied; a null
        	// result sends the argument to the language branch, where it is read with getInt.
        	WDVoixDeSynthese voixDeSynthese=p_voixOuLangue.checkType(WDVoixDeSynthese.class);
        	if (voixDeSynthese!=null) {
        		TtsManager.setVoice(voixDeSynthese, p_qualiteVoix);
        	} else {
                TtsManager.setLanguage(p_voixOuLangue.getInt(), p_qualiteVoix);
                
            }
        	// True here only means that neither setVoice nor setLanguage threw a MediaException.
        	return new WDBooleen(true);
        } catch (MediaException e) {
            WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
            return new WDBooleen(false);
        } finally {
            contexte.release();
        }
    }


    @MethodTypeMarker(descriptor=AndroidVersion.DONUT)
    public final static void syntheseVocaleArrete()
    {
        // No catch clause: any exception from TtsManager.stop propagates once the finally has
        // released the context.
        WDContexte contexte = ContextRegistry.openContextWithCheck(STRINGS[4], true, false,AndroidVersion.DONUT.getNumero());
        try {
            TtsManager.stop();
        } finally {
            contexte.release();
        }
        
    }
    
    public static WDObjet syntheseVocaleListeVoix()
    {
        // Opened without a version number, unlike every other function in this class.
        WDContexte contexte = ContextRegistry.openContextRaw(STRINGS[0], true, false);
        try {
        	return TtsManager.getVoices2();
        } catch (MediaException e) {
            // reportException receives the whole exception rather than its message and detail, and
            // the fallback gives callers an array object instead of null after an error.
            WDErreurManager.reportException(contexte, e);
            // création de la liste vide
            return new WDTableauSimple(1, new int[]{0}, 0, new VoiceWdAllocator());
        } finally {
            contexte.release();
        }
    }
    
    @MethodTypeMarker(descriptor=AndroidVersion.DONUT)
    public final static WDBooleen syntheseVocaleEnCours()
    {
        WDContexte contexte = ContextRegistry.openContextWithCheck(STRINGS[1], true, false,AndroidVersion.DONUT.getNumero());
        try {
            // No catch clause: any exception from isSpeaking propagates after the context is
            // released.
            return new WDBooleen(TtsManager.isSpeaking());
        } finally {
            contexte.release();
        }
    }


	/**
	 * Same in-place scheme as the other decode helpers: each character is XORed with one of five
	 * constants chosen by its index modulo 5, then the string is interned.
	 */
	private final static String decode(final char[] p_v){
	  final int t=p_v.length;
	  for(int i=0;t>i;i++){
	    switch(i%5){
	    case 0:
	      p_v[i]^=42l;
	      break;
	    case 1:
	      p_v[i]^=27l;
	      break;
	    case 2:
	      p_v[i]^=73l;
	      break;
	    case 3:
	      p_v[i]^=9l;
	      break;
	    default:
	      p_v[i]^=113l;
	    }
	  }
	  return new String(p_v).intern();
	}

	/**
	 * Only a one-character input is XORed here; the fresh array from toCharArray keeps decode's
	 * in-place changes off the literal.
	 */
	private final static char[] toChars(final String p_s){
	  final char[] v=p_s.toCharArray();
	  if(v.length==1){
	    v[0]^=0x71;
	  }
	  return v;
	}

}
