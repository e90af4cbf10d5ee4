/*
 * Static registry of database sessions and named cursors. addSession numbers each session and
 * makes it current, and registerCursor creates a cursor through a session and files it under its
 * lower-cased name. openQuery substitutes parameter values into a project query's SQL before
 * registering it. The session list, cursor map and current session are shared static state,
 * created lazily on first use. Cursor lookups ignore case, so names that differ only by case
 * replace each other. A listener registered at class load releases every session when the
 * application finishes.
 */
package fr.pcsoft.wdjava.database.hf.cursor;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.SqlTypeCodes;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDRSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public final class CursorManager {

    /**
     * Returns false without creating a cursor when the query declares indexed variables but fewer
     * parameters are passed; otherwise it returns the result of registerCursor.
     */
    public static final boolean openQuery(Session strSession, String nomRequete, WDObjet... params) {
        WDRSource ws = WDAppelContexte.getContexte().getProjet().getRequeteWDR(nomRequete);
        if (ws == null) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[2], nomRequete));
        }
        // Code SQL
        String codeSQL = ws.getCodeSQLOriginal();

        // Recherche des variables de la requête
        String nomsVariables[] = SqlTypeCodes.parseIndexedNames(codeSQL);
        int n = 0;
        int i;

        // Nombre de variables indexées
        if (nomsVariables == null) {
            // A null result from parsing means the query has no indexed variables, so the
            // substitution loop does not run.
            n = 0;
        } else {
            n = nomsVariables.length;
        }

        if (n > 0) {
            // Before giving up, the missing-parameter message is written into row 0 of the
            // session.
            if (params == null || params.length < n) {
                strSession.setRowValues(0, LocalizedMessages.getMessage(STRINGS[4]));
                return false;
            } else {
                // params holds at least n entries here, so n stays the number of names and any
                // extra parameters are ignored.
                n = Math.min(params.length, nomsVariables.length);
            }
        }
        // Substitutions run in variable order on the same codeSQL, so each search sees the text
        // already changed by earlier variables. Null names and null parameters are skipped.
        for (i = 0; i < n; ++i) {
            if (nomsVariables[i] == null) {
                continue;
            }
            if (params == null || params[i] == null) {
                continue;
            }

            String nomVariable = nomsVariables[i];

            // Nom avec indice
            String nomComplet = "" + nomVariable + "" + i + "";
            // Valeur de la variable
            String valeur = params[i].getString();

            // Test cas 1
            String chaineAChercher = STRINGS[5] + nomVariable + "" + i + STRINGS[3];
            // The forms are tried from most to least decorated: prefix STRINGS[5] plus name, index
            // and suffix STRINGS[3]; then prefix plus name and index; then name, index and suffix;
            // finally the bare name and index (for name x at index 0, x0). The value gains
            // STRINGS[1] where the prefix matched and STRINGS[0] where the suffix matched.
            int pos = codeSQL.indexOf(chaineAChercher);
            if (pos != -1) {
                valeur = STRINGS[1] + valeur + STRINGS[0];
            } else {
                chaineAChercher = STRINGS[5] + nomVariable + "" + i + "";
                pos = codeSQL.indexOf(chaineAChercher);
                // Test cas 2
                if (pos != -1) {
                    valeur = STRINGS[1] + valeur + "";
                } else {
                    // Test cas 3
                    chaineAChercher = "" + nomVariable + "" + i + STRINGS[3];
                    pos = codeSQL.indexOf(chaineAChercher);
                    if (pos != -1) {
                        valeur = "" + valeur + STRINGS[0];
                    } else {
                        // Test cas 4 : aucune des formes précédentes
                        if (!params[i].isNumerique()) {
                            valeur = "" + valeur + "";
                        }
                        chaineAChercher = nomComplet;
                    }
                }
            }
            // Replaces the search string chosen above with the built value; trying the decorated
            // forms first keeps their prefix and suffix from being left around a bare replacement.
            codeSQL = StringUtils.replace(codeSQL, chaineAChercher, valeur, 0);
        }
        return registerCursor(strSession, nomRequete, codeSQL);
    }

    /**
     * Seven strings, each built by toDecryptBuffer then decrypt. Indexes 2 and 6 are error message
     * keys, 4 is the missing-parameter message key, and 0, 1, 3 and 5 are the wrapping and search
     * strings of openQuery.
     */
    private final static String STRINGS[] = { decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")),
            decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")) };

    static {
        // Ties closeAll to application finish through CursorManagerListener.onFinish.
        ApplicationRuntime.getInstance().addListener(new CursorManagerListener());
    }

    /**
     * Releases every session but leaves the session list, cursor map and current session
     * untouched.
     */
    public static final void closeAll() {
        if (sessions != null) {
            for (Session session : sessions) {
                session.release();
            }
        }
    }

    /**
     * Linear search by the id given in addSession; returns null when no session was ever added or
     * none matches.
     */
    public static final Session findSession(int id) {
        if (sessions != null) {
            for (Session session : sessions) {
                if (session.getId() == id) {
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * Any cursor already registered under the same case-insensitive name is disposed first and
     * then replaced in the map. Ids come from a counter that only grows, so the first cursor gets
     * 1 and the next gets 2, even after removals.
     */
    public static final boolean registerCursor(Session session, String name, String sql) {
        Cursor2 cursor = getCursor(name, false);
        if (cursor != null) {
            cursor.dispose();
        }
        cursor = session.createCursor(name, sql);
        if (map == null) {
            map = new HashMap<String, Cursor2>();
        }
        map.put(name.toLowerCase(), cursor);
        cursorCounter++;
        cursor.setId(cursorCounter);
        return session.register(cursor);
    }

    /**
     * Session ids start at 1 and are never reused; the newly added session always becomes current.
     */
    public static final void addSession(Session session) {
        if (sessions == null) {
            sessions = new LinkedList<Session>();
        }
        sessionCounter++;
        session.setId(sessionCounter);
        sessions.add(session);
        currentSession = session;
    }

    /**
     * With mustExist false the result may be null; with true, an error is raised when no session
     * is current.
     */
    public static final Session getCurrentSession(boolean mustExist) {
        if (currentSession == null && mustExist) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[6]));
        }
        return currentSession;
    }

    /**
     * The current session changes only when the session is found and its activate call returns
     * true.
     */
    public static final boolean activateSession(int id) {
        Session session = findSession(id);
        if (session != null) {
            if (session.activate()) {
                currentSession = session;
                return true;
            }
        }
        return false;
    }

    /**
     * The name is lower-cased for lookup, matching how registerCursor stores it.
     */
    public static final Cursor2 getCursor(String nomKursor, boolean mustExist) {
        Cursor2 cursor = null;
        if (map != null) {
            cursor = map.get(nomKursor.toLowerCase());
        }
        if (cursor == null && mustExist) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[2], nomKursor));
        }
        return cursor;
    }

    /**
     * Disposes every cursor owned by the current session, releases the session and removes it from
     * the list; when sessions remain, the last one added becomes current.
     */
    public static final void closeCurrentSession() {
        Session session = getCurrentSession(false);
        if (session != null) {
            if (map != null) {
                // Copie, car removeCursor modifie la map pendant le parcours
                for (Cursor2 cursor : new ArrayList<Cursor2>(map.values())) {
                    if (cursor.getSession() == session) {
                        removeCursor(cursor.getName());
                    }
                }
            }

            session.release();
            sessions.remove(session);
            if (!sessions.isEmpty()) {
                currentSession = sessions.getLast();
            }
        }
    }

    public static final void removeCursor(String name) {
        Cursor2 cursor = null;
        if (map != null) {
            cursor = map.remove(name.toLowerCase());
        }
        if (cursor != null) {
            cursor.dispose();
        }
    }

    /**
     * Created by the first addSession and null until then.
     */
    private static LinkedList<Session> sessions = null;

    /**
     * Cursors keyed by lower-cased name, created by the first registerCursor.
     */
    private static HashMap<String, Cursor2> map = null;

    private static Session currentSession = null;

    private static int sessionCounter = 0;

    private static int cursorCounter = 0;

    /**
     * A one-character input has its character XORed with 71 before decrypt; longer inputs pass
     * through unchanged.
     */
    private static char[] toDecryptBuffer(String text) {
        char v[] = text.toCharArray();
        if (v.length == 1) {
            v[0] = (char) (v[0] ^ 71);
        }
        return v;
    }

    /**
     * XORs each character in place with 102, 25, 15, 107 or 71, chosen by its position modulo 5,
     * then interns the result.
     */
    private static String decrypt(char v[]) {
        int n = v.length;
        int idx = 0;
        while (idx < n) {
            char c = v[idx];
            switch (idx % 5) {
            case 0:
                c = (char) (c ^ 102);
                break;
            case 1:
                c = (char) (c ^ 25);
                break;
            case 2:
                c = (char) (c ^ 15);
                break;
            case 3:
                c = (char) (c ^ 107);
                break;
            default:
                c = (char) (c ^ 71);
            }
            v[idx] = c;
            idx++;
        }
        return new String(v).intern();
    }
}
