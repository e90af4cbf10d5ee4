/*
 * Base for a step with a fixed code and label whose execute returns an int. release does nothing
 * unless a subclass, such as CallbackAction, overrides it.
 */
package fr.pcsoft.wdjava.database.hyperfile;

abstract class StepAction {
    private int code = 0;

    private String label = null;

    public StepAction(final int code, final String label) {
        super();
        this.code = code;
        this.label = label;
    }

    public abstract int execute();

    public final String getLabel() {
        return label;
    }

    public final int getCode() {
        return code;
    }

    public void release() {
    }
}
