/*
 * Represents one event of the Android calendar provider as a scripting object, reading and writing
 * rows of CalendarContract Events and Attendees plus reminder rows through the application's
 * content resolver. Fields are loaded lazily: title and calendar come from a row query, and the
 * remaining event columns, attendees and reminders are fetched on first read. While the event is
 * stored (id >= 0), each changing setter queues a ContentProviderOperation in the list from
 * getOperations(), and update() applies that list in one batch and then reloads. save() inserts a
 * new event with its reminders and attendees, and delete() removes it. Scripts reach every field
 * through the getProp/setProp switches, which notify an optional listener after each write.
 */
package fr.pcsoft.wdjava.rendezvous;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.view.View;

import fr.pcsoft.wdjava.agenda.WDAgenda;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.cursor.QueryParams;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.RecordTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Calendar event object exposed to scripts; extends QueryParams, which supplies the pending
 * operation list used by getOperations() and clearPendingOperations().
 */
@DependsOn(names="WDAPIAgenda")
@ClassAlias(name="RendezVous")
public class WDRendezVous extends QueryParams {

	
	/**
	 * Lookup table built once at class initialisation by passing each entry through toXorChars and
	 * then decrypt; code below reads it only by index, as content values keys, query selections,
	 * permission names, message keys, an intent action and intent extra keys.
	 */
	private static final String[] strings = new String[] {
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars(""))
	};

	/**
	 * Properties reported by getProprietes(); each one has a branch in getProp and in at least one
	 * setProp overload.
	 */
	private final static EWDPropriete[] PROPRIETES= new EWDPropriete[] {
		EWDPropriete.PROP_AUTEUR,
		EWDPropriete.PROP_AVECREPETITION,
		EWDPropriete.PROP_CONTENU,
		EWDPropriete.PROP_DATEDEBUT,
		EWDPropriete.PROP_DATEFIN,
		EWDPropriete.PROP_ID,
		EWDPropriete.PROP_INVITE,
		EWDPropriete.PROP_LIEU,
		EWDPropriete.PROP_REPETITION,
		EWDPropriete.PROP_TITRE,
		EWDPropriete.PROP_RAPPEL,
		EWDPropriete.PROP_CALENDRIER,
		EWDPropriete.PROP_FUSEAUHORAIRE,
		EWDPropriete.PROP_RESSOURCE,
		EWDPropriete.PROP_CATEGORIE,
		EWDPropriete.PROP_COULEURFOND,
		EWDPropriete.PROP_IMAGE,
		EWDPropriete.PROP_IMPORTANCE,
		EWDPropriete.PROP_AVECREPETITION,
		EWDPropriete.PROP_JOURNEEENTIERE,
		EWDPropriete.PROP_NOTE,
		EWDPropriete.PROP_ORDRE
	};
	
	/**
	 * -1 means the event is not stored in the provider; every setter queues a provider update only
	 * when id >= 0, and reset/resetIdentifier put it back to -1.
	 */
	private long id = -1;
	/**
	 * getReference() falls back to the numeric id whenever this is empty, and setValeur copies it
	 * along with the id.
	 */
	private String reference = null; // La référence n'est qu'une surcouche de l'id
	
	String title = null;
	/**
	 * Holds author, place, subject, dates, time zone and all-day flag; null until loadEventData or
	 * save creates it, so every accessor checks for null first.
	 */
	DateRangeRecord eventData = null;
	/**
	 * Attendees as text, one entry per line with name and email separated by a tab; null means not
	 * loaded yet, and getAttendees then fetches it.
	 */
	String attendees = null;
	private WDAgenda agenda = null;
	private ReminderCollection reminders = null;
	private String resource = null;
	private String category = null;
	// 0xFF000001 : couleur non définie
	private int color = 0xFF000001;
	private String image = null;
	private int importance = 0;
	private WDRepetition repetition = null;
	private String note = null;
	private boolean recurring = false;
	
	/**
	 * Rule built by getRepetitionRule from the repetition and the start date; cleared whenever
	 * either changes so the next call rebuilds it.
	 */
	private RecordTable cachedRepetition= null;

	/**
	 * Called after every setProp overload, and used by getProp to post date reads to the UI thread
	 * when it is a View.
	 */
	RendezVousListener listener = null;

	/**
	 * Propriété permettant de connaitre l'ordre du RDV dans la liste des résultat
	 */
	private int order=0;

	/**
	 * Leaves every field at its default: id -1, and eventData is built on first access.
	 */
	public WDRendezVous() {
	}

	/**
	 * Builds an unsaved event in memory; since id is -1 no provider operation is queued. The start
	 * date must be set first because the default end is derived from it: a start of 10:00 with a
	 * null end gives an end of 11:00. The category is only set when non-empty.
	 */
	public WDRendezVous(String title, String resource, WDObjet startDate, WDObjet endDate, String category) {
		setTitre(title);
		setResource(resource);
		setStartDate(startDate);
		if(endDate==null) {
			// Cloned so that adding the hour moves only the end, not the stored start.
			endDate = eventData.startDate.getClone();
			((WDDateHeure) endDate).addHours(1);
		}
		setEndDate(endDate);
		if(!StringUtils.isEmpty(category))
			setCategory(category);
	}

	/**
	 * Wraps a row of an events cursor without querying again; title and calendar are read from the
	 * row and the date record is built from the same cursor, while attendees and reminders stay
	 * unloaded until first read.
	 */
	public static final WDRendezVous fromCursor(long eventId, Cursor curseur) {
		WDRendezVous rdv = new WDRendezVous();
		rdv.id = eventId;
		rdv.title = CursorUtils.getString(curseur, strings[18]);
		rdv.eventData = new DateRangeRecord(curseur, true);
		rdv.agenda = WDAgenda.findById(CursorUtils.getLong(curseur, strings[10]));
		return rdv;
	}
	
	/**
	 * Loads the event columns on first use so the author reflects the stored row.
	 */
	private final String getAuthor() {
		if(eventData==null)
			loadEventData();
		return eventData.author;
	}

	/**
	 * The current value is loaded before comparing, so an unchanged author queues nothing; an
	 * unsaved event keeps the value in memory and save() writes it.
	 */
	private final void setAuthor(String author) {
		if(eventData==null)
			loadEventData();
		if(!eventData.author.equals(author)) {
			eventData.author = author;
			if(id>=0)
				getOperations().add(buildUpdate(strings[5], author));
		}
	}
	
	/**
	 * Returns the time zone of the loaded event record, loading it first if needed.
	 */
	private final String getTimeZone() {
		if(eventData==null)
			loadEventData();
		return eventData.timeZone;
	}

	/**
	 * Same pattern as setAuthor: compare with the loaded value, assign, then queue an update for a
	 * stored event.
	 */
	private final void setTimeZone(String timeZone) {
		if(eventData==null)
			loadEventData();
		if(!eventData.timeZone.equals(timeZone)) {
			eventData.timeZone = timeZone;
			if(id>=0)
				getOperations().add(buildUpdateArrays(new String[] {strings[13],strings[13]}, new String[] {eventData.timeZone,eventData.timeZone}));
		}
	}
	
	/**
	 * Never returns a null string: an unset image reads as empty text.
	 */
	public WDChaine getImage() {
		return new WDChaine(image!=null ? image : "");
	}

	public void setImage(String sImage) {
		image = sImage;
	}

	/**
	 * Fetches attendee rows only on the first read; later reads return the cached text.
	 */
	private final String getAttendees() {
		if(attendees==null)
			loadAttendees();
		return attendees;
	}

	/**
	 * Replaces the whole attendee list: one queued delete for all attendee rows of the event, then
	 * one insert per line. The field is assigned before buildAttendees because that method reads
	 * it, not its argument.
	 */
	private final void setAttendees(String sAttendees) {
		if(!sAttendees.equals(attendees)) {
			attendees = sAttendees;
			if(id>=0) {
				ArrayList<ContentProviderOperation> operations = getOperations();
				operations.add(ContentProviderOperation
						.newDelete(CalendarContract.Attendees.CONTENT_URI)
						.withSelection(strings[30],new String[] {String.valueOf(id)})
						.build());

				ContentValues[] values = buildAttendees(id);

				if(values!=null && values.length > 0) {
					for(int i=0, size = values.length; i<size; i++) {
						getOperations().add(ContentProviderOperation
								.newInsert(CalendarContract.Attendees.CONTENT_URI)
								.withValues(values[i])
								.build());
					}
				}
			}
		}
	}
	
	/**
	 * Splits the attendees text into lines and turns each line into one Attendees row for eventId;
	 * returns null when the text is empty. For "Ann" then a tab then "X", the name is "Ann" and
	 * the email "X"; "Ann" alone keeps the whole line as name with an empty email, and "Ann"
	 * followed by a trailing tab also gives an empty email since the tab is the last character.
	 */
	ContentValues[] buildAttendees(long eventId) {

		if (!StringUtils.isEmpty(attendees)) {
			String[] mails = StringUtils.splitLines(attendees);
			ContentValues[] values= new ContentValues[mails.length];
			for (int i= 0, size= values.length; i<size; i++) {

				String attendee= mails[i];
				String name= attendee; // par defaut on y met l'ensemble de la chaine
				String email="";

				int searchTabulation= attendee.indexOf("\t");
				if (searchTabulation>=0) {
					name= attendee.substring(0, searchTabulation);
				}
				// The email is taken only when at least one character follows the tab, so
				// substring never runs past the end.
				if (searchTabulation>=0 && searchTabulation<(attendee.length()-1)) {
					email= attendee.substring(searchTabulation+1);
				}

				ContentValues attend= new ContentValues();
				attend.put(strings[22], String.valueOf(eventId));
				attend.put(strings[23], name);
				attend.put(strings[21], email);
				attend.put(strings[20], Integer.valueOf(0));
				attend.put(strings[19], Integer.valueOf(0));
				attend.put(strings[19], Integer.valueOf(3));

				values[i] = attend;
			}
			return values;
		}
		return null;
	}
	
	/**
	 * Unset resource reads as empty text.
	 */
	public final String getResource() {
		return resource!=null ? resource : "";
	}

	public final void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * The sentinel is returned unchanged; any other stored color has its red and blue channels
	 * swapped for the script side, the reverse of the conversion setCouleurFond applies on write.
	 */
	public final int getColorFond() {
		return color==0xFF000001 ? color : ColorUtils.swapRedBlue(getColor());
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * Unset category reads as empty text.
	 */
	public final String getCategory() {
		return category!=null ? category : "";
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Returns the subject of the loaded event record, loading it first if needed.
	 */
	private final String getSubject() {
		if(eventData==null)
			loadEventData();
		return eventData.subject;
	}

	/**
	 * Same compare-then-queue pattern as setAuthor, for the subject column.
	 */
	private final void setSubject(String sujet) {
		if(eventData==null)
			loadEventData();
		if(!eventData.subject.equals(sujet)) {
			eventData.subject = sujet;
			if(id>=0)
				getOperations().add(buildUpdate(strings[16], sujet));
		}
	}

	private final String getPlace() {
		if(eventData==null)
			loadEventData();
		return eventData.place;
	}

	/**
	 * Same compare-then-queue pattern as setAuthor, for the place column.
	 */
	private final void setPlace(String place) {
		if(eventData==null)
			loadEventData();
		if(!eventData.place.equals(place)) {
			eventData.place = place;
			if(id>=0)
				getOperations().add(buildUpdate(strings[4], place));
		}
	}

	public final long getId() {
		return id;
	}

	/**
	 * Wraps the raw title, which may be null, in a script string.
	 */
	public WDChaine getTitre() {
		return ObjetAllocator.chaine(getTitleText());
	}

	public final String getTitleText() {
		return title;
	}
	
	/**
	 * The null check lets the first assignment on a fresh object always go through; a change is
	 * queued as an update only for a stored event.
	 */
	public void setTitre(String title) {
		if(this.title==null || !this.title.equals(title)) {
			this.title = title;
			if(id>=0)
				getOperations().add(buildUpdate(strings[18], this.title));
		}
	}

	public WDObjet getNote() {
		return new WDChaine(note);
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final int getImportance() {
		return importance;
	}

	public final void setImportance(int importance) {
		this.importance = importance;
	}
	
	/**
	 * Recherche l'occurrence suivante à partir d'une date donnée
	 * @param dateModeleMillis la date à partir de laquelle on recherche (en millisecondes)
	 * @param dateTime un calendar représentant la date desirée
	 * @return la prochaine date répondant aux contraintes du RDV, ou <code>null</code> sinon.
	 */
	public final Date getNextOccurrence(long dateModeleMillis, Calendar dateTime) {
		if (cachedRepetition!=null && repetition!=null) {

			// On ne regarde pas au delà de la date de fin de la repetition
			long dateMaxFinRepetition= Long.MAX_VALUE;
			if (repetition.getTypeFin()==2) {
				WDObjet date= repetition.getDateFin();
				if (date instanceof WDDate) {
					dateMaxFinRepetition= ((WDDate) date).toMillis(dateTime)+86399000L; // Ajout de la fin de la journée (23:59:59)
				}
			}
			
			cachedRepetition.setTimeZone(dateTime.getTimeZone());
			dateTime.setTimeInMillis(dateModeleMillis);
			Date dateOffset= cachedRepetition.getNextDate(dateTime.getTime());
			
			if (dateOffset==null) return null;
			else if (dateMaxFinRepetition<dateOffset.getTime()) return null;
			else return dateOffset;
		}
		return null;
	}

	public final int getOrder() {
		return order;
	}

	public final void setOrder(int order) {
		this.order = order;
	}
	
	/**
	 * Positionne le flag indiquant si le RDV répète ou non
	 * @param recurring <code>true</code> si le RDV se répète
	 */
	public final void setRecurring(boolean recurring) {
		// Only the flag; hasRecurrence(true) additionally checks that a rule can be built.
		this.recurring = recurring;
	}

	/**
	 * Positionne la repetition du rendez vous
	 * @param repetition {@link WDObjet} peut etre un type de repetition
	 */
	public void setRepetition(WDObjet repetition) {
		WDRepetition valeur= null;
		if(repetition!=null)
			valeur = repetition.checkType(WDRepetition.class);
		if(valeur!=null)
			this.repetition = (WDRepetition) valeur.getClone();
		
		cachedRepetition=null;
	}
	
	/**
	 * Creates a default repetition on demand, so scripts can set its fields directly through the
	 * returned object.
	 */
	public WDObjet getRepetition() {
		if(repetition==null)
			repetition = new WDRepetition();
		return repetition;
	}

	/**
	 * Returns WDObjet.NULL rather than null for an event with no known calendar.
	 */
	private final WDObjet getAgenda() {
		return agenda==null ? WDObjet.NULL : agenda;
	}
	
	/**
	 * Reads the all-day flag, loading the event record first if needed.
	 */
	public final boolean isAllDay() {
		if(eventData==null)
			loadEventData();
		return eventData.allDay;
	}

	/**
	 * Queues an update of the all-day column only when the flag actually changes on a stored
	 * event.
	 */
	private final void setAllDay(boolean allDay) {
		if(eventData==null)
			loadEventData();
		if(eventData.allDay!=allDay) {
			eventData.allDay = allDay;
			if(id>=0)
				getOperations().add(buildUpdate(strings[17], allDay ? "" : ""));
		}
	}
	
	/**
	 * Created lazily and bound to this event so reminders can be attached before or after saving.
	 */
	private final WDObjet getReminders() {
		if(reminders==null) {
			reminders = new ReminderCollection(this);
		}
		return reminders;
	}
	
	public WDObjet getDateDebut() {
		if(eventData==null)
			loadEventData();
		return eventData.startDate;
	}
	
	/**
	 * Parses the text into a date-time and goes through the common start-date setter.
	 */
	public void setDateDebut(String sStartDate) {
		setStartDate(new WDDateHeure(sStartDate));
	}

	/**
	 * Accepts any script value: a date-time is cloned, anything else is rebuilt from its string
	 * form by createByTypeFromString and cast to WDDateHeure. For a stored event, start and end
	 * are written together in one update. The cached rule is dropped even when the date did not
	 * change, since the rule depends on the start.
	 */
	private final void setStartDate(WDObjet startDate) {
		if(eventData==null)
			loadEventData();
		WDDateHeure base = startDate.checkType(WDDateHeure.class);
		WDDateHeure newDate = base==null ? (WDDateHeure) ObjetAllocator.createByTypeFromString(26, startDate.getString()) : (WDDateHeure) base.getClone();
		if(eventData.startDate.opDiff(newDate)) {
			eventData.startDate = newDate;
			if(id>=0)
				getOperations().add(buildUpdateArrays(new String[] {strings[6],strings[15]}, new Long[] {Long.valueOf(eventData.startDate.getTimeInMillis()),Long.valueOf(eventData.endDate.getTimeInMillis())}));
		}
		cachedRepetition=null;
	}
	
	public WDObjet getDateFin() {
		if(eventData==null)
			loadEventData();
		return eventData.endDate;
	}
	
	/**
	 * Parses the text into a date-time and goes through the common end-date setter.
	 */
	public void setDateFin(String sEndDate) {
		setEndDate(new WDDateHeure(sEndDate));
	}

	/**
	 * Mirrors setStartDate, writing start and end together, but leaves the cached repetition rule
	 * in place.
	 */
	private final void setEndDate(WDObjet endDate) {
		if(eventData==null)
			loadEventData();
		WDDateHeure base = endDate.checkType(WDDateHeure.class);
		WDDateHeure newDate = base==null ? (WDDateHeure) ObjetAllocator.createByTypeFromString(26, endDate.getString()) : (WDDateHeure) base.getClone();
		if(eventData.endDate.opDiff(newDate)) {
			eventData.endDate = newDate;
			if(id>=0)
				getOperations().add(buildUpdateArrays(new String[] {strings[6],strings[15]}, new Long[] {Long.valueOf(eventData.startDate.getTimeInMillis()),Long.valueOf(eventData.endDate.getTimeInMillis())}));
		}
	}

	/**
	 * Compares only dates already in memory; returns false without loading when either event has
	 * no date record yet.
	 */
	public final boolean hasSameDates(WDRendezVous rdv) {
		DateRangeRecord eventData = this.eventData;
		return eventData!=null && rdv.eventData!=null
				&& eventData.startDate.opEgal(rdv.eventData.startDate)
				&& this.eventData.endDate.opEgal(rdv.eventData.endDate);
	}
	
	/**
	 * Propriété permettant de connaitre la référence du RDV
	 * @return la référence, ou l'id du RDV si aucune référence n'est définie
	 */
	public final String getReference() {
		// A custom reference wins; otherwise the id as text, which is "-1" for an unsaved event.
		return StringUtils.isEmpty(reference) ? String.valueOf(id) : reference;
	}
	
	private final void setReference(String ref) {
		reference = ref;
	}
	
	public final void setListener(RendezVousListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Drops everything tied to the stored row (pending operations, loaded fields, calendar, id and
	 * reminder links) while keeping in-memory-only fields such as resource, category, color and
	 * repetition; reload depends on this before re-reading.
	 */
	private void reset() {
		clearPendingOperations();
		title = null;
		if(eventData!=null) {
			eventData.releaseStrings();
			eventData = null;
		}
		agenda = null;
		attendees = null;
		resetIdentifier();
		if(reminders!=null)
			reminders.release();
	}
	
	/**
	 * Queries the event by its content URI and closes the cursor in every case; true when at least
	 * one row comes back.
	 */
	static boolean exists(long eventId) {
		Cursor curseur = null;
		try {
			curseur = ApplicationRuntime.getInstance().getResolver().query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null, null, null);
			if(curseur!=null && curseur.getCount()>0)
				return true;
			return false;
		} finally {
			CursorUtils.close(curseur);
		}
	}

	/**
	 * Returns null for an unsaved event; otherwise an open cursor with the requested columns that
	 * the caller must close.
	 */
	public final Cursor queryEvent(String... colonnes) {
		if(id<0)
			return null;
		return ApplicationRuntime.getInstance().getResolver().query(CalendarContract.Events.CONTENT_URI, colonnes, strings[8], new String[] {String.valueOf(id)}, null);
	}
	
	/**
	 * Reads only id and title; the calendar is resolved separately by reload.
	 */
	private void loadFromCursor(Cursor curseur) {
		id = CursorUtils.getLong(curseur, strings[3]);
		title = CursorUtils.getString(curseur, strings[18]);
	}
	
	/**
	 * Création d'un nouveau RDV dans le calendrier
	 * @throws CodedException
	 */
	public final void save(WDAgenda calendrier) throws CodedException {
		
		try {
			// A refused permission becomes a CodedException carrying the permission error text.
			PermissionManager.requestPermissions(strings[7], strings[14]);
		} catch (PermissionException e1) {
			throw new CodedException(101792,e1.getMessage());
		}
		
		checkAgenda(calendrier);
		
		long eventId = 0;
		try {
			// --- Première étape création du RDV
			ContentValues values = new ContentValues();
			// Saving a fresh object that was never read still needs a date record to supply
			// default values.
			if(eventData==null)
				eventData = new DateRangeRecord();
			values.put(strings[10],Long.valueOf(calendrier.getId()));
			values.put(strings[5],eventData.author);
			values.put(strings[18],title);
			values.put(strings[4],eventData.place);
			values.put(strings[16],eventData.subject);
			values.put(strings[6],Long.valueOf(eventData.startDate.getTimeInMillis()));
			values.put(strings[15],Long.valueOf(eventData.endDate.getTimeInMillis()));
			values.put(strings[13], eventData.timeZone);
			values.put(strings[12], eventData.timeZone);

			if(eventData.allDay) {
				values.put(strings[17], "");
			}

			Uri eventUri = ApplicationRuntime.getInstance().getResolver().insert(CalendarContract.Events.CONTENT_URI, values);
			// The id parsed from the returned URI keys every following reminder and attendee row.
			eventId = ContentUris.parseId(eventUri);

			// --- Deuxième étape ajout des rappels
			if(reminders!=null && reminders.getNbElementTotal()>0) {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				Iterator<WDRappelRDV> iterator = reminders.elementIterator();
				if(iterator!=null) {
					while(iterator.hasNext())
						operations.add(iterator.next().buildInsert(eventId).build());
				}
				ApplicationRuntime.getInstance().getResolver().applyBatch(strings[9], operations);
			}

			// --- Troisieme étape ajout des invités
			ContentValues[] values2 = buildAttendees(eventId);
			if(values2!=null && values2.length>0)
				ApplicationRuntime.getInstance().getResolver().bulkInsert(CalendarContract.Attendees.CONTENT_URI, values2);
			
			// maj de l'id courant
			reload(eventId);
		} catch (Exception e) {
			if(eventId>=0) {
				ApplicationRuntime.getInstance().getResolver().delete(CalendarContract.Events.CONTENT_URI, strings[8], new String[] {String.valueOf(eventId)});
			}
			throw new CodedException(LocalizedMessages.getMessage(strings[11],new String[0]),e.getMessage());
		}
	}

	/**
	 * Deletes the stored event by URI. An unsaved event leaves the count at 0 and ends in an
	 * error, as does a row that no longer exists. On success the id goes back to -1 and reminder
	 * links are reset.
	 */
	public final void delete() throws CodedException {
		
		try {
			PermissionManager.requestPermissions(strings[7], strings[14]);
		} catch (PermissionException e1) {
			throw new CodedException(101792,e1.getMessage());
		}
		
		int nb = 0;
		if(id>=0) {
			Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
			nb = ApplicationRuntime.getInstance().getResolver().delete(deleteUri, null, null);
		}
		
		// Deleting by a single-row URI must remove at most one row.
		AssertChecks.assertLessEqual((long) nb, 1L, strings[24]);
		if(nb==0)
			throw new CodedException(LocalizedMessages.getMessage(strings[25],new String[0]));
		resetIdentifier();
	}
	
	/**
	 * Checks are done in this order: the object is not already tied to a calendar, is not stored,
	 * and the target calendar exists; then the dates are validated.
	 */
	private final void checkAgenda(WDAgenda calendrier) throws CodedException {
		if(agenda!=null)
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[29],agenda.getName()));
		if(id>=0)
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[28],new String[0]));
		if(calendrier==null ||!calendrier.exists())
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[27],new String[0]));
		validate();
	}
	
	/**
	 * Rejects a start later than the end. For all-day events it moves the start to the midnight of
	 * its day and, when the end has a time part, moves it to the midnight of the following day, so
	 * an end at 15:30 becomes the start of the next day. Since it uses the setters, a stored event
	 * gets these adjustments queued as updates.
	 */
	private final void validate() throws CodedException {
		if(eventData==null) {
			eventData = new DateRangeRecord();
		}
		if(eventData.startDate.opSup(eventData.endDate)) {
			throw new CodedException(LocalizedMessages.getMessage(strings[35],new String[0]));
		}
		if(eventData.allDay) {
			if(!eventData.equals(strings[34]))
				setTimeZone(strings[34]);
			if(!eventData.startDate.getHeure().startsWith(strings[33]))
				setStartDate(eventData.startDate.getPartieDate());
			if(!eventData.endDate.getHeure().startsWith(strings[33])) {
				WDDate date = eventData.endDate.getPartieDate();
				date.addDays(1);
				setEndDate(date);
			}
		}
	}
	
	/**
	 * validateForUpdate runs before the operation list is read so that date adjustments made by
	 * validate are part of the batch. Reminders without a row id are inserted and changed ones
	 * updated; the batch is applied only when non-empty, and reload runs in every case, clearing
	 * the queue and cached fields so later reads refetch.
	 */
	public final void update() throws CodedException {
		try {
			PermissionManager.requestPermissions(strings[7], strings[14]);
		} catch (PermissionException e1) {
			throw new CodedException(101792,e1.getMessage());
		}
		
		validateForUpdate();
		ArrayList<ContentProviderOperation> operation = getOperations();
 
		Iterator<WDRappelRDV> iterator = reminders!=null ? reminders.elementIterator() : null;
		if(iterator!=null) {
			while(iterator.hasNext()) {
				WDRappelRDV rappel = iterator.next();
				if(rappel.getRowId()<0)
					operation.add(rappel.buildInsert(id).build());
				else if(rappel.isPending())
					operation.add(rappel.buildUpdate().build());
			}		
		}
		try {
			if(!operation.isEmpty())
				ApplicationRuntime.getInstance().getResolver().applyBatch(strings[9], operation);
		} catch (Exception e) {
			throw new CodedException(LocalizedMessages.getMessage(strings[36],new String[0]),e.getMessage());
		}
		reload(id);
	}

	/**
	 * An event must be stored (id > 0) and, when its calendar is known, that calendar must still
	 * exist before validation runs.
	 */
	private final void validateForUpdate() throws CodedException {
		if(id<=0)
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[26],new String[0]));
		if(agenda!=null && !agenda.exists())
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[27],new String[0]));
		validate();
	}

	/**
	 * Ouvre l'édition du RDV et recharge le RDV si un identifiant est renvoyé
	 */
	public boolean edit() throws CodedException {
		Activity activity = ActivityContext.getCurrentActivity();
		AsyncOperation operation = new CalendarIntentTask(this, activity);
		try {
			operation.execute();
		} catch (Exception e) {
			throw new CodedException(e.getMessage());
		}
		Long eventId = (Long) operation.getResult();
		if(eventId!=null && eventId>0L) {
			reload(eventId.longValue());
			return true;
		}
		return false;
	}

	/**
	 * Fails for an unsaved or deleted event; otherwise loads the dates and starts an activity on
	 * the event URI with the start and end times as extras.
	 */
	public void open() throws CodedException {
		if(id<=0L || !exists(id))
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[39],new String[0]));
		if(eventData==null)
			loadEventData();
		Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
		Intent intent = new Intent(strings[37], uri);
		if(eventData!=null) {
			intent.putExtra(strings[38], eventData.startDate.getTimeInMillis());
			intent.putExtra(strings[40], eventData.endDate.getTimeInMillis());
		}
		ActivityContext.startActivity(intent, null);
	}
	
	/**
	 * Clears all cached state and queued operations, then re-reads id, title and calendar for
	 * eventId. When no row matches, the id stays -1 as set by reset.
	 */
	private void reload(long eventId) {
		reset();
		Cursor curseur = null;
		try {
			curseur = ApplicationRuntime.getInstance().getResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {strings[3],strings[18],strings[10]}, strings[8], new String[] {String.valueOf(eventId)}, null);
			if(curseur!=null && curseur.moveToFirst()) {
				loadFromCursor(curseur);
				agenda = WDAgenda.findById(CursorUtils.getLong(curseur, strings[10]));
			}
		} finally {
			CursorUtils.close(curseur);
		}
	}
	
	/**
	 * Reads one column of all events sorted by the strings[3] key and returns the first row's
	 * value plus one, or 1 when the provider returns no row.
	 */
	static long nextId() {
		long id = 1;
		Cursor curseur = null;
		try {
			curseur = ApplicationRuntime.getInstance().getResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {strings[1]}, null, null, strings[3]);
			if(curseur!=null && curseur.moveToFirst()) {
				id = CursorUtils.getLong(curseur, strings[2]) + 1;
			}
		} finally {
			CursorUtils.close(curseur);
		}
		return id;
	}
	
	/**
	 * Targets the current id's event URI, so callers build it only when id >= 0.
	 */
	private ContentProviderOperation buildUpdate(String colonne, Object valeur) {
		return ContentProviderOperation
				.newUpdate(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,id))
				.withValue(colonne, valeur)
				.build();
	}
	
	/**
	 * Pairs columns and values by index and ignores any extras: three columns with two values
	 * write two pairs.
	 */
	private ContentProviderOperation buildUpdateArrays(String[] colonnes, Object[] valeurs) {
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,id));
		for (int i = 0, size = Math.min(colonnes.length,valeurs.length); i<size; i++) {
			builder.withValue(colonnes[i], valeurs[i]);
		}
		return builder.build();
	}
	
	/**
	 * Builds the attendees text from the Attendees rows of this event: for each row the name, a
	 * tab and the email, with the strings[31] separator between rows. An unsaved event or one
	 * without attendees reads as empty text, which also marks it as loaded.
	 */
	private void loadAttendees() {
		Cursor curseur = null;
		try {

			if(id>=0) {
				curseur = ApplicationRuntime.getInstance()
										.getResolver()
										.query(CalendarContract.Attendees.CONTENT_URI, 
											new String[] {strings[23],strings[21]},
											strings[30], 
											new String[] {String.valueOf(id)}, null);
			}
			if(curseur!=null && curseur.moveToFirst()) {
				StringBuilder stb = new StringBuilder();
				int nbEnreg = 0;
				curseur.moveToFirst();
				while(!curseur.isAfterLast()) {
					if(nbEnreg>0)
						stb.append(strings[31]);
					stb.append(CursorUtils.getString(curseur, strings[23]));
					stb.append("\t");
					stb.append(CursorUtils.getString(curseur, strings[21]));
					nbEnreg++;
					curseur.moveToNext();
				}
				attendees = stb.toString(); 
			} else
				this.attendees = "";
			
		} finally {
			CursorUtils.close(curseur);
		}
	}

	/**
	 * Always leaves a non-null record: the stored columns when the row exists, otherwise a default
	 * record, so getters and setters can rely on eventData after calling it.
	 */
	private void loadEventData() {
		Cursor curseur = null;
		try {
			curseur = queryEvent(
				strings[5],
				strings[4],
				strings[16],
				strings[6],
				strings[15],
				strings[13],
				strings[17]
			);
		
			if(curseur!=null && curseur.moveToFirst())
				eventData = new DateRangeRecord(curseur,false);
			else
				eventData = new DateRangeRecord();
		} finally {
			CursorUtils.close(curseur);
		}
	}
	
	/**
	 * XORs each char in place with a value picked by its position modulo 5, then returns the
	 * interned string.
	 */
	private static final String decrypt(char[] chars) {
		for(int i = 0, length = chars.length; length>i; i++) {
			chars[i]^= (i%5==0 ? 3 : i%5==1 ? 59 : i%5 == 2 ? 83 : i%5==3 ? 9 : 34);
		}

		return new String(chars).intern();
	}
	
	/**
	 * Single-character input gets one extra XOR before decrypt runs.
	 */
	private static final char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		if(chars.length==1)
			chars[0]^= 34;
		return chars;
	}
	
	@Override
	public boolean isEvaluable() {
		return true;
	}
	
	@Override
	public EWDPropriete[] getProprietes() {
		return PROPRIETES;
	}

	@Override
	protected int getTypeId() {
		return 2027;
	}
	
	/**
	 * Called after delete and during reset: pending operations are cleared because they were built
	 * against the old id's URI, and each reminder is reset along with the id.
	 */
	protected final void resetIdentifier() {
		id = -1;
		Iterator<WDRappelRDV> iterator = reminders!=null ? reminders.elementIterator() : null;
		if(iterator!=null) {
			while(iterator.hasNext())
				iterator.next().reset();
		}
		clearPendingOperations();
	}

	/**
	 * Full reset to a blank event: reset() plus the in-memory-only fields. The listener, order and
	 * recurring flag are not changed here.
	 */
	@Override
	public void razVariable() {
		super.razVariable();
		reset();
		reference = null;
		resource = null;
		category = null;
		color = 0xFF000001;
		image = null;
		importance = 0;
		repetition = null;
		note = null;
		cachedRepetition = null;
	}

	/**
	 * Drops references to loaded data, helpers and the listener after the base class releases its
	 * own state.
	 */
	@Override
	public void release() {
		super.release();
		title = null;
		if(eventData!=null) {
			eventData.releaseStrings();
			eventData = null;
		}
		attendees = null;
		agenda = null;
		resource = null;
		category = null;
		image = null;
		note = null;
		repetition = null;
		cachedRepetition = null;
		listener = null;
	}
	
	/**
	 * The value of the object as a whole is its title.
	 */
	@Override
	public WDObjet getValeur() {
		return getProp(EWDPropriete.PROP_TITRE);
	}
	
	/**
	 * Copies another event field by field: the date record and repetition are duplicated,
	 * reminders are copied and bound to this object, and attendees, calendar and cached rule are
	 * shared references. When the source has no reminders, the current ones are kept. Any other
	 * value falls back to the base class.
	 */
	@Override
	public void setValeur(WDObjet objet) {
		WDRendezVous rdv = objet.checkType(WDRendezVous.class);
		if(rdv!=null) {
			this.id = rdv.id;
			this.reference = rdv.reference;
			this.title = rdv.title;
			this.eventData = rdv.eventData!=null ? rdv.eventData.copy() : null;
			this.agenda = rdv.agenda;
			this.attendees = rdv.attendees;
			this.resource = rdv.resource;
			if(rdv.reminders!=null)
				this.reminders = rdv.reminders.copy(this);
			this.category = rdv.category;
			this.color = rdv.color;
			this.image = rdv.image;
			this.importance = rdv.importance;
			this.repetition = rdv.repetition!=null ? (WDRepetition) rdv.repetition.getClone() : null;
			this.note = rdv.note;
			this.recurring = rdv.recurring;
			this.cachedRepetition = rdv.cachedRepetition;
		} else
			super.setValeur(objet);
	}

	/**
	 * Gives the clone its own reminders and date record so later edits on one object do not change
	 * the other.
	 */
	@Override
	public WDObjet getClone() {
		WDRendezVous clone = (WDRendezVous) super.getClone();
		clone.reminders = reminders!=null ? (ReminderCollection) reminders.getClone() : null;
		clone.eventData = eventData!=null ? eventData.copy() : null;
		return clone;
	}

	/**
	 * Type name comes from localized text, not from the class name.
	 */
	@Override
	public String getNomType() {
		return LocalizedMessages.getText(strings[32], new String[0]);
	}
	
	/**
	 * Each getter loads its data on demand. PROP_ID returns the reference rather than the raw id.
	 */
	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch(propriete) {
			case PROP_CALENDRIER :
				return getAgenda();
			case PROP_RAPPEL :
				return getReminders();
			case PROP_ID :
				return ObjetAllocator.chaine(getReference());
			case PROP_TITRE :
				return getTitre();
			case PROP_AUTEUR :
				return ObjetAllocator.chaine(getAuthor());
			case PROP_CONTENU :
				return ObjetAllocator.chaine(getSubject());
			case PROP_DATEDEBUT :
			case PROP_DATEFIN : {
				RendezVousListener listener = this.listener;
				// With a View listener the date is returned at once, and a DateChangeTask holding
				// its string form and whether a script event is running is posted at the front of
				// the UI thread queue.
				if (listener!=null && listener instanceof View) {
					// La valeur est renvoyée immédiatement, le traitement est posté sur le thread UI
					WDObjet objet = (propriete==EWDPropriete.PROP_DATEDEBUT ? getDateDebut() : getDateFin());
					boolean a = WDAppelContexte.getContexte().getCurrentEvent() != null;
					String sChaine = objet.getString();
					Handler handler = UiThreadDispatcher.getUiHandler();
					handler.sendMessageAtFrontOfQueue(Message.obtain(handler,new DateChangeTask(this,sChaine,objet,propriete,a)));
					return objet;
				}
				return (propriete==EWDPropriete.PROP_DATEDEBUT ? getDateDebut() : getDateFin());
			}
			case PROP_LIEU :
				return ObjetAllocator.chaine(getPlace());
			case PROP_INVITE :
				return ObjetAllocator.chaine(getAttendees());
			case PROP_FUSEAUHORAIRE :
				return ObjetAllocator.chaine(getTimeZone());
			case PROP_JOURNEEENTIERE :
				return new WDBooleen(isAllDay());
			case PROP_RESSOURCE :
				return new WDChaine(getResource());
			case PROP_CATEGORIE :
				return new WDChaine(getCategory());
			case PROP_COULEURFOND :
				return getCouleurFond();
			case PROP_IMAGE:
				return getImage();
			case PROP_IMPORTANCE:
				return new WDEntier4(getImportance());
			case PROP_NOTE:
				return getNote();
			case PROP_REPETITION:
				return getRepetition();
			case PROP_AVECREPETITION:
				return new WDBooleen(hasRecurrence(false));
			case PROP_ORDRE:
				return new WDEntier4(getOrder());
			default :
				return super.getProp(propriete);
		}
	}
	
	/**
	 * Calendar and reminders are read-only and raise an error. After the switch the listener, when
	 * set, is notified with a flag telling whether a script event is running.
	 */
	@Override
	public void setProp(EWDPropriete propriete, WDObjet objet) {
		switch(propriete) {
			case PROP_CALENDRIER : 
			case PROP_RAPPEL : 
				WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0],propriete.getNom()));
				break;
			case PROP_ID : setReference(objet.getString()); break;
			case PROP_TITRE : setTitre(objet.getString()); break;
			case PROP_AUTEUR : setAuthor(objet.getString()); break;
			case PROP_CONTENU : setSubject(objet.getString()); break;
			case PROP_DATEDEBUT : setStartDate(objet); break;
			case PROP_DATEFIN : setEndDate(objet); break;
			case PROP_LIEU : setPlace(objet.getString()); break;
			case PROP_INVITE : setAttendees(objet.getString()); break;
			case PROP_FUSEAUHORAIRE : setTimeZone(objet.getString()); break;
			case PROP_JOURNEEENTIERE : setAllDay(objet.getBoolean()); break;
			case PROP_RESSOURCE : setResource(objet.getString()); break;
			case PROP_CATEGORIE : setCategory(objet.getString()); break;
			case PROP_COULEURFOND : setCouleurFond(objet.getInt()); break;
			case PROP_IMAGE : setImage(objet.getString()); break;
			case PROP_IMPORTANCE : setImportance(objet.getInt()); break;
			case PROP_NOTE : setNote(objet.getString()); break;
			case PROP_REPETITION : setRepetition(objet); break;
			case PROP_AVECREPETITION : setRecurring(objet.getBoolean()); break;
			case PROP_ORDRE : setOrder(objet.getInt()); break;
			default :
				super.setProp(propriete, objet);
				break;
		}
		RendezVousListener listener = this.listener;
		if(listener!=null)
			listener.onPropertyChanged(this, propriete, WDAppelContexte.getContexte().getCurrentEvent()!=null);
	}
	
	/**
	 * Integer overload for color, importance and order; anything else goes to the base class, and
	 * the listener is notified the same way.
	 */
	@Override
	public void setProp(EWDPropriete propriete, int valeur) {
		switch(propriete) {
			case PROP_COULEURFOND : setCouleurFond(valeur); break;
			case PROP_IMPORTANCE : setImportance(valeur); break;
			case PROP_ORDRE : setOrder(valeur); break;
			default : super.setProp(propriete, valeur);
		}
		RendezVousListener listener = this.listener;
		if(listener!=null)
			listener.onPropertyChanged(this, propriete, WDAppelContexte.getContexte().getCurrentEvent()!=null);
	}
	
	/**
	 * Boolean overload for the all-day and repetition flags, followed by the same listener
	 * notification.
	 */
	@Override
	public void setProp(EWDPropriete propriete,boolean valeur) {
		switch(propriete) {
			case PROP_JOURNEEENTIERE : setAllDay(valeur); break;
			case PROP_AVECREPETITION : setRecurring(valeur); break;
			default : super.setProp(propriete, valeur);
		}
		RendezVousListener listener = this.listener;
		if(listener!=null)
			listener.onPropertyChanged(this, propriete, WDAppelContexte.getContexte().getCurrentEvent()!=null);
	}
	
	/**
	 * String overload; dates are parsed by createByTypeFromString before the shared setters, and
	 * the listener is notified afterwards.
	 */
	@Override
	public void setProp(EWDPropriete propriete,String valeur) {
		switch(propriete) {
			case PROP_ID : setReference(valeur); break;
			case PROP_TITRE : setTitre(valeur); break;
			case PROP_AUTEUR : setAuthor(valeur); break;
			case PROP_CONTENU : setSubject(valeur); break;
			case PROP_DATEDEBUT : setStartDate(ObjetAllocator.createByTypeFromString(26, valeur)); break;
			case PROP_DATEFIN : setEndDate(ObjetAllocator.createByTypeFromString(26, valeur)); break;
			case PROP_LIEU : setPlace(valeur); break;
			case PROP_INVITE : setAttendees(valeur); break;
			case PROP_FUSEAUHORAIRE : setTimeZone(valeur); break;
			case PROP_RESSOURCE : setResource(valeur); break;
			case PROP_CATEGORIE : setCategory(valeur); break;
			case PROP_IMAGE: setImage(valeur); break;
			case PROP_NOTE: setNote(valeur); break;
			default : super.setProp(propriete, valeur);
		}
		RendezVousListener listener = this.listener;
		if(listener!=null)
			listener.onPropertyChanged(this, propriete, WDAppelContexte.getContexte().getCurrentEvent()!=null);
	}
	
	/**
	 * Stores the color after ColorUtils.toDisplayColor; getColorFond swaps red and blue on the way
	 * back out.
	 */
	public void setCouleurFond(int i) {
		color = ColorUtils.toDisplayColor(i);
	}
	
	public WDEntier4 getCouleurFond() {
		return new WDEntier4(getColorFond());
	}

	/**
	 * Indique si le RDV est récurrent
	 * @param recalculate si <code>true</code>, vérifie aussi que la règle de répétition peut être construite
	 */
	public final boolean hasRecurrence(boolean recalculate) {
		if(recurring && recalculate) {
			return getRepetitionRule()!=null;
		}
		return recurring;
	}

	/**
	 * Returns the cached rule or builds it from the repetition and start date, creating a default
	 * repetition when none is set. A ParseException yields null and leaves the cache empty, so the
	 * next call tries again.
	 */
	private RecordTable getRepetitionRule() {
		if(hasRecurrence(false)) {
			if(cachedRepetition!=null)
				return cachedRepetition;
			try {
				if(repetition==null)
					repetition = new WDRepetition();
				cachedRepetition = repetition.toFormattedString((WDDateHeure) getDateDebut());
				return cachedRepetition;
			} catch (ParseException e) {
				return null;
			}
		}
		return null;
	}
}
