/*
 * Stand-in for Google Play's in-app billing service interface com.android.vending.billing.IInAppBillingService
 * (an AIDL interface of the Play Store, which no registry serves). It answers as a shop where nothing was paid:
 * billing is supported, no product is known, no purchase is owned, a purchase cannot be started.
 * Only a test's own call to Stub.setAchatPourTest may put a purchase in the list. Only the members the project calls.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub implements IInAppBillingService
	{
		private static final int BILLING_RESPONSE_RESULT_OK = 0;
		private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
		private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

		private static String achatData = null;
		private static String achatSignature = null;

		/** For tests only: the one purchase the stand-in reports as owned (null, null: none). */
		public static synchronized void setAchatPourTest(String purchaseData, String signature)
		{
			achatData = purchaseData;
			achatSignature = signature;
		}

		public static IInAppBillingService asInterface(IBinder binder)
		{
			return new Stub()
			{
			};
		}

		@Override
		public IBinder asBinder()
		{
			return null;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			return BILLING_RESPONSE_RESULT_OK;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
		{
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
			return result;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return result;
		}

		@Override
		public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized( Stub.class) {
				if( achatData != null) {
					data.add( achatData);
					signatures.add( achatSignature != null ? achatSignature : "");
				}
			}
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return result;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			synchronized( Stub.class) {
				if( achatData != null && purchaseToken != null && achatData.contains( purchaseToken)) {
					achatData = null;
					achatSignature = null;
					return BILLING_RESPONSE_RESULT_OK;
				}
			}
			return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
		}
	}
}
