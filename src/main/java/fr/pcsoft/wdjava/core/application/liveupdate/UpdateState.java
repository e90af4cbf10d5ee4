/*
 * Persists a small record about a pending update in the application's default SharedPreferences,
 * as one JSON string under a single key. save writes timestamp, name and flag with JSONStringer,
 * and load reads the string back into a new record. load returns null when nothing is stored or
 * when parsing fails, and clear removes the key. The key names and error messages are decoded in
 * the static initializer, so they exist before any of these methods run.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class UpdateState
{
    private long timestamp;
    private String name;
    private boolean flag;

    private static final String prefKey;
    private static final String keyTimestamp;
    private static final String keyName;
    private static final String keyFlag;

    private static final String[] messages;

    static {
        prefKey =d("");
        keyTimestamp = d("");
        keyName = d("");
        keyFlag = d("");

        // messages[0] is logged when save cannot build the JSON, and messages[1] is logged when
        // load cannot parse the stored string.
        messages = new String[] {
                d(""),
                d("")};
    }

    // Decodes an obfuscated string constant.
    private static String d(String v) {
        return x(y(v));
    }

    /**
     * Uses the same per-index XOR cycle over five keys as the other decoders, but with its own key
     * values, so these constants decode only through this class's d.
     */
    private static String x(char[] chars) {
        final int sz = chars.length;

        for(int i=0;sz>i;++i) {
            final char c = chars[i];
            int key ;

            switch (i %5) {
                case 0:
                    key = 0x11;
                    break;
                case 1:
                    key = 0x1B;
                    break;
                case 2:
                    key = 0x2D;
                    break;
                case 3:
                    key = 0x52;
                    break;

                default:
                    key = 0x1E;
                    break;
            }
            chars[i] = (char)(key^c);
        }
        return new String(chars).intern();
    }

    private static char[] y(String v) {
        char[] chars;
        chars = v.toCharArray();
        if (chars.length==1) {
            chars[0]^= (char)0x1E;
        }
        return chars;
    }

    public UpdateState(long timestamp, String name, boolean flag)
    {
        this.timestamp = timestamp;
        this.name = name;
        this.flag = flag;
    }

    /**
     * Every key must be present with the right type, or the JSONObject getters throw
     * JSONException, which load turns into a logged error and a null result.
     */
    private UpdateState(String s) throws JSONException {
        JSONObject jsonObject =new JSONObject(s);

        this.timestamp = jsonObject.getLong(keyTimestamp);
        this.name = jsonObject.getString(keyName);
        this.flag = jsonObject.getBoolean(keyFlag);
    }

    public static UpdateState load()
    {
        // The empty default stands for a missing preference, so isEmpty sends that case straight
        // to a null result without trying to parse.
        String s = ApplicationRuntime.getInstance().getDefaultPreferences().getString(prefKey, "");
        UpdateState result = null;

        if (!StringUtils.isEmpty(s)) {
            try {
                result =new UpdateState(s);
            } catch(JSONException ex) {
                AssertChecks.logError(messages[1], ex);
            }
        }
        return result;
    }

    /**
     * If building the JSON fails, the error is logged and nothing is written, so any record stored
     * earlier stays as it was.
     */
    public final void save()
    {
        String s = null;
        try {
            JSONStringer jsonStringer= new JSONStringer();

            jsonStringer.object();
            jsonStringer.key(keyTimestamp);
            jsonStringer.value(this.timestamp);
            jsonStringer.key(keyName);
            jsonStringer.value(this.name);
            jsonStringer.key(keyFlag);
            jsonStringer.value(this.flag);
            jsonStringer.endObject();

            s = jsonStringer.toString();
        } catch(JSONException ex) {
            AssertChecks.logError(messages[0], ex);
            s = null;
        }
        if (s!=null) {
            SharedPreferences.Editor editor = ApplicationRuntime.getInstance().getDefaultPreferences().edit();
            editor.putString(prefKey, s);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a load right after save already sees the new string.
            editor.apply();
        }
    }

    /**
     * @return l'identifiant du téléchargement de la mise à jour (DownloadManager)
     */
    public final long getDownloadId()
    {
        // The value comes from the timestamp field: the first constructor argument, or the stored
        // timestamp key when the record was loaded.
        return timestamp;
    }

    /**
     * @return le nom du fichier de la mise à jour
     */
    public final String getName()
    {
        return name;
    }

    /**
     * @return true si la mise à jour doit être installée dès qu'elle est téléchargée
     */
    public final boolean isFlag()
    {
        return flag;
    }

    /**
     * Only the stored preference is removed, and this object's fields are left unchanged. After
     * this, load returns null until save runs again.
     */
    public final void clear()
    {
        SharedPreferences.Editor editor = ApplicationRuntime.getInstance().getDefaultPreferences().edit();
        editor.remove(prefKey);
        editor.apply();
    }
}
