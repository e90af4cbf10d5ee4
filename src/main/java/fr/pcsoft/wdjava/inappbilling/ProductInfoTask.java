package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Background job that connects to the billing service, gathers two product listings for nInfos and
 * writes their joined text into callbackParams[1]. If a BillingException occurs, it sets
 * callbackParams[0] to false and reports the error through WDErreurManager instead. disconnect
 * runs in finally, so the connection is closed after success, a billing failure or any other
 * exception, including one thrown by connect.
 */
final class ProductInfoTask implements Runnable
{
	final int nInfos;
	final WDObjet[] callbackParams;

	@Override
	public void run()
	{
		try
		{
			try
			{
				// Connexion au service de in App Billing
				InAppBillingManager.connect();

				StringBuilder sbInfosProduits = new StringBuilder( InAppBillingManager.collectPurchases( nInfos, keys[ 1]));
				String produitsInconnus = InAppBillingManager.collectPurchases( nInfos, keys[ 2]);
	
				// Formate la liste des produits
				if( !StringUtils.isEmpty( produitsInconnus))
				{
					// The keys[0] separator goes in only when both listings are non-empty. For
					// example, first "A" and second "B" give "A", the separator, then "B", while
					// an empty first listing gives just "B".
					if( sbInfosProduits.length() > 0)
					{
						sbInfosProduits.append( keys[0]);
					}
				}
				sbInfosProduits.append( produitsInconnus);
				// Stocke le résultat
				callbackParams[1].setValeur( sbInfosProduits.toString());
			}
			catch( BillingException e)
			{
				callbackParams[0].setValeur( false);
				WDErreurManager.traiterErreur( WDAppelContexte.getContexte(), e.getMessage(), e.getExtra());
			}
		}
		finally
		{
			InAppBillingManager.disconnect();
		}
	}

	ProductInfoTask( final int pinfo, WDObjet[] pParametres) {
		nInfos = pinfo;
		callbackParams = pParametres;
	}

	private final static String[] keys = { //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
	};

	/**
	 * One-character literals are XORed with 54 first. decode then XORs by index modulo 5 with 5,
	 * 82, 43, 9 and 54.
	 */
	private static char[] toChars( final String pString) {

		char[] rgc = pString.toCharArray();
		if( rgc.length == 1) {
			rgc[0] = (char)((int)rgc[0] ^ 54);
		}
		return rgc;
	}

	private static String decode( final char[] pDecodeEntree) {

		int i = 0;
		final int nLength = pDecodeEntree.length;
		for( ; nLength > i; ++i) {
			pDecodeEntree[i] = (char)((int)pDecodeEntree[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? (54) : (9)) : (43)) : (82)) : (5)));
		}
		return new String( pDecodeEntree).intern();
	}


}
