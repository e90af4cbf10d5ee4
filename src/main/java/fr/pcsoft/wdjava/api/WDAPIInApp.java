/*
 * Exposes in-app billing requests to callers: listing purchases, querying product details, buying
 * a product and consuming a purchase, each forwarded to InAppBillingManager with the caller's
 * callback. Every method opens a WDContexte before its try block, passing an entry of label, a
 * context code and the FROYO version number, and releases it in finally. A call that reaches
 * InAppBillingManager without a BillingException returns true at once, since the shown code reads
 * no result and only hands the callback on. A BillingException is reported through
 * WDErreurManager.raiseError with the context, message and extra data, and false is returned if
 * raiseError comes back.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.MethodTypeMarker;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.inappbilling.BillingException;
import fr.pcsoft.wdjava.inappbilling.InAppBillingManager;
import fr.pcsoft.wdjava.inappbilling.WDIABProduct;

public class WDAPIInApp {
    
    /**
     * Delegates with type 0.
     */
    public static final WDBooleen inAppListeAchat(CallbackSource callback)
	{
		return inAppListeAchat(callback,0);
	}
	@MethodTypeMarker(descriptor= AndroidVersion.FROYO)
	public static final WDBooleen inAppListeAchat(CallbackSource callback, int type)
	{
		// Opened outside the try so that finally always has a context to release; if
		// openContextChecked itself throws, no release runs.
		WDContexte c=ContextRegistry.openContextChecked(label[3],CONTEXTE,AndroidVersion.FROYO.getNumero());
		try
		{
			InAppBillingManager.queryPurchasesAsync(type,callback);
			return new WDBooleen(true);
		}
		catch(BillingException e)
		{
			WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
		}
		finally
		{
			c.release();
		}
		// Reached only through the catch, when raiseError returns instead of throwing.
		return new WDBooleen(false);
	}

	@MethodTypeMarker(descriptor= AndroidVersion.FROYO)
	public static final WDBooleen inAppListeInfoProduit(WDObjet v, CallbackSource callback)
	{
		// x is the false result returned after the catch path.
		WDBooleen x=new WDBooleen(false);
		WDContexte c=ContextRegistry.openContextChecked(label[1],CONTEXTE,AndroidVersion.FROYO.getNumero());
		try
		{
			InAppBillingManager.queryProductDetailsAsync(v, callback);
			return new WDBooleen(true);
		}
		catch(BillingException e)
		{
			WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
		}
		finally
		{
			c.release();
		}
		return x;
	}

	
	@MethodTypeMarker(descriptor= AndroidVersion.FROYO)
	public static final WDBooleen inAppAcheteProduit(WDObjet v, CallbackSource callback)
	{
		WDBooleen res=new WDBooleen(false);
		// Passes the literal code 45 here, where the other three methods pass CONTEXTE.
		WDContexte c=ContextRegistry.openContextChecked(label[2],45,AndroidVersion.FROYO.getNumero());
		try
		{
			// getProduct checks that v is a WDIABProduct and reports 1 as the parameter position
			// in its error.
			InAppBillingManager.purchaseProduct(getProduct(v,1),callback);
			return new WDBooleen(true);
		}
		catch(BillingException e)
		{
			WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
		}
		finally
		{
			c.release();
		}
		return res;
	}
	
	@MethodTypeMarker(descriptor= AndroidVersion.FROYO)
	public static final WDBooleen inAppConsommeProduit(WDObjet v, String purchase, CallbackSource callback)
	{
		WDContexte c=ContextRegistry.openContextChecked(label[0],CONTEXTE,AndroidVersion.FROYO.getNumero());
		try {
			// checkType gives null when v is not a WDIABProduct, and then v's string value is used
			// as the product identifier.
			WDIABProduct prod = v.checkType(WDIABProduct.class);
			InAppBillingManager.queryPurchaseAsync((prod != null) ? prod.getIdentifiant() : v.getString(),
					purchase,
					callback);
			return new WDBooleen(true);
		}
		catch(BillingException e)
		{
			WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
		}
		finally
		{
			c.release();
		}
		return new WDBooleen(false);
	}
	/**
	 * Context code shared by every method except inAppAcheteProduit.
	 */
	private static final int CONTEXTE=5;
	/**
	 * Built once at class initialization. Entries 0 to 3 name the contexts of the four public
	 * methods, and entries 4 to 6 are message keys used by getProduct.
	 */
	private static final String[] label= {decode(prepare("")),
                                          decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
                                          };

	/**
	 * A null aProduit, or one of another type, raises an error with two messages: the parameter
	 * position and a type mismatch that includes aProduit's type name, or an empty name when it is
	 * null. If raiseError returns, null is returned.
	 */
	private static final WDIABProduct getProduct(WDObjet aProduit,int idxParam)
	{
	    WDIABProduct produit=(aProduit!=null)?aProduit.checkType(WDIABProduct.class):null;
	    if(produit==null)
	    {
	        WDErreurManager.raiseError(new String[]{LocalizedMessages.getMessage(label[6], String.valueOf(idxParam)),
					LocalizedMessages.getMessage(label[5], (aProduit!=null)?aProduit.getNomType():"", LocalizedMessages.formatMessage(label[4], new String[0]))});
	    }
	    return produit;
	}
	
	// XORs each character with a five-value repeating key
	private static String decode(char s[]) {
         int k = s.length;
        for (int i = 0; k > i; i++) {
            char c = s[i];
            // The key follows i % 5, so the key cycles with the index: index 7 takes case 2 and
            // index 10 takes case 0.
            switch (i % 5) {
                case 0:
                    c^=20;
                    break;
                case 1:
                    c^=42;
                    break;
                case 2:
                    c^=40;
                    break;
                case 3:
                    c^=103;
                    break;
                case 4:
                    c^=56;
                    break;
            }
            // Writes back into the caller's array, so the input array is changed in place.
            s[i] = c;
        }
        // Interning makes equal decoded labels share one String instance.
        return new String(s).intern();
    }
    
    /**
     * Copies the string into a new array. Only a one-character input has that character XORed with
     * 56, before decode applies its own index-0 key; arrays of any other length pass through
     * unchanged.
     */
    private static char[] prepare(String str) {

        char chars[] = str.toCharArray();
        int len = chars.length;
        if (len == 1)
            chars[0] ^= 56;
        return chars;

    }
}
