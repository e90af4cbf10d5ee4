/*
 * Downloads and parses a JSON description of an update from a server. fetch appends a fixed suffix
 * to the normalized server URL, reads the response as UTF-8 text, and pulls out a minimum version,
 * a latest version and a comment under keys held in static constants. Those constants are produced
 * once at class initialization by d, which passes each literal through y and then x. Instances
 * come only from fetch and are read-only afterwards through the getters.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateInfo
{
    private String url ;
    private AppVersion minVersion;
    private AppVersion latestVersion;
    private String comment;

    /**
     * These static fields are initialized when the class loads, so the keys and suffix are ready
     * before any call to fetch.
     */
    private final static   String                 logTag         =d("");
    private static        final        String     keyMinVersion = d("");
    private static      final          String     keyLatest = d("");
    private static    final      String     keyComment = d("");
    private static          final   String     urlSuffix   =d("");

    // Decodes an obfuscated string constant.
    private static        final     String     d(String v) {
        return x(y(v));
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, so indexes
     * 0 to 4 use the five cases in order and index 5 starts the cycle again. The result is
     * interned, so equal decoded constants share one String instance.
     */
    private static String x(char[] chars) {
        final int sz = chars.length;

        for(int i=0;sz>i;++i) {
            final char c = chars[i];
            int key ;

            switch (i %5) {
                case 0:
                    key = 0x48;
                    break;
                case 1:
                    key = 0x2B;
                    break;
                case 2:
                    key = 0x7F;
                    break;
                case 3:
                    key = 0x1;
                    break;

                default:
                    key = 0x27;
                    break;
            }
            chars[i] = (char)(key^c);
        }
        return new String(chars).intern();
    }

    /**
     * A single-character input gets an extra XOR here before x runs, so its only character is
     * XORed twice: once with this key and once with the index-0 key in x.
     */
    private static char[] y(String v) {
        char[] chars;
        chars = v.toCharArray();
        if (chars.length==1) {
            chars[0]^= (char)0x27;
        }
        return chars;
    }

    static long lastFetch = 0L;

    private UpdateInfo()
    {
        this.url = null;
        this.minVersion = null;
        this.latestVersion = null;
        this.comment = null;
    }

    /**
     * A malformed URL becomes code 3 carrying the caller's serverUrl. A read failure, invalid
     * JSON, or a missing or non-string key becomes code 4 carrying the exception message, because
     * getString throws JSONException in those cases.
     */
    public static UpdateInfo fetch(String serverUrl) throws LiveUpdateException {
        UpdateInfo updateInfo = new UpdateInfo();
        try {
            // The suffix is appended after normalizePath, so the request URL is the normalized
            // server path followed by the fixed suffix.
            URL url = new URL(FileUtils.normalizePath(serverUrl) + urlSuffix);
            JSONObject jsonObject = new JSONObject(StreamUtils.readText(url.openStream(), StandardCharsets.UTF_8));
            updateInfo.minVersion = AppVersion.parse(jsonObject.getString(keyMinVersion));
            updateInfo.latestVersion = AppVersion.parse(jsonObject.getString(keyLatest));
            updateInfo.comment = jsonObject.getString(keyComment);
            AssertChecks.assertSame(updateInfo.minVersion, updateInfo.latestVersion, logTag);
            // The url field keeps the raw serverUrl argument, not the suffixed request URL, and is
            // set only when parsing has fully succeeded.
            updateInfo.url = serverUrl;

            return updateInfo;
        } catch (MalformedURLException ex) {
            throw new LiveUpdateException(3, serverUrl);
        } catch (IOException | JSONException ex) {
            throw new LiveUpdateException(4, ex.getMessage());
        }
    }

        public final AppVersion getMinVersion()
        {
            return this.minVersion;
        }

        public final AppVersion getLatestVersion()
    {
        return this.latestVersion;
    }

        public final String getComment()
        {
            return this.comment;
        }

        public final String getUrl()
        {
            return this.url;
        }
}
