/*
 * Exposes a set of miscellaneous standard functions (phonetics, Luhn check digits, date-time text,
 * binary diffs, content types, countries and continents, app launching, sharing and the day/night
 * theme) as static methods. Almost every method follows one pattern: open a named context from
 * STRINGS, call a WDJNIHelper native routine, wrap the raw result in a WD type, and on
 * WDBaseException report it through WDErreurManager and return that exception's default value. The
 * context is released in a finally block, so each opened context is closed on every exit path.
 * Overloads with fewer arguments only forward fixed defaults to the fullest version.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.MethodKind;
import fr.pcsoft.wdjava.core.annotations.MethodKindMarker;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDInstanceEnErreur;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.geo.WDContinent;
import fr.pcsoft.wdjava.geo.WDPays;
import fr.pcsoft.wdjava.geo.GeoContinentAllocator;
import fr.pcsoft.wdjava.geo.WDPaysAllocator;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.util.LinkedList;

/**
 * Static-only helper that adds these functions on top of WDAPIDiversSTD_Commun; it keeps no state
 * of its own apart from the STRINGS table.
 */
public class WDAPIDiversSTD extends WDAPIDiversSTD_Commun
{
  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet phonetique(String p_chaine) {
    // Flag 16 is used for most native-backed functions here, while the launch and share methods
    // open their context with 32.
    WDContexte contexte=ContextRegistry.openContext(STRINGS[3], 16);
    try {
      return new WDChaine(WDJNIHelper.callStringWithString(8, 77, p_chaine));
    } catch(WDBaseException e) {
      // The error is handed to WDErreurManager rather than rethrown, so callers always get a
      // WDChaine back, holding the exception's default string on failure.
      WDErreurManager.handleException(e);
      return new WDChaine(e.getDefaultString());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet luhnCalcule(String p_chaine) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[17], 16);
    try {
      return new WDChaine(WDJNIHelper.callStringWithString(8, 544, p_chaine));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDChaine(e.getDefaultString());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet luhnVerifie(String p_chaine) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[16], 16);
    try {
      // The boolean result comes straight from the native call; on failure the exception supplies
      // the default boolean instead of a fixed false.
      return new WDBooleen(WDJNIHelper.callBooleanWithString(8, 545, p_chaine));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.getDefaultBoolean());
    } finally {
      contexte.release();
    }
  }

  /**
   * Defaults to communication type 1, mode 0 and no parameters, the same values the two- and
   * three-argument overloads fill in.
   */
  public static final WDObjet lanceAppli(String p_sCommande) {
    return lanceAppli(p_sCommande, 1, 0, null);
  }

  public static final WDObjet lanceAppli(String p_sCommande, int _iTypeComm) {
    return lanceAppli(p_sCommande, _iTypeComm, 0, null);
  }

  public static final WDObjet lanceAppli(final String p_sCommande, int _iTypeComm, int _iMode) {
    return lanceAppli(p_sCommande, _iTypeComm, _iMode, null);
  }

  public static final WDObjet lanceAppli(final String p_sCommande, final int _iTypeComm, final int _iMode, String p_sParametres) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[14], 32);
    try {
      // Mode 1 only adds a localized message, keyed by STRINGS[13], before launching; the launch
      // below happens in every mode.
      if (_iMode==1) {
        WDErreurManager.reportMessage(LocalizedMessages.getMessage(STRINGS[13], new String[0]));
      }

      WDAppUtils.launchApplication(p_sCommande);
      // True means launchApplication returned without throwing a WDBaseException.
      return new WDBooleen(true);
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.getDefaultBoolean());
    } finally {
      contexte.release();
    }
  }

  /**
   * Accepts any number of objects and hands them all to WDAppUtils.share in one call.
   */
  public static WDBooleen lancePartage(WDObjet... p_objets) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[19], 32);
    try {
      WDAppUtils.share(p_objets);
      return new WDBooleen(true);
    } catch(FileError e) {
      WDErreurManager.reportError(contexte, e.getMessage(), e.getCode());
      return new WDBooleen(false);
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet versionWindows() {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[0], 16);
    try {
      return new WDChaine(WDJNIHelper.callString(8, 235));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDChaine(e.getDefaultString());
    } finally {
      contexte.release();
    }
  }

  /**
   * Uses a default context and no catch, unlike the native-backed functions. It returns 1 when
   * night mode is requested and 2 otherwise, the same two codes changeTheme accepts.
   */
  public static WDObjet recupereTheme() {
    WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[10]);
    try {
        return new WDEntier4(ApplicationRuntime.getInstance().isNightModeRequested() ? 1 : 2);
    } finally {
      contexte.release();
    }
  }

  public static void changeTheme(int p_iTheme) {
    // Without a second argument the change is persistent (1), so bit 8 is not added.
    changeTheme(p_iTheme, 1);
  }

  public static void changeTheme(int p_iTheme, int bPersistant) {
    WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[1]);
    // Codes other than 1 and 2 fall through the switch and keep 2. For example, p_iTheme 1 gives 3
    // and p_iTheme 2 gives 4.
    int optionNuit=2;

    switch (p_iTheme) {
      case 1 : {
        optionNuit=3;
        break;
      }
      case 2 : {
        optionNuit=4;
        break;
      }
    }

    try {
      // Only a zero bPersistant marks the change as non-persistent, by OR-ing in 8. For example,
      // theme 2 with bPersistant 0 gives 4|8 = 12; any non-zero value leaves the flags unchanged.
      if (bPersistant==0) {
        optionNuit|=8;
      }

      ApplicationRuntime.getInstance().applyNightModeFlags(optionNuit);
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet numeriqueVersEcritureFinanciereChinoise(WDObjet p_sean) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[18], 16);
    try {
      // The argument is read through getString, and the result is wrapped as WDChaineU rather than
      // WDChaine like the other text functions here.
      return new WDChaineU(WDJNIHelper.callStringWithString(8, 491, p_sean.getString()));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDChaineU(e.getDefaultString());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet reelVersDateHeure(double p_r) {
    // Defaults p_bEstDate to false.
    return reelVersDateHeure(p_r, false);
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet reelVersDateHeure(double p_r, boolean p_bEstDate) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[7], 16);
    try {
      return new WDChaine(WDJNIHelper.callStringWithDoubleAndBoolean(8, 494, p_r, p_bEstDate));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDChaine(e.getDefaultString());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet dateHeureVersReel(String p_r) {
    // Defaults p_bEstDate to false, matching reelVersDateHeure.
    return dateHeureVersReel(p_r, false);
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet dateHeureVersReel(String p_sDateHeure, boolean p_bEstDate) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[6], 16);
    try {
      return new WDReel(WDJNIHelper.callDoubleWithStringAndBoolean(8, 495, p_sDateHeure, p_bEstDate));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDReel(e.getDefaultDouble());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet dernierJourDeLAnnee() {
    return dernierJourDeLAnnee(null);
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet dernierJourDeLAnnee(WDObjet p_annee) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[8], 16);
    try {
      WDChaine retour;
      // A null year calls the native routine with no argument. A numeric value is passed as an
      // int, and any other value is passed as its string form.
      if (p_annee==null) {
        retour=new WDChaine(WDJNIHelper.callString(8, 536));
      } else {
        // checkType yields null when p_annee is not numeric, which is how the string branch is
        // chosen.
        NumericValue nv=p_annee.checkType(NumericValue.class);
        if (nv!=null) {
          retour=new WDChaine(WDJNIHelper.callStringWithInt(8, 536, nv.getInt()));
        } else {
          retour=new WDChaine(WDJNIHelper.callStringWithString(8, 536, p_annee.getString()));
        }
      }
      return retour;

    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDChaine(e.getDefaultString());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet diffCree(WDObjet p_base, WDObjet p_nouveau) {
    // Defaults to initial position 0 and minimum common length 50, the same values the
    // three-argument overload uses for the length.
    return diffCree(p_base, p_nouveau, 0, 50);
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet diffCree(final WDObjet p_base, final WDObjet p_nouveau, int p_positionInitiale) {
    return diffCree(p_base, p_nouveau, p_positionInitiale, 50);
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet diffCree(final WDObjet p_base, final WDObjet p_nouveau, int p_positionInitiale, int p_longueurMinCommune) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[2], 16);
    try {
      // Both inputs are converted to raw binary data with getDonneeBinaire before the native call,
      // so any WDObjet holding data can be compared.
      return new WDBuffer(WDJNIHelper.callBinaryWithBinariesAndInts(8, 394, p_base.getDonneeBinaire(), p_nouveau.getDonneeBinaire(), p_positionInitiale, p_longueurMinCommune));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      // On failure the result is an empty buffer, not an exception-supplied default.
      return new WDBuffer();
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet diffApplique(WDObjet p_base, WDObjet p_diff) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[9], 16);
    try {
      // Applies a diff produced by diffCree to p_base; both are passed as binary data, and an
      // empty buffer is returned on failure.
      return new WDBuffer(WDJNIHelper.callBinaryWithBinaries(8, 395, p_base.getDonneeBinaire(), p_diff.getDonneeBinaire()));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDBuffer();
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet fContentType(String p_fichier) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[12], 16);
    try {
      return new WDChaine(WDJNIHelper.callStringWithString(8, 533, p_fichier));
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDChaine(e.getDefaultString());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet paysListe() {
    return paysListe(null);
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet paysListe(WDObjet p_continent) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[5], 16);
    try {
      long[] signature;
      WDContinent cc;

      // A null continent lists all countries. A WDContinent is identified by its JNI identifier,
      // and any other value is passed as its string form.
      if (p_continent==null) {
        signature=WDJNIHelper.callLongArray(8, 529);
      } else {
        cc=p_continent.checkType(WDContinent.class);
        if (cc!=null) {
          signature=WDJNIHelper.callLongArrayWithLong(8, 529, cc.getIdentifiantJNI());
        } else {
          signature=WDJNIHelper.callLongArrayWithString(8, 529, p_continent.getString());
        }
      }

      // The native call returns a long array of identifiers; WDPaysAllocator is handed over with
      // them so the array builds its country elements from those values.
      return new WDTableauSimple(signature, new WDPaysAllocator());

    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      // On failure an empty list with the same allocator is returned, so callers still get a
      // country array, just with no entries.
      return new WDTableauSimple(new LinkedList(), new WDPaysAllocator());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet paysRecupere() {
    return paysRecupere(null);
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet paysRecupere(String p_alpha) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[15], 16);
    try {
      long idContinent;

      // A null code asks the native side for the default entry; otherwise the string is passed
      // through. The returned long is given to the WDPays constructor as is.
      if (p_alpha!=null) {
        idContinent=WDJNIHelper.callLongWithString(8, 530, p_alpha);
      } else {
        idContinent=WDJNIHelper.callLong(8, 530);
      }
      return new WDPays(idContinent);

    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      // Instead of a default value, failure yields a WDInstanceEnErreur wrapping an empty WDPays
      // together with the exception.
      return new WDInstanceEnErreur(new WDPays(), e);
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet continentListe() {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[4], 16);
    try {
      // Same pattern as paysListe without the filter: native identifiers wrapped with
      // GeoContinentAllocator, or an empty list on failure.
      return new WDTableauSimple(WDJNIHelper.callLongArray(8, 531), new GeoContinentAllocator());
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDTableauSimple(new LinkedList(), new GeoContinentAllocator());
    } finally {
      contexte.release();
    }
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet continentRecupere() {
    return continentRecupere(null);
  }

  @MethodKindMarker(kind=MethodKind.STD)
  public static WDObjet continentRecupere(String p_alpha) {
    WDContexte contexte=ContextRegistry.openContext(STRINGS[11], 16);
    try {
      long idContinent;

      // Mirrors paysRecupere: a null code calls the no-argument form, and any string is forwarded.
      if (p_alpha == null) {
        idContinent=WDJNIHelper.callLong(8, 532);
      } else {
        idContinent=WDJNIHelper.callLongWithString(8, 532, p_alpha);
      }

      return new WDContinent(idContinent);
    } catch(WDBaseException e) {
      WDErreurManager.handleException(e);
      return new WDInstanceEnErreur(new WDContinent(), e);
    } finally {
      contexte.release();
    }
  }

  // XOR-decodes the characters in place with a key cycling over five values
  private static String decryptString(char[] p_chars) {
    int length=p_chars.length;
    for (int i=0; length>i; i++) {
      char c=p_chars[i];
      int key;
      // The key depends only on the position modulo 5, so characters 0, 5, 10 and so on share the
      // same key.
      switch (i%5) {
        case 0:
          key=70;
          break;
        case 1:
          key=3;
          break;
        case 2:
          key=60;
          break;
        case 3:
          key=109;
          break;
        default:
          key=63;
          break;
      }
      p_chars[i]=(char)(c^key);
    }
    // The decoded text is interned, so equal entries resolve to one shared String instance.
    return new String(p_chars).intern();
  }

  /**
   * For a one-character input the character is XOR-ed with 0x3f first, so decryptString applies a
   * second XOR on top of it; longer inputs are passed on unchanged.
   */
  private static char[] toKeyChars(String p_s) {
    char[] chars=p_s.toCharArray();
    if (chars.length==1) {
      chars[0]^=0x3f;
    }
    return chars;
  }

  /**
   * Built once at class initialization, before any method above can run. Each of the twenty
   * indexes is read by exactly one method: index 13 is the message key in lanceAppli, and every
   * other index is a context name.
   */
  private static final String[] STRINGS={
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars("")),
      decryptString(toKeyChars(""))
  };
}
