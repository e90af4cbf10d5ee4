/*
 * Exception type for cursor errors, built from a message alone or from a message plus a detail
 * text.
 */
package fr.pcsoft.wdjava.database.hf.cursor;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class CursorException extends WDBaseException {

    public CursorException(String message) {
        super(message);
    }

    public CursorException(String message, String detail) {
        super(message, detail);
    }
}
