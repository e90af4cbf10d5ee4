/*
 * Wraps a native HTML document handle and adds an HTML-content property to the child-node
 * properties of WDHTMLNoeudBase. The static load method turns a path into a native handle
 * according to a load mode. setSource and getSource move the document's source in and out through
 * WDJNIHelper, and -1 selects a separate native entry point in each of them. getString exposes the
 * source as text, and assignment of the content property goes through setPropString.
 */
package fr.pcsoft.wdjava.html;

import android.webkit.URLUtil;

import fr.pcsoft.wdjava.api.WDAPIHTML;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper de document HTML.
 * 
 */
@DependsOn(types = WDAPIHTML.class)
@ClassAlias(name = "htmlDocument")
public class WDHTMLDocument extends WDHTMLNoeudBase
 {
	
	public static long load(String pChemin,int pTypeChargement)
	 throws WDJNIException, FileError
	 {
		// Returns the native handle of the loaded document, or -1 after reporting an unknown mode.
		switch( pTypeChargement )
		 {
        	case MODE_URL:
        	case MODE_FILE:
                return WDJNIHelper.a(29,4,pChemin,pTypeChargement);
            case MODE_STREAM:
              // A path that opens as a raw resource is read fully into bytes and loaded from
              // memory. A read failure becomes a FileError carrying the path.
              InputStream fe = ResourceLoader.openRawStream(pChemin);
              if ( fe != null )
		       {
                 try
                  { return WDJNIHelper.a( 4, 43, StreamUtils.readBytes(fe), 1); }
                 catch( IOException e )
                  { throw new FileError(LocalizedMessages.getMessage(names[2],pChemin),e.getMessage());  }
		       }
              // When no resource opens, the path is resolved as a file and handed to the native
              // loader in stream mode.
              return WDJNIHelper.a(29,4,FileUtils.resolveFile(pChemin).getPath(), MODE_STREAM);
        	case -1:
                 boolean isUrl = URLUtil.isNetworkUrl(pChemin); 
                 // Network URLs, and paths that do not start with the separator, go to
                 // WDJNIHelper.e unchanged. For example, "/sdcard/a.html" has indexOf 0, so it is
                 // resolved and reloaded through the stream branch instead.
                 if ( isUrl || pChemin.indexOf(File.separator) != 0 )
                  { return WDJNIHelper.e(29,4,pChemin); }
                 return load(FileUtils.resolveFile(pChemin).getPath(), MODE_STREAM);
        	default:
        	  // Any other mode is reported, and -1 is returned in place of a handle.
        	  WDErreurManager.reportError(LocalizedMessages.getMessage(names[1]));
        	  return -1;
		 }
	 }
	
	/** {@inheritDoc} */
	@Override
	public int getNativeClassId()
	 { return 29; }
	
	/** {@inheritDoc} */
	@Override
	public int getNativeKind()
	 { return 0; }
	
	/** {@inheritDoc} */
	@Override
	public int getNativeTypeId()
	 { return 2096; }
	 
	@Override
	public String getString()
	 {
		try
		 {
           // The text form of a document is its whole source from getSource(-1). On a JNI failure
           // the exception is handled and an empty string is returned.
           return getSource(-1);
		 }
		catch( WDJNIException e )
		 { WDErreurManager.handleJniException(e); }
		return "";
	 }
	/** {@inheritDoc} */
	@Override
	protected EWDPropriete getDefaultProperty()
	 { return EWDPropriete.PROP_CONTENUHTML; }
	
	/** {@inheritDoc} */
	@Override
	protected int getPropertyIndex(EWDPropriete pPropriete)
	 {
		switch( pPropriete )
         {
        	// Only the HTML content is mapped here, to slot 0; the child-node properties fall
        	// through to WDHTMLNoeudBase.
        	case PROP_CONTENUHTML:return 0;
        	default:return super.getPropertyIndex(pPropriete);
         }       
	 }	
	
	/**
	 * Published list: the content property plus the two child-node properties served by the base
	 * class.
	 */
	static final public EWDPropriete[] PROPERTIES = new EWDPropriete[] { EWDPropriete.PROP_CONTENUHTML,EWDPropriete.PROP_NOEUDFILS,EWDPropriete.PROP_NOEUDFILSPARNOM };
		
	    
    @Override
    public EWDPropriete[] getProperties()
     {
        return PROPERTIES;
     }
       
	
    @Override
    public WDObjet getProp(EWDPropriete pPropriete)
	 {
		try
		 {
			switch( pPropriete )
	         {
	        	// The content is read as text from slot 0, and other properties are delegated to
	        	// the base class. A JNI failure is reported and leads to null.
	        	case PROP_CONTENUHTML:return new WDChaine(WDJNIHelper.p(handle,getPropertyIndex(pPropriete)));
	        	default:return super.getProp(pPropriete);
	         }       
		 }
		catch( WDJNIException e )
		 { WDErreurManager.reportJniException(e); }
		return null;
	 }
		
	
    @Override
    public void setProp(EWDPropriete pPropriete,WDObjet pValeur)
	 {
		switch( pPropriete )
         {
        	// Content is written as the string form of the value; other properties are left to the
        	// base class.
        	case PROP_CONTENUHTML:setPropString(pPropriete,pValeur.getString());break;
        	default:super.setProp(pPropriete,pValeur);break;
         }       
	 }
	
     @Override
     public String getNomType()
	 { return LocalizedMessages.formatMessage(names[0]); }

	 public void setSource(String pSource,int pTypeSource)
	     throws WDJNIException
	  {
		// With a null source no file name is passed: -1 uses the handle-only call, and any other
		// type is passed widened to long.
		if ( pSource == null )
		 {
        	if ( pTypeSource == -1 )
			 {
                // The catch only rethrows, so JNI failures reach the caller unchanged.
                try
                 { WDJNIHelper.c(29, 1, handle); }
                catch( WDJNIException e )
                 { throw e; }
			 }
        	else
			 { WDJNIHelper.a(29, 1, handle, (long) pTypeSource); }
		 }
		else
         {
			// A non-null source is treated as a path and resolved through FileUtils before being
			// handed to native code.
			String fichier = FileUtils.resolveFile(pSource).getPath();  
            if ( pTypeSource == -1 )
             {
                try
                 { WDJNIHelper.b(29, 1, handle, fichier ); }
                catch( WDJNIException e )
                 { throw e; }
             }
            else
             { WDJNIHelper.c(29, 1, handle, fichier, pTypeSource); }
         }
	  }
	
	 public String getSource(int pTypeSource)
	     throws WDJNIException
	  {
        // -1 and an explicit type use different native calls, and both return the source as a
        // string.
        if ( pTypeSource == -1 )
		 {
            try
             { return WDJNIHelper.f(29, 2, handle); }
            catch( WDJNIException e )
             { throw e; }
		 }
		else
		 { return WDJNIHelper.b(29, 2, handle, pTypeSource); }
	  }
	 
	 @Override
	 public void release()
	 {     
	    // Nothing beyond the base-class release is done for a document.
	    super.release();
     }
	 
	 public WDHTMLDocument() {
		 super();
     }
	 
	
	public WDHTMLDocument(long pHandle)
	 { super(pHandle); }
    

	/**
	 * Load modes accepted by load; -1 means the mode is chosen from the path itself.
	 */
	public final static int MODE_FILE = 1;
	public final static int MODE_STREAM = 2;
	public final static int MODE_URL = 3;	

	public final static IdAllocator<WDHTMLDocument> CREATOR = new WDHTMLDocumentAllocateur();
	   
	/**
	 * XORs each character in place with a key that repeats every five positions (15, 50, 6, 100,
	 * 39), then interns the result.
	 */
	private static String decrypt(final char[] pText)
	 {
		 final int length = pText.length;
		 for(int i=0;length > i;i++)
		  {
			 final int key = (i % 5 != 0?
					 	(i % 5 != 1?
					 	(i % 5 != 2?
					 	(i % 5 != 3?39:100):6):50):15);
			 pText[i] = (char)( pText[i] ^ key);
		  }
		 return new String(pText).intern();
	 }
	
	private final static char[] decryptChars(String pText)
	 {
		 char[] textChars = pText.toCharArray();
		 final int length = pText.length();
		 final int key = 0x27;
		 if ( length == 1 )
		  { textChars[0] = (char)(textChars[0] ^ key); }
		 return textChars;
	 }
	/**
	 * Message keys: names[0] for the type name, names[1] for the unknown-mode error, and names[2]
	 * for the stream read error, which takes the path as its argument.
	 */
	private final static String[] names = {
		decrypt( decryptChars("") ),
		decrypt( decryptChars("") ),
		decrypt( decryptChars("") )};
 }
