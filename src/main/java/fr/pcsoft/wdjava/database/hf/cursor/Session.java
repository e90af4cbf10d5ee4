/*
 * Connection contract used by CursorManager, which numbers each session, asks it to create and
 * register cursors, activates it on a switch and releases it on close.
 */
package fr.pcsoft.wdjava.database.hf.cursor;

public interface Session {

    String buildQuery(boolean option, boolean secondOption);

    void release();

    Cursor2 createCursor(String name, String sql);

    void refresh();

    // Charge les informations générales de la connexion (SQLInfoGene)
    void loadGeneralInfo();

    void setRowValues(int index, String text);

    void setId(int id);

    String describe();

    boolean register(Cursor2 cursor);

    boolean activate();

    int getId();

    void dispose();

    String getQueryText(String name, boolean option);
}
