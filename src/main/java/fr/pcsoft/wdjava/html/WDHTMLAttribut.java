/*
 * Exposes a native HTML attribute, reached through the JniContext handle, as a scripting object
 * with three properties: name, value and existence. getPropertyIndex maps each property to a
 * native slot from 0 to 2. Reads use WDJNIHelper calls on the handle with that slot, and writes
 * use the inherited setPropString and setPropValue. Existence is read-only. Assigning another
 * attribute copies it through the base class, while assigning any other value writes the value
 * property. Unsupported properties are reported through WDErreurManager and are not thrown.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.api.WDAPIHTML;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Wrapper pour les attributs.
 * 
 */
@DependsOn(types = WDAPIHTML.class)
@ClassAlias(name = "htmlAttribut")
public class WDHTMLAttribut extends JniContext
 {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNativeClassId()
	 { return 29; }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNativeKind()
	 { return 2; }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNativeTypeId()
	 { return 2098; }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getPropertyIndex(EWDPropriete pPropriete)
	 {
        // Slots 0, 1 and 2 follow the order of PROPERTIES. For any other property the error is
        // reported and 0 is still returned.
        switch (pPropriete)
         {
        	case PROP_NOM:return 0;
        	case PROP_VALEUR:return 1;
        	case PROP_EXISTE:return 2;
         }
        WDErreurManager.reportInvalidProperty(pPropriete);
        return 0;
	 }
	
	/**
	 * Lists the properties this type publishes, in the same order as their slots in
	 * getPropertyIndex.
	 */
	static final public EWDPropriete[] PROPERTIES = new EWDPropriete[] { EWDPropriete.PROP_NOM,EWDPropriete.PROP_VALEUR,EWDPropriete.PROP_EXISTE};
	
	/** {@inheritDoc} */
	@Override
	public EWDPropriete[] getProperties()
	 { return PROPERTIES; }
		
	/** {@inheritDoc} */
	@Override
	public WDObjet getProp(EWDPropriete pPropriete)
	 {
		try
		 {
	         switch (pPropriete)
	          {
	         	// The name comes back as a WDChaine and existence as a WDBooleen. The value is
	         	// returned as whatever WDObjet the helper produces, without further wrapping.
	         	case PROP_NOM:return new WDChaine(WDJNIHelper.p(handle,getPropertyIndex(pPropriete)));
	         	case PROP_EXISTE:return new WDBooleen(WDJNIHelper.t(handle,getPropertyIndex(pPropriete)));         		
				case PROP_VALEUR:return WDJNIHelper.d(handle,getPropertyIndex(pPropriete));
	          }
	         // Any other property is reported and yields null. A JNI failure is also reported and
	         // falls through to the null below, so callers must accept null.
	         WDErreurManager.reportInvalidProperty(pPropriete);
	         return null;
		  }
		catch( WDJNIException e )
         { WDErreurManager.reportJniException(e); }
		return null;
	 }
	
	/** {@inheritDoc} */
	@Override
	public void setProp(EWDPropriete pPropriete,WDObjet pValeur)
	 {
        switch (pPropriete)
         {
        	case PROP_NOM:setPropString(pPropriete,pValeur.getString());break;
        	// Existence cannot be assigned. The write is rejected with a localized error and
        	// nothing is sent to the handle.
        	case PROP_EXISTE:WDErreurManager.reportError(LocalizedMessages.getMessage(names[1]));break;
			case PROP_VALEUR:setPropValue(pPropriete,pValeur);break;
			// Any property outside the three published ones is reported as invalid.
			default:WDErreurManager.reportInvalidProperty(pPropriete);break;
         }
	 }
	
	/** {@inheritDoc} */
	@Override
	public String getNomType()
	 { return LocalizedMessages.formatMessage(names[0]); }
	
	/** {@inheritDoc} */
	@Override
	protected EWDPropriete getDefaultProperty()
	 { return EWDPropriete.PROP_VALEUR; } 

	 /** {@inheritDoc} */
	@Override
	public void setValeur(WDObjet pAutreObjet)
	 {
		// checkType gives the argument as an attribute or null. An attribute is copied by the base
		// class; anything else, such as a string, becomes the new value.
		WDHTMLAttribut autreNoeud = pAutreObjet.checkType(WDHTMLAttribut.class);
		if ( autreNoeud != null )
		 { super.setValeur(autreNoeud); }
		else
		 { setProp(EWDPropriete.PROP_VALEUR,pAutreObjet); }
	 }
	
	public WDHTMLAttribut() {
        super();
    }

    /**
     * Wraps an existing native handle instead of starting with an empty attribute.
     */
    public WDHTMLAttribut(long pHandle)
	 { super(pHandle); }
    

	public final static IdAllocator<WDHTMLAttribut> CREATOR = new WDHTMLAttributFactory();
	
	/**
	 * XORs each character in place with a key that repeats every five positions (127, 66, 94, 42,
	 * 48), so the argument array is modified. The result is interned, so equal texts share one
	 * instance.
	 */
	private static String decodeChars(final char[] pText)
	 {
		 final int length = pText.length;
		 for(int i=0;length > i;i++)
		  {
			 final int key = (i % 5 != 0?
					 	(i % 5 != 1?
					 	(i % 5 != 2?
					 	(i % 5 != 3?48:42):94):66):127);
			 pText[i] = (char)( pText[i] ^ key);
		  }
		 return new String(pText).intern();
	 }
	
	/**
	 * Returns the text's characters. A text of exactly one character first has that character
	 * XORed with 0x30.
	 */
	private final static char[] toCharArrayKey(String pText)
	 {
		 char[] textChars = pText.toCharArray();
		 final int length = pText.length();
		 final int key = 0x30;
		 if ( length == 1 )
		  { textChars[0] = (char)(textChars[0] ^ key); }
		 return textChars;
	 }
	/**
	 * Message keys built once at class load: names[0] is used by getNomType and names[1] by the
	 * read-only existence error.
	 */
	private final static String[] names = {
		decodeChars( toCharArrayKey("") ),
		decodeChars( toCharArrayKey("") )};

 }
