/*
 * Implements static widget functions that open a named context, resolve a window through
 * ObjetLookup, and act on it through WidgetHelper or ApplicationRuntime, releasing the context in
 * finally. getWindow and getWidgetWindow both resolve the window and turn a SimpleException into
 * two reported messages: a localized one naming the parameter number, then the exception text.
 * getWindow reports when the window is a widget, while getWidgetWindow reports when it is not.
 * Context names and message keys come from the strings table, built at class load.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;
import fr.pcsoft.wdjava.widget.WidgetHelper;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

/**
 * API pour les "Widgets".
 */
public class WDAPIWidget {
  /**
   * Indices 0 and 3 name contexts; indices 1, 2 and 4 are message keys passed to
   * LocalizedMessages.getMessage.
   */
  private static final String[] strings = { 
    decode(toDecodeChars("")),
    decode(toDecodeChars("")),
    decode(toDecodeChars("")),
    decode(toDecodeChars("")),
    decode(toDecodeChars(""))
  };

  public final static void widgetAffiche() {
    // A null window name is forwarded to the full overload.
    widgetAffiche(null);
  }

  public final static void widgetAffiche(WDObjet pNomFenetre) {
    WDContexte contexte = ContextRegistry.openContextFlag(
        strings[0], false);
    try {
      // Parameter number 1 is what appears in lookup error messages; true is passed as the refresh
      // flag.
      WidgetHelper.refreshWidgets(getWidgetWindow(pNomFenetre, 1), true);
    } finally {
      contexte.release();
    }
  }

  public final static WDBooleen widgetLanceAppli() {
    // An empty parameter array is used when there are no parameters.
    return widgetLanceAppli(null, new WDObjet[0]);
  }

  public final static WDBooleen widgetLanceAppli(WDObjet pNomFenetre) {
    return widgetLanceAppli(pNomFenetre, new WDObjet[0]);
  }

  public final static WDBooleen widgetLanceAppli(WDObjet pNomFenetre,
      WDObjet... pParametres) {
    WDContexte contexte = ContextRegistry.openContextFlag(
        strings[3], false);
    try {
      FenetreComponent fenetre = null;
      // Without a name, fenetre stays null and openWindow receives null.
      if (pNomFenetre != null) {
        fenetre = getWindow(pNomFenetre, 1, false, false);
      }
      return new WDBooleen(ApplicationRuntime.getInstance()
          .openWindow(fenetre, pParametres));
    } finally {
      contexte.release();
    }
  }

  /**
   * Permet de récupérer la fenêtre.
   * 
   * @param pNomFenetre
   *          Nom de la fenêtre.
   * @param pNumParametre
   *          Numéro du paramètre passé à l'api (pour le message d'erreur).
   * @param pOuvertureOptionnelle
   * @param pFermeOptionnelle
   * 
   * @return La fenêtre (<code>null</code> si elle n'a pas pu être récupérée).
   */
  protected final static FenetreComponent getWindow(WDObjet pNomFenetre,
      int pNumParametre,
      boolean pOuvertureOptionnelle,
      boolean pFermeOptionnelle) {
    // The two flags are passed unchanged to ObjetLookup.getFenetre. After a SimpleException,
    // fenetre is still null, so null is returned; a widget window is still returned after its
    // error is reported.
    FenetreComponent fenetre = null;
    try {
      fenetre = ObjetLookup.getFenetre(
          pNomFenetre,
          pOuvertureOptionnelle,
          pFermeOptionnelle);
      if (fenetre instanceof WDFenetreWidget) {
        WDErreurManager.reportErrorMessage(LocalizedMessages.getMessage(
            strings[1],
            fenetre.getNomFenetre()));
      }
    } catch (SimpleException e) {
      WDErreurManager
          .reportErrors(new String[] {
              LocalizedMessages.getMessage(strings[2], String
                  .valueOf(pNumParametre)),
              e.getMessage()
          });
    }
    return fenetre;
  }

  protected final static WDFenetreWidget getWidgetWindow(WDObjet pNomFenetre,
      int pNumParametre) {
    FenetreComponent fenetre = null;
    try {
      // Both optional flags are true here, unlike the false, false passed by widgetLanceAppli.
      fenetre = ObjetLookup
          .getFenetre(pNomFenetre, true, true);
      if (!(fenetre instanceof WDFenetreWidget)) {
        WDErreurManager.reportErrorMessage(LocalizedMessages.getMessage(
            strings[4],
            fenetre.getNomFenetre()));
      }
    } catch (SimpleException e) {
      WDErreurManager
          .reportErrors(new String[] {
              LocalizedMessages.getMessage(strings[2], String
                  .valueOf(pNumParametre)),
              e.getMessage()
          });
    }
    return (WDFenetreWidget) fenetre;
  }

  // XOR-decodes an obfuscated string with a 5-character rolling key
  private static String decode(char[] chars) {
    // Each character is XORed with the key string's character at i % 5, so the five key characters
    // repeat along the input.
    for (int i = 0, length = chars.length; length > i; i++) {
      char c0 = chars[i];
      chars[i] = (char) (c0 ^ (char) ("Zr1\by".charAt(i % 5)));
    }
    return new String(chars).intern();
  }

  private static char[] toDecodeChars(String str) {
    char[] value = str.toCharArray();
    if (value.length == 1) {
      // A single character is XORed once here and again by decode with the key's first character.
      value[0] ^= 0x79;
    }
    return value;
  }
}
