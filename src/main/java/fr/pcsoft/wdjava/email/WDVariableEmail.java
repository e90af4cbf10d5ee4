/*
 * Gives static access to fields of the current email through WDJNIVariable objects. Each getter
 * checks its own static field and builds the variable on the first call from three numbers. The
 * first number is 10 in every case, the second is a slot number, and the third is a type code of
 * 8, 1 or WDChaine.getNativeTypeCode(). Every later call returns that same object. All state lives
 * in these static fields and is shared by every caller.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Accès aux variables info de l'email en cours (EXPEDITEUR, DESTINATAIRE, SUJET,...).
 */
public class WDVariableEmail
{
	/**
	 * Type code 8 is also used by getNbBcc, getNbCci, getNbDestinataire, getNbAttache, getNbCc,
	 * getPriorite and getConfidentialite; the text getters use WDChaine.getNativeTypeCode()
	 * instead.
	 */
	private static WDObjet erreur;

	public static final  WDObjet getErreur()
	{
		if (erreur == null)
		{
			erreur = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 10, 8 );
		}
		return erreur;
	}

	private static WDObjet nbBcc;

	public static final  WDObjet getNbBcc()
	{
		if (nbBcc == null)
		{
			nbBcc = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 12, 8 );
		}
		return nbBcc;
	}

	private static WDObjet identifiantAttache;

	public static final  WDObjet getIdentifiantAttache()
	{
		if (identifiantAttache == null)
		{
			// Slot numbers are not contiguous: this getter uses 14, while getTexteBrut below uses
			// 78.
			identifiantAttache = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 14, WDChaine.getNativeTypeCode() );
		}
		return identifiantAttache;
	}

	private static WDObjet texteBrut;

	public static final  WDObjet getTexteBrut()
	{
		if (texteBrut == null)
		{
			texteBrut = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 78, WDChaine.getNativeTypeCode() );
		}
		return texteBrut;
	}

	private static WDObjet attache;

	public static final  WDObjet getAttache()
	{
		if (attache == null)
		{
			attache = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 4, WDChaine.getNativeTypeCode() );
		}
		return attache;
	}

	private static WDObjet attacheContentType;

	public static final  WDObjet getAttacheContentType()
	{
		if (attacheContentType == null)
		{
			attacheContentType = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 21, WDChaine.getNativeTypeCode() );
		}
		return attacheContentType;
	}

	private static WDObjet expediteur;

	public static final  WDObjet getExpediteur()
	{
		if (expediteur == null)
		{
			// Slot 0 begins the low run used by getAdresseExpediteur (1), getDateReception (2) and
			// getSujet (3).
			expediteur = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 0,  WDChaine.getNativeTypeCode() );
		}
		return expediteur;
	}

	private static WDObjet adresseExpediteur;

	public static final  WDObjet getAdresseExpediteur()
	{
		if (adresseExpediteur == null)
		{
			adresseExpediteur = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 1, WDChaine.getNativeTypeCode() );
		}
		return adresseExpediteur;
	}

	private static WDObjet enDehors;
	
	public static final  WDObjet getEnDehors()
	{
		if (enDehors == null)
		{
			// getEnDehors, getAccuseReception and getConfirmationLecture are the only getters that
			// pass type code 1.
			enDehors = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 9, 1 );
		}
		return enDehors;
	}

	private static WDObjet nbCci;

	public static final  WDObjet getNbCci()
	{
		if (nbCci == null)
		{
			// Built with the same arguments (10, 12, 8) as getNbBcc, but kept in a separate cached
			// object, so the two getters return different instances.
			nbCci = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 12, 8 );
		}
		return nbCci;
	}

	private static WDObjet html;

	public static final  WDObjet getHTML()
	{
		if (html == null)
		{
			html = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 13, WDChaine.getNativeTypeCode() );
		}
		return html;
	}

	private static WDObjet bcc;

	public static final  WDObjet getBcc()
	{
		if (bcc == null)
		{
			bcc = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 11, WDChaine.getNativeTypeCode() );
		}
		return bcc;
	}

	private static WDObjet sujet;

	public static final  WDObjet getSujet()
	{
		if (sujet == null)
		{
			sujet = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 3, WDChaine.getNativeTypeCode() );
		}
		return sujet;
	}

	private static WDObjet accuseReception;

	public static final  WDObjet getAccuseReception()
	{
		if (accuseReception == null)
		{
			accuseReception = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 41, 1 );
		}
		return accuseReception;
	}

	private static WDObjet nbDestinataire;

	public static final  WDObjet getNbDestinataire()
	{
		if (nbDestinataire == null)
		{
			nbDestinataire = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 7, 8 );
		}
		return nbDestinataire;
	}

	private static WDObjet cc;

	public static final  WDObjet getCc()
	{
		if (cc == null)
		{
			// Uses slot 36, next to getNbCc at 35, while getBcc and getNbBcc use 11 and 12.
			cc = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 36, WDChaine.getNativeTypeCode() );
		}
		return cc;
	}

	private static WDObjet destinataire;

	public static final  WDObjet getDestinataire()
	{
		if (destinataire == null)
		{
			destinataire = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 6, WDChaine.getNativeTypeCode() );
		}
		return destinataire;
	}

	private static WDObjet attacheContentDescription;	

	public static final  WDObjet getAttacheContentDescription()
	{
		if (attacheContentDescription == null)
		{
			attacheContentDescription = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 22, WDChaine.getNativeTypeCode() );
		}
		return attacheContentDescription;
	}

	private static WDObjet priorite;

	public static final  WDObjet getPriorite()
	{
		if (priorite == null)
		{
			priorite = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 40, 8 );
		}
		return priorite;
	}

	private static WDObjet cci;

	public static final  WDObjet getCci()
	{
		if (cci == null)
		{
			// Same arguments (10, 11, string type code) as getBcc, held in its own cached field,
			// so the two getters return distinct objects.
			cci = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 11, WDChaine.getNativeTypeCode() );
		}
		return cci;
	}

	private static WDObjet nbAttache;

	public static final  WDObjet getNbAttache()
	{
		if (nbAttache == null)
		{
			nbAttache = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 5, 8 );
		}
		return nbAttache;
	}

	private static WDObjet confidentialite;

	public static final WDObjet getConfidentialite()
	{
		if (confidentialite == null)
		{
			confidentialite = new fr.pcsoft.wdjava.jni.WDJNIVariable(10, 43, 8 );
		}
		return confidentialite;
	}

	private static WDObjet source;

	public static final  WDObjet getSource()
	{
		if (source == null)
		{
			source = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 37, WDChaine.getNativeTypeCode() );
		}
		return source;
	}

	private static WDObjet message;

	public static final  WDObjet getMessage()
	{
		if (message == null)
		{
			message = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 8, WDChaine.getNativeTypeCode() );
		}
		return message;
	}

	private static WDObjet nbCc;

	public static final  WDObjet getNbCc()
	{
		if (nbCc == null)
		{
			nbCc = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 35, 8 );
		}
		return nbCc;
	}

	private static WDObjet reference;

	public static final WDObjet getReference()
	{
		if (reference == null)
		{
				reference = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 77, WDChaine.getNativeTypeCode() );
		}
		return reference;
	}

	private static WDObjet dateReception;

	public static final  WDObjet getDateReception()
	{
		if (dateReception == null)
		{
			// The reception date uses the string type code, like the text fields, rather than 8 or
			// 1.
			dateReception = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 2, WDChaine.getNativeTypeCode() );
		}
		return dateReception;
	}

	private static WDObjet messageId;

	/**
	 * Renvoie l'identifiant du message.
	 *
	 * @return L'identifiant du message.
	 */
	public static final WDObjet getMessageID()
	{
		if (messageId == null)
		{
			// Slots 76, 77 and 78 belong to getMessageID, getReference and getTexteBrut, and all
			// three use the string type code.
			messageId = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 76, WDChaine.getNativeTypeCode() );
		}
		return messageId;
	}

	private static WDObjet confirmationLecture;

	public static final  WDObjet getConfirmationLecture()
	{
		if (confirmationLecture == null)
		{
			confirmationLecture = new fr.pcsoft.wdjava.jni.WDJNIVariable( 10, 42, 1 );
		}
		return confirmationLecture;
	}

	private static WDObjet categorie;

	/**
	 * Renvoie la catégorie de l'email.
	 *
	 * @return La catégorie de l'email.
	 */
	public static final WDObjet getCategorie()
	{
		if (categorie == null)
		{
			// getPriorite, getAccuseReception, getConfirmationLecture, getConfidentialite and this
			// getter use consecutive slots 40 to 44, with type codes 8, 1, 1, 8 and the string
			// code respectively.
			categorie = new fr.pcsoft.wdjava.jni.WDJNIVariable(10, 44, WDChaine.getNativeTypeCode() );
		}
		return categorie;
	}
}
