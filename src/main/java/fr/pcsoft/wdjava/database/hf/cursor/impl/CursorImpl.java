/*
 * In-memory cursor over a result set read from a web-service XSD entity. loadFromXsd parses the
 * column descriptions (one line per column, tab-separated, name first) into data and columnTypes,
 * and the row cells into values. The navigation methods move currentRow and set outOfRange. They
 * then publish position and sizes to the WDAPISQL variables and copy the current row into any
 * variables bound with cacheValues. loadFromXsd must run before binding or navigating, since
 * columnCount and rowCount stay 0 until then. dispose drops every held reference, including the
 * session.
 */
package fr.pcsoft.wdjava.database.hf.cursor.impl;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.Conversion;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.cursor.CursorException;
import fr.pcsoft.wdjava.database.hf.cursor.Cursor2;
import fr.pcsoft.wdjava.database.hf.cursor.Session;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;

import java.lang.ref.SoftReference;

/**
 * Das default data access Object fuer den sql.
 */
public class CursorImpl implements Cursor2 {

    /**
     * Per-column kinds set in loadFromXsd; a description line with fewer than three fields leaves
     * its entry at 0.
     */
    private static final int typeText = 1;

    private static final int typeEmpty = 2;

    private static final int typeBlob = 3;

    private String data = null;

    private int rowCount = 0;

    /**
     * Stays -1 until the first move, so getValue and updateValues yield nothing before navigation.
     */
    private int currentRow = -1;

    private int columnCount = 0;

    private int[] columnTypes = null;

    /**
     * Starts true and is published to WDAPISQL.EnDehors on every move.
     */
    private boolean outOfRange = true;

    private WDObjet[][] values = null;

    /**
     * Soft references let bound variables be collected; updateValues skips entries whose referent
     * is gone.
     */
    private SoftReference<WDObjet>[] cachedValues = null;

    private WSDatabaseConnector session;

    /**
     * Id des Kursors
     */
    private int cursorId = 0;

    private String sql;

    /**
     * Name des Kursors.
     */
    private String name;

    /**
     * On an empty cursor only outOfRange changes and currentRow keeps its old value. The method
     * always returns true, so callers must read outOfRange.
     */
    @Override
    public boolean last() {
        if (rowCount > 0) {
            currentRow = rowCount - 1;
            outOfRange = false;
        } else {
            outOfRange = true;
        }
        updateSqlVariables();
        updateValues();
        return true;
    }

    /**
     * At row 0, or before the first move, the row stays put and outOfRange becomes true; for
     * example, currentRow 0 stays 0.
     */
    @Override
    public boolean previous() {
        if (currentRow > 0) {
            currentRow--;
            outOfRange = false;
        } else {
            outOfRange = true;
        }
        updateSqlVariables();
        updateValues();
        return true;
    }

    /**
     * With rowsOnly true the raw description text is returned. Otherwise each line is cut at its
     * first tab, keeping the column name, and the names are joined with STRINGS[5]; lines ID<tab>x
     * and NAME<tab>y give ID and NAME joined.
     */
    @Override
    public final String getText(boolean rowsOnly) {
        String ligneTot = data;

        if (ligneTot == null) {
            ligneTot = "";
        }

        // Mode récupération lisible
        if (!rowsOnly) {
            StringBuilder sbret = new StringBuilder();
            String tabLigne[] = StringUtils.splitLines(ligneTot);
            int i = 0;
            for (String strLigne : tabLigne) {
                if (i > 0) {
                    sbret.append(STRINGS[5]);
                }
                int split = strLigne.indexOf("\t");
                if (split >= 0) {
                    sbret.append(strLigne.substring(0, split));
                } else {
                    sbret.append(strLigne);
                }
                i++;
            }
            ligneTot = sbret.toString();
        }
        return ligneTot;
    }

    /**
     * Laedt die Spaltenbeschreibung und die Zeilen aus dem XSD-Element.
     */
    void loadFromXsd(WDWSEntiteXSD parent) throws CursorException {
        // data keeps the raw column description text, which getText and fillTitles read later.
        data = session.getChildString(parent, STRINGS[0]);

        if (!StringUtils.isEmpty(data)) {
            String[] rows = StringUtils.splitLines(data);
            // Each description line is one column, so columnCount is the line count; an empty
            // description leaves columnCount at 0 and columnTypes null.
            columnCount = rows.length;
            columnTypes = new int[columnCount];
            int cpt = 0;
            for (String ligne : rows) {
                String[] colonne = StringUtils.splitFields(ligne);
                if (colonne.length >= 3) {
                    // Colonne de type blob ?
                    int typ = Conversion.parseInt(colonne[2]);
                    // Type codes 4, 5 and 6 in the third field mark a blob column; otherwise an
                    // empty second field gives typeEmpty and anything else gives typeText.
                    if (typ == 4 || typ == 5 || typ == 6) {
                        columnTypes[cpt] = typeBlob;
                    } else if (colonne[1].equals("")) {
                        columnTypes[cpt] = typeEmpty;
                    } else {
                        columnTypes[cpt] = typeText;
                    }
                }
                cpt++;
            }
        }

        /* Cherche la collection de lignes */
        WDWSEntiteXSD xsdRows = parent.named(STRINGS[2]);
        if (xsdRows != null) {
            // The row count is parsed from a child of the rows element and sizes values before any
            // cell is read; rows or cells missing from the collections stay null.
            rowCount = Conversion.parseInt(session.getChildString(xsdRows, ""));
            values = new WDObjet[rowCount][columnCount];

            /* Recupere le wrapper Collection sur les lignes */
            WDWSEntiteXSD xsdCollLignes = xsdRows.named("");
            if (xsdCollLignes instanceof IWDCollection) {
                IWDCollection colLignes = (IWDCollection) xsdCollLignes;
                // Checks the declared row count against the collection size.
                AssertChecks.assertEquals(rowCount, colLignes.getNbElementTotal(), STRINGS[4]);

                for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                    WDWSEntiteXSD xsdColonne = (WDWSEntiteXSD) colLignes.getElementByIndice(rowIndex);
                    if (xsdColonne != null) {
                        WDWSEntiteXSD xsdColonneCollection = xsdColonne.named("");
                        if (xsdColonneCollection instanceof IWDCollection) {
                            IWDCollection colCols = (IWDCollection) xsdColonneCollection;

                            AssertChecks.assertEquals(columnCount, colCols.getNbElementTotal(), STRINGS[1]);
                            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                                WDObjet colVal = colCols.getElementByIndice(colIndex);
                                if (colVal == null) {
                                    values[rowIndex][colIndex] = null;
                                } else {
                                    // Une des cellules est de type Blob
                                    if (columnTypes[colIndex] == typeBlob) {
                                        // Blob cells are decoded from their string form using
                                        // STRINGS[3] and wrapped as a byte buffer; other cells
                                        // keep the entity's underlying value.
                                        values[rowIndex][colIndex] = new WDBuffer(StringUtils.toBytes(Conversion.decode(colVal.getString(),
                                            STRINGS[3])));
                                    } else {
                                        values[rowIndex][colIndex] = colVal.getValeur();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Initialisiert den Kursor.
     */
    public CursorImpl(String name, WSDatabaseConnector session, String sql) {
        this.name = name;
        this.session = session;
        this.sql = sql;
    }

    /**
     * Binds variables to columns by position, keeping only the first min(v.length, columnCount);
     * five variables on three columns bind three. Passing null unbinds them all.
     */
    @Override
    public void cacheValues(WDObjet... v) {
        if (v == null) {
            cachedValues = null;
        } else {
            int min = Math.min(v.length, columnCount);
            cachedValues = new SoftReference[min];
            for (int i = 0; i < min; i++) {
                cachedValues[i] = new SoftReference<WDObjet>(v[i]);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean first() {
        if (rowCount > 0) {
            currentRow = 0;
            outOfRange = false;
        } else {
            outOfRange = true;
        }
        updateSqlVariables();
        updateValues();
        return true;
    }

    /**
     * Publishes the cursor state, refills WDAPISQL.TitreCol from index 1 with the name before the
     * first tab of each description line, then refreshes the session.
     */
    @Override
    public final void fillTitles() {
        updateSqlVariables();
        /*
        * Collection des colonnes SQL
        */
        WDAPISQL.TitreCol.clear();

        if (data != null) {
            String rows[] = StringUtils.splitLines(data);
            int col = 1;
            for (String row : rows) {
                int split = row.indexOf("\t");
                WDAPISQL.TitreCol.get(col++).setValeur(split >= 0 ? row.substring(0, split) : row);
            }
        }
        session.refresh();
    }

    @Override
    public void updateValues() {
        // Copies nothing while the position is outside the rows; otherwise each live bound
        // variable receives the cell of its column in the current row.
        if (currentRow >= 0 && currentRow < rowCount && cachedValues != null) {
            int len = cachedValues.length;
            for (int i = 0; i < len; i++) {
                WDObjet val = cachedValues[i].get();
                if (val != null) {
                    val.setValeur(getValue(i));
                }
            }
        }
    }

    /**
     * At the last row, or on an empty cursor, currentRow stays and outOfRange becomes true; with 3
     * rows, next from row 2 leaves row 2 current.
     */
    @Override
    public boolean next() {
        if (currentRow < (rowCount - 1)) {
            currentRow++;
            outOfRange = false;
        } else {
            outOfRange = true;
        }
        updateSqlVariables();
        updateValues();
        return true;
    }

    /**
     * Drops every held reference; the counters, position and id are kept.
     */
    @Override
    public void dispose() {
        name = null;
        session = null;
        sql = null;
        data = null;
        columnTypes = null;
        values = null;
        cachedValues = null;
    }

    /**
     * Splits the text into fields and assigns them in place to the first min(columnCount, fields)
     * cells of the row. A row outside 0..rowCount-1 raises the STRINGS[6] error with the row, the
     * cursor name and the row count.
     */
    @Override
    public void setRowValues(int row, String valeur) {
        if (row >= 0 && row < rowCount) {
            String tabValeurs[] = StringUtils.splitFields(valeur);
            int max = Math.min(columnCount, tabValeurs.length);
            for (int i = 0; i < max; i++) {
                values[row][i].setValeur(tabValeurs[i]);
            }
        } else {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[6], String.valueOf(row), name, "",
                String.valueOf(rowCount)));
        }
    }

    /**
     * EnCours receives the row converted by Conversion.toRowNumber, or 0 before the first move;
     * Requete receives the cursor id assigned by CursorManager.
     */
    private final void updateSqlVariables() {
        WDAPISQL.EnDehors.setValeur(outOfRange);
        WDAPISQL.EnCours.setValeur(currentRow >= 0 ? Conversion.toRowNumber(currentRow) : 0);
        WDAPISQL.EnDehors.setValeur(outOfRange);
        WDAPISQL.NbCol.setValeur(columnCount);
        WDAPISQL.NbLig.setValeur(rowCount);
        WDAPISQL.Requete.setValeur(getId());
    }

    @Override
    public boolean moveTo(int index) {
        return goTo(index);
    }

    /**
     * index is zero-based; an out-of-range index keeps the current row and only sets outOfRange,
     * so with 3 rows goTo(3) leaves the position unchanged.
     */
    @Override
    public boolean goTo(int index) {
        if (index < 0 || index > rowCount - 1) {
            outOfRange = true;
        } else {
            currentRow = index;
            outOfRange = false;
        }
        updateSqlVariables();
        updateValues();
        return true;
    }

    @Override
    public WDObjet getValue(int index) {
        // Returns null for a column outside 0..columnCount-1 or when no valid row is current.
        return (index < 0 || index >= columnCount || currentRow < 0 || currentRow >= rowCount) ? null : values[currentRow][index];
    }

    /**
     * Advances currentRow itself, without publishing state or updating outOfRange or bound
     * variables; with 2 rows, calls from the start return true, true, then false, leaving row 1
     * current.
     */
    @Override
    public boolean hasNext() {
        if (rowCount > 0 && currentRow < (rowCount - 1)) {
            currentRow++;
            return true;
        }
        return false;
    }

    @Override
    public final int getId() {
        return cursorId;
    }

    @Override
    public final void setId(int i) {
        cursorId = i;
    }

    /**
     * Gibt den SQL-Befehl des Kursors zurueck.
     */
    @Override
    public final String getSql() {
        return sql;
    }

    @Override
    public Session getSession() {
        return session;
    }

    /**
     * XORs each character in place with 24, 40, 87, 121 or 112, chosen by position modulo 5, then
     * interns the string.
     */
    private static String decrypt(char le[]) {
        int n = le.length;
        int idx = 0;
        while (idx < n) {
            char c = le[idx];
            switch (idx % 5) {
            case 0:
                c = (char) (c ^ 24);
                break;
            case 1:
                c = (char) (c ^ 40);
                break;
            case 2:
                c = (char) (c ^ 87);
                break;
            case 3:
                c = (char) (c ^ 121);
                break;
            default:
                c = (char) (c ^ 112);
            }
            le[idx] = c;
            idx++;
        }
        return new String(le).intern();
    }

    /**
     * Single-character input is pre-XORed with 112; other lengths pass through unchanged.
     */
    private static char[] toDecryptBuffer(String le) {
        char v[] = le.toCharArray();
        if (v.length == 1) {
            v[0] = (char) (v[0] ^ 112);
        }
        return v;
    }

    /**
     * By use, entries 0 and 2 name XSD children, 1 and 4 are assertion messages, 3 is the decode
     * argument for blobs, 5 is the title separator in getText and 6 is the row-range error
     * message.
     */
    private static final String STRINGS[] = { decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")),
            decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")), decrypt(toDecryptBuffer("")) };
}
