/*
 * Context at the application level, built with id 0 and no UI element, so it overrides getProjet
 * to return the listener given at construction instead of an element's project.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.application.HFContextListener;

class ContexteApplication extends ContexteBase {
    private HFContextListener projet;

    public ContexteApplication(HFContextListener projet)
    {
        super(0, null);
        this.projet = projet;
    }

    @Override
    public void release()
    {
        super.release();
        projet = null;
    }

    /**
     * @return the projet
     */
    @Override
    public HFContextListener getProjet()
    {
        return projet;
    }
}
