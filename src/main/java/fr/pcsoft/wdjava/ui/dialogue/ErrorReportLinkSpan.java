/*
 * Clickable span that, when tapped, serializes the collected error report to JSON and launches
 * WDErrorReportActivity. The extras it passes are that JSON, the report text, the screenshot path,
 * a localized message built from the application title, and the main project's email address.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportField;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportJson;
import fr.pcsoft.wdjava.core.erreur.report.WDErrorReportActivity;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import org.json.JSONException;

/**
 * A ClickableSpan that opens the error report screen populated with the
 * collected {@link ErrorReportJson}.
 */
class ErrorReportLinkSpan extends ClickableSpan {

	/**
	 * Built once at class load: index 0 is the log text, index 1 is the first argument of
	 * getMessageFromPrimary, and indexes 2 to 6 are the Intent extra names used in onClick.
	 */
	private static final String[] strings = {
		decryptString(toCharArray("")),
		decryptString(toCharArray("")),
		decryptString(toCharArray("")),
		decryptString(toCharArray("")),
		decryptString(toCharArray("")),
		decryptString(toCharArray("")),
		decryptString(toCharArray(""))
	};

	final WDMsgBoxManagerImpl owner;
	final ErrorReportJson report;
	final Context context;

	ErrorReportLinkSpan(WDMsgBoxManagerImpl owner, ErrorReportJson report, Context context) {
		this.owner = owner;
		this.report = report;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		String jsonData;
		// Serialization runs first, and a JSONException is logged and ends the call, so no
		// activity is started.
		try {
			jsonData = report.toJsonString();
		} catch (JSONException e) {
			AssertChecks.logError(strings[0], e);
			return;
		}
		ApplicationRuntime runtime = ApplicationRuntime.getInstance();
		Intent intent = new Intent(context, WDErrorReportActivity.class);
		intent.putExtra(strings[4], jsonData);
		intent.putExtra(strings[2], report.toString());
		intent.putExtra(strings[3], report.getMessage(ErrorReportField.SCREENSHOT_PATH));
		intent.putExtra(strings[5], LocalizedMessages.getMessageFromPrimary(strings[1], runtime.getAppTitle()));
		intent.putExtra(strings[6], runtime.getMainProject().getAdresseEmail());
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity, and
		// EXCLUDE_FROM_RECENTS keeps the report screen out of the recent-apps list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		ActivityContext.startActivity(intent, context);
	}

	/**
	 * Only delegates to ClickableSpan, which keeps its default link colour and underline.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
	}

	// Decodes a string with a repeating five-value XOR key.
	private static String decryptString(char[] chars) {
		int len = chars.length;
		for (int i = 0; len > i; i++) {
			char ch = chars[i];
			int keyIndex = i % 5;
			// Key by position: i % 5 values of 0, 1, 2, 3 and 4 give 114, 65, 109, 106 and 113.
			// For example, index 7 gives 7 % 5 = 2, so that character is XORed with 109.
			int key = keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 113 : 106 : 109 : 65 : 114;
			chars[i] = (char) (ch ^ key);
		}
		// intern() returns the JVM's pooled instance of the resulting text.
		return new String(chars).intern();
	}

	// Single-character strings get an extra XOR on their first character.
	private static char[]  toCharArray(String s) {
		char[] ca= s.toCharArray();
		// A one-character input is XORed with 'q' (113) here and then with 114 in decryptString,
		// so it goes through two XORs.
		if (ca.length == 1)
			ca[0] ^= 'q';
		return ca;
	}
}
