/*
 * Creates Event components: createEmpty returns a bare event, while createDefault also puts a new
 * Uid and a DateTimeStamp property on it.
 */
package fr.pcsoft.wdjava.agenda;

final class EventFactory implements ComponentSource<WDICalendar.Event> {

    @Override
    public WDICalendar.Event createDefault() {
        WDICalendar.Event event = new WDICalendar.Event();
        event.putProperty(WDICalendar.Uid.createNew());
        event.putProperty(new WDICalendar.DateTimeStamp());
        return event;
    }

    @Override
    public WDICalendar.Event createEmpty() {
        return new WDICalendar.Event();
    }
}
