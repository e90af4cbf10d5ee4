/*
 * Prints a barcode into a rectangle on the current print job, given either a raw value and type
 * code or a WDCodeBarres object. When PrintManager reports a native printer, the request goes to a
 * native call. Otherwise a bitmap is encoded locally from the rectangle's size and drawn into the
 * same rectangle. JNI failures are reported separately from other exceptions, and the context is
 * always released.
 */
package fr.pcsoft.wdjava.api;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.media.BarcodeUtils;
import fr.pcsoft.wdjava.media.BarcodeOptions;
import fr.pcsoft.wdjava.print.PrintUnits;
import fr.pcsoft.wdjava.print.PrintManager;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

public class WDAPIPrint_CB extends WDAPIPrint
{
	private final static String []stringTable = new String[]{decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars(""))};
	public WDAPIPrint_CB()
	{
	}	
	public static final void iImprimeCodeBarre(String pValeur,int pType,double pX1,double pY1,double pX2,double pY2,int pOption)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[2]);
		try
		{
			PrintManager printer = PrintManager.getInstance();
			try
			{
				// The native branch returns at once, so none of the bitmap code below runs for a
				// native printer.
				if(printer.isNative()) {
					WDJNIHelper.callNative(9,33,pValeur,pType,pX1,pY1,pX2,pY2,pOption);
					return;
				}
			}
			catch(WDJNIException e) {
				throw e;
			}
			BarcodeOptions barcodeOptions = new BarcodeOptions();
			barcodeOptions.format = BarcodeUtils.formatFromCode(pType);
			// Each side is rounded before taking its absolute value, so the corner order does not
			// matter: pX1=40.6, pX2=10.4 gives -30.2, rounded to -30, then 30 passed to
			// millimetresToPoints and rounded up.
			barcodeOptions.width = (int)Math.ceil(PrintUnits.millimetresToPoints(Math.abs((int)Math.round(pX2-pX1))));
			barcodeOptions.height = (int)Math.ceil(PrintUnits.millimetresToPoints(Math.abs((int)Math.round(pY2-pY1))));
			barcodeOptions.text = BarcodeUtils.formatBarcodeText(pValeur,barcodeOptions.format,0);
			Bitmap image = BarcodeUtils.encodeBitmap(barcodeOptions);
			// A null bitmap draws nothing and reports no error.
			if (image != null)
			{
				try {
					PrintManager.getInstance().drawImage(new WDImage(image),pX1,pY1,pX2,pY2,999,null);
				}
				catch(WDJNIException e) {
					throw e;
				}
			}
		}
		catch(WDJNIException wje) {
			// JNI errors from either the native call or drawImage land here; any other exception
			// is reported with its message under the opened context.
			WDErreurManager.reportJniError(wje);
		} catch (Exception e) {
			WDErreurManager.reportError(contexte,e.getMessage());
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void iImprimeCodeBarre(WDObjet pCodeBarres,double pX1,double pY1,double pX2,double pY2)
	{
		// checkType returns null for anything that is not a WDCodeBarres, which sends the call to
		// the type-error branch.
		WDCodeBarres codeBarres = pCodeBarres.checkType(WDCodeBarres.class);
		if(codeBarres!=null)
		{
			// The barcode's PROP_TYPECODEBARRES value supplies the type code, and the six-argument
			// overload fills in option 0.
			WDAPIPrint_CB.iImprimeCodeBarre(codeBarres.getContent(),codeBarres.getProp(EWDPropriete.PROP_TYPECODEBARRES).getInt(),pX1,pY1,pX2,pY2);
		}
		else
		{
			// The error message carries the given object's type name and a second message
			// formatted with no arguments.
			WDErreurManager.reportError(LocalizedMessages.getMessage(stringTable[0],pCodeBarres.getNomType(),LocalizedMessages.formatMessage(stringTable[1],new String[0])));
		}
	}
	public static final void iImprimeCodeBarre(String pValeur,int pType,double pX1,double pY1,double pX2,double pY2)
	{
		WDAPIPrint_CB.iImprimeCodeBarre(pValeur,pType,pX1,pY1,pX2,pY2,0);
	}
// Decodes the entries of the string table
private static String decodeString(char[] pCharcodeEncoded) {int i=0,l=pCharcodeEncoded.length,c;for(;i<l;i++){c=pCharcodeEncoded[i];pCharcodeEncoded[i]=(char) (c^((i%5!=0)?(i%5!=1)?(i%5!=2)?(i%5!=3)?0x33:0x71:0x7B:0x67:0x5D));}return new String(pCharcodeEncoded).intern();}
/**
 * A one-character input is XORed here once before decodeString applies its own per-position XOR.
 */
private static char[]toDecodeChars(String p){char []decodedChars=p.toCharArray();if(decodedChars.length==1)decodedChars[0]^=0x33;return decodedChars;}
}
