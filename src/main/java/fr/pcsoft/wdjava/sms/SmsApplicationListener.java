/*
 * Hooks the onFinish callback to reset the SMS state kept by SmsStateHolder.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

final class SmsApplicationListener extends LanceurCallbackAdapter
 {

	@Override
	public void onFinish()
	 { SmsStateHolder.reset(); }
	
 }
