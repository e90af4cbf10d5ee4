/*
 * Exposes the runtime's general-purpose API functions as static entry points. Each public method
 * opens a WDContexte from ContextRegistry with one entry of the s_s table, does its work on
 * controls, windows, menus, focus or the toast, and releases the context in a finally block, so
 * the context is released even when the work throws. Arguments arriving as WDObjet are turned into
 * typed UI elements by resolveElement, which signals an error through WDErreurManager when the
 * lookup fails. Overloads with fewer parameters fill in defaults and forward to the fuller form.
 * The s_s table is built once, at class initialisation, by passing each literal through
 * toDecryptableChars and then decrypte.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.action.WDActionPredefinie;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.FocusError;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.traduction.message.WDTraductionMessage;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.ToastManager;
import fr.pcsoft.wdjava.ui.champs.WDGroupe;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;
import fr.pcsoft.wdjava.ui.champs.ChampListCache;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.StreamUtils;
import fr.pcsoft.wdjava.ui.champs.NameEnumerator;
import fr.pcsoft.wdjava.ui.champs.onglet.IOngletContainer;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.focus.FocusManager;
import fr.pcsoft.wdjava.ui.menu.MenuPrincipal;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.FocusableElement;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.ProcedureHolder;

public class WDAPIDivers_Commun
{
   /**
    * Keys handed to the context registry and to message lookups, indexed by the methods below.
    * Several indices are shared: 4 by both faaDesactive overloads, 5 by both faaActive overloads,
    * 10 by both enumereElement overloads, 7 and 8 by the two enumeration error messages, and 14 by
    * the focus-related methods. Every entry is computed during class initialisation, so decrypte
    * and toDecryptableChars have already run before any API method can be called.
    */
   static private final String[] s_s = new String[]
      { decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
        decrypte(toDecryptableChars("")),
   };

   /**
    * Returns the literal's characters as a new array for decrypte to modify in place. A
    * one-character literal first has its character XORed with 0x5b, so it ends up XORed with both
    * 0x5b and the position-0 key. Longer literals pass through unchanged.
    */
   private static char[] toDecryptableChars(String _s)
   {
      char[] ac = _s.toCharArray();
      if (ac.length == 1) ac[0] ^= 0x5b;
      return ac;
   }

   // XOR of each character with a key cycling over 5 positions
   private static String decrypte(char[] _ac)
   {
      // Each character is XORed in place with the key chosen by its position modulo 5. For
      // example, position 7 falls in case 2 and uses 14, and position 10 wraps back to case 0 and
      // uses 110.
      for (int i = 0; i < _ac.length; i++)
      {
         int nCle;
         switch (i % 5)
         {
            case 0:
               nCle = 110;
               break;
            case 1:
               nCle = 109;
               break;
            case 2:
               nCle = 14;
               break;
            case 3:
               nCle = 1;
               break;
            default:
               nCle = 91;
               break;
         }
         _ac[i] = (char) (_ac[i] ^ nCle);
      }
      // Interning returns the JVM's canonical String instance for the resulting text, so equal
      // entries share one object.
      return new String(_ac).intern();
   }

    /**
     * Calls ProcExecutor.finishAutomatism while a default context is open, passing the callback
     * source through unchanged, or null from the overload below.
     */
    public final static void finAutomatismeProcedure(CallbackSource _clb)
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[0]);
        try
        {
            fr.pcsoft.wdjava.core.application.executor.ProcExecutor.finishAutomatism(_clb);
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Forwards null as the callback source.
     */
    public final static void finAutomatismeProcedure()
    {
        finAutomatismeProcedure(null);
    }

    public final static void champSupprime(WDObjet _wdField)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[26], 13);
        try
        {
            // The parent is read before any destroy call, so it is still available to detach the
            // element afterwards.
            final UIElement elt = resolveElement(_wdField, 1, UIElement.class);
            ChampFilsContainer pere = elt.getPere();
            // Host controls are destroyed in every case. If the flag with value 4 is clear, an
            // error naming the control is signalled first.
            ChampHost champ = elt.checkType(ChampHost.class);
            if (champ != null)
            {
                if ((champ.getFlags() & 4) == 0)
                {
                    WDErreurManager.signalError(WDTraductionMessage.getMessage(s_s[27], champ.getName()));
                }
                champ.destroy();
            } else
            {
                // A non-host element is destroyed only when it is a table column on a non-Android
                // platform. In every other case the method returns without touching the parent.
                if (DeviceUtils.getPlatform() != PlatformType.ANDROID
                        && elt instanceof fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi)
                    elt.destroy();
                else
                    return;
            }

            // Detaching from the parent happens only on the paths that destroyed the element, and
            // is skipped when there is no parent.
            if (pere != null) pere.removeObjAPCode(elt);
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Marks the resolved host control as modified before calling appelPCode(17), so that call runs
     * with the modified state already set.
     */
    public final static void champExecuteModification(WDObjet _wdObjetChamp)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[23], 13);
        try
        {
            ChampHost champ;
            champ = resolveElement(_wdObjetChamp, 1, ChampHost.class);
            champ.setModifie(true);
            champ.appelPCode(17);
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Enables FAA on a single resolved host control at the given icon position. The int-only
     * overload below applies it to all controls instead.
     */
    public static void faaActive(WDObjet _controle, int _positionIcone)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[5], 13);
        try
        {
            ChampHost champ;
            champ = resolveElement(_controle, 1, ChampHost.class);
            champ.activeFAA(_positionIcone);
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Synchronized on the class, so it never runs concurrently with raz(WDObjet, boolean), which
     * takes the same lock.
     */
    public static synchronized void fenTailleUtile(WDObjet _controle, int _largeur, int _hauteur)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[22], 12);
        try
        {
            ChampHost champ;
            champ = resolveElement(_controle, 1, ChampHost.class);
            champ.setTailleUtile(_largeur, _hauteur);
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Alias that forwards to faaDesactive with the same arguments.
     */
    public static void desactiveFaa(WDObjet _controle, int _positionIcone)
    {
        faaDesactive(_controle, _positionIcone);
    }

    /**
     * Acts on all controls through ChampHost's static method rather than resolving one control.
     */
    public static void faaActive(int _positionIcone)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[5], 13);
        try
        {
            ChampHost.activeFAATousChamps(_positionIcone);
        }
        finally
        {
            __ctx.release();
        }
    }

    public static void desactiveFaa(int _positionIcone)
    {
        faaDesactive(_positionIcone);
    }

    public static void faaDesactive(WDObjet _controle, int _positionIcone)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[4], 13);
        try
        {
            ChampHost champ;
            champ = resolveElement(_controle, 1, ChampHost.class);
            champ.desactiveFAA(_positionIcone);
        }
        finally
        {
            __ctx.release();
        }
    }

    public static void faaDesactive(int _positionIcone)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[4], 13);
        try
        {
            ChampHost.desactiveFAATousChamps(_positionIcone);
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Defaults the format to 0, so the measurement is made without the extra mode flag.
     */
    public static WDEntier4 texteLargeur(WDObjet _chaine, String _police)
    {
        return texteLargeur(_chaine, _police, 0);
    }

    public static WDEntier4 texteLargeur(WDObjet _chaine, String _police, int _format)
    {
        final WDContexte __ctx = ContextRegistry.openContext(s_s[30], 4);
        try
        {
            // A table column is measured through the host control that owns it, and a plain host
            // control directly. Any other element yields 0 without measuring.
            UIElement element = resolveElement(_chaine, 1, UIElement.class);

            ChampHost champ;
            if (element instanceof fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi)
            {
                champ = ((fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi) element).getChamp();
            }
            else if (element instanceof ChampHost)
            {
                champ = (ChampHost) element;

            }
            else
            {
                return new WDEntier4(0);
            }

            // The measurement mode adds 4 to a base of 1 when the lowest bit of _format is set.
            // Format 0 gives mode 1, and formats 1 or 3 give mode 5; higher bits of _format have
            // no effect.
            int nLargeur = BitmapFilter.measureText(champ.getCompPrincipal(), _police, ((_format & 1) > 0 ? 4 : 0) + 1)
                    .getWidth();

            // The measured width comes back in unit 1 and is converted to the control's display
            // unit before being wrapped.
            return new WDEntier4(ScreenUnits.convertUnit(nLargeur, 1, champ.getDisplayUnit()));
        }
        finally
        {
            __ctx.release();
        }
    }

    public static WDEntier4 texteHauteur(WDObjet _chaine, String _police)
    {
        return texteHauteur(_chaine, _police, 0);
    }

    /**
     * Height counterpart of texteLargeur, with the same element-to-control rules and unit
     * conversion, reading getHeight from the measurement.
     */
    public static WDEntier4 texteHauteur(WDObjet _chaine, String _police, int _format)
    {
        final WDContexte __ctx = ContextRegistry.openContext(s_s[9], 4);
        try
        {
            UIElement element = resolveElement(_chaine, 1, UIElement.class);

            ChampHost champ;
            if (element instanceof fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi)
            {
                champ = ((fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi) element).getChamp();
            }
            else if (element instanceof ChampHost)
            {
                champ = (ChampHost) element;

            }
            else
            {
                return new WDEntier4(0);
            }

            // Same mode scheme as the width, but on a base of 2: format 0 gives mode 2 and format
            // 1 gives mode 6.
            int nHauteur = BitmapFilter.measureText(champ.getCompPrincipal(), _police, ((_format & 1) > 0 ? 4 : 0) + 2)
                    .getHeight();
            return new WDEntier4(ScreenUnits.convertUnit(nHauteur, 1, champ.getDisplayUnit()));
        }
        finally
        {
            __ctx.release();
        }
    }

    public static WDEntier4 sourisPosY(int _oOrigine)
    {
        // Stays -1 unless the context's current element is a host control.
        int nRes = -1;
        WDContexte __ctx = ContextRegistry.openContext(s_s[19], 4);
        try
        {
            UIElement elt = __ctx.getCurrentElement();
            ChampHost champ = elt != null ? elt.checkType(ChampHost.class) : null;
            if (champ != null)
            {
                // The X passed in is 0 because only the Y component, index 1 of the computed
                // absolute position, is kept. That position is computed relative to _oOrigine.
                nRes = elt != null ? ViewUtils.computeAbsolutePosition(0, champ.getSourisPosY(), champ, _oOrigine)[1] : -1;
            }
            return new WDEntier4(nRes);
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Uses origin 2 by default.
     */
    public static WDEntier4 sourisPosY()
    {
        return sourisPosY(2);
    }

    public static WDEntier4 sourisPosX(int _oOrigine)
    {
        int nRes = -1;
        WDContexte __ctx = ContextRegistry.openContext(s_s[32], 4);
        try
        {
            UIElement elt = __ctx.getCurrentElement();
            ChampHost champ = elt != null ? elt.checkType(ChampHost.class) : null;
            if (champ != null)
            {
                // Mirror of sourisPosY: Y is passed as 0 and index 0 of the computed position is
                // kept. The result is -1 when there is no current host control.
                nRes = elt != null ? ViewUtils.computeAbsolutePosition(champ.getSourisPosX(), 0, champ, _oOrigine)[0] : -1;
            }
            return new WDEntier4(nRes);
        }
        finally
        {
            __ctx.release();
        }
    }

    public static WDEntier4 sourisPosX()
    {
        return sourisPosX(2);
    }

    /**
     * Copies the displayed value of the resolved control back to its source by calling
     * screenToSource with a null argument. The overload below passes a null object to
     * resolveElement.
     */
    public final static void champVersSource(WDObjet _objet)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[17], 13);
        try
        {
            ChampHost champ;
            champ = resolveElement(_objet, 1, ChampHost.class);
            champ.screenToSource(null);
        }
        finally
        {
            __ctx.release();
        }
    }

    public final static void champVersSource()
    {
        champVersSource(null);
    }

    /**
     * Defaults to mode 1, which falls into the show branch.
     */
    public static void sablier()
    {
        sablier(1);
    }

    public static void sablier(int _mode)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[24], 4);
        try
        {
            // Mode 0 hides the shared toast and 65535 destroys it. Every other value, including
            // negative ones, shows it.
            switch (_mode)
            {
                case 0:
                    ToastManager.getOrCreateToast().hide();
                    break;
                case 65535:
                    ToastManager.getOrCreateToast().destroy();
                    break;
                default:
                    ToastManager.getOrCreateToast().show(null);
                    break;

            }
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Gives focus to the resolved focusable element. A WDException from prendreFocus is caught and
     * reported as a signalled error: message 14 followed by the exception text on a new line.
     */
    public static void ecranPremier(WDObjet _champ)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[16], 4);
        try
        {
            FocusableElement champ;
            champ = resolveElement(_champ, 1, FocusableElement.class);
            try
            {
                champ.prendreFocus();
            }
            catch (WDException e)
            {
                WDErreurManager.signalError(WDTraductionMessage.getMessage(s_s[14]) + "\n" + e.getMessage());
            }
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Defaults the delay to 25.
     */
    public static void animationJoueSurProprieteChamp(WDObjet _objet, String _propriete, int _debut, int _fin)
    {
        animationJoueSurProprieteChamp(_objet, _propriete, _debut, _fin, new WDEntier4(25));
    }

    public static void animationJoueSurProprieteChamp(WDObjet _objet, String _propriete, int _debut, int _fin, WDObjet _delai)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[31], 4);
        try
        {
            ChampHost champ;
            champ = resolveElement(_objet, 1, ChampHost.class);
            // The delay is read in centiseconds and multiplied by 10. So a plain 25, read as 25
            // centiseconds, reaches jouerAnimation as 250, which is the same span in milliseconds.
            int a = ValueConverter.getIntFromObjet(_delai, TimeUnit2.CENTISECOND) * 10;
            champ.jouerAnimation(_propriete, _debut, _fin, a);
        }
        finally
        {
            __ctx.release();
        }
    }

    public static final WDEntier4 donneCouleur(int _filtre)
    {
        return donneCouleur(_filtre, 0);
    }

    /**
     * Takes the palette colour for the filter and intensity and passes it through
     * ColorUtils2.swapRedBlue before wrapping it.
     */
    public static final WDEntier4 donneCouleur(int _nFiltre, int _nIntensite)
    {
        return new WDEntier4(ColorUtils2.swapRedBlue(ColorUtils2.getPaletteColor(_nFiltre, _nIntensite)));
    }

    /**
     * Both filter and intensity default to 0.
     */
    public final static WDEntier4 donneCouleur()
    {
        return donneCouleur(0, 0);
    }

    public static WDChaine parentObjet(WDObjet _wdObjet)
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[1]);
        try
        {
            WDObjet oChamp = resolveElement(_wdObjet, 1, UIElement.class);
                
            // For a column, the result is the name of its parent; the cast requires that parent to
            // be a ProcedureHolder.
            if (oChamp.isColonne())
            {
                final UIElement colonne = (UIElement) oChamp;
                return new WDChaine(((ProcedureHolder) colonne.getPere()).getName());
            }

            // For a control, the result is its parent window's name. A control without a parent
            // window, and any element that is neither a column nor a control, yields an empty
            // string.
            if (oChamp.isChamp())
            {
                FenetreChamp fenMere = (FenetreChamp) ((ChampHost) oChamp).getFenetreMere();
                if (fenMere != null)
                {
                    return new WDChaine(fenMere.getName());
                }
            }
            return new WDChaine("");
        }
        finally
        {
            __ctx.release();
        }
    }

    public static WDChaine ongletDuChamp(WDObjet _wdObjet)
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[3]);
        try
        {
            ChampFilsContainer pere = resolveElement(_wdObjet, 1, UIElement.class).getPere();
            boolean bChampInclusEnOnglet = false;
            // Climbs the parent chain, starting at the element's direct parent, until the first
            // IOngletContainer. Each step casts the current parent to UIElement to reach that
            // parent's own parent.
            while (pere != null)
            {
                if (pere instanceof IOngletContainer)
                {
                    bChampInclusEnOnglet = true;
                    break;
                }
                pere = ((UIElement) pere).getPere();
            }
            // When the chain holds no tab container, the result is an empty WDChaine built with
            // the no-argument constructor.
            return bChampInclusEnOnglet ? new WDChaine(((IOngletContainer) pere).getName()) : new WDChaine();
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Each call asks NameEnumerator for its next name. The overload below first passes a mode
     * through selectModeAndNextName.
     */
    public static WDChaine enumereElement()
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[10]);
        try
        {
            return new WDChaine(NameEnumerator.nextName());
        }
        finally
        {
            __ctx.release();
        }
    }

    public static WDChaine enumereElement(int _oMode)
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[10]);
        try
        {
            return new WDChaine(NameEnumerator.selectModeAndNextName(_oMode));
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Defaults the control-type filter to 0.
     */
    public static WDChaine enumereChamp(WDObjet _wdFenetre, int _wdOption)
    {
        return enumereChamp(_wdFenetre, _wdOption, 0);
    }

    public static WDChaine enumereChamp(WDObjet _wdFenetre, int _wdOption, int _wdTypeChamp)
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[6]);
        try
        {
            String sNomChamp;
            UIElement oObjetParent = resolveElement(_wdFenetre, 1, UIElement.class);

            // An option of 1 also asks the cache for all controls. The same value is then used as
            // the 1-based position read below.
            boolean bAllChamps = (_wdOption == 1);
            ChampListCache liste = ChampListCache.getInstance(oObjetParent, _wdTypeChamp, bAllChamps);

            int nNbChamp = liste.size();

            // One past the last position ends the enumeration with an empty string and no error.
            // With 3 controls, for example, option 4 returns "".
            if (_wdOption == (nNbChamp) + 1)
            {
                return new WDChaine("");
            }

            try
            {
                // The 1-based option becomes a 0-based index, so option 3 reads index 2. An empty
                // name at that index also yields an empty string.
                sNomChamp = liste.getNameAt(ValueConverter.decrementIfPositive(_wdOption));
                if (!StringUtils.isEmpty(sNomChamp))
                {
                    return new WDChaine(sNomChamp);
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                // Any other out-of-range position signals an error quoting the requested option
                // and the control count, then falls through to the empty result.
                WDErreurManager.signalError(WDTraductionMessage.getMessage(s_s[7], "", "" + _wdOption)
                        + "\n"
                        + WDTraductionMessage.getMessage(s_s[8], "", String.valueOf((nNbChamp))));
            }
            return new WDChaine("");
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Returns the name of the next navigable control in the current window. The result is an empty
     * string when there is no current window or no next control.
     */
    public static WDObjet champSuivant()
    {
        String sNomChamp = "";
        WDContexte __ctx = ContextRegistry.openContext(s_s[25], 4);
        try
        {
            ChampHost champNext = null;
            FenetreChamp oFenetreMere = (FenetreChamp) __ctx.getCurrentWindow();
            if (oFenetreMere != null)
            {
                champNext = oFenetreMere.getChampNavigableSuivant();
            }
            if (champNext != null)
            {
                sNomChamp = champNext.getName();
            }
            return new WDChaine(sNomChamp);
        }
        finally
        {
            __ctx.release();
        }
    }

    public static WDChaine champEnCours()
    {
        String sNomChampFils = "";
        WDContexte wdctx = ContextRegistry.openContextDefault(s_s[18]);
        try
        {
            FenetreChamp oFenetreCourante = null;
            // A focused element counts only if it has not been released; without one, the result
            // is empty.
            FocusableElement oChampFocus = FocusManager.getInstance().getFocusedElement();
            boolean bChampFocusTrouve = (oChampFocus != null && !oChampFocus.isReleased());
            // The current window is fetched only when a focused element exists. If the focused
            // element is a control belonging to a window other than the current one, its window
            // name is prepended with no separator, so control C in window W yields WC. In every
            // other case the plain name is returned.
            if (bChampFocusTrouve && (oFenetreCourante = (FenetreChamp) wdctx.getCurrentWindow()) != null
                    && (!oChampFocus.isFenetre())
                    && !oFenetreCourante.equals(oChampFocus.getFenetreMere()))
            {
                sNomChampFils = oChampFocus.getFenetreMere().getNomFenetre() + "" + oChampFocus.getName();
            }
            else
            {
                sNomChampFils = !bChampFocusTrouve ? "" : oChampFocus.getName();
            }
            return new WDChaine(sNomChampFils);
        }
        finally
        {
            wdctx.release();
        }
    }

    public static void repriseSaisie(WDObjet _controle)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[13], 4);
        try
        {
            // A null argument falls back to the context's current element.
            UIElement oChamp = resolveElement(_controle == null ? __ctx.getCurrentElement() : _controle, 1, UIElement.class);
            try
            {
                // Anything that is neither a control nor a column first signals an error naming
                // the element and its type.
                if (!oChamp.isChamp() && !oChamp.isColonne())
                {
                    WDErreurManager.signalError(WDTraductionMessage.getMessage(s_s[14])
                            + "\n"
                            + WDTraductionMessage.getMessage(s_s[15], oChamp.getName(),
                                    oChamp.getNomType()));
                }
                // After that check the method ends by throwing FocusError carrying the element, so
                // callers see no normal return from this point.
                throw new FocusError(oChamp);
            }
            catch (WDException e)
            {
                throw e;

            }
        }
        finally
        {
            __ctx.release();
        }
    }

    public static void repriseSaisie()
    {
        repriseSaisie(null);
    }

    public static void donneFocus(WDObjet _wdField)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[33], 4);
        try
        {
            // A null argument targets the context's current element.
            FocusableElement champ = resolveElement(_wdField == null ? __ctx.getCurrentElement() : _wdField, 1, FocusableElement.class);
            try
            {
                champ.prendreFocus();
                // Pauser.pauseDefault runs only after focus was taken; it is skipped when
                // prendreFocus throws.
                fr.pcsoft.wdjava.ui.utils.Pauser.pauseDefault();
            }
            catch (WDException e)
            {
                WDErreurManager.signalError(WDTraductionMessage.getMessage(s_s[14]) + "\n" + e.getMessage());
            }
        }
        finally
        {
            __ctx.release();
        }
    }

    public static void donneFocus()
    {
        donneFocus(null);
    }

    /**
     * A numeric argument is read through getBoolean as the display flag for resetting the current
     * window. Any other object is the element to reset, with the flag false.
     */
    public static void raz(WDObjet _wdObjet)
    {
        NumericValue val = _wdObjet.checkType(NumericValue.class);
        if (val != null)
        {
            try
            {
                raz(null, _wdObjet.getBoolean());
            }
            catch (WDException e)
            {
                throw e;
            }
        }
        else
        {
            raz(_wdObjet, false);
        }
    }

    /**
     * Resets the current window with the flag false.
     */
    public static void raz()
    {
        raz(null, false);
    }

    /**
     * Synchronized on the class, so resets never overlap each other or fenTailleUtile.
     */
    public static synchronized void raz(WDObjet _oActivate, boolean _bAffichageVisuel)
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[21]);
        try
        {
            if (_oActivate == null)
            {
                // A null target resets the current window, and does nothing when there is none.
                FenetreChamp oFenetreMere = (FenetreChamp) __ctx.getCurrentWindow();
                if (oFenetreMere != null)
                {
                    // The display flag is always passed inverted to the raz methods it reaches.
                    oFenetreMere.raz(!_bAffichageVisuel);
                }
            }
            else
            {
                UIElement element = resolveElement(_oActivate, 1, UIElement.class);
                // Groups are checked first. Other elements are reset only when they are
                // internal-window controls, super controls or WDFenetreInterne instances, and are
                // left unchanged otherwise.
                WDGroupe oGroupe = element.checkType(WDGroupe.class);
                if (oGroupe != null)
                {
                    oGroupe.raz(!_bAffichageVisuel);
                }
                else if (element != null)
                {
                    try
                    {
                        if (element.isChampFenetreInterne() || element.isSuperChamp()
                                || element instanceof WDFenetreInterne)
                            ((ChampHost) element).raz(!_bAffichageVisuel);
                    }
                    catch (WDException e)
                    {
                        throw e;
                    }
                }
            }
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Runs the predefined action with a null argument array.
     */
    public static void executeActionPredefinie(int _parg1)
    {
        executeActionPredefinie(_parg1, null);
    }

    /**
     * Forwards the action number and its optional arguments to WDActionPredefinie while a context
     * is open.
     */
    public static void executeActionPredefinie(int _parg1, WDObjet[] _parg2)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[11], 4);
        try
        {
            WDActionPredefinie.executeActionPredefinie(_parg1, _parg2);
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Each call returns the next id from ApplicationRuntime, wrapped as a WDEntier4.
     */
    public static WDEntier4 donneIdentifiant()
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[2]);
        try
        {
            return new WDEntier4(ApplicationRuntime.getInstance().nextId());
        }
        finally
        {
            __ctx.release();
        }
    }

    public static WDObjet occurrence(WDObjet _chaine)
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[28]);
        try
        {
            WDObjet wdObjet;
            WDObjet wdObjetOc;

            String sPathUser = _chaine.getString();

            // An empty path falls back to the string value of the current element, and stays empty
            // when there is no current element.
            if (sPathUser.equals(""))
            {
                wdObjet = __ctx.getCurrentElement();
                if (wdObjet != null) sPathUser = wdObjet.getString();
            }

            wdObjetOc = WDIndirection.get(sPathUser, 4);
            if (wdObjetOc != null)
            {
                // A found group reports its PROP_OCCURRENCE property. Any other object resolved by
                // WDIndirection counts as one occurrence, and an unresolved path as zero.
                WDGroupe oGroupeTest = wdObjetOc.checkType(WDGroupe.class);
                if (oGroupeTest != null)
                {
                    return oGroupeTest.getProp(EWDPropriete.PROP_OCCURRENCE);
                }
                return new WDEntier4(1);
            }

            return new WDEntier4(0);

        }
        finally
        {
            __ctx.release();
        }
    }

    public static WDChaine enumereMenu(WDObjet _wdObjetParent, int _parg2)
    {
        WDContexte __ctx = ContextRegistry.openContext(s_s[12], 4);
        try
        {
            MenuPrincipal oMenuPrincipal = null;

            UIElement oObjetParent = resolveElement(_wdObjetParent, 1, UIElement.class);
            // A window supplies its main menu and a MenuPrincipal is used directly. Any other
            // element leaves the menu null, so the result is an empty string.
            if (oObjetParent.isFenetre())
            {
                oMenuPrincipal = ((WDFenetre) oObjetParent).getMenuPrincipal();
            }
            else
            {
                if (oObjetParent instanceof MenuPrincipal)
                {
                    oMenuPrincipal = (MenuPrincipal) oObjetParent;
                }
            }

            if (oMenuPrincipal != null)
            {
                StreamUtils menus = StreamUtils.create(oMenuPrincipal);
                int nNbMenu = menus.getCount();

                // As in enumereChamp, one past the count ends with an empty string. Here, though,
                // _parg2 is passed to getOption without being decremented.
                if (_parg2 == (nNbMenu) + 1)
                {
                    return new WDChaine("");
                }
                try
                {
                    WDOptionMenu oMenu = menus.getOption(_parg2);
                    if (oMenu != null)
                    {
                        return new WDChaine(oMenu.getName());
                    }
                }
                catch (IndexOutOfBoundsException e)
                {
                    // Out-of-range positions signal the same two messages as enumereChamp, quoting
                    // the menu count instead of the control count.
                    WDErreurManager.signalError(WDTraductionMessage.getMessage(s_s[7], "", "" + _parg2)
                            + "\n"
                            + WDTraductionMessage.getMessage(s_s[8], "", String.valueOf((nNbMenu))));
                }
            }

            return new WDChaine("");
        }
        finally
        {
            __ctx.release();
        }
    }

    /**
     * Converts an API argument to the requested element type through ObjetLookup. Either lookup
     * exception is reported through signalErrors as message 20, formatted with the parameter
     * position (1 at every call in this class), followed by the exception's text, or by
     * describeError(1000) for ObjectMessageException. Null is returned only after such a report.
     */
    protected final static <T extends UIElement> T resolveElement(WDObjet wdChamp, int paramAPI, Class<T> type)
    {
        try
        {
            return (T) ObjetLookup.getTypedObjet(wdChamp, type);
        } catch (SimpleException e)
        {
            WDErreurManager.signalErrors(new String[] { WDTraductionMessage.getMessage(s_s[20], String.valueOf(paramAPI)), e.getMessage() });
        }
        catch (ObjectMessageException e)
        {
            WDErreurManager.signalErrors(new String[] { WDTraductionMessage.getMessage(s_s[20], String.valueOf(paramAPI)), e.describeError(1000) });
        }
        return null;
    }

    /**
     * Returns true exactly when WDIndirection.get2 resolves the name with mode 4 to a non-null
     * object.
     */
    public static WDBooleen champExiste(String _nomChamp)
    {
        WDContexte __ctx = ContextRegistry.openContextDefault(s_s[29]);
        try
        {
            final Object oFenetre = WDIndirection.get2(_nomChamp, 4);
            if (oFenetre == null) return new WDBooleen(false);
            return new WDBooleen(true);
        }
        finally
        {
            __ctx.release();
        }
    }
}
