/*
 * Builds and applies input masks: masqueFormate formats text through a WDMasqueSaisieWL taken from
 * its argument, while the two mask builders ask the ProjectBridge singleton for a mask object from
 * a default text and an alignment. Every public method with a body opens a default context and
 * releases it in finally, and nothing is caught here, so failures propagate after the release. The
 * single-argument overloads use alignment 0.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.bridge.ProjectBridge;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL;

public class WDAPIMasque {
  /**
   * Read by fixed index for context names and message keys, so entry order matters.
   */
  private static final String[] encodedStrings = new String[] {
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer(""))};

  // Returns the input mask held by the parameter, raising a type error when it holds none
  private static final WDMasqueSaisieWL toMasque(WDObjet objet, int index) {
    WDMasqueSaisieWL m = null;
    if (objet!=null) {
      m = objet.checkType(fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL.class);
    }
    // index is passed to the first message as the argument position; a null objet gives an empty
    // type name in the second message.
    if (m==null) {
      WDErreurManager.raiseError(
        new String[] { LocalizedMessages.getMessage(encodedStrings[2],
          String.valueOf(index))
          , LocalizedMessages.getMessage(encodedStrings[1],
            (objet!=null?objet.getNomType():""), LocalizedMessages
                                                          .formatMessage(encodedStrings[3],
                                                                         new String[] {}))
              }
      );
    }
    // Null only if control came back from raiseError.
    return m;
  }
  
  public static WDObjet masqueFormate(WDObjet objet, String sTexte) {
    WDContexte c=ContextRegistry.openContextDefault(encodedStrings[0]);
    try {
      // Position 1 names the first argument in any type error, and the result is whatever
      // validateOutput returns for the text.
      return toMasque(objet,1).validateOutput(sTexte);
    }finally{
      c.release();
    }
  }
  
  public static WDObjet masqueCodePostal(String sTexteDefaut, int nAlignement) {
    WDContexte c = ContextRegistry.openContextDefault(encodedStrings[4]);
    try {
      // The default text and alignment are handed to the bridge unchanged.
      return ProjectBridge.getInstance().openBooleanMask(sTexteDefaut, nAlignement);
    }finally{
      c.release();
    }
  }

  public static WDObjet masqueCodePostal(String sTexteDefaut) {
    return masqueCodePostal(sTexteDefaut,0);
  }
  
  public static WDObjet masqueNumeroDeTelephone(String sTexteDefaut, int nAlignement) {
    WDContexte c = ContextRegistry.openContextDefault(encodedStrings[5]);
    try {
      // Same pattern as the builder above, with its own context name and bridge call.
      return ProjectBridge.getInstance().openInputMask(sTexteDefaut, nAlignement);
    }finally {
      c.release();
    }
  }

  public static WDObjet masqueNumeroDeTelephone(String sTexteDefaut) {
    return masqueNumeroDeTelephone(sTexteDefaut,0);
  }
  
  // XOR-decodes an obfuscated string with a five-character rolling key
  private static String decodeStrings(char[] encodedChars) {
		int nLen = encodedChars.length;
		char cKey;
		for(int iTmp=0; iTmp<nLen; iTmp++) {
			switch (iTmp%5) {
				case 0: cKey=92;break;
				case 1: cKey=109;break;
				case 2: cKey=39;break;
				case 3: cKey=14;break;
				default: cKey=5;break;
			}
			encodedChars[iTmp] ^= cKey; 
		}
		return new String(encodedChars).intern();
	}
	
	/**
	 * A one-character input gets one extra XOR before decodeStrings; other lengths pass through
	 * unchanged.
	 */
	private static char[] toDecodeBuffer(String sValue) {
		char[] buffer = sValue.toCharArray();
		if (buffer.length==1) {
			buffer[0] ^= 5;
		}
		return buffer;
	}
}
