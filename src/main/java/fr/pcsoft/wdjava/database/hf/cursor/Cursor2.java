package fr.pcsoft.wdjava.database.hf.cursor;

import fr.pcsoft.wdjava.core.WDObjet;

public interface Cursor2 {

    /**
     * Gibt die Session fuer den Kursor zurueck.
     */
    Session getSession();

    void setRowValues(int row, String values);

    /**
     * @return Gibt die Id des Kursors zurueck.
     */
    int getId();

    void dispose();

    /**
     * @return Gibt den Namen des Kursors zurueck.
     */
    String getName();

    void cacheValues(WDObjet... variables);

    /**
     * @return Gibt wahr zurueck, wenn die naechste Zeile im Kursor existiert.
     */
    boolean hasNext();

    String getSql();

    /**
     * Fuellt die Titel in die SQL-Collection WDAPISQL.TitreCol
     */
    void fillTitles();

    boolean next();

    void setId(int id);

    boolean last();

    String getText(boolean raw);

    boolean goTo(int row);

    // Se place sur la ligne donnée (comme goTo)
    boolean moveTo(int row);

    boolean first();

    WDObjet getValue(int column);

    void updateValues();

    boolean previous();
}
