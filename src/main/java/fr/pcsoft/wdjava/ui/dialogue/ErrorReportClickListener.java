/*
 * Handles the final click on the error-report dialog. When the checkbox is ticked, it builds a
 * send intent carrying the report text, the screenshot URI when the report has one, the developer
 * address when one is known and a message formatted with the app name, and it opens a chooser only
 * if some activity can handle that intent. Then, whether or not anything was sent, it saves the
 * checkbox state and the developer address to the default preferences, dismisses the dialog and
 * terminates the application. All intent keys, the MIME type and the preference keys come from
 * reportStrings.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportField;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportJson;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

class ErrorReportClickListener implements DialogInterface.OnClickListener {
	private static final String[] reportStrings;

	final WDMsgBoxManagerImpl owner;

	final CheckBox cbSendReport;

	final ErrorReportJson errorReport;

	final String strAppDevEmail;

	final String strAppName;

	final AlertDialog dlgbox;

	public void onClick(DialogInterface dialoginterface, int which) {
		// An unticked box skips the intent entirely but still reaches the preference save and
		// termination below.
		if (cbSendReport.isChecked()) {
			Intent intent = new Intent();
			intent.setAction(reportStrings[8]);
			intent.setFlags(0x10000000);
			// Only a non-empty screenshot path is attached; a report without one carries no URI
			// extra.
			String screenshotPath = errorReport.getValue(ErrorReportField.SCREENSHOT_PATH);
			if (!StringUtils.isEmpty(screenshotPath)) {
				Uri uri = Uri.parse(screenshotPath);
				intent.putExtra(reportStrings[6], uri);
			}
			String reportText = errorReport.toString();
			intent.putExtra(reportStrings[3], reportText);
			String chooserTitle = LocalizedMessages.getMessageFromPrimary(reportStrings[4]);
			intent.setType(reportStrings[7]);
			if (!StringUtils.isEmpty(strAppDevEmail)) {
				// The address is wrapped in a one-element String array; when it is empty the extra
				// is left out.
				intent.putExtra(reportStrings[0], new String[]{strAppDevEmail});
			}
			intent.putExtra(reportStrings[9], LocalizedMessages.getMessageFromPrimary(reportStrings[1], strAppName));
			PackageManager packagemanager = ApplicationRuntime.getInstance().getPackageManager();
			List<ResolveInfo> list = packagemanager.queryIntentActivities(intent, 65536);
			// When no installed activity matches the intent, no chooser is shown and the report is
			// silently not sent, yet the app still terminates.
			if (list != null && !list.isEmpty()) {
				Intent chooser = Intent.createChooser(intent, chooserTitle);
				// The dialog's own context is used to start the chooser.
				ActivityContext.startActivity(chooser, dlgbox.getContext());
			}
		}
		// Saved on every click, so the checkbox state is remembered even when it was unticked.
		android.content.SharedPreferences.Editor editor = ApplicationRuntime.getInstance().getDefaultPreferences().edit();
		editor.putBoolean(reportStrings[5], cbSendReport.isChecked());
		editor.putString(reportStrings[2], strAppDevEmail);
		// commit writes synchronously, so the values are on disk before terminate runs below.
		editor.commit();
		dialoginterface.dismiss();
		ApplicationRuntime.getInstance().terminate(false);
	}

	ErrorReportClickListener(WDMsgBoxManagerImpl manager, CheckBox checkBox, ErrorReportJson report, String appDevEmail, String appName, AlertDialog dialog) {
		owner = manager;
		cbSendReport = checkBox;
		errorReport = report;
		strAppDevEmail = appDevEmail;
		strAppName = appName;
		dlgbox = dialog;
	}

	static {
		reportStrings = new String[]{decrypt(toCharArray("")),
				decrypt(toCharArray("")), decrypt(toCharArray("")),
				decrypt(toCharArray("")), decrypt(toCharArray("")),
				decrypt(toCharArray("")), decrypt(toCharArray("")),
				decrypt(toCharArray("")), decrypt(toCharArray("")),
				decrypt(toCharArray(""))};

	}

	/**
	 * XORs each char in place with a key that cycles every five positions (24, 99, 19, 86, 56),
	 * then returns the interned string.
	 */
	private static String decrypt(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= i % 5 == 0 ? 24
				: i % 5 == 1 ? 99
				: i % 5 == 2 ? 19
				: i % 5 == 3
				? 86
				: 56;
		return new String(chars).intern();

	}

	/**
	 * A one-char input is XORed with 56 here before decrypt XORs it again with 24 at index 0;
	 * longer inputs pass through unchanged.
	 */
	private static char[] toCharArray(String string) {
		char[] encArray = string.toCharArray();
		if (encArray.length == 1)
			encArray[0] ^= 56;
		return encArray;

	}

}
