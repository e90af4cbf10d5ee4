/*
 * Exposes a native PDF page as a JniContext. Width and height are read and written as doubles, and
 * orientation as a string, while the page's text elements come back as a collection built on first
 * access and cached until release. Only the element collection refuses assignment. The page has no
 * value of its own, so getValeur raises an error and isEvaluable reports false.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.api.WDAPIPDF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Interface de l'objet pdfPage
 */
@DependsOn(dependsOn = {WDAPIPDF.class})
@ClassAlias(name = "pdfPage")
public class WDPDFPageWL extends JniContext
{
	// Création/destruction
	public WDPDFPageWL()
	{
		super();
	}
	
	public WDPDFPageWL(long id)
	{
		super(id);
	}
		
	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(messages[2]);
	}
	
	@Override
	public WDObjet getValeur()
	{
		// The error message is built from messages[1] and this page's type name; null is returned
		// after the error is raised.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1], getNomType()));
		return null;
	}
	
	@Override
	public WDObjet getProp(EWDPropriete propId)
	{
		try
		{
			// Size is read through the double getter and orientation through the string getter,
			// each using the slot from propertyIndex; for example, PROP_HAUTEUR reads slot 1.
			switch(propId)
			{
			case PROP_LARGEUR:
			case PROP_HAUTEUR:
				return new WDReel(WDJNIHelper.getDoubleProperty(jniClassId,propertyIndex(propId)));
			case PROP_ORIENTATION:
				return new WDChaine(WDJNIHelper.getStringProperty(jniClassId,propertyIndex(propId)));
		  case PROP_ELEMENTTEXTE:
			  return getElementTexte();
			default:	break;
			}
		}
		catch(WDJNIException e)
		{
			// A native failure goes to the error manager and yields null, without also reporting
			// an unknown property.
			WDErreurManager.handleException(e);
			return null;
		}
		// Reached only when the switch hit its default branch.
		WDErreurManager.unknownProperty(propId);
		return null;
	}
	
	@Override
	public void setProp(EWDPropriete propId, WDObjet valeur)
	{
		switch(propId)
		{
		case PROP_LARGEUR:
		case PROP_HAUTEUR:
			// Width and height take the value's double form and orientation its string form,
			// passed with the property id to the inherited setters.
			setPropDouble(propId,valeur.getDouble());
			break;
		case PROP_ORIENTATION:
			setPropString(propId,valeur.getString());
			break;
		case PROP_ELEMENTTEXTE:
			// The element collection cannot be replaced: assignment raises an error that includes
			// the property's name.
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], propId.getNom()));
			break;
		default:
			WDErreurManager.unknownProperty(propId);
			break;
		}
	}

	@Override
	protected int getTypeCode()
	{
		return 0x817;
	}

	@Override
	protected int getFlags()
	{
		return 0x25;
	}

	@Override
	protected int getDefaultSize()
	{
		return 2;
	}
	
	@Override
	public EWDPropriete[] getPropertyList()
	{
		return supportedProperties;
	}

	@Override
	protected int propertyIndex(EWDPropriete propertyId)
	{
		// PROP_ELEMENTTEXTE shares slot 0 with PROP_LARGEUR, but getProp never passes it here
		// because it returns the cached collection instead. An unknown id is reported and also
		// gets 0.
		switch(propertyId)
		{
		case PROP_LARGEUR: return 0;
		case PROP_HAUTEUR: return 1;
		case PROP_ORIENTATION: return 2;
		case PROP_ELEMENTTEXTE: return 0;
		default: WDErreurManager.unknownProperty(propertyId); break;
		}
		return 0;
	}
	
	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	private WDObjet getElementTexte()
	{
		// Built once per page and reused until release clears it.
		if (elementTexteProxy == null)
			elementTexteProxy = new ElementTexteDescriptor(this);
		return elementTexteProxy;
	}

	@Override
	public void release()
	{
		// The base context is released first. The cached collection is then released and nulled,
		// so a later read builds a fresh one.
		super.release();
		if(elementTexteProxy!=null)
		{
			elementTexteProxy.release();
			elementTexteProxy = null;
		}
	}
	
	// Lazily built by getElementTexte; null until first access and again after release.
	private JniCollection elementTexteProxy = null;

	public static final EWDPropriete[] supportedProperties = 
	{
		EWDPropriete.PROP_LARGEUR,
		EWDPropriete.PROP_HAUTEUR,
		EWDPropriete.PROP_ORIENTATION,
		EWDPropriete.PROP_ELEMENTTEXTE,
	};

	// Resolved once at class load. Index 2 feeds getNomType, 1 is the error raised by getValeur
	// (given the type name), and 0 is the error for assigning the element collection.
	private final static String[] messages = new String[]
	{
		unscramble(toChars("")),
		unscramble(toChars("")),
		unscramble(toChars("")),
	};

	// XORs each char in place with a key chosen by index mod 5 (0x2B, 0x51, 0x27, 0x41, 0x77, then
	// repeating), then returns the interned string. For example, index 8 gives 8 % 5 = 3, so key
	// 0x41.
	private static String unscramble(char[] chars)
	{
		char salt;
		for(int i=0,s=chars.length;s>i;i++)
		{
			switch(i%5)
			{
			case 0: salt = 0x2B; break;
			case 1: salt = 0x51; break;
			case 2: salt = 0x27; break;
			case 3: salt = 0x41; break;
			default: salt = 0x77; break;
			}
			chars[i] = (char) (chars[i]^salt);
		}
		return (new String(chars)).intern();
	}

	// A one-character input is XORed with 0x77 here and again with 0x2B at index 0 in unscramble,
	// so its net key is 0x2B ^ 0x77 = 0x5C. Longer inputs pass through unchanged.
	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		// Une chaîne de moins de deux caractères est aussi altérée sur son premier caractère
		if(chars.length==1)
			chars[0]^=0x77;
		return chars;
	}

	public final static IdAllocator<WDPDFPageWL> CREATOR = new PageCreator();
}
