/*
 * Implements static WLangage API entry points for miscellaneous features: field scroll position,
 * field and column cloning, the window gauge, wait messages, the soft keyboard, screen size and
 * coordinate conversion, opening files and URLs, and builders of formatted text codes for fonts,
 * pens, backgrounds, images and clickable links. Many entry points open a WDContexte from
 * ContextRegistry first and release it in a finally block, so the context is closed whether the
 * call returns or raises. Most constant strings are taken from STR_VALS, which string() builds
 * once at class load. Short overloads fill in default arguments and delegate to the full version.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.ToastManager;
import fr.pcsoft.wdjava.core.utils.HexUtils;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.crypto.CryptoHelper3;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.net.HtmlUtils;
import fr.pcsoft.wdjava.ui.champs.WDChampWL;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;
import fr.pcsoft.wdjava.ui.dessin.PainterHolder;
import fr.pcsoft.wdjava.ui.text.TextCodec;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Cette classe centralise l'implémentation de fonctions diverses de l'API WLangage (par les méthodes statiques publiques) :
 * <ul>
 * <li>les fonctions liées à l'utilisation du clavier.</li>
 * <li>les fonctions liées à l'écran, aux polices, à la jauge et aux champs.</li>
 * </ul>
 */
public class WDAPIDivers extends WDAPIDivers_Commun
{ 
   
   /**
    * Constants are looked up by index throughout the class, so entries must keep their positions;
    * several indices are shared, for example 20 by both gauge methods and 0 by both
    * ascenseurPosition methods.
    */
   private static final String[] STR_VALS = {
		  string(""), //0
		  string(""), //1
		  string(""), //2
		  string(""), //3
		  string(""), //4
		  string(""), //5
		  string(""), //6
		  string(""), //7
		  string(""), //8
		  string(""), //9
		  string(""), //10
		  string(""), //11
		  string(""), //12
		  string(""), //13
		  string(""), //14
		  string(""), //15
		  string(""), //16
		  string(""), //17
		  string(""), //18
		  string(""), //19
		  string(""), //20
		  string(""), //21
		  string(""), //22
		  string(""), //23
		  string(""), //24
		  string(""), //25
		  string(""), //26
		  string("") //27
	};

   /**
    * Resolves poNotUsedThis as a UIElement and clones it under pzNomSource. A field is cloned
    * through ChampHost.clonerChamp with offset and number, and a table column through cloneColumn.
    * For any other element the wrapped element is null, and an error is raised first if the
    * element sits inside an IWDEtat. An IllegalArgumentException becomes a WL error and a null
    * return.
    */
   public static WDObjet champClone(WDObjet poNotUsedThis, String pzNomSource, int pnDecalage, int pnNumero )
   {
	WDContexte contexte = ContextRegistry.openContext(STR_VALS[8], 5);
      try {
         UIElement oMember = resolveElement( poNotUsedThis, 1, UIElement.class );
   
         final UIElement oElement;
         // isChamp is tested before the column check, so an element that reports itself as a field
         // takes the clonerChamp path even if it also implements ColumnApi.
         if (oMember.isChamp())
         {
            oElement = ((ChampHost) oMember).clonerChamp( pzNomSource, pnDecalage, pnNumero );
         }
         else if (oMember instanceof ColumnApi)
         {
            // Columns are cloned from the source name only; the offset and number are not passed
            // on.
            oElement = (UIElement)((ColumnApi) oMember).cloneColumn( pzNomSource );
         }
         else
         {
            final IWDEtat oEtat = (IWDEtat)oMember.getParentOfType( IWDEtat.class );
            if (oEtat != null)
            {
               // élément situé dans un état : erreur
               WDErreurManager.raiseError( LocalizedMessages.getMessage(STR_VALS[7], new String[0]) );
            }
   
            // Reached for elements that are neither fields nor columns, so WDChaine-free WDChampWL
            // then wraps null.
            oElement = null;
         }
   
         return new WDChampWL( oElement );
      } catch (IllegalArgumentException e) {
			// en cas d'erreur : erreur WL et retour null
			WDErreurManager.raiseError(e.getMessage());
			return null;
		} finally {
			// Runs on every exit, including the error path that returns null.
			contexte.release();
		}
   }
   
   /**
    * Builds the text code for a background type. TextCodec.toCharCode maps the type to one code
    * character. The character '\04' marks a colour, which is rendered by formatting the red, green
    * and blue of ColorUtils2.toDisplayColor into the STR_VALS[12] template. Any other character is
    * appended to the STR_VALS[13] prefix.
    */
   public static final WDChaine gFond(int pnTypeFondEtat)
   {
      char cCodeTispo = TextCodec.toCharCode(pnTypeFondEtat);
      String zCodeTispo;
      if (cCodeTispo == '\04') // chaine à part pour couleur
      {
         int nCol = ColorUtils2.toDisplayColor( pnTypeFondEtat );
   
         zCodeTispo = StringUtils.format(STR_VALS[12], new String[]{String.valueOf(ColorUtils2.getRed( nCol )),
                                                           String.valueOf(ColorUtils2.getGreen( nCol )),
                                                           String.valueOf(ColorUtils2.getBlue( nCol ))} );
      }
      else
      {
         zCodeTispo = STR_VALS[13] + cCodeTispo;
      }
      try {
			return new WDChaine(zCodeTispo);
		} catch (IllegalArgumentException e) {
			throw e;
		}
   }
   
   /**
    * Hides the message that fenAttenteDebut shows through ToastManager.show2.
    */
   public static final void fenAttenteFin()
   {
      WDContexte contexte = ContextRegistry.openContextDefault(STR_VALS[6]);
      try 
      {
         ToastManager.hide2();
      }
      finally
      {
         contexte.release();
      }
   }
   
   public static final void appliOuvreFiche( String pcFichier, int pnNbPages )
   {
      WDContexte contexte = ContextRegistry.openContext(STR_VALS[3], 32);
      try 
      {
   		WDAppUtils.openFile(pcFichier);
      }
      finally
      {
         contexte.release();
      }
   }
   
   /**
    * Hides the gauge of the context's current window; when there is no current window nothing is
    * done.
    */
   public static void jauge()
   {
      WDContexte contexte = ContextRegistry.openContextDefault(STR_VALS[20]);
      try 
      {
         // The current window is cast to FenetreChamp and checked for null before masquerJauge is
         // called.
         FenetreChamp oFenetre = (FenetreChamp) contexte.getCurrentWindow();
         if (oFenetre != null) {
			try {
				oFenetre.masquerJauge();
			} catch (IllegalArgumentException e) {
				throw e;
			}
		}
      }
      finally
      {
         contexte.release();
      }
   }
   
   /**
    * Same scheme as gFond, with STR_VALS[4] as the colour template and STR_VALS[5] as the prefix
    * for other code characters.
    */
   public static final WDChaine gStylo(int pnTypeStylo)
   {
   	char cCodeTispo = TextCodec.toCharCode(pnTypeStylo);
   	String zCodeTispo;

      if (cCodeTispo == '\04') // chaine à part pour couleur
   	{
   		int nCol = ColorUtils2.toDisplayColor(pnTypeStylo);

   		zCodeTispo = StringUtils.format(STR_VALS[4], new String[]{String.valueOf(ColorUtils2.getRed(nCol)),
         		String.valueOf(ColorUtils2.getGreen(nCol)), 
         		String.valueOf(ColorUtils2.getBlue(nCol))});
   	}
   	else
   	{
   		zCodeTispo = STR_VALS[5] + cCodeTispo;
   	}
      try {
			return new WDChaine(zCodeTispo);
		} catch (IllegalArgumentException e) {
			throw e;
		}
   }
   
   /**
    * For a value that checkType accepts as a PainterHolder, encodes its painter with encode(100,
    * 0, STR_VALS[16]) and passes the bytes through CryptoHelper3.transform. It then fills the
    * STR_VALS[15] template with HexUtils.formatBytes of the transformed bytes and of the raw
    * bytes, each called with 0 and 1024. A missing painter, or any exception (logged through
    * AssertChecks), yields an empty WDChaine. Any other value is formatted into STR_VALS[17] from
    * its string form.
    */
   public static final WDChaine gImage( WDObjet poPicture )
   {
   	PainterHolder oVarImage = (PainterHolder)poPicture.checkType(PainterHolder.class);
   	if (oVarImage != null)
   	{
   		try 
   		{
   			Picture2 img = oVarImage.getPainter();
   			if( img == null )
				return new WDChaine();

   			final String zType = STR_VALS[16];
   			final byte[] baDonnees = img.encode(100, 0, zType);
				byte[] buff_crypte = CryptoHelper3.transform(baDonnees, 17, null);
				
				WDChaine oChaine = new WDChaine( StringUtils.format(STR_VALS[15], new String[]{HexUtils.formatBytes(buff_crypte, 0, 1024),
																							HexUtils.formatBytes(baDonnees, 0, 1024)} ) );
				
   			return oChaine;
   		}
   		catch( Exception e)
   		{
   			AssertChecks.logException( e );
   			return new WDChaine();
   		}
   	}
   	return new WDChaine( StringUtils.format(STR_VALS[17], new String[]{poPicture.getString()}));
   }
   
   /**
    * Defaults to an empty link text and colour 0.
    */
   public static final WDChaine gLienCliquable(String pzLibelle, CallbackSource poVariable) {
		return gLienCliquable(pzLibelle, poVariable, "", 0);
	}
	
	/**
	 * Reads the field's scroll position. Only pnAxe == 1 sends true to getScrollPosition; every
	 * other value sends false. A negative position returns 0 without calling the converter, for
	 * example -1 gives 0. A position of 0 or more goes through
	 * ValueConverter.incrementIfNonNegative.
	 */
	public static final WDEntier4 ascenseurPosition( WDObjet poChamp, int pnAxe )
   {
		WDContexte contexte = ContextRegistry.openContext(STR_VALS[0], 4);
      try
      {
   		ChampHost champ = resolveElement(poChamp, 1, ChampHost.class);
			int scrollAbs = champ.getScrollPosition(pnAxe == 1);
			int nResult = 0;
			if (scrollAbs >= 0) {
				nResult = ValueConverter.incrementIfNonNegative(scrollAbs);
			}
         return new WDEntier4( nResult );
      }  finally {
         contexte.release();
      }
   }
   
   /**
    * True selects STR_VALS[25] and false selects STR_VALS[24]; the other font attribute builders
    * follow the same pattern with their own pair.
    */
   public static final WDChaine gPoliceGras( boolean pbValeur )
   {
   	return new WDChaine( pbValeur ? STR_VALS[25] : STR_VALS[24] );
   }
   
   public static WDChaine gPoliceBarree(boolean pbValeur)
   {
   	return new WDChaine( pbValeur ? STR_VALS[18] : STR_VALS[19]);
   }
   
   public static final WDChaine gPoliceGras()
   {
   	return gPoliceGras(true);
   } 
   
   /**
    * Converts through ScreenUnits.convertDensity; the reverse direction,
    * coordonneeEditeurVersEcran, uses toDefaultPixels instead.
    */
   public static final WDEntier4 coordonneeEcranVersEditeur(int pnCoord)
	{
   	return new WDEntier4(ScreenUnits.convertDensity(pnCoord, 1));
	}
	
   public static WDObjet champClone(WDObjet poNotUsedThis, String pzNomSource,
			int pnDecalage) {
		return champClone(poNotUsedThis, pzNomSource, pnDecalage, -1);
	}

	/**
	 * The single argument becomes the gauge position, with a maximum of 100, so jauge(30) shows 30
	 * of 100.
	 */
	public static void jauge(int pnNbEtapes)
   {
   	jauge( pnNbEtapes, 100 );
   }
   
   public static final void navigateurLanceAppli(String pcUrl)
   {
      WDContexte contexte = ContextRegistry.openContextDefault(STR_VALS[14]);
      try 
      {
         HtmlUtils.openUrl(pcUrl);
      }
      finally
      {
         contexte.release();
      }
   }
   
   /**
    * Shows the current window's gauge with an empty label. afficherJauge takes the maximum before
    * the position, which is the reverse of this method's parameter order.
    */
   public static void jauge(int pnValPos, int pnMaximum)
   {
      WDContexte contexte = ContextRegistry.openContextDefault(STR_VALS[20]);
      try 
      {
         FenetreChamp oFenetre = (FenetreChamp)contexte.getCurrentWindow();
         if(oFenetre != null)
         {
				try {
					oFenetre.afficherJauge("", pnMaximum, pnValPos);
				} catch (IllegalArgumentException e) {
					throw e;
				}
         }
      }
      finally
      {
         contexte.release();
      }
   }
   
   public static final WDChaine gPoliceItalique(boolean pbValeur)
   {
   	return new WDChaine( pbValeur ? STR_VALS[27] : STR_VALS[26]);
   } 
   
   public static final void fenAttenteDebut(String pcMessage)
   {
      WDContexte contexte = ContextRegistry.openContextDefault(STR_VALS[11]);
      try {
         ToastManager.show2(pcMessage);
      } 
      finally 
      {
         contexte.release();
      }
   }
   
   /**
    * Sets the scroll position instead of reading it. pnTypeOrigine is adjusted by
    * ValueConverter.decrementIfPositive before setScrollPosition. The position it returns is
    * mapped as in the two-argument version, with a negative value giving 0.
    */
   public static final WDEntier4 ascenseurPosition(WDObjet poChamp, int pnAxe,
			int pnTypeOrigine) {
		WDContexte contexte = ContextRegistry.openContext(STR_VALS[0], 4);
      try
      {
   		ChampHost champ = resolveElement(poChamp, 1, ChampHost.class);
			int scrollAbs = champ.setScrollPosition(pnAxe == 1,
					ValueConverter.decrementIfPositive(pnTypeOrigine));
			// position négative : retour 0
			int nResult = 0;
			if (scrollAbs >= 0) {
				nResult = ValueConverter.incrementIfNonNegative(scrollAbs);
			}
         return new WDEntier4( nResult );
      }  finally {
         contexte.release();
      }
	}
   
   public static final WDObjet tailleEcran()
   {
   	// Returns the screen diagonal from ScreenUnits as a real.
   	return new WDReel(ScreenUnits.getScreenDiagonal());
   } 
   
   public static final WDChaine gPoliceItalique()
   {
   	return gPoliceItalique(true);
   } 
   
   public static WDObjet champClone( WDObjet poNotUsedThis, String pzNomSource )
	{
		return champClone( poNotUsedThis, pzNomSource, -1, -1 );
	}

	public static WDChaine gPoliceBarree()
   {
   	return gPoliceBarree(true);
   } 
   
   /**
    * Shows or hides the soft keyboard and returns true whenever no exception escapes.
    */
   public static WDBooleen clavierVisible( boolean pbVisible )
   {
      WDContexte contexte = ContextRegistry.openContextDefault(STR_VALS[21]);
      try {
         if( pbVisible )
         {
            ViewUtils.showSoftKeyboard();
         }
         else
         {
         	ViewUtils.hideSoftKeyboard();
         }
         return new WDBooleen(true);
      }
      finally
      {
         contexte.release();
      } 
   }
   
   /**
    * A size of 0 selects the STR_VALS[1] template instead of STR_VALS[2]; both templates receive
    * the name and the size. The one-argument overload passes 0 and so uses index 1.
    */
   public static final WDChaine gPolice(String pcNomPolice, int pnTaille)
   {
		try {
			return new WDChaine(StringUtils.format(pnTaille != 0 ? STR_VALS[2] : STR_VALS[1], new String[]{pcNomPolice, String.valueOf(pnTaille)}));
		} catch (IllegalArgumentException e) {
			throw e;
		}
   }
   
   public static final WDChaine gLienCliquable(String pzLibelle,	CallbackSource poVariable, String pzLienCliquable) {
		return gLienCliquable(pzLibelle, poVariable, pzLienCliquable, 0);
	}

	public static final WDChaine gPoliceSoulignee(boolean pbValeur)
   {
   	return new WDChaine( pbValeur ? STR_VALS[23] : STR_VALS[22]);
   } 
   
   public static final WDChaine gPolice(String pcNomPolice)
   {
   	return gPolice(pcNomPolice,0);
   } 
   
   /**
    * Buckets the screen diagonal with strict comparisons: below 2 gives 1, below 7 gives 2, below
    * 13 gives 3, and anything else gives 4. For example, 5.5 gives 2, 10.1 gives 3 and exactly 13
    * gives 4.
    */
   public static final WDObjet typeEcran()
   {
   	double dTaille = ScreenUnits.getScreenDiagonal();
   	
   	int nResult = 4;
   	if (dTaille < 2)
   		nResult = 1;
   	else if (dTaille < 7)
   		nResult = 2;
   	else if (dTaille < 13)
   		nResult = 3;
   	
   	return new WDEntier4(nResult);
   } 
   
   public static final WDEntier4 coordonneeEditeurVersEcran(int pnCoord)
	{
   	return new WDEntier4(ScreenUnits.toDefaultPixels(pnCoord, 2));
	} 
   
   public static final void appliOuvreFiche(String pcFichier)
   {
      appliOuvreFiche(pcFichier,0);
   }

	/**
	 * The size is formatted with String.valueOf(double), so 12 is inserted as "12.0".
	 */
	public static final WDChaine gPoliceTaille(double pdTaille)
	{
		try {
	   	return new WDChaine(StringUtils.format(STR_VALS[9], new String[]{String.valueOf(pdTaille)}));
		} catch (IllegalArgumentException e) {
			throw e;
		}
   }
   
   public static final WDChaine gVersTexte( String pzTispo )
	{
		try {
			return new WDChaine(TextCodec.toText(pzTispo));
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}
	
   /**
    * Defaults to axis 1.
    */
   public static final WDEntier4 ascenseurPosition( WDObjet poChamp )
   {
   	return ascenseurPosition( poChamp, 1 );
   }
   
   public static final void appliOuvreFiche()
   {
      appliOuvreFiche(null);
   }

	/**
	 * Fills the STR_VALS[10] template with the label, poVariable's toString(), the link text and
	 * the colour; the shorter overloads supply "" and 0.
	 */
	public static final WDChaine gLienCliquable(String pzLibelle,
			CallbackSource poVariable, String pzLienCliquable, int pnCouleur) {
		try {
			return new WDChaine(StringUtils.format(STR_VALS[10], new String[]{pzLibelle,
					poVariable.toString(), pzLienCliquable,
					String.valueOf(pnCouleur)}));
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	public static final WDChaine gPoliceSoulignee()
   {
   	return gPoliceSoulignee(true);
   } 
   
   /**
    * Computes each constant at class load by XOR-ing every character with a key chosen by its
    * index modulo 5: 29, 44, 85, 11 and 115 for remainders 0 to 4. A one-character input is first
    * XOR-ed with 115, so that character ends up XOR-ed with both 115 and 29.
    */
   private static String string(final String bytes) {
		final char[] chars = bytes.toCharArray();
		int len = chars.length;
		if (len == 1)
			chars[0] ^= 115;

		for (int i = 0; len > i; i++) {
			final int i_ = i % 5;
			chars[i] ^= i_ != 0 ? i_ != 1 ? i_ != 2 ? i_ != 3 ? 115
					: 11 : 85 : 44
					: 29;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
