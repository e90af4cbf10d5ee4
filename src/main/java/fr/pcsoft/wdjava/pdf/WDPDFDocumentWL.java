/*
 * Exposes a native PDF document to the runtime as a JniContext. Metadata is read through
 * WDJNIHelper from the native slot that propertyIndex selects, while pages and attachments come
 * back as JniCollection views that are built on first access and cached in two fields. Assigning a
 * value copies another document, or pushes binary or string content into slot 7, and reading the
 * value returns that slot as a WDBuffer. Metadata and collection properties refuse assignment, and
 * release releases the base context before each cached collection.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.api.WDAPIPDF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Interface de l'objet pdfDocument
 */
@DependsOn(dependsOn = {WDAPIPDF.class})
@ClassAlias(name = "pdfDocument")
public class WDPDFDocumentWL extends JniContext
{
	private JniCollection pagesProxy = null;
	private JniCollection attachmentCollection = null;
	
	
	public WDPDFDocumentWL()
	{
		super();
	}
	
	public WDPDFDocumentWL(long id)
	{
		super(id);
	}
		
	@Override
	public void setValeur(WDObjet objet)
	{
		try
		{
			// When checkType yields a document, it is copied through the base class. Otherwise a
			// binary memo is sent as bytes and anything else as its string, both into the
			// PROP_VALEUR slot. A native failure is only logged, so the caller sees no error.
			WDPDFDocumentWL vSource = objet.checkType(WDPDFDocumentWL.class);
			if(vSource != null)
			{
				super.setValeur(vSource);
			}
			else if(objet.isMemoBinaire())
			{
				WDJNIHelper.setBinaryProperty(jniClassId,propertyIndex(EWDPropriete.PROP_VALEUR),objet.getDonneeBinaire());
			}
			else
			{
				WDJNIHelper.setStringProperty(jniClassId,propertyIndex(EWDPropriete.PROP_VALEUR),objet.getString());
			}
		}
		catch(WDJNIException e)
		{
			AssertChecks.logException(e);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		try
		{
			// On a native failure, the exception is logged and an empty WDBuffer is returned
			// rather than null.
			return new WDBuffer(WDJNIHelper.getBinaryProperty(jniClassId,propertyIndex(EWDPropriete.PROP_VALEUR)));
		}
		catch(WDJNIException e)
		{
			AssertChecks.logException(e);
			return new WDBuffer();
		}
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(messages[0]);
	}
	
	@Override
	public WDObjet getProp(EWDPropriete propId)
	{
		try
		{
			// Text metadata comes back as WDChaine, and the two dates are read as strings and
			// wrapped in WDDateHeure.
			switch(propId)
			{
			case PROP_VALEUR: return getValeur();
			case PROP_VERSIONPDF:
			case PROP_TITRE:
			case PROP_AUTEUR:
			case PROP_MOTCLE:
			case PROP_GENERATEUR:
				return new WDChaine(WDJNIHelper.getStringProperty(jniClassId,propertyIndex(propId)));
			case PROP_DATECREATION:
			case PROP_DATEMODIFICATION:
				return new WDDateHeure(WDJNIHelper.getStringProperty(jniClassId,propertyIndex(propId)));
			case PROP_PAGE:
				return getPages();
			case PROP_PIECEJOINTE:
				return getAttachments();
			default:
				break;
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
		switch (propId)
		{
		case PROP_VALEUR: setValeur(valeur); break;
		case PROP_VERSIONPDF:
		case PROP_TITRE:
		case PROP_AUTEUR:
		case PROP_MOTCLE:
		case PROP_GENERATEUR:
		case PROP_DATECREATION:
		case PROP_DATEMODIFICATION: 
			// Metadata cannot be assigned: each of these raises an error that includes the
			// property's name.
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1], propId.getNom()));
			break;
		case PROP_PAGE:
		case PROP_PIECEJOINTE: 
			// The page and attachment collections cannot be replaced; they are only reachable
			// through getProp.
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[2]));
			break;
		default:
			WDErreurManager.unknownProperty(propId);
			break;
		}
	}

	@Override
	protected int propertyIndex(EWDPropriete propertyId)
	{
		// Some slots are shared: PROP_PAGE and PROP_VERSIONPDF both give 0, and PROP_PIECEJOINTE
		// and PROP_TITRE both give 1. For example, PROP_AUTEUR gives 2 and PROP_VALEUR gives 7. An
		// unknown id is reported and still returns 0.
		int idx = 0;
		switch(propertyId)
		{
		case PROP_VALEUR: idx = 7; break;
		case PROP_PAGE:
		case PROP_VERSIONPDF: idx = 0; break;
		case PROP_PIECEJOINTE:
		case PROP_TITRE: idx = 1; break;
		case PROP_AUTEUR: idx = 2; break;
		case PROP_MOTCLE: idx = 3; break;
		case PROP_GENERATEUR: idx = 4; break;
		case PROP_DATECREATION: idx = 5; break;
		case PROP_DATEMODIFICATION: idx = 6; break;
		default: WDErreurManager.unknownProperty(propertyId); break;
		}
		return idx;
	}

	private WDObjet getPages()
	{
		// Built once per document, so repeated reads return the same PageCollection until release
		// clears it.
		if(pagesProxy == null)
			pagesProxy = new PageCollection(this);
		return pagesProxy;
	}
	
	private WDObjet getAttachments()
	{
		// Built once per document and reused until release clears it, like the page collection.
		if (attachmentCollection == null)
			attachmentCollection = new PieceJointeDescriptor(this);
		return attachmentCollection;
	}

	@Override
	public void release()
	{
		// The base context is released first. Each cached collection is then released and nulled,
		// so a later getProp builds fresh ones.
		super.release();
		if(pagesProxy!=null)
		{
			pagesProxy.release();
			pagesProxy = null;
		}
		if(attachmentCollection!=null)
		{
			attachmentCollection.release();
			attachmentCollection = null;
		}
	}
	
	@Override
	protected int getTypeCode()
	{
		return 0x816;
	}

	@Override
	protected int getFlags()
	{
		return 0x25;
	}

	@Override
	protected int getDefaultSize()
	{
		return 3;
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return propertyList;
	}
	
	// Order reported by getPropertyList; it differs from the native slot order in propertyIndex.
	public final static EWDPropriete[] propertyList = 
	{
		EWDPropriete.PROP_VERSIONPDF,
		EWDPropriete.PROP_TITRE,
		EWDPropriete.PROP_AUTEUR,
		EWDPropriete.PROP_MOTCLE,
		EWDPropriete.PROP_GENERATEUR,
		EWDPropriete.PROP_DATECREATION,
		EWDPropriete.PROP_DATEMODIFICATION,
		EWDPropriete.PROP_VALEUR,
		EWDPropriete.PROP_PAGE,
		EWDPropriete.PROP_PIECEJOINTE,
	};

	// Resolved once at class load. Index 0 feeds getNomType, 1 is the error for metadata
	// assignments (given the property name), and 2 is the error for collection assignments.
	private final static String[] messages = new String[]
	{
		unscramble(toChars("")),	 
		unscramble(toChars("")),
		unscramble(toChars("")),
	};

	@Override
	public boolean isEvaluable()
	{
		return true;
	}

	// XORs each char in place with a key chosen by index mod 5 (0x5A, 0x4E, 0x3A, 0x09, 0x3E, then
	// repeating), then returns the interned string. For example, index 7 gives 7 % 5 = 2, so key
	// 0x3A.
	private static String unscramble(char[] chars)
	{
		char salt;
		for(int i=0,s=chars.length;s>i;i++)
		{
			switch(i%5)
			{
			case 0: salt = 0x5A; break;
			case 1: salt = 0x4E; break;
			case 2: salt = 0x3A; break;
			case 3: salt = 0x9; break;
			default: salt = 0x3E; break;
			}
			chars[i] = (char) (chars[i]^salt);
		}
		return (new String(chars)).intern();
	}

	// A one-character input is XORed with 0x3E here and again with 0x5A at index 0 in unscramble,
	// so its net key is 0x5A ^ 0x3E = 0x64. Longer inputs pass through unchanged.
	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		// Une chaîne de moins de deux caractères est aussi altérée sur son premier caractère
		if(chars.length==1)
			chars[0]^=0x3E;
		return chars;
	}
		
	public final static IdAllocator<WDPDFDocumentWL> CREATOR = new PdfDocumentAllocator();
}
