/*
 * Context for a procedure collection: it has no UI element, so the collection itself is returned
 * as the project by getProjet.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.application.WDCollProc;

public class ContexteCollProc extends ContexteBase {

    private WDCollProc collProc;

    public ContexteCollProc(int id, WDCollProc collProc)
    {
        super(id, null);
        this.collProc = collProc;
    }

    @Override
    public void release()
    {
        super.release();
        collProc = null;
    }

    @Override
    public HFContextListener getProjet()
    {
        return collProc;
    }

    /**
     * @return the name of the procedure collection
     */
    public final String getCollProcName()
    {
        // Returns an empty string when no collection was given or release has cleared it.
        return collProc != null ? collProc.getName() : "";
    }

}
