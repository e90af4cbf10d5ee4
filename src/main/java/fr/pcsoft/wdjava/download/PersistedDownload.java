/*
 * Stores, per download id, the completion callback's name and a hash of the source URI as a small
 * JSON object in the application's default SharedPreferences, so the data survives beyond the
 * calling object. The id-based constructor builds a record that save() writes. load(id, uri) reads
 * the record back, and delete() removes it. All three build the preference key from the id through
 * buildPreferenceKey, so each id has a single entry.
 */
package fr.pcsoft.wdjava.download;

import android.content.SharedPreferences;
import android.net.Uri;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

class PersistedDownload {

	/**
	 * JSON field names shared by save() and the String constructor; both must use the same three
	 * keys or a saved record cannot be parsed back.
	 */
	private static final String KEY_DOWNLOAD_ID = decodeString(prepareChars(""));

	private static final String KEY_CALLBACK_NAME = decodeString(prepareChars(""));

	private static final String KEY_URI_HASH = decodeString(prepareChars(""));

	private final String callbackName;

	private final long downloadId;

	/**
	 * Only the hash of the URI string is kept, so the URI itself cannot be rebuilt from a stored
	 * record.
	 */
	private final int uriHash;

	/**
	 * Pattern that buildPreferenceKey fills with the download id as its single argument.
	 */
	private static final String PREFERENCE_KEY_FORMAT = decodeString(prepareChars(""));

	void delete() {
		SharedPreferences localSharedPreferences = ApplicationRuntime.getInstance()
				.getDefaultPreferences();
		android.content.SharedPreferences.Editor editor = localSharedPreferences.edit();
		editor.remove(buildPreferenceKey(downloadId));
		// apply() writes in the background and reports no failure to the caller.
		editor.apply();
	}

	private static String buildPreferenceKey(long id) {
		// The id is passed as its decimal text, e.g. 42 becomes "42", before formatting.
		return StringUtils.format(PREFERENCE_KEY_FORMAT, new String[] { String.valueOf(id) });
	}

	private static int computeUriHash(Uri uri) {
		// String.hashCode gives equal hashes for equal URI strings, but two different URIs can
		// share a hash.
		return uri.toString().hashCode();
	}

	static PersistedDownload load(long id, Uri uri) {
		SharedPreferences preferences = ApplicationRuntime.getInstance().getDefaultPreferences();
		// A missing key yields the empty default, which is handled the same as no stored record.
		String data = preferences.getString(buildPreferenceKey(id), "");
		if (!StringUtils.isEmpty(data)) {
			try {
				return new PersistedDownload(data);
			} catch (JSONException e) {
				// Malformed or incomplete JSON is logged and the method falls through to return
				// null.
				AssertChecks.logError(errorMessages[INDEX_LOAD_DATA], e);
			}
		}
		return null;
	}

	final void save() {
		String data = null;
		try {
			JSONStringer localJSONStringer = new JSONStringer();
			localJSONStringer.object();
			localJSONStringer.key(KEY_DOWNLOAD_ID);
			localJSONStringer.value(downloadId);
			localJSONStringer.key(KEY_CALLBACK_NAME);
			localJSONStringer.value(callbackName);
			localJSONStringer.key(KEY_URI_HASH);
			localJSONStringer.value(uriHash);
			localJSONStringer.endObject();
			data = localJSONStringer.toString();
		} catch (JSONException e) {
			AssertChecks.logError(errorMessages[INDEX_GET_DATA_IN_JSON_FORMAT], e);
			// Nothing is written to preferences when serialization fails.
			return;
		}
		SharedPreferences preferences = ApplicationRuntime.getInstance().getDefaultPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(buildPreferenceKey(downloadId), data);
		editor.apply();
	}

	PersistedDownload(long id, WDCallback callback, Uri uri) {
		super();
		downloadId = id;
		// A null callback is stored as an empty name, so the JSON field always holds a string.
		callbackName = callback != null ? callback.getName() : "";
		uriHash = computeUriHash(uri);
	}

	/**
	 * Throws JSONException if the text is not JSON or any of the three fields is missing or of the
	 * wrong type.
	 */
	PersistedDownload(String data) throws JSONException {
		super();
		JSONObject localJSONObject = new JSONObject(data);
		downloadId = localJSONObject.getLong(KEY_DOWNLOAD_ID);
		callbackName = localJSONObject.getString(KEY_CALLBACK_NAME);
		uriHash = localJSONObject.getInt(KEY_URI_HASH);
	}

	/**
	 * Indexed by the two constants below: position 0 is the serialization error and position 1 is
	 * the load error, so entry order matters.
	 */
	private static final String[] errorMessages = {
			decodeString(prepareChars("")),
			decodeString(prepareChars("")) };

	private static final int		INDEX_LOAD_DATA				= 1;
	private static final int		INDEX_GET_DATA_IN_JSON_FORMAT	= 0;

	// Méthodes de désobfuscation des chaines

	private static char[] prepareChars(String sObfuscated) {
		char[] chars = sObfuscated.toCharArray();
		if(chars.length==1)
			chars[0]^=14;
		return chars;
	}

	/**
	 * Methode permettant de desobfusquer la chaine source
	 *
	 * @param chars le tableau de caractères
	 * @return la chaine désobfusquée
	 */
	private static String decodeString(char[] chars) {

		char c;
		for (int i = 0,n=chars.length; i < n; i++) {
			c = chars[i];
			switch (i % 5) {
				case 0:
					c ^= 114;
					break;
				case 1:
					c ^= 24;
					break;
				case 2:
					c ^= 34;
					break;
				case 3:
					c ^= 100;
					break;
				default:
					c ^= 14;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}
}
