package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.WDHashMap;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.net.http.WDHTTPRequete;
import fr.pcsoft.wdjava.ws.wsdl.Service2;
import fr.pcsoft.wdjava.xml.dino.WDXMLSignature;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class WDWSManager
{
	private static final String[] messages={
		xorDecode(toKeyedChars("")),
		xorDecode(toKeyedChars("")),
		xorDecode(toKeyedChars(""))
	};

	/**
	 * Clients WebService indexés par service et méthode
	 */
	private static HashMap<String,WDWSClientJNI> clientsByKey = null;

	/**
	 * Tableau associatif associant le nom d'un service web déclaré via <I>declarerWebService</I>
	 * à son flux WSDL.
	 */
	private final static HashMap<String,String> wsdlByName = new WDHashMap<>(4);

	/**
	 * Documents WSDL associés au nom du service (non utilisé).
	 */
	private static HashMap<String,SoftReference<Service2>> wsdlDocuments = new WDHashMap<>(4);

	
	/**
	 * Permet de déclarer un web service : associe le nom du service à son flux WSDL.
	 *  
	 *  @param nomService Nom abrégé du service web SOAP que l'ont veut utiliser.
	 *  @param pathWsdl Flux WSDL du service
	 * 
	 */
	public final static void declarerWebService(String nomService,String pathWsdl)
	{
		AssertChecks.assertNull(wsdlByName.get(nomService),messages[0]);

		wsdlByName.put(nomService,pathWsdl);			
	}

	@Deprecated
	public final static Service2 getDocumentWSDL(String nomService)
	{
		// Cette méthode ne devant plus être appelée, on lève donc une assertion si le cas devait se présenter
		AssertChecks.assertFail(messages[1]);
		return null;
	}

	/**
	 * Retourne le client WebService associé au proxy JNI
	 * @param service Service par défaut associé au client
	 * @param methode Methode par défaut associé au client
	 * @return Client WebService associé au proxy JNI
	 */
	public final static WDWSClientJNI getClientWS(String service,String methode) {
		WDWSClientJNI instance=null;

		String key=service+""+methode;
		if(clientsByKey != null)
		{
			instance = clientsByKey.get(key);
		}

		if(instance==null) {
			instance=new WDWSClientJNI(service,methode);
			if(clientsByKey == null)
				clientsByKey=new WDHashMap<>(4);
			clientsByKey.put(key,instance);		
		}		
		return instance;
	}	

	/**
	 * Construit la requête SOAP
	 * @param nomService nom du service web déclaré
	 * @param param Tableau des paramètres (tableau des objets JNI pour accès direct aux données)
	 * @return Requête SOAP
	 * @throws WDJNIException JNI
	 */
	public static byte[] buildSOAPRequest(String nomService,WDObjet[] param) throws WDJNIException {
		return WDJNIHelper.appelerFonctionBinaire(4,48,nomService,param);
	}
	
	/**
	 * Construit la requête HTTP via le proxy JNI
	 * @param nomService nom du service web déclaré
	 * @param param Tableau des paramètres (tableau des objets JNI pour accès direct aux données)
	 * @return Requête HTTP
	 * @throws WDJNIException JNI
	 */
	public static WDHTTPRequete buildHTTPRequest(String nomService,WDObjet[] param) throws WDJNIException {
		long ptr=WDJNIHelper.appelerFonctionLong(4,56,nomService,param);		
		return new WDHTTPRequete(ptr);
	}	
	
	/**
	 * Permet d'ajouter une entête à une requête WS
	 * @param client Client WebService
	 * @param nom Nom de l'en-tête
	 * @param mustUnderstand mustUnderstand pour l'en-tête
	 * @param actor Actor pour l'en-tête
	 * @throws WDJNIException JNI
	 */
	public static void addHeader(WDWSClientJNI client,String nom,WDObjet mustUnderstand,String actor) throws WDJNIException {
		WDJNIHelper.appelerMethode(10,67,client.getIdentifiantJNI(),nom,mustUnderstand,actor);
	}
	
	public static void addHeader(WDWSClientJNI client,WDXSDEntiteJNI entite) throws WDJNIException {
		WDJNIHelper.appelerMethodeIdentifiant(10,67,client.getIdentifiantJNI(),entite.getIdentifiantJNI());
	}	
	
	/**
	 * Permet d'ajouter une signature XML à une entité
	 * @param service Requête WebService
	 * @param entite Entité à signer
	 * @param signature Signature XML
	 * @return Code retourné par le proxy JNI
	 * @throws WDJNIException JNI
	 */
	public static int addSignatureXML(WDWSRequeteJNI service,WDXSDEntiteJNI entite,WDXMLSignature signature) throws WDJNIException {
		int code=WDJNIHelper.appelerMethodeEntier(4,52,service.getIdentifiantJNI(),entite.getIdentifiantJNI(),signature.getIdentifiantJNI());		
		return code;
	}
	
	public static void addAttribute(WDXSDEntiteJNI e,String nom,String valeur) throws WDJNIException {
		WDJNIHelper.appelerMethodeChaines(4,49,e.getIdentifiantJNI(),nom,valeur);
	}
	
	public static InputStream getWDSLStream(String service) {
		String fluxWSDL=wsdlByName.get(service);
		InputStream istream=null;

		if(fluxWSDL != null)
			istream=ResourceLoader.openRawStream(fluxWSDL);
		
		if(fluxWSDL == null)
		{
			WDErreurManager.erreurMessage(LocalizedMessages.getMessage(messages[2],service));
		}
		
		return istream;
	}

	/**
	 * Retourne l'entete pour le client
	 * @param client Client WebService
	 * @param entete Nom de l'entete
	 * @return Entité correspondante
	 * @throws WDJNIException JNI
	 */
	public static WDXSDEntiteJNI getHeader(WDObjet client,String entete) throws WDJNIException {
		return new WDXSDEntiteJNI(WDJNIHelper.appelerMethodeLong(4,47,client.getIdentifiantJNI(),entete));
	}	

	// Décodage des chaînes par XOR sur une clé de 5 caractères
	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 42; break;
				case 1: key = 56; break;
				case 2: key = 120; break;
				case 3: key = 114; break;
				default: key = 69; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x45;
		}
		return chars;
	}
}
