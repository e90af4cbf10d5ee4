/*
 * Exposes a native PDF text element as a read-only JniContext. Position, size and font size are
 * read as doubles wrapped in WDReel, and the text and font name as strings wrapped in WDChaine,
 * each from the native slot given by propertyIndex. Every supported property refuses assignment
 * with an error. The element has no value of its own, so getValeur raises an error and isEvaluable
 * reports false.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.api.WDAPIPDF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Interface de l'objet pdfElémentTexte
 */
@DependsOn(dependsOn = {WDAPIPDF.class})
@ClassAlias(name = "pdfElémentTexte")
public class WDPDFElementTexteWL extends JniContext
{
		
	// Création/destruction
	public WDPDFElementTexteWL()
	{
		super();
	}
	
	public WDPDFElementTexteWL(long id)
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
		// The error message is built from messages[1] and this object's type name; null is
		// returned after the error is raised.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1], getNomType()));
		return null;
	}
	
	@Override
	public WDObjet getProp(EWDPropriete propId)
	{
		try
		{
			// The numeric properties share one native getter and the string properties another;
			// the slot picks the field. For example, PROP_HAUTEUR reads double slot 4, and
			// PROP_POLICENOM reads string slot 5.
			switch(propId)
			{
			case PROP_X:
			case PROP_Y:
			case PROP_LARGEUR:
			case PROP_HAUTEUR:
			case PROP_POLICETAILLE:
				return new WDReel(WDJNIHelper.getDoubleProperty(jniClassId,propertyIndex(propId)));
			case PROP_TEXTE:
			case PROP_POLICENOM:
				return new WDChaine(WDJNIHelper.getStringProperty(jniClassId,propertyIndex(propId)));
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
		case PROP_X:
		case PROP_Y:
		case PROP_LARGEUR:
		case PROP_HAUTEUR:
		case PROP_POLICENOM: 
		case PROP_POLICETAILLE:
		case PROP_TEXTE: 
			// Every supported property is read-only here: assignment raises an error that includes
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
		return 0x819;
	}

	@Override
	protected int getFlags()
	{
		return 0x25;
	}

	@Override
	protected int getDefaultSize()
	{
		return 0;
	}

	@Override
	protected int propertyIndex(EWDPropriete propertyId)
	{
		// Slots follow the order of supportedProperties, from 0 for PROP_TEXTE to 6 for
		// PROP_POLICETAILLE. An unknown id is reported and falls back to 0, the same slot as
		// PROP_TEXTE.
		switch(propertyId)
		{
		case PROP_TEXTE: return 0;
		case PROP_X: return 1;
		case PROP_Y: return 2;
		case PROP_LARGEUR: return 3;
		case PROP_HAUTEUR: return 4;
		case PROP_POLICENOM: return 5;
		case PROP_POLICETAILLE: return 6;
		default: WDErreurManager.unknownProperty(propertyId); break;
		}
		return 0;
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return supportedProperties;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	// Kept in native slot order, so each property's position in this array equals the index that
	// propertyIndex returns for it.
	public static final  EWDPropriete[] supportedProperties = 
	{
		EWDPropriete.PROP_TEXTE,
		EWDPropriete.PROP_X,
		EWDPropriete.PROP_Y,
		EWDPropriete.PROP_LARGEUR,
		EWDPropriete.PROP_HAUTEUR,
		EWDPropriete.PROP_POLICENOM,
		EWDPropriete.PROP_POLICETAILLE,
	};
		
	// Resolved once at class load. Index 2 feeds getNomType, 1 is the error raised by getValeur
	// (given the type name), and 0 is the error for assignments (given the property name).
	private final static String[] messages = new String[]
	{
		unscramble(toChars("")),	 
		unscramble(toChars("")),
		unscramble(toChars("")),
	};

	// XORs each char in place with a key chosen by index mod 5 (0x1E, 0x5D, 0x67, 0x2A, 0x0D, then
	// repeating), then returns the interned string. For example, index 6 gives 6 % 5 = 1, so key
	// 0x5D.
	private static String unscramble(char[] chars)
	{
		char salt;
		for(int i=0,s=chars.length;s>i;i++)
		{
			switch(i%5)
			{
			case 0: salt = 0x1E; break;
			case 1: salt = 0x5D; break;
			case 2: salt = 0x67; break;
			case 3: salt = 0x2A; break;
			default: salt = 0xD; break;
			}
			chars[i] = (char) (chars[i]^salt);
		}
		return (new String(chars)).intern();
	}

	// A one-character input is XORed with 0x0D here and again with 0x1E at index 0 in unscramble,
	// so its net key is 0x1E ^ 0x0D = 0x13. Longer inputs pass through unchanged.
	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		// Une chaîne de moins de deux caractères est aussi altérée sur son premier caractère
		if(chars.length==1)
			chars[0]^=0xD;
		return chars;
	}
		
	// Création
	public final static IdAllocator<WDPDFElementTexteWL> CREATOR = new ElementTexteCreator();
}
