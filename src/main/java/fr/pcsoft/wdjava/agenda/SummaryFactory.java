/*
 * Creates Summary properties: with no arguments an empty one, otherwise one built from the raw
 * value and the ParameterMap2 parameters, ignoring the ParameterMap argument.
 */
package fr.pcsoft.wdjava.agenda;

final class SummaryFactory implements ComponentFactory<WDICalendar.Summary> {

    @Override
    public WDICalendar.Summary create(String value, ParameterMap parametersMap, ParameterMap2 parameters) {
        WDICalendar.Summary summary = new WDICalendar.Summary(value, parameters);
        return summary;
    }

    @Override
    public WDICalendar.Summary create() {
        WDICalendar.Summary summary = new WDICalendar.Summary();
        return summary;
    }
}
