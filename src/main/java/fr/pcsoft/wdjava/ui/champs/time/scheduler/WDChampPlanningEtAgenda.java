/*
 * Base for a planning/agenda control that keeps its appointments and resources in a PlanningModel
 * and draws them through a ScheduleGridLayout, which it builds at field initialisation and
 * registers itself on as listener. Display settings live in fields set during initialisation: a
 * bit set in flags, date and hour masks, minute granularities and one Style per kind of cell. The
 * view reports user actions through the PlanningAgendaCallbacks methods, which raise numbered
 * events with appelPCode; executerTraitement sends those events to hooks that subclasses may
 * override. The shown period is anchored on premierJourPeriode, which getCurrentPeriodFirstDay
 * aligns to a week or month start from displayMode and firstDayOfWeek. The style setters create
 * their style on the first call and, while isChangementAgencementEnCours is true, only replace the
 * font of that existing style, so the first call must come before any layout change.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.agenda.WDICalendar;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rendezvous.CodedException;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.PaintCadre;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.BorderedStyle;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Calendar;
import java.util.LinkedList;

public abstract class WDChampPlanningEtAgenda extends WDChamp implements PlanningAgendaCallbacks {

    
    /**
     * Bits OR-ed into flags, each read by one isXxx accessor. setTailleRessources sets FLAG_UN
     * when a fixed resource header width is given and FLAG_DEUX when the row height is anchored.
     */
    private static final int FLAG_UN=1; protected static final int FLAG_DEUX=2;
    /**
     * FLAG_SEMAINE_NUM is set by setMasquesAffichage when a week mask is given;
     * FLAG_SELECTION_HUIT is set or cleared by setMasqueTitreDate depending on whether the date
     * mask holds a '|' month/day separator.
     */
    private static final int FLAG_SEMAINE_NUM=4; private static final int FLAG_SELECTION_HUIT=8;
    private static final int FLAG_AFFICHAGE_HEURES=16; private static final int FLAG_DEPLACEMENT=32;
    private static final int FLAG_REASSIGNATION=64; private static final int FLAG_CHEVAUCHEMENT=128;
    /**
     * FLAG_SAISIE_DIRECTE and FLAG_SELECTION_PERIODE can be set at initialisation by
     * setParamEditionRDV and later turned on or off by setSaisieDirecteRDV and
     * setSelectionPeriode.
     */
    private static final int FLAG_SAISIE_DIRECTE=256; private static final int FLAG_SELECTION_PERIODE=512;
    protected static final int FLAG_VISIBLE_HOURS_MODIFICATION=1024;
    protected static final int FLAG_RESERVE_2048=2048;
    /**
     * Set by setMasquesAffichage; isDisplayMonthOnFirstDate also needs two other conditions before
     * it returns true.
     */
    protected static final int FLAG_MOIS_PREMIERE_DATE=0x1000;
    /**
     * Tested against the iTypeInfo argument of getInfoXY and not against flags: it marks the
     * coordinates as screen coordinates, and it is removed before the info type is switched on.
     */
    public static final int FLAG_RESSOURCE_MASQUEE=0x10000;
    
    /**
     * Alignment values passed as the last two constructor arguments of the header and time-slot
     * cell styles.
     */
    public static final int ALIGNEMENT_GAUCHE=0;
    public static final int ALIGNEMENT_BAS=1;
    public static final int ALIGNEMENT_HAUT=2;

    /**
     * Values compared with displayMode by the period helpers. MODE_JOUR aligns on the first day of
     * the week and steps a week at a time, MODE_MOIS aligns on the first of the month and steps a
     * month, and MODE_PERSONNALISE steps by displayedDaysCount days. Any other value leaves the
     * date unchanged when aligning and steps one day.
     */
    public static final int MODE_SANS=0;
    public static final int MODE_JOUR=1;
    public static final int MODE_MOIS=3;
    public static final int MODE_PERSONNALISE=5;
    
    public static final int MODE_ZERO=0;
    public static final int MODE_DEUX_BIS=2;
    public static final int MODE_DEUX=2;
    public static final int MODE_CINQ=5;
    
    public static final int MODE_DEUX_SEMAINES=2;
    public static final int MODE_TROIS=3;


    /**
     * Used when the matching argument is null or empty: the date title mask in setMasqueTitreDate,
     * the appointment window name in setFenetreInterneRDV and the hour mask in
     * setMasqueTitreHeure.
     */
    private static final String DEFAULT_MASQUE_TITRE_DATE;
    private static final String DEFAULT_FENETRE_RDV;
    private static final String DEFAULT_MASQUE_HEURE;
    
    /**
     * Message templates read by index in LocalizedMessages calls. Index 1 is placed between the
     * two parts of the bad appointment index error built from 2 and 0. The others are 3 for a
     * property that cannot be written, 4 for an unknown resource name, 5 for an unknown info type,
     * 6 for a duplicate resource, 7 for an index with no appointment, 8 for the default week mask
     * and 9 for an appointment that is not in the control.
     */
    private static final String[] MESSAGES;
    static{
        // Runs once at class load: every constant goes through prepareChars then decodeChars, and
        // the order of the assignments fixes each MESSAGES index, so a new entry must go at the
        // end and the array size must match.
        int i=0;
        String[] t=new String[10];
        DEFAULT_MASQUE_TITRE_DATE=decodeChars(prepareChars(""));
        DEFAULT_FENETRE_RDV=decodeChars(prepareChars(""));
        DEFAULT_MASQUE_HEURE=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        t[i++]=decodeChars(prepareChars(""));
        // The last assignment does not increment i, so ten entries fill indexes 0 to 9 exactly.
        t[i]=decodeChars(prepareChars(""));
        MESSAGES=t;
    }
    
    /**
     * Pixel sizes converted from generator units by setTailleRessources; resourceHeaderWidth only
     * counts when FLAG_UN is set.
     */
    private int resourceHeaderWidth=0;
    protected int resourceHeight=0;

    /**
     * Pixel value converted from the tailleLigne given to setPeriodeInitiale, read through the
     * package-private getter together with initialPeriodSelectable.
     */
    private double initialPeriodDuration=0;
    private boolean initialPeriodSelectable=false;
    
    /**
     * Custom mode with three days is the default until setPeriodeAffichee or setNbJourAffiche
     * changes it.
     */
    protected int displayMode=MODE_PERSONNALISE;
    /**
     * Holds a java.util.Calendar day constant; setNum1erJourDeLaSemaine keeps it between SUNDAY
     * and SATURDAY.
     */
    protected int firstDayOfWeek=Calendar.SUNDAY;
    
    private String weekNumberMask=null;
    /**
     * monthMask is non-null only when the last date mask given to setMasqueTitreDate held a '|';
     * otherwise the whole mask goes into dayMask.
     */
    private String monthMask=null;
    private String dayMask=null;
    
    private String hourMask=null;
    
    protected int displayedDaysCount=3;
    
    /**
     * Pixel height taken from setStyleEnteteJourSemaine; a value of zero or less makes
     * getHeadersHeight fall back to the view's default height.
     */
    private int headersHeight=0;
    
    /**
     * Minutes per step, stored after normalizeGranularity; the display step is the one
     * setGranulariteDeplacement changes.
     */
    protected int displayGranularity=60;
    private int durationGranularity=60;
    
    /**
     * Set from the alignment flag of setParamAffichageRDV and read back through
     * isContinuousAppointment.
     */
    protected boolean continuousAppointment=false;
    
    /**
     * Base style made by setStyleDefaut. getBorderFromGen copies its border, so it has to exist
     * before the other bordered cell styles are built for their inherited borders to apply.
     */
    protected Style styleDefaut=null;
    
    private Style styleEnteteJourSemaine=null;
    protected Style styleSamedi=null, 
                    styleDimanche=null,
                    styleJourFerie=null,
                    styleAujourdhui=null,
                    styleHoraireOuvrable=null,
                    styleHoraireNonOuvrable=null,
                    styleHoraireSelectionne=null,
                    styleRendezVous=null,
                    styleRendezVousSelectionne=null;
    private Style styleEnteteMois=null, styleEnteteNumSemaine=null, stylePlageHoraire=null;

    /**
     * Display colours converted in place from the array given to setStyleRendezVous; the caller's
     * array itself is modified and kept.
     */
    private int[] appointmentColors=null;
    
    private WDFenetreInterne fenetreInterneRdv=null;
    
    /**
     * Compared by reference in isRendezVousSelectionne, so only the very same appointment instance
     * counts as selected.
     */
    protected WDRendezVous rendezVousSelectionne=null;

    /**
     * Each callback is built once from its first pcode; later calls keep the existing callback and
     * only register it again.
     */
    private WDCallback callbackCreation=null;
    private WDCallback callbackSelection=null;
    private WDCallback callbackDeplacement=null;
    
    /**
     * Start anchor of the displayed period. It is set to today at the end of initialisation and by
     * setPremierJourAffiche, and cleared by onPeriodChanged so that applyDisplayedPeriod then
     * takes the view's selection cursor instead.
     */
    private PackedDate premierJourPeriode=null;
    
    protected int flags=0;
    
    /**
     * Appointments and resources; the view reads its data from it.
     */
    protected PlanningModel model=new PlanningModel();
    
    /**
     * Built during field initialisation with the current activity, so an instance can only be
     * created while an activity is current; the constructor then registers this control as the
     * view's listener.
     */
    protected ScheduleGridLayout view=new ScheduleGridLayout(ActivityContext.getCurrentActivity(), this);
    
    public WDChampPlanningEtAgenda(){
        view.setListener(this);
    }
    
    public final ScheduleGridLayout getView() {
        return view;
    }
    
    public final PlanningModel getModel() {
        return model;
    }
    
    /**
     * Calls the superclass release first, then releases and nulls the view, the model, each style,
     * the inner window and the callbacks, so a second call skips everything already set to null.
     */
    @Override
    public void release() {
        super.release();
        if (view!=null) {
            view.release();
            view=null;
        }
        if (model!=null) {
            model.reset();
            model=null;
        }
        if (styleDefaut!=null) {
            styleDefaut.release();
            styleDefaut=null;
        }
        if (styleEnteteJourSemaine!=null) {
            styleEnteteJourSemaine.release();
            styleEnteteJourSemaine=null;
        }
        if (styleSamedi!=null) {
            styleSamedi.release();
            styleSamedi=null;
        }
        if (styleDimanche!=null) {
            styleDimanche.release();
            styleDimanche=null;
        }
        if (styleAujourdhui!=null) {
            styleAujourdhui.release();
            styleAujourdhui=null;
        }
        if (styleJourFerie!=null) {
            styleJourFerie.release();
            styleJourFerie=null;
        }
        if (styleHoraireOuvrable!=null) {
            styleHoraireOuvrable.release();
            styleHoraireOuvrable=null;
        }
        if (styleHoraireNonOuvrable!=null) {
            styleHoraireNonOuvrable.release();
            styleHoraireNonOuvrable=null;
        }
        if (styleRendezVous!=null) {
            styleRendezVous.release();
            styleRendezVous=null;
        }
        if (styleRendezVousSelectionne!=null) {
            styleRendezVousSelectionne.release();
            styleRendezVousSelectionne=null;
        }
        if (styleHoraireSelectionne!=null) {
            styleHoraireSelectionne.release();
            styleHoraireSelectionne=null;
        }
        if (styleEnteteMois!=null) {
            styleEnteteMois.release();
            styleEnteteMois=null;
        }
        if (styleEnteteNumSemaine!=null) {
            styleEnteteNumSemaine.release();
            styleEnteteNumSemaine=null;
        }
        if (stylePlageHoraire!=null) {
            stylePlageHoraire.release();
            stylePlageHoraire=null;
        }
        weekNumberMask=null;
        dayMask=null;
        hourMask=null;
        if (fenetreInterneRdv!=null) {
            fenetreInterneRdv.release();
            fenetreInterneRdv=null;
        }
        rendezVousSelectionne=null;
        if (callbackCreation!=null) {
            callbackCreation.release();
            callbackCreation=null;
        }
        if (callbackSelection!=null) {
            callbackSelection.release();
            callbackSelection=null;
        }
        if (callbackDeplacement!=null) {
            callbackDeplacement.release();
            callbackDeplacement=null;
        }
        premierJourPeriode=null;
    }
    
    @Override
    public boolean isChampFocusable() {
        // Returns false: the control itself does not take focus.
        return false;
    }
    
    public final boolean isAnchorResourceHeight() {
        return (flags&FLAG_DEUX)>0;
    }

    public final boolean isFixedResourceHeaderWidth() {
        return (flags&FLAG_UN)>0;
    }
    
    public final boolean isShowWeekNumbersHeader() {
        return (flags&FLAG_SEMAINE_NUM)>0;
    }
    
    public final boolean isShowMonthsHeader() {
        // The months header needs both the bit from a '|' in the date mask and a style built by
        // setStyleEnteteMois.
        return (flags&FLAG_SELECTION_HUIT)>0 && styleEnteteMois!=null;
    }
    public final boolean isVisibleHoursModificationEnabled(){
        return (flags&FLAG_VISIBLE_HOURS_MODIFICATION)>0;
    }
    
    public boolean isShowHours() {
        return (flags&FLAG_AFFICHAGE_HEURES)>0;
    }
    
    public final boolean isAppointmentMoveEnabled() {
        return (flags&FLAG_DEPLACEMENT)>0;
    }
    
    public final boolean isAppointmentReassignEnabled() {
        return (flags&FLAG_REASSIGNATION)>0;
    }
    
    public final boolean isAppointmentOverlapEnabled() {
        return (flags&FLAG_CHEVAUCHEMENT)>0;
    }
    
    public final boolean isAppointmentEditionEnabled() {
        return (flags&FLAG_SAISIE_DIRECTE)>0;
    }
    
    public final boolean isPeriodSelectionEnabled() {
        return (flags&FLAG_SELECTION_PERIODE)>0;
    }
    
    public final boolean isContinuousAppointment(){
        return continuousAppointment;
    }
    
    public final boolean isDisplayMonthOnFirstDate(){
        // The month goes on the first date only when the flag is set, no months header is shown
        // and the day mask has no 'M', so the month is not printed twice; dayMask must already be
        // set by setMasqueTitreDate.
        return ((flags&FLAG_MOIS_PREMIERE_DATE)>0 && 
                    !isShowMonthsHeader() && 
                    dayMask.indexOf('M')<0);
    }
    
    public final String getHourMask(){
        return hourMask;
    }

    
    public final String getWeekNumberMask(){
        return weekNumberMask;
    }
    
    public final String getMonthMask(){
        return monthMask;
    }
    
    public final String getDayMask(){
        return dayMask;
    }
    
    public final Style getStyleDefaut(){
        return styleDefaut;
    }
    
    public final Style getStyleEnteteJourSemaine(){
        return styleEnteteJourSemaine;
    }
    
    public final Style getStyleEnteteMois(){
        return styleEnteteMois;
    }
    
    public final Style getStyleEnteteNumSemaine(){
        return styleEnteteNumSemaine;
    }
    
    public final Style getStylePlageHoraire(){
        return stylePlageHoraire;
    }
    
    public final Style getStyleRendezVous(){
        return styleRendezVous;
    }
    
    public final Style getStyleRendezVousSelectionne(){
        return styleRendezVousSelectionne;
    }
    
    public final Style getStyleHoraireSelectionne(){
        return styleHoraireSelectionne;
    }
    
    public Style getStyleAjourdhui(){
        return styleAujourdhui;
    }
    
    /**
     * Subclasses give the style of a day cell in month view for its grid line and column.
     */
    public abstract Style getStyleJourAgendaAuMois(PackedDate date, int ligne, int colonne);
    
    public abstract Style getStyleRessource();
    
    public abstract int getDayLabelHorizontalAlignment();
    
    public abstract int getDayLabelVerticalAlignment();
    
    public final int getDisplayGranularity() {
        return displayGranularity;
    }

    public final WDFenetreInterne getFenetreInterneRDV(){
        return fenetreInterneRdv;
    }
    
    public final WDRendezVous getRendezVousSelectionne(){
        return rendezVousSelectionne;
    }
    
    public final Cadre getCadreExterieur(){
        return cadreExterieur;
    }

    public final int getDurationGranularity() {
        return durationGranularity;
    }
    
    public final int getHeadersHeight() {
        // Zero or negative means no height was set by setStyleEnteteJourSemaine.
        return headersHeight<=0?ScheduleGridLayout.DEFAULT_HEADERS_HEIGHT:headersHeight;
    }
    
    public final int[] getAppointmentColors(){
        return appointmentColors;
    }
    
    /**
     * Package-private: the view reads the mode here, while setPeriodeAffichee is the public way to
     * change it.
     */
    final int getDisplayMode() {
        return displayMode;
    }
    
    public final int getDisplayedDaysCount() {
        return displayedDaysCount;
    }
    
    @Override
    public final View getCompConteneur(){
        return getCompPrincipal();
    }
    
    final double getInitialPeriodDuration(){
        return initialPeriodDuration;
    }
    
    final boolean isInitialPeriodSelectable(){
        return initialPeriodSelectable;
    }
    
    /**
     * The base control has no hour rows and returns 0; subclasses that draw hours override this.
     */
    public int getHourHeight() {
        return 0;
    }
    
    /**
     * Hook run by executerTraitement for event 138, after onPeriodChanged has cleared the anchor.
     */
    protected void changementPeriode() {
    }
    
    @Override
    public final View getCompPrincipal(){
        return view;
    }

    /**
     * Sets the anchor to today and selects the first day of the period holding it, then hides the
     * header view when the control has no label.
     */
    @Override
    public void terminerInitialisation() {
        super.terminerInitialisation();
        
        premierJourPeriode=PackedDate.now();
        view.setSelection(getCurrentPeriodFirstDay(premierJourPeriode), true);

        if (!presenceLibelle) {
            View headerView = view.getHeaderView();
            if (headerView!=null) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    protected final void setTailleRessources(int largeurEntete, int hauteurLigne,boolean hauteurAncree) {
        // A negative width leaves FLAG_UN clear so the header width stays free; the row height is
        // converted in every case, and the anchor bit is only ever set here, never cleared.
        if (largeurEntete>=0){
            flags|=FLAG_UN;
            resourceHeaderWidth=ScreenUnits.toDefaultPixels(largeurEntete, 2);
        }
        resourceHeight=ScreenUnits.toDefaultPixels(hauteurLigne, 2);
        if (hauteurAncree){
            flags|=FLAG_DEUX;
        }
    }
    
    public final int getResourceHeaderWidth(){
        return resourceHeaderWidth;
    }
    
    public final int getResourceHeight(){
        return resourceHeight;
    }
    
    /**
     * Mode d'affichage automatique (période choisie selon la largeur du champ) : le champ n'en a pas, sa période
     * est celle donnée par setPeriodeAffichee.
     */
    public final boolean isAutoDisplayMode() {
        return false;
    }

    /**
     * Largeur minimale d'un jour pour le choix automatique de la période.
     */
    public final int getMinDayWidth() {
        return ScreenUnits.toDefaultPixels(48.0F, 2);
    }

    /**
     * Détecteur de gestes du champ (aucun : les gestes passent par onTouch).
     */
    public GestureDetector getGestureDetector() {
        return null;
    }

    public final int getFirstDayWeek() {
        return firstDayOfWeek;
    }

    /**
     * Stores the initial period sizes, then applies the mode and day count through
     * setPeriodeAffichee, which a subclass may override.
     */
    protected void setPeriodeInitiale(int modeAffichage,int nbJour,boolean selectionnable,double tailleLigne) {
        initialPeriodDuration=ScreenUnits.toDefaultPixels((float)tailleLigne,2);
        initialPeriodSelectable=selectionnable;

        setPeriodeAffichee(modeAffichage, nbJour);

    }

    /**
     * Both steps go through normalizeGranularity; the day count argument is not used here.
     */
    protected final void setParamAffichageRDV(int nbJour, int pasAffichage, int pasDuree, boolean modeAlignement) {
        displayGranularity=normalizeGranularity(pasAffichage);
        durationGranularity=normalizeGranularity(pasDuree);
        continuousAppointment=modeAlignement;
    }
    
    /**
     * Stores the mode and a day count of at least 1 (0 or -4 become 1), then re-selects the period
     * start. With premierJourPeriode null the view's selection cursor is used and becomes the new
     * anchor. In MODE_MOIS an anchor on the 17th selects the 1st of that month. If neither date
     * exists, nothing is selected or repainted.
     */
    void applyDisplayedPeriod(int displayMode, int displayedDaysCount){
        this.displayMode=displayMode;
        this.displayedDaysCount=Math.max(1, displayedDaysCount);
        
        PackedDate date;
        if (premierJourPeriode==null) {
            date=view.getSelectionCursor();
        }
        else {
            date=premierJourPeriode;
        }
        
        if (date!=null) {
            premierJourPeriode=date;
            
            date=getCurrentPeriodFirstDay(premierJourPeriode);

            view.setSelection(date,true);
            
            repeindreChamp();
        }        
    }
    
    
    /**
     * Builds "HHMM\tHHMM" from the model's two TimeOfDay values, each field padded to two digits:
     * 08:30 and 18:00 give "0830\t1800", nine characters in all.
     */
    public final String getPlageHoraireVisible(){
        TimeOfDay timeOfDay1 = model.getHeaderFormat();
        TimeOfDay timeOfDay2 = model.getHeaderTextFormat();
        
        return new StringBuilder(9)
            .append(ValueConverter.padNumber(timeOfDay1.hour(), 2))
            .append(ValueConverter.padNumber(timeOfDay1.minute(), 2))
            .append("\t")
            .append(ValueConverter.padNumber(timeOfDay2.hour(), 2))
            .append(ValueConverter.padNumber(timeOfDay2.minute(), 2))
            .toString();
    }
    
    // Step in minutes, capped at one day (1440 minutes)
    private final int normalizeGranularity(int minutes){
        // The sign is dropped first. Steps up to 60 become 60 divided by the whole number of times
        // they fit into 60, so 15 stays 15, 7 stays 7, 25 becomes 30 and 45 becomes 60. Larger
        // steps keep their value (90 stays 90) and are then capped, so 2000 becomes 1440.
        int g=Math.abs(minutes);
        if (g>60){
            g=g*60/60;
        }
        else{
            g=60/(60/g);
        }
        if (g>1440){
            g=1440;
        }
        return g;
    }

    /**
     * A null hour mask leaves hours hidden and a null week mask leaves week numbers hidden. An
     * empty week mask takes the localized default template. The month-on-first-date flag is only
     * ever set here, never cleared.
     */
    protected final void setMasquesAffichage(String masqueDate, String masqueHeure, String semaineEtAnnee, boolean titreSurLinit, boolean titreMoisSurLaPremiereDate) {
        setMasqueTitreDate(masqueDate);
        
        if (masqueHeure!=null) {
            flags|=FLAG_AFFICHAGE_HEURES;
            setMasqueTitreHeure(masqueHeure);
        }
        
        if (semaineEtAnnee!=null) {
            flags|=FLAG_SEMAINE_NUM;
            weekNumberMask=semaineEtAnnee.equals("")?LocalizedMessages.getMessageFromPrimary(MESSAGES[8], new String[0]):semaineEtAnnee;
        }
        
        if (titreMoisSurLaPremiereDate) {
            flags|=FLAG_MOIS_PREMIERE_DATE;
        }
    }
    
    protected void setStyleDefaut(Cadre cadre, int couleurTexte, int couleurFond, StaticFont font){
        // During a layout change only the font, style property 4, is replaced on the existing
        // style and the control is repainted; otherwise a new style is built, with -1 colours
        // passed as null and a null font replaced by the default font.
        if (isChangementAgencementEnCours()){
            styleDefaut.set(4, font);
            repeindreChamp();
        }
        else{
            ColorValue cF=couleurFond!=-1?ColorUtils2.toColor(couleurFond):null;
            ColorValue cT=couleurTexte!=-1?ColorUtils2.toColor(couleurTexte):null;
            
            styleDefaut=new BorderedStyle(cadre, font!=null?font:StaticFont.getDefault(), cF, cT);
        }
    }
    
    protected void setStyleLibelle(int couleurTexte, StaticFont font, int alignementH, int style, int couleurOmbre){
        // The header view is looked up before the label check because both branches use it; the
        // shadow is applied even when the header is hidden.
        TextView tv=view.getHeaderView();
        if (presenceLibelle) {
            font.applyToView(tv);
            tv.setTextColor(ColorUtils2.toDisplayColor(couleurTexte));
            
            
            ViewUtils.setHorizontalAlignment(tv, alignementH);

        }
        else {
            tv.setVisibility(View.GONE);
        }
        
        if (style!=0) {
            ViewUtils.setShadowStyle(tv, style, ColorUtils2.toDisplayColor(couleurOmbre));
        }
        
    }
    
    /**
     * Same pattern as the other cell style setters: the first call builds the style from the
     * border adjusted by getBorderFromGen and the converted colours, and a call during a layout
     * change swaps only its font.
     */
    protected void setStyleEnteteMois(Cadre cadre,int couleurTexte, int couleurFond,FontDescriptor font,int alignement){
        if (isChangementAgencementEnCours()){
            styleEnteteMois.set(4,font);
            repeindreChamp();
        }
        else {
            styleEnteteMois=new AgendaCellStyleC(this,
                    getBorderFromGen(cadre),
                    font,
                    getColorFromGen(couleurFond), getColorFromGen(couleurTexte),
                    alignement, ALIGNEMENT_BAS);
        }
    }
    protected void setStyleEnteteJourSemaine(Cadre cadre,int couleurTexte, int couleurFond ,FontDescriptor font,int alignement,int hauteurCase){
        // The header height is converted and stored even during a layout change, before the style
        // is updated.
        headersHeight=ScreenUnits.toDefaultPixels(hauteurCase, 2);
        if (isChangementAgencementEnCours()){
            styleEnteteJourSemaine.set(4,font);
            repeindreChamp();
        }
        else{
            styleEnteteJourSemaine=new AgendaCellStyleA(this,
                    getBorderFromGen(cadre),
                    font,
                    getColorFromGen(couleurFond), getColorFromGen(couleurTexte),
                    alignement, ALIGNEMENT_BAS);
        }
    }
    protected void setStyleEnteteNumSemaine(Cadre cadre,int couleurTexte, int couleurFond ,FontDescriptor font,int alignement){
        if (isChangementAgencementEnCours()){
            styleEnteteNumSemaine.set(4,font);
            repeindreChamp();
        }
        else{
            styleEnteteNumSemaine=new AgendaCellStyleD(this,
                    getBorderFromGen(cadre),
                    font,
                    getColorFromGen(couleurFond), getColorFromGen(couleurTexte),
                    alignement, ALIGNEMENT_BAS);
        }
    }
    protected void setStylePlageHoraire(Cadre cadre,int couleurTexte, int couleurFond ,FontDescriptor font){
        if (isChangementAgencementEnCours()){
            stylePlageHoraire.set(4,font);
            repeindreChamp();
        }
        else{
            stylePlageHoraire=new AgendaCellStyleB(this,
                    getBorderFromGen(cadre),
                    font,
                    getColorFromGen(couleurFond), getColorFromGen(couleurTexte),
                    ALIGNEMENT_HAUT, ALIGNEMENT_GAUCHE);
        }
    }
    
    /**
     * Day styles carry no border, only a font and the two colours, with -1 turned into
     * Style.NO_COLOR.
     */
    protected void setStyleSamedi(int couleurTexte, int couleurFond ,FontDescriptor font){
        if (isChangementAgencementEnCours()) {
            styleSamedi.set(4,font);
            repeindreChamp();
        }
        else{
            styleSamedi=new PlainStyleSupplier(this,
                    font,
                    getColorFromGen(couleurFond),
                    getColorFromGen(couleurTexte));
        }
    }
    protected void setStyleDimanche(int couleurTexte, int couleurFond ,FontDescriptor font){
        if (isChangementAgencementEnCours()) {
            styleDimanche.set(4,font);
            repeindreChamp();
        }
        else{
            styleDimanche=new PlainStyleSupplierAlt(this,
                    font,
                    getColorFromGen(couleurFond),
                    getColorFromGen(couleurTexte));
        }
    }
    protected void setStyleJourFerie(int couleurTexte, int couleurFond ,FontDescriptor font){
        if (isChangementAgencementEnCours()) {
            styleJourFerie.set(4,font);
            repeindreChamp();
        }
        else{
            styleJourFerie=new StateStyleSupplier(this,
                    font,
                    getColorFromGen(couleurFond),
                    getColorFromGen(couleurTexte));
        }
    }
    protected void setStyleAujourdhui(Cadre cadre,int couleurTexte, int couleurFond ,FontDescriptor font){
        if (isChangementAgencementEnCours()){
            styleAujourdhui.set(4,font);
            repeindreChamp();
        }
        else{
            styleAujourdhui=new AgendaStateStyle(this,
                    getBorderFromGen(cadre),
                    font,
                    getColorFromGen(couleurFond), getColorFromGen(couleurTexte));
        }
    }
    protected void setStyleHoraireOuvrable(int couleurTexte, int couleurFond ,FontDescriptor font){
        if (isChangementAgencementEnCours()) {
            styleHoraireOuvrable.set(4,font);
            repeindreChamp();
        }
        else{
            styleHoraireOuvrable=new ExtendedStateStyleSupplier(this,
                    font,
                    getColorFromGen(couleurFond),
                    getColorFromGen(couleurTexte));
        }
    }
    protected void setStyleHoraireNonOuvrable(int couleurTexte, int couleurFond ,FontDescriptor font){
        if (isChangementAgencementEnCours()){
            styleHoraireNonOuvrable.set(4,font);
            repeindreChamp();
        }
        else{
            styleHoraireNonOuvrable=new ExtendedStateStyleSupplierAlt(this,
                    font,
                    getColorFromGen(couleurFond),
                    getColorFromGen(couleurTexte));
        }
    }
    protected void setStyleHoraireSelectionne(int couleurTexte,int couleurFond,FontDescriptor font){
        if (isChangementAgencementEnCours()) {
            styleHoraireSelectionne.set(4,font);
            repeindreChamp();
        }
        else{
            styleHoraireSelectionne=new PlanningStyleProvider(this,
                    font,
                    getColorFromGen(couleurFond),
                    getColorFromGen(couleurTexte));
        }
    }
    /**
     * The transparency, style property 11, is stored only when the style is created. The calendar
     * colours are converted and kept on every call that passes an array, layout change or not.
     */
    protected void setStyleRendezVous(Cadre cadre,int couleurTexte,FontDescriptor font,int transparence,boolean gradient,int[] couleursIcal){
        if (isChangementAgencementEnCours()){
            styleRendezVous.set(4,font);
            repeindreChamp();
        }
        else{
            styleRendezVous=new AgendaStyle(this,
                cadre,
                font,
                getColorFromGen(couleurTexte),
                ColorValue.getDefault());
            styleRendezVous.set(11,Integer.valueOf(transparence));
        }
        
        if (couleursIcal!=null){
            int i=0,n=couleursIcal.length;
            for(;i<n;i++){
                couleursIcal[i]=ColorUtils2.toDisplayColor(couleursIcal[i]);
            }
            appointmentColors=couleursIcal;
        }
    }
    protected void setStyleRendezVousSelectionne(Cadre cadre,int couleurTexte,FontDescriptor font){
        if (isChangementAgencementEnCours()) {
            styleRendezVousSelectionne.set(4,font);
            repeindreChamp();
        }
        else{
            styleRendezVousSelectionne=new AgendaDefaultStyle(this,
                cadre,
                font,
                getColorFromGen(couleurTexte),
                ColorValue.getDefault());
        }
    }

    @Override
    public void onNightModeChange(){
        super.onNightModeChange();

        view.refreshSelection();
    }
    
    @Override
    public void onAppointmentSelected(WDRendezVous appointment) {
        // Event 130 is raised only when the view reports an appointment other than the selected
        // one and the selection really changes.
        if (!isRendezVousSelectionne(appointment) && selectRendezVousInterne(appointment)){
            appelPCode(130,appointment);
        }
    }

    @Override
    public void onAppointmentMoved(WDRendezVous appointment) {
        appelPCode(131,appointment);
    }

    @Override
    public void onAppointmentReassigned(WDRendezVous appointment) {
        appelPCode(139,appointment);
    }

    @Override
    public void onPeriodChanged() {
        // The anchor is cleared before the event so that a later applyDisplayedPeriod starts from
        // the view's own selection.
        premierJourPeriode=null;
        appelPCode(138);
    }

    @Override
    public void onNewAppointment(WDRendezVous appointment) {
        // The event result can veto the creation: a null result, a void result or a true result
        // adds the appointment to the model, while a false result drops it.
        WDObjet res=appelPCode(135,appointment);
        
        if (res==null||res instanceof WDVoid || res.getBoolean()){
            model.addRendezVous(appointment);
        }
    }
    
    protected final void setFenetreInterneRDV(String nom){
        // A null or empty name loads the default appointment window. When loading gives a window,
        // it is anchored at zero offsets with automatic anchoring on both axes.
        fenetreInterneRdv=WDFenetreInterne.load(StringUtils.isNullOrEmpty(nom)?DEFAULT_FENETRE_RDV:nom, getFenetreMere(), null);
        if (fenetreInterneRdv!=null) {
            fenetreInterneRdv.appliquerAncrage(0, 0, 0, 0, 0);
            fenetreInterneRdv.setAutoAnchoring(true, true);
        }
    }
    
    protected final void setCallbackPCodeCreationRendezVous(String pcode){
        if (callbackCreation==null) {
            // Later calls do not replace the pcode of a callback that already exists; they only
            // register it again with the current context.
            callbackCreation=WDCallback.create(pcode, -1);
        }
        WDAppelContexte.getContexte().getCallbackRegistry().register(callbackCreation);
    }
    protected final void setCallbackPCodeSelectionRendezVous(String pcode){
        if (callbackSelection==null) {
            callbackSelection=WDCallback.create(pcode, -1);
        }
        WDAppelContexte.getContexte().getCallbackRegistry().register(callbackSelection);
    }
    protected final void setCallbackPCodeDeplacementRendezVous(String pcode){
        if (callbackDeplacement==null) {
            callbackDeplacement=WDCallback.create(pcode, -1);
        }
        WDAppelContexte.getContexte().getCallbackRegistry().register(callbackDeplacement);
    }

    protected final void setParamEditionRDV(boolean deplacement,boolean reassignation,boolean chevauchement,boolean saisie){
        // Period selection is always switched on here, and the other bits are only ever set, never
        // cleared; the property setters further down can clear them later.
        flags|=FLAG_SELECTION_PERIODE;
        if (deplacement){
            flags|=FLAG_DEPLACEMENT;
        }
        if (reassignation){
            flags|=FLAG_REASSIGNATION;
        }
        if (chevauchement){
            flags|=FLAG_CHEVAUCHEMENT;
        }
        if (saisie){
            flags|=FLAG_SAISIE_DIRECTE;
        }
    }
    
    protected final ColorValue getColorFromGen(int iColor){
        // -1 from the generator means no colour and gives Style.NO_COLOR instead of a converted
        // value.
        return iColor==-1?Style.NO_COLOR:ColorUtils2.toColor(iColor);
    }
    // A border of type 0 takes a copy of the default style's border (style property 1) with its own color
    protected Cadre getBorderFromGen(Cadre border){
        // The border stays as given when it is null, has a non-zero type, no default style exists
        // yet or the default style has no border. Otherwise the copy keeps the default's border
        // but takes the colour, and where both are PaintCadre the gradient colour, of the given
        // border.
        if (border!=null && border.getType()==0 && styleDefaut!=null){
            Cadre cadreDefaut=(Cadre)styleDefaut.get(1);
            if (cadreDefaut!=null){
                cadreDefaut=cadreDefaut.copy();
                cadreDefaut.setColor(border.getColor());
                if (border.isDegrade() && border instanceof PaintCadre && cadreDefaut instanceof PaintCadre){
                    ((PaintCadre)cadreDefaut).setDegrade(((PaintCadre)border).getDegradeColor());
                }
                border=cadreDefaut;
            }
        }
        return border;
    }

    @Override
    protected void appliquerCadreExterieur(Cadre cadre) {
        super.appliquerCadreExterieur(cadre);
        // The view's padding equals the border thickness on all four sides, so content is not
        // drawn under the border; type 0 borders add no padding.
        if (cadre!=null&&cadre.getType()!=0){
            int p=cadre.getThickness();
            view.setPadding(p, p, p, p);
        }
    }
    

    /**
     * Empty on purpose: the control draws its own cells and gets no transparency here.
     */
    @Override
    protected void appliquerTransparent() {
    }
    
    @Override
    protected void appliquerCouleur(int iCouleur) {
        ColorValue color=ColorUtils2.toColor(iCouleur);
        if (styleDefaut!=null){
            styleDefaut.set(2,color);
        }
        if (stylePlageHoraire!=null){
            stylePlageHoraire.set(2,color);
        }
        if (styleEnteteJourSemaine!=null){
            styleEnteteJourSemaine.set(2,color);
        }
        if (styleEnteteMois!=null){
            styleEnteteMois.set(2,color);
        }
        if (styleEnteteNumSemaine!=null){
            styleEnteteNumSemaine.set(2,color);
        }
        repeindreChamp();
    }
    
    @Override
    protected void appliquerCouleurFond(int iCouleur) {
        if (styleDefaut!=null){
            styleDefaut.set(3,ColorUtils2.toColor(iCouleur));
        }
        if (styleHoraireOuvrable!=null){
            styleHoraireOuvrable.set(3,ColorUtils2.toColor(iCouleur));
        }
        repeindreChamp();
    }
    @Override
    public final void setLibelle(String libelle){
        // Label text is held by the view's header view, which getLibelle reads back.
        view.getHeaderView().setText(libelle);
    }
    @Override
    public WDChaine getLibelle(){
        return new WDChaine(view.getHeaderView().getText().toString());
    }
    @Override
    public void setDeplacementRDV(boolean b) {
        if (b){
            flags|=FLAG_DEPLACEMENT;
        }
        else{
            flags&=~FLAG_DEPLACEMENT;
        }
    }
    @Override
    public WDObjet getDeplacementRDV() {
        return new WDBooleen(isAppointmentMoveEnabled());
    }
    @Override
    public void setSaisieDirecteRDV(boolean b) {
        if (b){
            flags|=FLAG_SAISIE_DIRECTE;
        }
        else{
            flags&=~FLAG_SAISIE_DIRECTE;
        }
    }
    @Override
    public WDBooleen getSaisieDirecteRDV() {
        return new WDBooleen(isAppointmentEditionEnabled());
    }
    @Override
    public void setSelectionPeriode(boolean b) {
        if (b){
            flags|=FLAG_SELECTION_PERIODE;
        }
        else{
            flags&=~FLAG_SELECTION_PERIODE;
        }
    }
    @Override
    public WDBooleen getSelectionPeriode() {
        return new WDBooleen((flags&FLAG_SELECTION_PERIODE)>0);
    }

    @Override
    public void setGranulariteDeplacement(int granularite) {
        granularite=normalizeGranularity(granularite);
        if (displayGranularity!=granularite){
            displayGranularity=granularite;
            view.refreshSelection();
        }
    }
    
    @Override
    public WDObjet getGranulariteDeplacement() {
        return new WDEntier4(displayGranularity);
    }

    @Override
    public void setHauteurLigne(int taille) {
        setHauteurRessource(taille);
    }
    
    @Override
    public WDEntier4 getHauteurLigne() {
        return getHauteurRessource();
    }

    @Override
    public void setDateDebut(String dateDebut) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[3],EWDPropriete.PROP_DATEDEBUT.toString()));
    }

    @Override
    public void setDateFin(String dateFin) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[3],EWDPropriete.PROP_DATEFIN.toString()));
    }

    /**
     * Order of sources: a clone of the selected appointment's start, else the date and time of the
     * view's slot, else an empty string.
     */
    @Override
    public WDObjet getDateDebut() {
        WDRendezVous rdv=rendezVousSelectionne;
        if (rdv!=null) {
            return rdv.getDateDebut().getClone();
        }
        ScheduleSlot slot=view.getGridAdapter();
        if (slot!=null){
            return new WDDateHeure(slot.date,slot.time);
        }
        return ObjetAllocator.chaine("");
    }

    @Override
    public WDObjet getDateFin() {
        WDRendezVous rdv=rendezVousSelectionne;
        if (rdv!=null) {
            return rdv.getDateFin().getClone();
        }
        ScheduleSlot slot=view.getGridAdapter();
        if (slot!=null){
            return new WDDateHeure(slot.computeDate(),slot.computeTime());
        }
        return ObjetAllocator.chaine("");
    }

    @Override
    public void setGranulariteDuree(int granularite) {
        granularite=normalizeGranularity(granularite);
        if (durationGranularity!=granularite){
            durationGranularity=granularite;
            view.refreshSelection();
        }
    }
    
    @Override
    public WDObjet getGranulariteDuree() {
        return new WDEntier4(durationGranularity);
    }

    @Override
    public void setNbJourAffiche(int nbJourAffiches) {
        displayMode=MODE_PERSONNALISE;
        this.displayedDaysCount=nbJourAffiches;
        
        view.refreshSelection();
    }
    
    @Override
    public WDObjet getNbJourAffiche() {
        return new WDEntier4(displayedDaysCount);
    }

    @Override
    public void setNum1erJourDeLaSemaine(int num1erJour) {
        firstDayOfWeek=Math.max(Calendar.SUNDAY, Math.min(Calendar.SATURDAY, num1erJour));
        view.refreshSelection();
    }
    
    @Override
    public WDEntier4 getNum1erJourDeLaSemaine() {
        return new WDEntier4(firstDayOfWeek);
    }

    @Override
    public void setHeureOuvrableDebut(String heure) {
        model.resetRessourceStyle(heure);
    }
    
    @Override
    public WDObjet getHeureOuvrableDebut() {
        return new WDChaine(model.getDefaultStyle().getStart().toText());
    }

    @Override
    public void setHeureOuvrableFin(String heure) {
        model.resetDayStyle(heure);
    }
    
    @Override
    public WDObjet getHeureOuvrableFin() {
        return new WDChaine(model.getDefaultStyle().getEnd().toText());
    }

    @Override
    public void setMasqueTitreDate(String masque) {
        // A null or empty mask falls back to the default date mask. With a separator, "A|B" puts A
        // into monthMask and B into dayMask; if '|' is the last character, dayMask keeps its
        // previous value.
        if (StringUtils.isNullOrEmpty(masque)){
            masque=DEFAULT_MASQUE_TITRE_DATE;
        }
        
        int sep = masque.indexOf('|');
        if (sep>=0) {
            flags|=FLAG_SELECTION_HUIT;
            monthMask=masque.substring(0, sep);
            
            if (sep<masque.length()-1){
                dayMask=masque.substring(sep+1);
            }
            dayMask=StringUtils.replace(dayMask, "", MESSAGES[1]);
        }
        else {
            flags&=~FLAG_SELECTION_HUIT;
            monthMask=null;
            dayMask=masque;
        }

        // Before the window exists the view is not refreshed, since the setting is read when the
        // view is first drawn.
        if (isFenetreCree()) {
            view.refreshSelection();
        }
    }
    
    @Override
    public WDObjet getMasqueTitreDate() {
        String titreMois=dayMask;
        if (monthMask!=null) {
            titreMois=monthMask+""+titreMois;
        }
        
        return new WDChaine(StringUtils.replace(titreMois,MESSAGES[1],""));
    }

    @Override
    public void setMasqueTitreHeure(String masque) {
        // An empty mask takes the default hour mask.
        hourMask=masque.equals("")?DEFAULT_MASQUE_HEURE:masque;

        if (isFenetreCree()) {
            view.refreshSelection();
        }
    }
    
    @Override
    public WDObjet getMasqueTitreHeure() {
        return new WDChaine(hourMask);
    }

    /**
     * Type 5 gives the first day of the cursor's month, type 2 the focused selection, and any
     * other type the cursor date, each as a compact date string; the result is empty when the view
     * has no such date.
     */
    public String getPosition(int eTypePosition) {
        String res="";
        
        PackedDate date;
        switch(eTypePosition){
            case 5:
                date=view.getSelectionCursor();
                if (date!=null) {
                    Calendar c=ValueConverter.getFrenchCalendar();
                    date.setInto(c);
                    
                    // back to the first day of the month
                    c.add(Calendar.DAY_OF_MONTH, (c.get(Calendar.DAY_OF_MONTH)-1)*-1);
                    res=new PackedDate(c).toCompactString();
                }
                break;
                
            case 2:
                date=view.getFocusedSelection();
                if (date!=null) {
                    res=date.toCompactString();
                }
                break;

            default:
                date=view.getSelectionCursor();
                if (date!=null) {
                    res=date.toCompactString();
                }
                break;
        }
        
        return res;
    }

    /**
     * MODE_JOUR moves back by the gap between the date's weekday and firstDayOfWeek: with Monday
     * as 2, a Thursday numbered 5 goes back 3 days. If the weekday comes before firstDayOfWeek the
     * gap is negative and the date moves forward. MODE_MOIS moves back to the 1st, so the 17th
     * goes back 16 days. Other modes return the date as given.
     */
    protected PackedDate getCurrentPeriodFirstDay(PackedDate date) {
        PackedDate res = null;

        Calendar c=ValueConverter.getFrenchCalendar();
        date.setInto(c);
        
        switch (displayMode) {
            case MODE_JOUR:
                c.add(Calendar.DAY_OF_YEAR, 1*-(date.getWeekday()-firstDayOfWeek));
                res=new PackedDate(c);
                break;

            case MODE_MOIS:
                c.add(Calendar.DAY_OF_YEAR, (c.get(Calendar.DAY_OF_MONTH)-1)*-1);
                res=new PackedDate(c);
                break;

            default:
                res=date;
                break;
        }
        return res;
    }
    
    /**
     * MODE_JOUR adds 7 minus the weekday gap, landing on the next week's first day: from a
     * Thursday (5) with Monday (2) first it adds 4 days. MODE_PERSONNALISE adds displayedDaysCount
     * days and MODE_MOIS one calendar month.
     */
    protected PackedDate getNextPeriodFirstDay(PackedDate date) {
        Calendar c=ValueConverter.getFrenchCalendar();
        date.setInto(c);
        switch(displayMode){
            case MODE_PERSONNALISE:
                c.add(Calendar.DAY_OF_YEAR, displayedDaysCount);
                break;

            case MODE_JOUR:
                c.add(Calendar.DAY_OF_YEAR, (7 -(date.getWeekday()-firstDayOfWeek))*1);
                break;
    
            case MODE_MOIS:
                c.add(Calendar.MONTH, 1);
            break;

            case MODE_SANS:
            default:
                c.add(Calendar.DAY_OF_YEAR, 1);
                break;
        }
        return new PackedDate(c);
    }

    /**
     * Mirror of getNextPeriodFirstDay: MODE_JOUR goes back the gap plus 7, so from Thursday (5)
     * with Monday (2) first it goes back 10 days to the previous week's first day.
     */
    protected PackedDate getPreviousPeriodFirstDay(PackedDate date) {
        Calendar c=ValueConverter.getFrenchCalendar();
        date.setInto(c);
        switch(displayMode){
            case MODE_PERSONNALISE:
                c.add(Calendar.DAY_OF_YEAR, -displayedDaysCount);
                break;

            case MODE_JOUR:
                c.add(Calendar.DAY_OF_YEAR, ((date.getWeekday()-firstDayOfWeek)+7)*-1);
                break;
    
            case MODE_MOIS:
                c.add(Calendar.MONTH, -1);
            break;

            case MODE_SANS:
            default:
                c.add(Calendar.DAY_OF_YEAR, -1);
                break;
        }
        return new PackedDate(c);
    }

    /**
     * Hooks run by executerTraitement for events 130, 135 and 131; the base creation hook returns
     * null, which onNewAppointment treats as accepting the appointment.
     */
    protected void selectionRendezVous() {
    }
    
    protected WDObjet creationRendezVous() {
        return null;
    }
    
    protected void deplacementRendezVous() {
    }

    
    public final WDObjet getInfoXY(int iTypeInfo, int nX, int nY){
        // With the screen flag, the view's on-screen position is subtracted so the view lookups
        // get view-relative coordinates; without it the coordinates are used as given.
        if ((iTypeInfo&FLAG_RESSOURCE_MASQUEE)>0){
            iTypeInfo&=~FLAG_RESSOURCE_MASQUEE;
            
            // screen coordinates to coordinates in the view
            int[] location=new int[2];
            view.getLocationOnScreen(location);

            nX-=location[0];
            nY-=location[1];
        }
        // 1 gives a colour as an integer, 2 the details text and 3 the text at the point; any
        // other type raises an error and returns null.
        switch(iTypeInfo ){
            case 1:
                return new WDEntier4(view.getColorAt(nX, nY));

            case 2:
                return new WDChaine(view.getDetailsAt(nX, nY));
                
            case 3:
                return new WDChaine(view.getTextAt(nX, nY));
                
            default:
                WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[5],String.valueOf(iTypeInfo)));
                return null;
        }
    }
    


    public final void setPlageHoraireVisible(String heureDebut, String heureFin){
        // The visible range goes to the model's header style, which getPlageHoraireVisible formats
        // back.
        model.setHeaderStyle(heureDebut,heureFin);
    }
    
    public final void setPlageHoraireOuvrable(String heureDebut, String heureFin){
        model.setDefaultStyle(heureDebut, heureFin);
    }
    

    /**
     * The base control always shows appointments through the inner window.
     */
    public boolean isUseAppointmentFI(){
        return true;
    }
    

    /**
     * Drops the selection without repainting, unlike deselectionnerRDV.
     */
    public void clearAppointmentSelection(){
        rendezVousSelectionne=null;
    }
    
    final boolean isRendezVousSelectionne(WDRendezVous rendezVous){
        return rendezVousSelectionne==rendezVous;
    }
    
    /**
     * Returns true and repaints only when the selection changes, which lets onAppointmentSelected
     * raise its event only once per change.
     */
    final boolean selectRendezVousInterne(WDRendezVous rendezVous){
        if (!isRendezVousSelectionne(rendezVous)){
            this.rendezVousSelectionne=rendezVous;
            
            repeindreChamp();
            
            return true;
        }
        return false;
    }
    
    public final void selectionnerRDV(int iRDV) throws CodedException {
        // The index is passed to the model as given. An unknown index throws a CodedException
        // built from two localized parts, the second holding the model's appointment count.
        WDRendezVous rdv=model.getRendezVous(iRDV);
        if (rdv!=null){
            selectRendezVousInterne(rdv);
        }
        else{
            throw new CodedException(LocalizedMessages.getMessage(MESSAGES[2],String.valueOf(iRDV))+MESSAGES[1]+LocalizedMessages.getMessage(MESSAGES[0],"", String.valueOf(model.getRendezVousCount())));
        }
    }

    public final void deselectionnerRDV(int iRDV) throws CodedException {
        // A negative index clears any selection; a valid index clears the selection only when that
        // appointment is the selected one; an unknown index throws the same error as
        // selectionnerRDV.
        if (iRDV<0){
            if (rendezVousSelectionne!=null){
                rendezVousSelectionne=null;
                repeindreChamp();
            }
        }
        else{
            WDRendezVous rdv=model.getRendezVous(iRDV);
            if (rdv!=null){
                if (isRendezVousSelectionne(rdv)){
                    rendezVousSelectionne=null;
                    repeindreChamp();
                }
            }
            else{
                throw new CodedException(LocalizedMessages.getMessage(MESSAGES[2],String.valueOf(iRDV))+MESSAGES[1]+LocalizedMessages.getMessage(MESSAGES[0],"", String.valueOf(model.getRendezVousCount())));
            }
        }
    }
    
    public final int ajouterRendezVous(WDRendezVous wdRendezVous){
        return model.addRendezVous(wdRendezVous);
    }

    @Override
    public WDObjet get(int iIndice) {
        // The caller's index starts at 1 and is decremented before the lookup; an index with no
        // appointment raises an error and returns null.
        WDRendezVous appointment=model.getRendezVous(ValueConverter.decrementIfPositive(iIndice));
        if (appointment!=null){
            return appointment;
        }
        WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[7],getName(),"",String.valueOf(model.getRendezVousCount())));
        return null;
    }
    @Override
    public WDObjet get(WDObjet descAttribut) {
        // Only a WDRendezVous argument is looked up in the model; any other argument goes to the
        // superclass.
        WDRendezVous rendezVous=descAttribut.checkType(WDRendezVous.class);
        if (rendezVous!=null){
            int index=model.indexOfRendezVous(rendezVous);
            if (index<0){
                WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[9],getName()));
            }
            return model.getRendezVous(index);
        }
        else {
            return super.get(descAttribut);
        }
    }
    
    public final void supprimerRendezVous(int iRDV) throws CodedException{
        // -1 means the selected appointment; with nothing selected, or a selection the model no
        // longer holds, the call returns silently.
        if (iRDV==-1){
            iRDV=rendezVousSelectionne!=null?model.indexOfRendezVous(rendezVousSelectionne):-1;
            if (iRDV<0){
                return;
            }
        }
        // Any index the model cannot remove throws the same bad-index error used by
        // selectionnerRDV.
        if (!model.removeRendezVous(iRDV)){
            throw new CodedException(LocalizedMessages.getMessage(MESSAGES[2],String.valueOf(iRDV))+MESSAGES[1]+LocalizedMessages.getMessage(MESSAGES[0],"", String.valueOf(model.getRendezVousCount())));
        }
    }
    public final void supprimerTout() {
        model.clearAll();
    }

    public void setPeriodeAffichee(int iTypeAffichage,int nbJours){
        applyDisplayedPeriod(iTypeAffichage,nbJours);
    }

    /**
     * Subclasses say whether the control is the organizer kind.
     */
    public abstract boolean isOrganizer();
    
    public final String getNomPremiereRessourceVisible(){
        // Title of the view's current item, or an empty string when the view has none.
        SchedulerItem ressource=view.getCurrentItem();
        return ressource!=null?ressource.getTitle():"";
    }
 
    /**
     * One-character strings get an extra XOR on their single character before decodeChars; longer
     * or empty strings are passed on unchanged.
     */
    private static char[] prepareChars(String s){
        char[] a=s.toCharArray();
        if (a.length==1){
            a[0]^=0x36;
        }
        return a;
    }
    
    /**
     * Each character is XOR-ed with a key chosen by its position modulo 5, and the result is
     * interned so that equal strings share one instance.
     */
    private static String decodeChars(char[] s){
        for(int i=0,n=s.length;n>i;i++){
            char c;
            switch (i%5){
                case 1: c=97; break;
                case 0: c=46; break;
                case 2: c=31; break;
                case 3: c=53; break;
                default: c=54;
            }
            s[i]^=c;
        }
        return new String(s).intern();
    }


    public final void setPremiereRessourceVisible(String premiereRessourceVisible) throws CodedException{
        // Scrolls the view to the resource's row; a name the model does not know throws a
        // CodedException naming the resource and the control.
        int indice=model.indexOfRessource(premiereRessourceVisible);
        if (indice>=0){
            view.scrollToRow(indice);
        }
        else{
            throw new CodedException(LocalizedMessages.getMessage(MESSAGES[4],premiereRessourceVisible,getName()));
        }
    }
    public final int ajouterRessource(String nom,String infoSup) throws CodedException{
        // The duplicate check uses the title of the new item, so two names giving the same title
        // are refused with a CodedException before anything is added.
        SchedulerItem newRessource=new SchedulerItem(nom,infoSup);
        
        if (model.findRessource(newRessource.getTitle())!=null){
            throw new CodedException(LocalizedMessages.getMessage(MESSAGES[6],nom));
        }

        int index=model.addRessource(newRessource);
        
        return index;
    }

    public final void supprimerRessource(String nom) throws CodedException{
        // The model reports failure when it holds no resource of that name, and that becomes a
        // CodedException.
        if (!model.removeRessource(nom)){
            throw new CodedException(LocalizedMessages.getMessage(MESSAGES[4],nom,getName()));
        }
    }

    public final void setPremierJourAffiche(WDDate dtDate){
        // Re-anchors the period on the given date and selects its aligned period start, as
        // terminerInitialisation does with today.
        premierJourPeriode=new PackedDate(dtDate);
        
        view.setSelection(getCurrentPeriodFirstDay(premierJourPeriode), true);
    }

    /**
     * Both list methods take their appointments from the same model query and differ only in the
     * boolean passed to it.
     */
    public LinkedList<WDRendezVous> listerRendezVous(String resource,WDDateHeure dateDebut,WDDateHeure dateFin){
        return model.getRendezVous(resource,dateDebut,dateFin,false);
    }

    public String toICalendar(String resource,WDDateHeure dateDebut,WDDateHeure dateFin) throws CodedException{
        return WDICalendar.toICalendarString(model.getRendezVous(resource,dateDebut,dateFin,true));
    }
    
    public void fromICalendar(String nomRessource, byte[] dataICal) throws CodedException {
        // A null resource keeps each imported appointment's own resource. Each one is added
        // through ajouterRendezVous, so event 135 is not raised and the creation hook cannot
        // refuse it.
        for(WDRendezVous rdv:WDICalendar.importRendezVous(dataICal)){
            if (nomRessource!=null) {
                rdv.setResource(nomRessource);
            }
            ajouterRendezVous(rdv);
        }
    }
    
    @Override
    protected WDObjet executerTraitement(int idEvent) {
        // Events 130 and 131 run their hook and return null, 135 returns the creation hook's
        // result and 138 runs the period hook; any other event, 139 among them, goes to the
        // superclass.
        switch (idEvent) {
            case 130:
                selectionRendezVous();
                break;

            case 131:
                deplacementRendezVous();
                break;
                
            case 135:
                return creationRendezVous();

            case 138:
                changementPeriode();
                return null;
                
            default:
                return super.executerTraitement(idEvent);
        }
        return null;
    }
    
    @Override
    public void setValeur(WDObjet valeur) {
    }

    @Override
    public WDObjet getValeur() {
        WDRendezVous rd=rendezVousSelectionne;
        // The value is the selected appointment's 1-based position in the model, or 0 when nothing
        // is selected.
        return new WDEntier4(rd!=null?ValueConverter.incrementIfNonNegative(model.indexOfRendezVous(rd)):0);
    }
    
    /**
     * Today's style comes first, then the holiday, Saturday and Sunday styles; a chosen day style
     * wins only when its background, property 3, is not the default colour. Otherwise the
     * working-hours style gives the background, read with true as second argument where day styles
     * use false.
     */
    public ColorValue getCouleurFondHoraireOuvrableSelonJour(PackedDate date){
        ColorValue color=null;
        Style styleDay=styleHoraireOuvrable;
        
        PackedDate timeDay=PackedDate.now();
        
        if (date.sameAs(timeDay)) {
            styleDay=styleAujourdhui;
        }
        else if (date.isHoliday()) {
            styleDay=styleJourFerie;
        }
        else if (date.isSaturday()) {
            styleDay=styleSamedi;
        }
        else if (date.isSunday()) {
            styleDay=styleDimanche;
        }
        
        if (styleDay!=styleHoraireOuvrable) {
            color=(ColorValue)styleDay.getColor(3, false);
            if (color.isDefault()==false) {
                return color;
            }
        }
        
        return (ColorValue)styleHoraireOuvrable.getColor(3, true);
    }

    public ColorValue getCouleurFondHoraireNonOuvrableSelonJour(PackedDate date) {
        // Only today's style can override the non-working-hours background here; holidays and
        // weekends keep the non-working colour.
        ColorValue color=null;
        Style styleDay=styleHoraireNonOuvrable;
        
        PackedDate timeDay=PackedDate.now();
        
        if (date.sameAs(timeDay)) {
            styleDay=styleAujourdhui;
        }
        
        if (styleDay!=styleHoraireNonOuvrable) {
            color=(ColorValue)styleDay.getColor(3, false);
            if (color.isDefault()==false) {
                return color;
            }
        }
         
        return (ColorValue)styleHoraireNonOuvrable.getColor(3, true);
    }

}
