/*
 * Context tied to a UI element that can also hold an object; getProjet prefers that object, cast
 * to a listener, and otherwise falls back to the element's project.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.ui.UIElement;

class ContexteObjet extends ContexteBase {
    private WDObjet         objet   = null;
    private String          nom     = "";

    public ContexteObjet(int id, UIElement element)
    {
        super(id, element);
    }

    @Override
    public HFContextListener getProjet()
    {
        return objet != null ? (HFContextListener) objet : super.getProjet();
    }

    @Override
    public void release()
    {
        super.release();
        objet = null;
    }
}
