/*
 * Exposes the search history as a ContentProvider backed by a table in the application's SQLite
 * database. saveQuery starts a HistoryInsertThread, which calls insert through the resolver and
 * then purgeHistory. query returns at most ten suggestions for the active window, and clearHistory
 * and purgeHistory go through delete with a generated where clause. insert and delete accept only
 * one exact URI path, query and getType accept only URIs that the lazily built UriMatcher maps to
 * URI_HISTORY_ITEM, and update always throws. Column names, table name, paths and messages all
 * come from the strings table and sortOrder, which are built when the class loads.
 */
package fr.pcsoft.wdjava.ui.searchbar;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.AppDatabaseHelper;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class WDSearchHistory extends ContentProvider {
    /**
     * Chaînes chiffrées utilisées par la classe.
     */
    private static final String strings[]={
            toChars(decrypt("")),												// 0
            toChars(decrypt("")),												// 1
            toChars(decrypt("")),												// 2
            toChars(decrypt("")),												// 3
            toChars(decrypt("")),												// 4
            toChars(decrypt("")),												// 5
            toChars(decrypt("")),												// 6
            toChars(decrypt("")),												// 7
            toChars(decrypt("")),												// 8
            toChars(decrypt("")),												// 9
            toChars(decrypt("")),												// 10
            toChars(decrypt("")),												// 11
            toChars(decrypt("")),												// 12
            toChars(decrypt("")),												// 13
            toChars(decrypt("")),												// 14
            toChars(decrypt("")),												// 15
            toChars(decrypt("")),												// 16
            toChars(decrypt("")),												// 17
            toChars(decrypt("")),												// 18
            toChars(decrypt("")),												// 19
            toChars(decrypt("")),												// 20
            toChars(decrypt(""))};												// 21
    /**
     * The same ordering is used for suggestion results in query and inside the purge condition, so
     * the rows that are kept match the rows shown first.
     */
    private static final String sortOrder=toChars(decrypt(""));

    /**
     * Descripteur unique pour reconnaître les requètes de sélection auprès du URI de l'historique.
     */
    private static final int URI_HISTORY_ITEM=1;
    /**
     * Constante indiquant le nombre maximum de résultats remontés dans la fonction de requète de
     * cette classe.
     */
    private static final int MAX_QUERY_RESULTS=10;
    /**
     * Nombre maximal de lignes à garder en base de données pour l'historique de recherche.
     */
    private static final int MAX_ROWS=1000;
    /**
     * Reconnaissance des URI de l'historique de recherche, créée à la demande.
     */
    private UriMatcher uriMatcher=null;

    /**
     * Returns at once and leaves the write to a new thread; empty queries are never stored.
     */
    public static final void saveQuery(String windowName, String query) {
        // Si la requète est vide, ne rien faire.
        if (StringUtils.isEmpty(query)) return;
        new HistoryInsertThread(query, windowName).start();
    }

    /**
     * Deletes through the resolver, so the call reaches this provider's delete. Both limits off
     * (maxRecords 0 and a null windowName) leaves the condition null, which deletes every row.
     * Failures thrown as a RuntimeException are logged and not rethrown.
     */
    static final void purgeHistory(ContentResolver resolver, Uri uri, int maxRecords, String windowName) {
        try {
            String supressCondition=null;
            if (maxRecords > 0 || windowName != null) {
                // Création du where à partir des éléments à purger en fonction des paramètres entrés.
                StringBuilder sb = new StringBuilder(strings[3]);
                sb.append(strings[16]);
                sb.append(strings[3]).append(strings[10]).append(strings[5]);
                // A non-empty windowName adds a window filter. The name is written into the SQL
                // text itself, and an empty name skips the filter but still builds the condition.
                if (!StringUtils.isEmpty(windowName)) {
                    sb.append(strings[15]);
                    sb.append(strings[17]);
                    sb.append(strings[13]);
                    sb.append(windowName);
                    sb.append("");
                }
                // A positive maxRecords adds a clause with the ordering and the count; the call
                // from HistoryInsertThread passes 1000 here.
                if (maxRecords > 0) {
                    sb.append(strings[12]);
                    sb.append(sortOrder);
                    sb.append(strings[11]);
                    sb.append(String.valueOf(maxRecords));
                }
                sb.append("");
                supressCondition=sb.toString();
            }
            resolver.delete(uri, supressCondition, null);
        } catch(RuntimeException e) {
            AssertChecks.logError(strings[14], e);
        }
    }
    /**
     * Passes 0 as maxRecords, so no count cap applies and only the window filter, if any, limits
     * the deletion; a null windowName clears the whole history.
     */
    public static final void clearHistory(String windowName) {
        ApplicationRuntime application=ApplicationRuntime.getInstance();
        purgeHistory(application.getResolver(), application.getManager().buildUri(strings[5]), 0, windowName);
    }

    /**
     * The matcher is built on first use, with the application's package name as the authority, and
     * then reused for the life of the provider.
     */
    private final UriMatcher getUriMatcher() {
        if(uriMatcher==null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(ApplicationRuntime.getInstance().getContext().getPackageName(), strings[2], URI_HISTORY_ITEM);
        }
        return uriMatcher;
    }
    @Override
    public boolean onCreate() {
        // Nothing to prepare here, because each operation fetches its database from the
        // application manager when it runs.
        return true;
    }
    /**
     * Appelée pour retourner pour une URI le type MIME qui lui correspond.
     *
     * @param uri Uri des données pour lesquelles récupérer le MIME type.
     * @return MIME Type associé à l'URI.
     */
    @Override
    public String getType(Uri uri) {
        UriMatcher matcher=getUriMatcher();
        if(matcher.match(uri)==URI_HISTORY_ITEM) {
            return strings[1];
        }
        // Any URI that the matcher does not recognise is rejected rather than given a default
        // type.
        throw new IllegalArgumentException(strings[0]);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String uriPath;
        if (uri != null) {
            uriPath = uri.getPath();
        } else
            uriPath = null;
        // A null URI is rejected, and the path must equal strings[18] exactly; a trailing row id
        // or any other path fails.
        if (uri == null
         || !uriPath.equals(strings[18]))
            throw new IllegalArgumentException(strings[0]);
        ApplicationRuntime application=ApplicationRuntime.getInstance();
        AppDatabaseHelper dbMgr=application.getManager();
        SQLiteDatabase database=dbMgr.getWritableDatabase();
        // Insertion en base.
        long row_id= database.insert(strings[5],
            strings[19],
            values);
        // SQLiteDatabase.insert returns -1 on failure, so this turns a failed insert into an
        // exception that the calling thread catches and logs.
        if(row_id<=0) throw new IllegalArgumentException(strings[20]);
        // The returned URI is the table URI with the new row id appended, for example ending in
        // /42 for row 42, and observers of that URI are notified.
        Uri taskUri = Uri.withAppendedPath(dbMgr.buildUri(strings[5]),
            String.valueOf(row_id));
        getContext().getContentResolver().notifyChange(taskUri, null);
        return taskUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String searchTerm, String[] selectionArgs, String sortOrderParameter) {
        // Vérification de l'URI demandée.
        if(getUriMatcher().match(uri)!=URI_HISTORY_ITEM) throw new IllegalArgumentException(strings[0]);
        ApplicationRuntime application=ApplicationRuntime.getInstance();
        SQLiteDatabase database=application.getManager().getReadableDatabase();
        // Construction du where
        String where;
        String[] args;
        // Ajout du premier argument de recherche s'il est non vide
        if(selectionArgs!=null && selectionArgs.length!=0 && !StringUtils.isEmpty(selectionArgs[0])) {
            where=strings[4]+strings[8];
            // The argument order must follow the placeholders: the active window name first, then
            // the search text.
            args=new String[] {getActiveWindowName(), selectionArgs[0]+""};
        } else {
            where = strings[4];
            args = new String[] {getActiveWindowName()};
        }
        // Returns four columns in the shared sortOrder, capped at MAX_QUERY_RESULTS rows.
        Cursor cursor = database.query(
            strings[5],
            new String[]{strings[6], strings[9], strings[7], strings[3]},
            where,
            args,
            null,
            null,
            sortOrder,
            String.valueOf(MAX_QUERY_RESULTS));
        // Abonnement aux notifications de changement de données.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // The cursor is registered on the requested URI, so the notifyChange calls in insert and
        // delete can refresh it.
        return cursor;
    }
    /**
     * Fonction permettant de retourner le nom de la fenètre de laquelle est issue la recherche.
     *
     * @return Nom de la fenètre en cours d'affichage.
     */
    private final String getActiveWindowName() {
        // Stays null when the current activity is not a WDActivite or has no window.
        String windowName=null;
        // Récupération de la fenètre active par l'intermédiaire de l'activité.
        Activity runningActivity=ActivityContext.getCurrentActivity();
        if(runningActivity instanceof WDActivite) {
            WDFenetre mainWindow = ((WDActivite) runningActivity).getFenetre();
            if (mainWindow !=null) windowName = mainWindow.getName();
        }
        return windowName;
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The history is only added to or deleted from, never edited in place, so every update is
        // refused.
        throw new UnsupportedOperationException(strings[21]);

    }
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String uriPath;
        if (uri != null) {
            uriPath = uri.getPath();
        } else
            uriPath = null;
        if (uri == null
         || !uriPath.equals(strings[18]))
            throw new IllegalArgumentException(strings[0]);
        ApplicationRuntime application = ApplicationRuntime.getInstance();
        AppDatabaseHelper mgr = application.getManager();
        SQLiteDatabase database=mgr.getWritableDatabase();
        // The where and its arguments reach SQLite unchanged; a null where deletes every row in
        // the table.
        int rowCount = database.delete(strings[5], where, whereArgs);
        // Observers of the given URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }
    private static String toChars(char[] chars) {
        final int charCount = chars.length;
        for (int i = 0; charCount > i; i++) {
            int keyIndex = i % 5;
            // Uses the same five-position XOR scheme as HistoryInsertThread, but with a different
            // set of key values.
            chars[i] ^= (char) (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 30 : 60 : 17 : 67 : 63);
        }
        return new String(chars).intern();
    }
    private static char[] decrypt(String text) {
        char[] chars = text.toCharArray();
        // A one-character string gets an extra XOR here before toChars applies its own key.
        if (chars.length == 1) chars[0] ^= 0x1e;
        return chars;
    }
}
