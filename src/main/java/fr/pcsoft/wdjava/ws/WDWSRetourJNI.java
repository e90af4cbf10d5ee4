/*
 * Wraps a native web-service return object behind a JNI handle and exposes only its XML source as
 * a property. Reads copy the native bytes into a new WDBuffer, writes send the value's binary data
 * through setPropByteArray, and both find the native slot with getIndexPropriete. Unknown
 * properties and JNI failures are reported through WDErreurManager, after which getProp returns
 * null if the report returns.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name="wsRetour")
public class WDWSRetourJNI extends JniContext
{
	public WDWSRetourJNI() {
		super();
	}	

	/**
	 * Constructeur à partir d'un identifiant natif
	 * @param adresse adresse identifiant
	 */
	public WDWSRetourJNI(long adresse) {
		// The address goes unchanged to JniContext, which keeps it as identifiantJNI for later
		// property calls.
		super(adresse);		
	}

	private static final String nomType=xorDecode(toKeyedChars(""));

	// Liste des propriétés connues
	public final static EWDPropriete proprietes[]=
		{	EWDPropriete.PROP_SOURCEXML
		};

	@Override
	protected int getTypeJNI() {	
		return 2076;
	}
	
	@Override
	protected int getModuleJNI() {
		return 4;
	}

	@Override
	protected int getNumeroFonction() {
		return 25;
	}	
	
	@Override
	protected int getIndexPropriete(EWDPropriete propriete) {		
		switch(propriete) {
		case PROP_SOURCEXML: return 0;
		}
		// Unknown properties are reported here; if the report returns, index 0 is used as a
		// fallback.
		WDErreurManager.erreurPropriete( propriete);	

		return 0;
	}
	
	@Override
	public EWDPropriete[] getListeProprietes() {
		return proprietes;
	}
	
	@Override
	public WDObjet getProp(EWDPropriete propieteNum) {
		try
		{			
			switch(propieteNum) {
				case PROP_SOURCEXML:
				{
					// Each read builds a new WDBuffer, so two reads never share one buffer.
					WDObjet r=new WDBuffer(WDJNIHelper.getPropBinaire(identifiantJNI,getIndexPropriete(propieteNum)));					
					return r;				
				}
			}
			WDErreurManager.erreurPropriete(propieteNum);
		} catch (WDJNIException e) {
			WDErreurManager.erreurJNI(e);
		}
		return null;
	}

	@Override
	public void setProp(EWDPropriete propieteNum,WDObjet obj) {
		switch(propieteNum) {
			case PROP_SOURCEXML:
				// The value is reduced to its binary data, so any WDObjet that yields bytes can be
				// assigned.
				this.setPropByteArray(propieteNum,obj.getDonneeBinaire());
				return;
		}			
		WDErreurManager.erreurPropriete( propieteNum);		
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.getLibelle(nomType,new String[0]);
	}
	
	public static final IdAllocator<WDWSRetourJNI> CREATOR = new WDWSRetourJNIFactory();		

	// Décodage des chaînes par XOR sur une clé de 5 caractères
	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 18; break;
				case 1: key = 102; break;
				case 2: key = 10; break;
				case 3: key = 45; break;
				default: key = 58; break;
			}
			// Position i uses key i % 5, so i = 5 is XORed with 18 again.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// Only a one-character string gets this extra XOR before xorDecode runs over it.
			chars[0] ^= 0x3a;
		}
		return chars;
	}
}
