/*
 * Static entry points for XML work on documents, nodes, readers, signatures and XPath results. The
 * three-argument xmlSauve and each method that does not just forward opens a context with a name
 * from the table s and the value 16. It delegates to the matching xml.dino type and closes the
 * context in a finally block. Object arguments are checked through requireType, except in
 * xmlOuvre. On failure the error goes to WDErreurManager.handleError. Every method except xmlSauve
 * then returns a value that carries the failure: either a WDInstanceEnErreur around an empty
 * object of the expected type, or a WDBooleen built from the exception's return value. The static
 * initializer fills s before any method runs.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.annotations.MethodKind;
import fr.pcsoft.wdjava.core.annotations.MethodKindMarker;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDInstanceEnErreur;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.xml.dino.WDXMLDocument;
import fr.pcsoft.wdjava.xml.dino.WDXMLLecteur;
import fr.pcsoft.wdjava.xml.dino.WDXMLNamespace;
import fr.pcsoft.wdjava.xml.dino.WDXMLNoeud;
import fr.pcsoft.wdjava.xml.dino.WDXMLSignature;
import fr.pcsoft.wdjava.xml.dino.WDXPathResultat;

public class WDAPIXmlDINO
{
	/**
	 * Nine strings indexed by position. s[1] is the message key for requireType's error, and each
	 * of the other eight is the context name for one method.
	 */
	private static final String[]s = new String[9];
	static
	{
		// A running index, so the nine assignments fill s[0] to s[8] in order. Adding or moving a
		// line changes which method gets which entry.
		int i_ = 0;
		s[i_++] = decodeString(toCharArray(""));
		s[i_++] = decodeString(toCharArray(""));
		s[i_++] = decodeString(toCharArray(""));
		s[i_++] = decodeString(toCharArray(""));
		s[i_++] = decodeString(toCharArray(""));
		s[i_++] = decodeString(toCharArray(""));
		s[i_++] = decodeString(toCharArray(""));
		s[i_++] = decodeString(toCharArray(""));
		s[i_++] = decodeString(toCharArray(""));
	}

	// Decodes an obfuscated string: each char is XORed with a 5-value rotating key
	private static String decodeString(char[]value)
	{
		int taille = value.length;
		for (int i = 0; i < taille; i++)
		{
			char ancienCodeAsckii = value[i];
			char nouveauCodeAsckii = 0;
			// The key follows the position modulo 5, so characters 0 and 5 use the same key. Since
			// i is never negative, the default label is never reached, and it would fall into case
			// 0.
			switch(i % 5)
			{
				default:
				case 0:
					nouveauCodeAsckii = (char)(ancienCodeAsckii ^ 4);
					break;
				case 1:
					nouveauCodeAsckii = (char)(ancienCodeAsckii ^ 49);
					break;
				case 2:
					nouveauCodeAsckii = (char)(ancienCodeAsckii ^ 63);
					break;
				case 3:
					nouveauCodeAsckii = (char)(ancienCodeAsckii ^ 17);
					break;
				case 4:
					nouveauCodeAsckii = (char)(ancienCodeAsckii ^ 122);
					break;
			}
			// Writes into the array it was given, so the caller's array is overwritten.
			value[i] = nouveauCodeAsckii;
		}
		// Interned, so equal results share one String instance.
		return new String(value).intern();
	}

	private static char[] toCharArray(String value)
	{
		char[]tabChar = value.toCharArray();
		// Only a one-character input gets this extra XOR with 0x7a before decodeString. Longer and
		// empty inputs come back as their plain characters.
		if (tabChar.length == 1)
			tabChar[0] = (char)(tabChar[0] ^ 0x7a);
		return tabChar;
	}

	@MethodKindMarker(kind = MethodKind.XML)
	public static void xmlSauve(WDObjet param)
	{
		// Forwards an empty string and 0 as the second and third arguments of the three-argument
		// form.
		xmlSauve(param, "", 0);
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static void xmlSauve(WDObjet param1, WDObjet param2)
	{
		int valeurEntiere = 0;
		
		// A numeric second argument becomes the int option, and the string passed on is null. Any
		// other value is read as a string and saved with option 0. For example, passing 3 calls
		// xmlSauve(param1, null, 3).
		NumericValue wdValeur = param2.checkType(NumericValue.class);		
		if (wdValeur != null)
			valeurEntiere = wdValeur.getInt();
		else
		{
			String strFileOrXml = param2.getString();
			xmlSauve(param1, strFileOrXml, valeurEntiere);
			return;
		}
		xmlSauve(param1, (String) null, valeurEntiere);
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static void xmlSauve(WDObjet param1, String param2, int param3)
	{
		// Opened before the try, so the finally block closes it on every exit path.
		WDContexte wdContexte = ContextRegistry.openContext(s[5], 16);
		try
		{
			WDXMLDocument wdXmlDocument = requireType(param1, 1, WDXMLDocument.class);
			// param2 and param3 are passed through unchanged, including the null and 0 cases
			// above.
			wdXmlDocument.save(param2, param3);
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleError(e);
		}
		finally
		{
			wdContexte.close();
		}
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static WDObjet xmlOuvre(WDObjet param1)
	{
		// Uses mode 2 when the caller gives none.
		return xmlOuvre(param1, 2);
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static WDObjet xmlOuvre(WDObjet param1,int param2)
	{
		WDContexte wdContexte = ContextRegistry.openContext(s[2], 16);
		try
		{
			// The handle from openDocument is wrapped in a new WDXMLDocument.
			return new WDXMLDocument(WDXMLDocument.openDocument(param1, param2));
		}
		catch (WDBaseException exception)
		{
			WDErreurManager.handleError(exception);
			// Failure still returns an object: an empty document that carries the exception.
			return new WDInstanceEnErreur(new WDXMLDocument(), exception);
		}
		finally
		{
			wdContexte.close();
		}
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static WDObjet xmlDocumentValide(WDObjet param, String strNameSpace)
	{
		WDContexte wdContexte = ContextRegistry.openContext(s[6], 16);
		try
		{
			WDXMLDocument wdDocument = requireType(param, 1, WDXMLDocument.class);
			return new WDBooleen(wdDocument.validate(strNameSpace));
		}
		catch (WDBaseException exception)
		{
			WDErreurManager.handleError(exception);
			// The Boolean returned on failure comes from the exception, not from a fixed false.
			return new WDBooleen(exception.getReturnValue());
		}
		finally
		{
			wdContexte.close();
		}
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static WDObjet xmlDocumentValide(WDObjet param)
	{
		// Passes a null namespace when the caller gives none.
		return xmlDocumentValide(param, (String)null);
	}

	@MethodKindMarker(kind = MethodKind.XML)
	public static WDBooleen xmlSigne(WDObjet param1, WDObjet param2)
	{
		WDContexte wdContexte = ContextRegistry.openContext(s[7], 16);
		try
		{
			WDXMLSignature wdXmlSignature = requireType(param1, 1, WDXMLSignature.class);
			WDXMLNoeud wdNoeud = requireType(param2, 2, WDXMLNoeud.class);
			// Verification gets the node's JNI identifier, not the node object.
			return new WDBooleen(wdXmlSignature.verifierSignature(wdNoeud.getIdentifiantJNI()));
		}
		catch (WDBaseException e)
		{
			WDErreurManager.handleError(e);
			return new WDBooleen(e.getReturnValue());
		}
		finally
		{
			wdContexte.close();
		}
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static WDObjet xmlExecuteXPath(WDObjet param1, String strRequeteXml)
	{
		WDContexte wdContexte = ContextRegistry.openContext(s[8], 16);
		try
		{
			WDXMLDocument wdDocument = requireType(param1, 1, WDXMLDocument.class);
			// The query runs against the document's JNI identifier, and the raw result is wrapped
			// in a new WDXPathResultat.
			return new WDXPathResultat(WDXPathResultat.executeXPath(wdDocument.getIdentifiantJNI(), strRequeteXml));
		}
		catch (WDBaseException exception)
		{
			WDErreurManager.handleError(exception);
			return new WDInstanceEnErreur(new WDXPathResultat(), exception);
		}
		finally
		{
			wdContexte.close();
		}
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static WDObjet xmlOuvreLecteur(String param)
	{
		WDContexte wdContexte = ContextRegistry.openContext(s[3], 16);
		try
		{
			return new WDXMLLecteur(WDXMLLecteur.openLecteur(param));
		}
		catch (WDJNIException exception)
		{
			WDErreurManager.handleError(exception);
			return new WDInstanceEnErreur(new WDXMLLecteur(), exception);
		}
		finally
		{
			wdContexte.close();
		}
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static WDObjet xmlChercheNamespaceParURI(WDObjet param1, String param2)
	{
		WDContexte wdContexte = ContextRegistry.openContext(s[0], 16);
		try
		{
			WDXMLNoeud wdNoeud = requireType(param1, 1, WDXMLNoeud.class);
			// The lookup result is wrapped in a new WDXMLNamespace. The by-name search below
			// follows the same steps.
			return new WDXMLNamespace(wdNoeud.findNamespaceByUri(param2));
		}
		catch (WDBaseException exception)
		{
			WDErreurManager.handleError(exception);
			return new WDInstanceEnErreur(new WDXMLNamespace(), exception);
		}
		finally
		{
			wdContexte.close();
		}
	}
	
	@MethodKindMarker(kind = MethodKind.XML)
	public static WDObjet xmlChercheNamespaceParNom(WDObjet param1, String param2)
	{
		WDContexte wdContexte = ContextRegistry.openContext(s[4], 16);
		try
		{
			WDXMLNoeud wdNoeud = requireType(param1, 1, WDXMLNoeud.class);
			return new WDXMLNamespace(wdNoeud.findNamespaceByName(param2));
		}
		catch (WDBaseException exception)
		{
			WDErreurManager.handleError(exception);
			return new WDInstanceEnErreur(new WDXMLNamespace(), exception);
		}
		finally
		{
			wdContexte.close();
		}
	}
	
	/**
	 * Returns param viewed as cls when checkType accepts it. Otherwise it raises a localized error
	 * built from s[1] and the type name of param.
	 */
	private static<T> T requireType(WDObjet param,int index,Class<T> cls) 
	{
		T res = null;
		// A null param skips checkType and leaves res null.
		if(param!=null)
			res = param.checkType(cls);
		if(res!=null)
			return res;
		WDErreurManager.raiseError(LocalizedMessages.getMessage(s[1], param.getNomType()));
		// Reached only if raiseError returns normally. The caller then gets null.
		return null;
	}
}
