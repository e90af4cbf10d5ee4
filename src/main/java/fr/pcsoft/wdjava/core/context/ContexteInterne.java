/*
 * Context for an internal procedure call, with no UI element; release also drops the procedure
 * info it holds.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.application.ProcedureInfo;

class ContexteInterne extends ContexteBase {
    private ProcedureInfo procedure;

    public ContexteInterne(int id, ProcedureInfo procedure)
    {
        super(id, null);
	    this.procedure	= procedure;
    }

    @Override
    public void release()
    {
        super.release();
        procedure = null;
    }

}
