/*
 * Wraps a native SOAP request behind a JNI handle, exposing its XML source, response timeout,
 * client certificate, certificate password and an HTTP header collection. getProp picks the
 * WDJNIHelper call that matches each property's native form (object, bytes or string), while
 * setProp routes writes through the typed JniContext setters or refuses them with a localized
 * error. The header collection is created on first read, cached, and released after the native
 * object in release.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name="wsRequ\u00eate")
public class WDWSRequeteJNI extends JniContext
{
	public WDWSRequeteJNI() {
		super();
	}	

	/**
	 * Constructeur à partir d'un identifiant natif
	 * @param adresse adresse identifiant
	 */
	public WDWSRequeteJNI(long adresse) {
		super(adresse);		
	}

	private static final String[] messages={
			xorDecode(toKeyedChars("")),
			xorDecode(toKeyedChars("")),
			xorDecode(toKeyedChars("")),
	};   		
	
	// Liste des propriétés connues
	public final static EWDPropriete proprietes[]=
		{	EWDPropriete.PROP_SOURCEXML
		,	EWDPropriete.PROP_DUREENONREPONSE
		,	EWDPropriete.PROP_CERTIFICATCLIENT
		,	EWDPropriete.PROP_MOTDEPASSECERTIFICATCLIENT
		,	EWDPropriete.PROP_ENTETEHTTP
		};

	@Override
	protected int getTypeJNI() {	
		return 2077;
	}

	@Override
	protected int getModuleJNI() {
		return 4;
	}	
	
	@Override
	protected int getNumeroFonction() {
		return 18;
	}
	
	@Override
	protected int getIndexPropriete(EWDPropriete propriete) {		
		switch(propriete) {
		case PROP_SOURCEXML: return 0;
		case PROP_DUREENONREPONSE: return 1;
		case PROP_CERTIFICATCLIENT: return 2;
		case PROP_MOTDEPASSECERTIFICATCLIENT: return 3;
		// ENTETEHTTP shares index 0 with SOURCEXML; it is served by the cached collection, not by
		// an indexed read.
		case PROP_ENTETEHTTP:	return 0;
		}
		WDErreurManager.erreurPropriete( propriete);	

		return 0;
	}
	
	@Override
	public EWDPropriete[] getListeProprietes() {
		return proprietes;
	}
	
	private JniCollection enteteHttp=null;
	

	@Override
	public WDObjet getProp(EWDPropriete propieteNum) {
		try
		{			
			switch(propieteNum) {
				// The timeout is returned as the object the native layer gives, with no conversion
				// here.
				case PROP_DUREENONREPONSE: return WDJNIHelper.getPropObjet(identifiantJNI,getIndexPropriete(propieteNum));
				case PROP_SOURCEXML:
				case PROP_CERTIFICATCLIENT:
				{
					// Certificate and XML source both come back as raw bytes wrapped in a new
					// WDBuffer.
					WDObjet r=new WDBuffer(WDJNIHelper.getPropBinaire(identifiantJNI,getIndexPropriete(propieteNum)));					
					return r;				
				}
				// The password comes back as a string wrapped in a WDChaineA.
				case PROP_MOTDEPASSECERTIFICATCLIENT: return new WDChaineA(WDJNIHelper.getPropChaine(identifiantJNI,getIndexPropriete(propieteNum)));
				case PROP_ENTETEHTTP: return getEnteteHttp();
			}
			WDErreurManager.erreurPropriete(propieteNum);
		} catch (WDJNIException e) {
			WDErreurManager.erreurJNI(e);
		}
		return null;
	}

	private WDObjet getEnteteHttp() {
		if (enteteHttp==null) {
			enteteHttp=new EnteteHttpRequete(this);
		}
		return enteteHttp;
	}

	@Override
	public void setProp(EWDPropriete propieteNum,WDObjet obj) {
		switch(propieteNum) {
			case PROP_SOURCEXML: {
				// On a request the XML source is read-only, unlike on the parameter and return
				// objects; the message names the property.
				WDErreurManager.erreurMessage(LocalizedMessages.getMessage(messages[0],propieteNum.getNom()));
				return;				
			}
			case PROP_CERTIFICATCLIENT:
			{
				// The certificate value is forwarded as an object through setPropObjet rather than
				// converted to bytes or a string first.
				setPropObjet(EWDPropriete.PROP_CERTIFICATCLIENT,obj);
				return;				
			}
			case PROP_MOTDEPASSECERTIFICATCLIENT:
				{
					// The password is stored as a plain string through the inherited setter.
					this.setPropString(propieteNum,obj.getString());
					return;				
				}
			case PROP_DUREENONREPONSE:
			{
				// ValueConverter turns the value into an int count of milliseconds before it is
				// stored.
				setPropInt(propieteNum,ValueConverter.getIntFromObjet(obj,TimeUnit2.MILLISECOND));
				return;				
			}
			case PROP_ENTETEHTTP: 	{
				// The header collection itself can't be assigned; this message takes no argument.
				WDErreurManager.erreurMessage(LocalizedMessages.getMessage(messages[1]));
				return;				
			}
		}			
		WDErreurManager.erreurPropriete( propieteNum);		
	}	
	
	@Override
	public void release() {
		// The native object is released before the cached header collection, which is then cleared
		// so a later read builds a new one.
		super.release();
		if (enteteHttp!=null) {
			enteteHttp.release();
			enteteHttp=null;
		}
	}
	
	@Override
	protected void setPropString(EWDPropriete propieteNum,String valeurString) {
		// A certificate passed through the string setter is wrapped in a WDChaine and sent through
		// setPropObjet, the same route setProp takes; every other property keeps the inherited
		// behaviour.
		if (propieteNum == EWDPropriete.PROP_CERTIFICATCLIENT)
		{
			setPropObjet(propieteNum,new WDChaine(valeurString));
			return;				
		}
		super.setPropString(propieteNum,valeurString);
	}		

	@Override
	public String getNomType() {
		return LocalizedMessages.getLibelle(messages[2],new String[0]);
	}
	
	public static final IdAllocator<WDWSRequeteJNI> CREATOR = new WDWSRequeteJNIFactory();	

	// Décodage des chaînes par XOR sur une clé de 5 caractères
	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 123; break;
				case 1: key = 78; break;
				case 2: key = 119; break;
				case 3: key = 34; break;
				default: key = 84; break;
			}
			// Position i uses key i % 5, so i = 6 is XORed with the second key, 78.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x54;
		}
		return chars;
	}
}
