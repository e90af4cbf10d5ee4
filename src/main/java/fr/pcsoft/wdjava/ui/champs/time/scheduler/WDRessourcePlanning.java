/*
 * Exposes one scheduler resource, a SchedulerItem shown in a WDChampPlanning, as the scripting
 * type "Ressource". Property reads and writes map to its title, its two background colours and its
 * font attributes. Writes go to the resource's own ElementStyle, which resolveStyle(true) creates
 * on first use. Reads fall back to the field's shared resource style when the resource has none,
 * so a read never creates a style. A change makes the field's view redraw. The object holds no
 * value: getValeur raises an error, and setValeur from another instance copies only the
 * SchedulerItem reference.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontFactory;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.font.ResizableFont;
import fr.pcsoft.wdjava.ui.style.ElementStyle;

/**
 * Gestion de la classe Ressource permettant la gestion des ressources et le style de ressources du planning.
 */
@ClassAlias(name = "Ressource")
public final class WDRessourcePlanning extends WDObjectBase
{
	/**
	 * Entry 1 is the type-name message used by getNomType, and entry 0 is the error message raised
	 * by getValeur; both are built once when the class loads.
	 */
	private static final String [] strings = {
												decryptString(decryptChars("")), // 0
												decryptString(decryptChars("")) // 1
	};

	/**
	 * Fabrique pour les ressource du planning.<br>
	 *
	 */
	public static final ObjetFactory<WDRessourcePlanning>	CREATOR	= new RessourcePlanningFactory();
	
	/**
	 * The nine properties returned by getSupportedProprietes. Every one except PROP_TITRE is
	 * handled by the setProp and getProp switches below; PROP_TITRE falls through to the
	 * superclass.
	 */
	public final EWDPropriete supportedProprietes[] = new EWDPropriete[]
	{ 
		EWDPropriete.PROP_TITRE,
		EWDPropriete.PROP_COULEURFOND,
		EWDPropriete.PROP_COULEURFONDTITRE,
		EWDPropriete.PROP_POLICEBARREE,
		EWDPropriete.PROP_POLICEGRAS,
		EWDPropriete.PROP_POLICEITALIQUE,
		EWDPropriete.PROP_POLICENOM,
		EWDPropriete.PROP_POLICESOULIGNEE,
		EWDPropriete.PROP_POLICETAILLE

	};
	
	@Override
	protected int getTypeCode()
	{
		return 2055;
	}
	
	
	/**
	 * Integer writes cover the two colours and the font size; any other property goes to the
	 * superclass.
	 */
	@Override
	public void setProp( EWDPropriete propriete, int valeur )
	{
		switch( propriete )
		{
			case PROP_COULEURFOND:
				setCouleurFond( valeur );				
				break;
			case PROP_COULEURFONDTITRE:
				setCouleurFondTitre( valeur );
				break;
			case PROP_POLICETAILLE:
				setPoliceTaille( valeur );				
				break;
			default:
				super.setProp( propriete, valeur );
		}
	}

	
	@Override
	public void setProp( EWDPropriete propriete, String valeur )
	{
		switch( propriete )
		{						
			case PROP_POLICENOM:
				setPoliceNom( valeur );
				break;
			default:
				super.setProp( propriete, valeur );
		}		
	}
	
	/**
	 * Boolean writes cover the four font flags (strikethrough, bold, italic, underline).
	 */
	@Override
	public void setProp( EWDPropriete propriété, boolean valeur ) 
	{
		switch( propriété )
		{
			case PROP_POLICEBARREE:
				setPoliceBarree( valeur );
				break;
			case PROP_POLICEGRAS:
				setPoliceGras( valeur );
				break;
			case PROP_POLICEITALIQUE:
				setPoliceItalique( valeur );
				break;						
			case PROP_POLICESOULIGNEE:
				setPoliceSoulignee( valeur );				
				break;
			default:
				super.setProp( propriété, valeur );
		}					
	}
	
	/**
	 * Converts the value with getInt, getBoolean or getString and calls the same setter as the
	 * typed overloads. It covers all eight style properties.
	 */
	@Override
	public void setProp( EWDPropriete prop, WDObjet valeur )
	{
		
		switch( prop )
		{											
			case PROP_COULEURFONDTITRE:
				setCouleurFondTitre( valeur.getInt() );
				break;
			case PROP_POLICEBARREE:
				setPoliceBarree( valeur.getBoolean() );
				break;
			case PROP_POLICEGRAS:
				setPoliceGras( valeur.getBoolean() );
				break;
			case PROP_POLICEITALIQUE:
				setPoliceItalique( valeur.getBoolean() );				
				break;
			case PROP_POLICENOM:
				setPoliceNom( valeur.getString() );				
				break;
			case PROP_POLICESOULIGNEE:
				setPoliceSoulignee( valeur.getBoolean() );
				break;
			case PROP_POLICETAILLE:
				setPoliceTaille( valeur.getInt() );
				break;
			case PROP_COULEURFOND:
				setCouleurFond( valeur.getInt() );
				break;
			default :
				super.setProp( prop, valeur );
				
		};		
	}
	
	/**
	 * Each getter reads through resolveStyle(false), so it reports the field-wide style while the
	 * resource has no style of its own.
	 */
	@Override
	public WDObjet getProp( EWDPropriete propriété )
	{				
		WDObjet retour = null;
		switch( propriété )
		{
			case PROP_COULEURFONDTITRE:
				retour = getCouleurFondTitre();
				break;
			case PROP_POLICEBARREE:
				retour = getPoliceBarree();
				break;
			case PROP_POLICEGRAS:
				retour = getPoliceGras();
				break;
			case PROP_POLICEITALIQUE:
				retour = getPoliceItalique();				
				break;
			case PROP_POLICENOM:
				retour = getPoliceNom() ;				
				break;
			case PROP_POLICESOULIGNEE:
				retour = getPoliceSoulignee();				
				break;
			case PROP_POLICETAILLE:
				retour = getPoliceTaille();				
				break;
			case PROP_COULEURFOND:
				retour = getCouleurFond();
				break;
			default:
				retour = super.getProp( propriété );
				break;			
		};
		
		return retour;
	}
	/**
	 * Provides the view redrawn after each write and the fallback style for reads. The default
	 * constructor leaves both this field and ressource null.
	 */
	WDChampPlanning champPlanning  = null;
	
	/**
	 * Constructeur par défaut.<br>
	 */
	public WDRessourcePlanning() {}
	
	public WDRessourcePlanning( WDChampPlanning champ, SchedulerItem ressource )
	{
		champPlanning	= champ;
		this.ressource	= ressource;
	}
	
	/**
	 * The resource whose style and title this object edits; razVariable and release set it to
	 * null.
	 */
	private SchedulerItem ressource		= null;
	
	/**
	 * Indique si la police du style a l'attribut donné (FontInfo.STYLE_BOLD, STYLE_ITALIC...).
	 */
	private static boolean isFlagSet( ElementStyle style, int flag )
	{
		FontInfo fi = (FontInfo)style.getAttribute( 4, true );
		// In this class, attribute 4 of an ElementStyle holds the font, 3 the background colour
		// and 12 the title background colour. A missing font reads as "flag unset". Example: with
		// style bits 3 (bold 1 and italic 2) and flag 8, 3 & 8 = 0, so the result is false.
		return fi != null && ( fi.getStyle() & flag ) != 0;
	}
	
	/**
	 * Donne ou retire l'attribut de police au style ; renvoie true si la police a changé.
	 */
	private static boolean setFlag( ElementStyle style, int flag, boolean set )
	{
		FontInfo fi = (FontInfo)style.getAttribute( 4, true );
		// Returns false without touching the style when there is no font or the flag is already in
		// the requested state, so callers skip the redraw. Example: with style 1 and underline 4
		// set, the new style is 1 | 4 = 5. Clearing bold 1 from 5 gives 5 & ~1 = 4.
		if( fi == null || ( ( fi.getStyle() & flag ) != 0 ) == set )
			return false;
		style.setAttribute( 4, FontFactory.createFont( fi.getName(), fi.getSize(), set ? fi.getStyle() | flag : fi.getStyle() & ~flag ) );
		return true;
	}
	
	/**
	 * With bresourceOnly true, a resource without a style gets a new RessourceStyle bound to this
	 * object, stored on the resource when there is one. With false, the field's shared style is
	 * returned and nothing is created.
	 */
	private ElementStyle resolveStyle( boolean bresourceOnly )
	{
		ElementStyle style = ressource != null ? ressource.getStyle() : null;
		if( style == null )
		{
			if( bresourceOnly )
			{
				style = new RessourceStyle( this );
				if( ressource != null )
					ressource.setStyle( style );			
			}
			else
			{
				style = champPlanning.getStyleRessource();
			}			
		}
		
		return style;
	}
	
	
	@Override
	public boolean isEvaluable()
	{
		return false;
	}
	
	@Override
	public String getNomType()
	{
		// Formats strings[1] with no arguments.
		return LocalizedMessages.formatMessage( strings[ 1 ], new String[0] );
	}
	
	/**
	 * Affecte la couleur de fond de la ressource.
	 * @param couleur couleur de fond
	 */
	public void setCouleurFond( int couleur )
	{
		// The redraw is unconditional, even when the colour is unchanged.
		resolveStyle( true ).setAttribute( 3, ColorUtils2.toColor( couleur ) );
		champPlanning.getView().redraw();
	}

	public WDEntier4 getCouleurFond()
	{
		// The attribute is cast to ColorValue and its value is wrapped as an integer.
		return new WDEntier4( ((ColorValue)resolveStyle( false ).getAttribute( 3, true )).getValue() );	
	}
	
	public WDEntier4 getCouleurFondTitre()
	{
		return new WDEntier4( ((ColorValue)resolveStyle( false ).getAttribute( 12, true )).getValue() );		
	}
	
	
	
	@Override
	public void razVariable()
	{
		// Only the resource reference is dropped; champPlanning is kept.
		ressource = null;
	}
	
	/**
	 * Affecte le titre de la ressource du planning.<br>
	 * Ceci définit le libellé de la ressource présente dans la liste des ressources.<br>
	 */		
	public void setTitre( String sTitre )
	{
		if( ressource != null )
		{
			// The title is written as the subtitle, while getTitre reads getDisplayText. Without a
			// resource, nothing is changed or redrawn.
			ressource.setSubtitle( sTitre );
			champPlanning.getView().redraw();
		}
	}
	
	/**
	 * Retourne le titre de la ressource du planning.<br>
	 * Ceci récupère le libellé de la ressource présente dans la liste des ressources.<br>
	 */
	public WDChaine getTitre()
	{
		// Without a resource, the result is an empty string.
		return new WDChaine( ressource != null ? ressource.getDisplayText() : "" );
	}
	
	public WDBooleen getPoliceBarree() 
	{
		// The flag bits match the setters: 8 strikethrough, 1 bold, 2 italic, 4 underline.
		return new WDBooleen( isFlagSet( resolveStyle( false ), 8 ) );		
	}	

	public WDBooleen getPoliceGras() 
	{
		return new WDBooleen( isFlagSet( resolveStyle( false ), 1 ) );		
	}

	public WDChaine getPoliceNom() 
	{
		return new WDChaine( ((FontInfo)resolveStyle( false ).getAttribute( 4, true )).getName() );		
	}

	public WDBooleen getPoliceItalique() 
	{
		return new WDBooleen( isFlagSet( resolveStyle( false ), 2 ) );
	}

	public WDEntier4 getPoliceTaille() 
	{
		return new WDEntier4( ((FontInfo)resolveStyle( false ).getAttribute( 4, true )).getSize() );
	}

	public WDBooleen getPoliceSoulignee() 
	{
		return new WDBooleen( isFlagSet( resolveStyle( false ), 4 ) );
	}
	
	@Override
	public EWDPropriete[] getSupportedProprietes()
	{
		return supportedProprietes;
	}

	public void setPoliceTaille( int nTaille )
	{
		ElementStyle style = resolveStyle( true );
		// The font is expected to be a ResizableFont. The size is converted by
		// FontFactory.convertSize relative to champPlanning before withSize. With no font, nothing
		// changes and nothing is redrawn.
		ResizableFont fi = (ResizableFont)style.getAttribute( 4, true );		
		if( fi != null  )
		{									
			style.setAttribute( 4, fi.withSize( FontFactory.convertSize( nTaille, champPlanning ) ) );
			champPlanning.getView().redraw();						
		}
	}
	
	public void setPoliceNom( String sNomPolice )
	{
		ElementStyle style = resolveStyle( true );
		FontInfo fi = (FontInfo)style.getAttribute( 4, true );		
		// The names are compared case-insensitively, so a change of case alone neither replaces
		// the font nor redraws. equalsIgnoreCase is called on sNomPolice, so it must not be null.
		// Size and style bits are carried over to the new font.
		if( fi !=null  && !sNomPolice.equalsIgnoreCase( fi.getName() ) )
		{						
			style.setAttribute( 4, FontFactory.createFont( sNomPolice, fi.getSize(), fi.getStyle() ) );
			champPlanning.getView().redraw();				
		}
	}

	
	public void setPoliceSoulignee( boolean bPoliceSoulignee )
	{
		if( setFlag( resolveStyle( true ), 4, bPoliceSoulignee ) )
			champPlanning.getView().redraw();
	}

	public void setPoliceGras( boolean bPoliceGras )
	{
		if( setFlag( resolveStyle( true ), 1, bPoliceGras ) )
			champPlanning.getView().redraw();
	}

	public void setPoliceBarree( boolean bPoliceBarree )
	{
		if( setFlag( resolveStyle( true ), 8, bPoliceBarree ) )
			champPlanning.getView().redraw();
	}

	public void setPoliceItalique( boolean bPoliceItalique )
	{
		if( setFlag( resolveStyle( true ), 2, bPoliceItalique ) )
			champPlanning.getView().redraw();
	}
	
	public void setCouleurFondTitre( int couleurFondTitre )
	{
		// Title background goes to attribute 12 and the redraw is unconditional.
		resolveStyle( true ).setAttribute( 12, ColorUtils2.toColor( couleurFondTitre ) );
		champPlanning.getView().redraw();
	}

	@Override		
	public void setValeur( WDObjet valeur )
	{
		// les ressources de réservation ne peuvent etre que des objets de même type
		WDRessourcePlanning _this = valeur.checkType( WDRessourcePlanning.class );
		if( _this != null )
		{
			this.ressource	= _this.ressource;
		}
		else
		{
			super.setValeur( valeur );
		}
	}
		
	@Override
	public WDObjet getValeur()
	{
		// un objet de type Ressource ne contient pas de valeur
		WDErreurManager.raiseError( LocalizedMessages.getMessage( strings[ 0 ], getNomType() ) );
		// The null is returned only if raiseError returns.
		return null;
	}

	@Override
	public WDObjet getClone()
	{		
		// Returns the superclass clone cast to this type; no fields are adjusted here.
		WDRessourcePlanning ressource = (WDRessourcePlanning)super.getClone();
		return ressource;
	}
		
	@Override
	public void release()
	{
		// Drops both references, so the setters and the fallback reads have no field to use
		// afterwards.
		ressource		= null;
		champPlanning	= null;
	}

	/**
	 * Each char is XORed in place with one of five keys, picked by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decryptString( char [] lstChars )
	{
		String sRes;
		for( int i = 0, nLength = lstChars.length; nLength > i; i++ )
		{
			switch( ( i % 5 ) )
			{
				case 0:
					lstChars[i] ^= 77;
					break;
				case 1:
					lstChars[i] ^= 93;
					break;
				case 2:
					lstChars[i] ^= 122;
					break;
				case 3:
					lstChars[i] ^= 123;
					break;
				default:
					lstChars[i] ^= 103;
					break;
			}
		}
		sRes = new String( lstChars );
		sRes = sRes.intern();
		return sRes;
	}

	private static char [] decryptChars( String par_sEncyptedString )
	{
		char [] lstChars = par_sEncyptedString.toCharArray();
		// Only a one-char input is changed here: it is XORed with 0x67 before decryptString
		// applies its own key.
		if( 1 == lstChars.length )
			lstChars[0] ^= 0x67;
		return lstChars;
	}
}
