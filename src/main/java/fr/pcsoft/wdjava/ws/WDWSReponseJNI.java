/*
 * Wraps a native SOAP response behind a JNI handle and exposes four properties: the decoded value,
 * the raw XML bytes, and collections for response parts and HTTP headers. Value and XML reads go
 * straight through WDJNIHelper, while the two collections are created on first access, cached in
 * fields and released together with the object. Every write attempt is refused with a localized
 * error, so all four properties are read-only.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name="wsR\u00e9ponse")
public class WDWSReponseJNI extends JniContext
{
	public WDWSReponseJNI() {
		super();
	}	

	/**
	 * Constructeur à partir d'un identifiant natif
	 * @param adresse adresse identifiant
	 */
	public WDWSReponseJNI(long adresse) {
		super(adresse);		
	}

	private static final String[] messages={
			xorDecode(toKeyedChars("")),
			xorDecode(toKeyedChars("")),
			xorDecode(toKeyedChars("")),
	};  

	// Liste des propriétés connues
	public final static EWDPropriete proprietes[]=
		{
			EWDPropriete.PROP_VALEUR,
			EWDPropriete.PROP_SOURCEXML,
			EWDPropriete.PROP_PARTIEREPONSE,
			EWDPropriete.PROP_ENTETEHTTP
		};

	@Override
	protected int getTypeJNI() {	
		return 2078;
	}

	@Override
	protected int getModuleJNI() {
		return 4;
	}

	@Override
	protected int getNumeroFonction() {
		return 16;
	}
	
	@Override
	protected int getIndexPropriete(EWDPropriete propriete) {		
		switch(propriete) {
		// Indices repeat: SOURCEXML and ENTETEHTTP share 1, PARTIEREPONSE and VALEUR share 0; the
		// two collection properties are served by their cached objects in getProp, not by an
		// indexed read.
		case PROP_SOURCEXML: return 1;
		case PROP_PARTIEREPONSE: return 0;
		case PROP_ENTETEHTTP:	return 1;
		case PROP_VALEUR: return 0;
		}
		WDErreurManager.erreurPropriete( propriete);	

		return 0;
	}
	
	@Override
	protected EWDPropriete getProprieteDefaut() {
		// PROP_VALEUR is named to JniContext as this type's default property.
		return EWDPropriete.PROP_VALEUR;
	}
	
	@Override
	public EWDPropriete[] getListeProprietes() {
		return proprietes;
	}
	
	/**
	 * Cached collection wrappers, null until first requested and set back to null by release.
	 */
	private JniCollection partieReponse=null;
	private JniCollection enteteHttp=null;
	
	@Override
	public WDObjet getProp(EWDPropriete propieteNum) {
		try
		{			
			switch(propieteNum) {
				case PROP_SOURCEXML:
				{
					WDObjet r=new WDBuffer(WDJNIHelper.getPropBinaire(identifiantJNI,getIndexPropriete(propieteNum)));					
					return r;				
				}
				case PROP_VALEUR:
				{					
					// The native property is a long handle, wrapped in a new WDXSDEntiteJNI on
					// every read.
					WDXSDEntiteJNI r=new WDXSDEntiteJNI(WDJNIHelper.getPropLong(identifiantJNI,getIndexPropriete(propieteNum)));					
					return r;
				}
				case PROP_PARTIEREPONSE: return getPartieReponse();
				case PROP_ENTETEHTTP: return getEnteteHttp();
			}
			WDErreurManager.erreurPropriete(propieteNum);
		} catch (WDJNIException e) {
			WDErreurManager.erreurJNI(e);
		}
		return null;
	}

	private WDObjet getEnteteHttp() {
		if(enteteHttp == null)
		{
			// Built once and then reused, so repeated reads return the same collection object
			// until release.
			enteteHttp = new EnteteHttpReponse(this);
		}
		return  enteteHttp;
	}

	private WDObjet getPartieReponse() {
		if(partieReponse == null)
		{
			partieReponse = new PartieReponseProp(this);
		}
		return  partieReponse;		
	}

	@Override
	public void setProp(EWDPropriete propieteNum,WDObjet obj) {
		switch(propieteNum) {
		case PROP_VALEUR:
		case PROP_SOURCEXML:
		{
			// Value and XML source are read-only; this message names the property through getNom.
			WDErreurManager.erreurMessage(LocalizedMessages.getMessage(messages[1],propieteNum.getNom()));
			return;				
		}
		case PROP_PARTIEREPONSE:
		case PROP_ENTETEHTTP:
		{
			// The collections themselves can't be assigned; this message takes no argument.
			WDErreurManager.erreurMessage(LocalizedMessages.getMessage(messages[0]));
			return;				
		}
		}
		WDErreurManager.erreurPropriete( propieteNum);		
	}
	
	@Override
	public void release() {
		// The native object is released first, then each cached collection is released and cleared
		// so a later read builds a new one.
		super.release();
		if (enteteHttp!=null) {
			enteteHttp.release();
			enteteHttp=null;
		}
		if (partieReponse!=null) {
			partieReponse.release();
			partieReponse=null;
		}
	}

	@Override
	public String getNomType() {
		// The type label is the third decoded message, looked up with no arguments.
		return LocalizedMessages.getLibelle(messages[2],new String[0]);
	}
	
	public static final IdAllocator<WDWSReponseJNI> CREATOR = new ReponseCreator();		

	// Décodage des chaînes par XOR sur une clé de 5 caractères
	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 85; break;
				case 1: key = 13; break;
				case 2: key = 1; break;
				case 3: key = 26; break;
				default: key = 43; break;
			}
			// Position i uses key i % 5, so i = 7 is XORed with the third key, 1.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2b;
		}
		return chars;
	}
}
