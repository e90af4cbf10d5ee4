/*
 * Step whose execute does nothing and always returns 0.
 */
package fr.pcsoft.wdjava.database.hyperfile;

final class DefaultAction
        extends StepAction {
    public DefaultAction(final int code, final String label) {
        super(code, label);
    }

    @Override
    public int execute() {
        return 0;
    }

}
