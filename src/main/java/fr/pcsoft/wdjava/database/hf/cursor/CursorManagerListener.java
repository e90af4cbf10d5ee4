/*
 * Application lifecycle callback that releases all cursor-manager sessions when the application
 * finishes.
 */
package fr.pcsoft.wdjava.database.hf.cursor;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

final class CursorManagerListener extends LanceurCallbackAdapter {

    /**
     * Gibt alle Sessions frei.
     */
    @Override
    public void onFinish() {
        CursorManager.closeAll();
    }
}
