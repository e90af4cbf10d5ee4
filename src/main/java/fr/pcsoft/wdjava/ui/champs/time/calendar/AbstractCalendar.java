/*
 * Implements the shared behaviour of a date-picking calendar field, with subclasses supplying the
 * drawn components, the month model and the popup. Clicks, keyboard moves, period shortcuts and
 * property setters all reach a shared DateSelection (modeleSelection) and then either redraw the
 * current grid or switch the CalendarModel to another month. The optional bounds borneMin/borneMax
 * are applied through verifBorneJour before dates are selected. getStyle picks each day cell's
 * Style from a fixed order of cases, and the style setters build or update those styles. Month
 * changes come back through onChangementMois, which refreshes the month label and raises event
 * 118.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValeurConvertisseur;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteBase;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.RepeatingTimer;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.masque.DateTimeMask;
import fr.pcsoft.wdjava.ui.style.DefaultStyle;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public abstract class AbstractCalendar extends WDChamp implements PopupDisplayable, MonthChangeListener
{
	/**
	 * Holds the same value as Calendar.DAY_OF_YEAR; onSelectPeriode passes it to Calendar.get for
	 * the previous-year period.
	 */
	protected static final int CAL_DAY_OF_YEAR = 6;
	/**
	 * Interval in milliseconds given to each MonthStepTimer created by changerMoisParTimer.
	 */
	private static final int MONTH_CHANGE_DELAY_MS = 1000;
	
	private static final int DEFAULT_ROW_HEIGHT = 20;
	
	/**
	 * Texts used by index: 0 is the suffix of getPosition, 1 the invalid-date error message, 2 the
	 * type name, 3 to 13 the period labels matched in onSelectPeriode, and 14 the default month
	 * display format.
	 */
	private static final String [] labelKeys=		
		{
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")),
	};
	
	// 1..7, the value 7 being exposed as 0
	protected int firstDayOfWeek=1;

	/**
	 * Pattern used by updateLibelleMoisCourant to build the month title; setFormatAffichageMois
	 * replaces it.
	 */
	private String monthDisplayFormat=(String)labelKeys[14];

	protected String	libelle	= "";
	private String	image				= null;

	/**
	 * Inclusive lower bound on selectable days; null means no lower bound. verifBorneJour,
	 * isOutside and getStyle read it.
	 */
	protected PackedDate borneMin = null;

	protected PackedDate borneMax = null;

	/**
	 * Clearing the display flag through setParamJourHorsMois also clears the selection flag, which
	 * onSelectJour checks before accepting a day outside the shown month.
	 */
	protected boolean afficherJoursHorsMois=true;
	protected boolean selectionJoursHorsMois=true;
	
	private boolean horsMoisCliquable =true;

	/**
	 * Format code used to parse and format date strings in getValeur, setValeur(String),
	 * setDateDebut and setDateFin; setFormatMemorise sets it from a format string.
	 */
	private int formatMemorise=1;

	protected int modeSelection=0;

	protected PackedDate jourMemorise = null;

	/**
	 * Holds the selected days; its mode is 0 for single selection, 1 for multiple selection and 2
	 * for an interval.
	 */
	protected DateSelection modeleSelection=new DateSelection(this);

	/**
	 * Maximum text widths of the weekday labels, filled in by setStyleLibJourSemaine.
	 */
	protected int 		largeurMaxNomJour=0;
	protected int		largeurMaxNomJourCourt=0;

	protected Style styleDefaut=null;
	protected Style styleLignePaire=null;
	protected Style styleLigneImpaire=null;
	protected Style styleSamedi=null;
	protected Style styleDimanche=null;
	protected Style styleJourFerie=null;
	protected Style styleJourHorsBorne=null;
	protected Style styleJourHorsMois=null;
	protected Style styleAjourdhui=null;
	protected Style styleJourSelectionne=null;
	protected Style styleLibJourSemaine=null;
	protected Style styleLibMois=null;
	/**
	 * Styles set for particular days through memoriserStyle; getStyle checks this map before every
	 * case except selection, and release releases each style in it.
	 */
	HashMap<PackedDate, Style> styleParJour = null;
	protected HashMap libellesParJour=null;
	
	/**
	 * At most one month-change timer is kept; changerMoisParTimer stops the previous one before it
	 * starts a new one.
	 */
	private RepeatingTimer timerChangementMois = null;
	
	public AbstractCalendar()
	{
		super();
	}
	
	/**
	 * In interval mode, returns the day at the last position (the selection count) as a compact
	 * string; other modes return an empty string.
	 */
	@Override
	public WDChaine getDateFin()
	{
		// selection mode 2: interval
		if(modeleSelection.getMode()==2)
		{
			return new WDChaine(getJourSelectionne(getNbJourSelectionne()));
		}
		return new WDChaine();
	}
	
	/**
	 * The first matching case wins, in this order: selected, per-day style, today, outside the
	 * shown month, outside the bounds, holiday, Saturday, Sunday, then even or odd row. For
	 * example, a selected Saturday gets the selected style, and an unselected weekday in row 3
	 * gets the odd-row style.
	 */
	public Style getStyle(PackedDate jour, int numLigne)
	{
		if(modeleSelection.contains(jour))
		{
			return styleJourSelectionne;
		}
		
		if(styleParJour!=null)
		{
			Style s = styleParJour.get(jour);
			if(s!=null)
			{
				return s;
			}
		}

		if(jour.sameAs(PackedDate.now()))
		{
			return styleAjourdhui;
		}

		if(jour.getMonth() != getModeleDonnees().getMonth())
		{
			return styleJourHorsMois;
		}
		
		if(jour.isOutside(borneMin, borneMax))
		{
			return styleJourHorsBorne;
		}

		if(jour.isHoliday())
		{
			return styleJourFerie;	
		}
		
		if(jour.isSaturday())
		{
			return styleSamedi;
		}
		if(jour.isSunday())
		{
			return styleDimanche;
		}
		
		if((numLigne % 2)==0)
		{
			return styleLignePaire;
		}
		return styleLigneImpaire;
	}
	
	/**
	 * Only acts in interval mode. It goes through setValeur, so the selection becomes that single
	 * parsed day, clamped to the bounds.
	 */
	@Override
	public void setDateDebut(String s)
	{
		if(modeleSelection.getMode()==2)
		{
			setValeur(new WDDate(ValeurConvertisseur.parseDateWithFormat(s,DateTimeMask.getFormatLabel(formatMemorise))));
		}
	}	
	

	/**
	 * Returns an empty string when there is no upper bound.
	 */
	@Override
	public WDObjet getBorneMax()
	{
		if(borneMax!=null)
		{
			return new WDDate(borneMax.getYear(), borneMax.getMonth(), borneMax.getDay());
		}
		return new WDChaine();
	}
	
	/**
	 * Maps a period label to a start and end day computed from today's date in the French
	 * calendar, then selects that range. For example, the labelKeys[4] branch on the 17th goes
	 * back 16 days to the 1st, and the labelKeys[10] branch on day 45 of the year goes back 44
	 * days to the first day of the year.
	 */
	protected final void onSelectPeriode(String strPeriode)
	{
		GregorianCalendar  greg = ValeurConvertisseur.getFrenchCalendar();
		greg.setTimeInMillis(System.currentTimeMillis());
		PackedDate dateFin = null;
		PackedDate dateDebut = null;
		
		// Each branch compares against the localized text of a label key, so the string passed in
		// must be the localized label and not the key itself.
		if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[3], new String[0])))
		{
			dateDebut = new PackedDate(greg);
			dateFin = dateDebut;
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[11], new String[0])))
		{
			greg.add(Calendar.DAY_OF_YEAR, -1);
			dateDebut = new PackedDate(greg);
			dateFin = dateDebut;
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[5], new String[0])))
		{
			dateFin = new PackedDate(greg);
			// Goes back by one less than the offset DateTimeUtils gives for today's weekday.
			greg.add(Calendar.DAY_OF_YEAR, -(DateTimeUtils.toDayOffset(greg.get(Calendar.DAY_OF_WEEK))-1));
			dateDebut = new PackedDate(greg);
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[7], new String[0])))
		{
			dateFin = new PackedDate(greg);
			// Seven days including today: today minus 6 up to today.
			greg.add(Calendar.DAY_OF_YEAR, -6);
			dateDebut = new PackedDate(greg);
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[8], new String[0])))
		{
			// The end is moved back by the weekday offset, and the start is six days before that
			// end.
			greg.add(Calendar.DAY_OF_YEAR, -DateTimeUtils.toDayOffset(greg.get(Calendar.DAY_OF_WEEK)));
			dateFin = new PackedDate(greg);
			greg.add(Calendar.DAY_OF_YEAR, -6);
			dateDebut = new PackedDate(greg);	
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[4], new String[0])))
		{
			dateFin = new PackedDate(greg);
			greg.add(Calendar.DAY_OF_YEAR, -(greg.get(Calendar.DATE)-1));
			dateDebut = new PackedDate(greg);
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[13], new String[0])))
		{
			dateFin = new PackedDate(greg);
			// Goes back by the length of the current month, so on the 10th of a 31-day month the
			// start falls 31 days earlier, in the previous month.
			greg.add(Calendar.DAY_OF_YEAR, -greg.getActualMaximum(Calendar.DATE));
			dateDebut = new PackedDate(greg);
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[6], new String[0])))
		{
			// Subtracting today's day-of-month lands on the last day of the previous month.
			// Subtracting that month's length minus one then reaches its first day.
			greg.add(Calendar.DAY_OF_YEAR, -greg.get(Calendar.DATE));
			dateFin = new PackedDate(greg);
			greg.add(Calendar.DAY_OF_YEAR, -(greg.getActualMaximum(Calendar.DATE)-1));
			dateDebut = new PackedDate(greg);
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[10], new String[0])))
		{
			dateFin = new PackedDate(greg);
			// Goes back to the first day of the current year.
			greg.add(Calendar.DAY_OF_YEAR, -(greg.get(Calendar.DAY_OF_YEAR)-1));
			dateDebut = new PackedDate(greg);
		}

		// This test is a separate if, so it is checked even after one of the branches above has
		// run.
		if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[12], new String[0])))
		{
			dateFin = new PackedDate(greg);
			// Goes back by the year's length minus one, so in a 365-day year the start is 364 days
			// before today.
			greg.add(Calendar.DAY_OF_YEAR, -(greg.getActualMaximum(Calendar.DAY_OF_YEAR)-1));
			dateDebut = new PackedDate(greg);
		}
		else if(strPeriode.equals(LocalizedMessages.getMessageFromPrimary(labelKeys[9], new String[0])))
		{
			// Subtracting the day-of-year lands on the last day of the previous year. Subtracting
			// that year's length minus one then reaches its first day.
			greg.add(Calendar.DAY_OF_YEAR, -greg.get(CAL_DAY_OF_YEAR));
			dateFin = new PackedDate(greg);
			greg.add(Calendar.DAY_OF_YEAR, -(greg.getActualMaximum(Calendar.DAY_OF_YEAR)-1));
			dateDebut = new PackedDate(greg);
		}
		
		// Both ends stay null when no label matches, and the call then does nothing.
		if(dateFin != null && dateDebut != null)
		{
			// Both ends are clamped separately, so a period lying entirely outside the bounds
			// becomes a range of a single bound day.
			dateFin = verifBorneJour(dateFin);
			dateDebut = verifBorneJour(dateDebut);
			
			modeleSelection.selectRange(dateDebut, dateFin);
			CalendarModel model = getModeleDonnees();
			// If the start lies in the shown month, only the days are redrawn. Otherwise the model
			// moves to the end's month.
			if(dateDebut.getMonth() == model.getMonth() && dateDebut.getYear() == model.getYear())
			{
				redessinerJours();
			}
			else
			{
				model.setMonthAndYear(dateFin.getMonth(), dateFin.getYear(), firstDayOfWeek);
			}

			// Raises the same event numbers that executerTraitement sends to clicBtnAujourdhui
			// (124) and selectionJour (120), in that order.
			appelPCode(124);
			appelPCode(120);
		}
	}

	/**
	 * An empty string clears the bound. An unparsable date leaves the bound unchanged, and the
	 * field is repainted in every case.
	 */
	@Override
	public void setBorneMax(WDObjet objet)
	{
		if(objet.getString().equals(""))
		{
			this.borneMax = null;
		}
		else
		{
			CalendarModel model = getModeleDonnees();
			WDDate temp = ValeurConvertisseur.getDate(objet, isFenetreCree(),true);
			if ( temp.isValid() )
			{
				this.borneMax = new PackedDate(temp);
				// The selection is rebuilt from its first day clamped to the new bound, so any
				// other selected days are dropped.
				PackedDate temp2 = modeleSelection.getSelectedDay();
				if(temp2!=null)
				{
					modeleSelection.deselectAll();
					modeleSelection.selectDay(verifBorneJour(temp2),true);
				}		
				// If the shown month is later than the bound's month, the display moves back to
				// the bound's month.
				if((model.getYear() > this.borneMax.getYear())||(model.getYear() == this.borneMax.getYear() && model.getMonth() > this.borneMax.getMonth()))
				{
					model.setMonthAndYear(this.borneMax.getMonth(), this.borneMax.getYear(), firstDayOfWeek);
				}
			}
		}
		repeindreChamp();
	}
	

	/**
	 * Returns the first selected day formatted with the remembered format code, or an empty string
	 * when nothing is selected.
	 */
	@Override
	public WDObjet getValeur()
	{
		PackedDate jourSelec = modeleSelection.getSelectedDay();
	
		if(jourSelec!=null)
		{
			WDDate d=new WDDate(jourSelec.getYear(),jourSelec.getMonth(),jourSelec.getDay());
			return new WDChaine(DateTimeUtils.formatWithPattern(d,DateTimeMask.getFormatLabel(formatMemorise)));
		}
		return new WDChaine();
	}
	

	/**
	 * During a layout change only the font (property 4) of the existing style is updated and the
	 * field repainted, so the style must already exist. Otherwise a new style is built, and a
	 * colour of -1 becomes null. The other style setters follow this same pattern.
	 */
	protected void setStyleJourSelectionne(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleJourSelectionne.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			// This fixed pair of values for dimension and background causes a different fixed
			// background value to be used.
			if(dimension==-184549376 && couleurFond==-1)
			{
				couleurFond=-176160768;
			}
			// -1 means no colour
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleJourSelectionne=new DayStyleResolver(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}


	/**
	 * Only acts in interval mode and only when a first day exists. The range runs from that day to
	 * the parsed date, without clamping it to the bounds.
	 */
	@Override
	public void setDateFin(String s)
	{
		if(modeleSelection.getMode()==2)
		{
			PackedDate jourDebut=modeleSelection.getDay(1, true);
			if(jourDebut!=null)
			{
				modeleSelection.selectRange(jourDebut, new PackedDate(new WDDate(ValeurConvertisseur.parseDateWithFormat(s,DateTimeMask.getFormatLabel(formatMemorise)))));
				redessinerJours();
			}
		}
	}
	
	protected void setStyleDefaut(Cadre cadre, int dimension, int couleurFond,StaticFont donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleDefaut.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			// Falls back to the default font when none is given.
			styleDefaut=new DefaultStyle(cadre, donneesPolice==null?StaticFont.getDefault():donneesPolice, couleurInterieur, couleurBord);
		}
	}





	/**
	 * Releases the parent first, then drops the held values, releases each style and both maps,
	 * and stops the timer. The null checks let each member be released only when it was created.
	 */
	@Override
	public void release()
	{
		super.release();
		
		monthDisplayFormat=null;
		libelle=null;
		image=null;
		borneMin=null;
		borneMax=null;
		this.jourMemorise=null;
		
		if(modeleSelection!=null)
		{
			modeleSelection.release();
			modeleSelection=null;
		}
		if(styleDefaut!=null)
		{
			styleDefaut.release();
			styleDefaut=null;
		}
		if(styleLignePaire!=null)
		{
			styleLignePaire.release();
			styleLignePaire=null;
		}
		if(styleLigneImpaire!=null)
		{
			styleLigneImpaire.release();
			styleLigneImpaire=null;
		}
		if(styleSamedi!=null)
		{
			styleSamedi.release();
			styleSamedi=null;
		}
		if(styleDimanche!=null)
		{
			styleDimanche.release();
			styleDimanche=null;
		}
		if(styleJourFerie!=null)
		{
			styleJourFerie.release();
			styleJourFerie=null;
		}
		if(styleJourHorsBorne!=null)
		{
			styleJourHorsBorne.release();
			styleJourHorsBorne=null;
		}
		if(styleJourHorsMois!=null)
		{
			styleJourHorsMois.release();
			styleJourHorsMois=null;
		}
		if(styleAjourdhui!=null)
		{
			styleAjourdhui.release();
			styleAjourdhui=null;
		}
		if(styleJourSelectionne!=null)
		{
			styleJourSelectionne.release();
			styleJourSelectionne=null;
		}
		if(styleLibJourSemaine!=null)
		{
			styleLibJourSemaine.release();
			styleLibJourSemaine=null;
		}
		if(styleLibMois!=null)
		{
			styleLibMois.release();
			styleLibMois=null;
		}
		if(styleParJour!=null)
		{
			for (Style style : styleParJour.values()) 
			{
				style.release();
			}
			styleParJour.clear();
			styleParJour=null;
		}
		if(libellesParJour!=null)
		{
			libellesParJour.clear();
			libellesParJour=null;
		}
		if(timerChangementMois!=null)
		{
			timerChangementMois.stop();
			timerChangementMois = null;	
		}
	}
	
	/**
	 * Sets the background colour (property 3) on both row styles, so setStyleLignePaire and
	 * setStyleLigneImpaire must have run before this is called.
	 */
	@Override
	protected void appliquerCouleurFond(int couleur)
	{
		super.appliquerCouleurFond(couleur);
		
		ColorValue c=ColorUtils2.toColor(couleur);
		styleLignePaire.apply(3, c);
		styleLigneImpaire.apply(3, c);
	}
	
	/**
	 * Called when the model changes month. Event 118 is raised only while the parent window is
	 * open and displayed.
	 */
	@Override
	public void onChangementMois() 
	{
		updateLibelleMoisCourant();
		repeindreChamp();
		if(getFenetreMere()!=null && getFenetreMere().estOuverteEtAffichee())
		{
			appelPCode(118);
		}		
	}
		
	protected final void updateLibelleMoisCourant()
	{
		CalendarModel model = getModeleDonnees();
		// The title is formatted from the first day of the shown month.
		setLibelleMoisCourant(DateTimeUtils.formatWithPattern(new WDDate(model.getYear(), model.getMonth(), 1),monthDisplayFormat));
	}
	

	/**
	 * Clamps a day to the bounds. With a minimum of day 10, day 5 becomes day 10; with a maximum
	 * of day 20, day 25 becomes day 20; days inside the bounds are returned unchanged.
	 */
	protected final PackedDate verifBorneJour(PackedDate jour)
	{
		PackedDate resultat = jour;
		if(borneMin!=null)
		{
			if(borneMin.isAfter(resultat))
			{
				resultat = borneMin;
			}
		}
		if(resultat != null && borneMax!=null)
		{
			if(resultat.isAfter(borneMax))
			{
				resultat = borneMax;
			}
		}
	
		return resultat;
	}
	

	protected void setStyleLignePaire(Cadre cadre, int dimension, int couleurFond,FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleLignePaire.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleLignePaire=new WeekdayStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}
	protected abstract void setStyleBtnAjourdhui(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice);


	/**
	 * Changing the model's month already leads to a redraw through onChangementMois, so the days
	 * are redrawn directly only when the month stays the same.
	 */
	protected void afficherJour(PackedDate jourAafficher)
	{
		CalendarModel model = getModeleDonnees();
		if(jourAafficher.getMonth() != model.getMonth() || jourAafficher.getYear() != model.getYear())
		{
			getModeleDonnees().setMonthAndYear(jourAafficher.getMonth(), jourAafficher.getYear(), firstDayOfWeek);
		}
		else
		{
			redessinerJours();
		}
	}

	

	protected abstract void setParamBtnAjourdhui(boolean actif, String libelleBtn);

	/**
	 * Selects today, clamped to the bounds, as a single day and shows its month. runAndWait then
	 * blocks until the RefreshTask has run on the UI thread.
	 */
	protected final void onClicBtnAjourdhui()
	{
		PackedDate jour=verifBorneJour(PackedDate.now());

		modeleSelection.selectDay(jour, false);

		CalendarModel model = getModeleDonnees();
		if(jour.getMonth() != model.getMonth() || jour.getYear() != model.getYear())
		{
			model.setMonthAndYear(jour.getMonth(), jour.getYear(), firstDayOfWeek);
		}
		else
		{
			redessinerJours();
		}
		
		UiThreadDispatcher.runAndWait(new RefreshTask(this));
	}
	
	protected void setStyleJourFerie(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleJourFerie.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleJourFerie=new SpecialDayStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}


	protected void setStyleLibJourSemaine(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleLibJourSemaine.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleLibJourSemaine=new TitleStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
			
			// widest day labels, used for the column layout
			for(int i=1; i<7; i++)
			{
				String jourCourt = DateTimeUtils.getDayLabel(i);
				String JourLong = DateTimeUtils.getDayLabel(i, false);
				StaticFont f = (StaticFont)styleLibJourSemaine.getValue(4, true);
				largeurMaxNomJour=Math.max(largeurMaxNomJour, f.measureViewText(jourCourt, getCompPrincipal()));
				largeurMaxNomJourCourt=Math.max(largeurMaxNomJourCourt, f.measureViewText(JourLong, getCompPrincipal()));
			}
		}
	}




	@Override
	protected WDObjet executerTraitement(int nNumeroTraitement)
	{
		// Sends event numbers to the overridable hooks; any other number goes to the parent class.
		switch(nNumeroTraitement)
		{
			case 118:
				affichageMois();
				return null;
			case 33:
				// Event 33 sets the current context's id to 120 before it falls through to the
				// same handling as 120.
				ContexteBase specificties=WDAppelContexte.getContexte().getCurrentContexte();
				if(specificties!=null)
				{
					specificties.setId(120);
				}
				// falls through to the day selection
			case 120:
				selectionJour();
				return null;
			case 124:
				clicBtnAujourdhui();
				return null;
			default:
				return super.executerTraitement(nNumeroTraitement);
		}
	}

	/**
	 * Ignores null days and days outside the bounds, and also ignores days outside the shown month
	 * when selecting them is not allowed. Whatever the mode, the clicked day's month is then
	 * shown.
	 */
	protected final void onSelectJour(PackedDate jourCourant, boolean controlEnfonce, boolean lshiftEnfonce, boolean rshiftEnfonce)
	{
		if(jourCourant!=null && !jourCourant.isOutside(borneMin, borneMax))
		{
			if(jourCourant.getMonth() != getModeleDonnees().getMonth() && !selectionJoursHorsMois)
			{
				return;
			}
			switch(modeleSelection.getMode())
			{
				// multiple selection
				case 1:
					// With left shift held, the selection extends from the first selected day to
					// the clicked day. With right shift held, a day already selected is removed.
					// Otherwise the day is selected, and the second argument is true only while
					// right shift is held.
					if(lshiftEnfonce)
					{
						PackedDate jourDebut=modeleSelection.getSelectedDay();
						
						if(jourDebut!=null)
						{
							modeleSelection.selectRange(jourDebut,jourCourant);
						}
						else
						{
							modeleSelection.selectDay(jourCourant, false);
						}
					}
					else if(rshiftEnfonce && modeleSelection.contains(jourCourant))
					{
						modeleSelection.removeDay(jourCourant);
					}
					else
					{
						modeleSelection.selectDay(jourCourant, rshiftEnfonce);
					}
					appelPCode(120);
					break;
				// interval selection
				case 2:
					// When exactly one day is selected, or control is held, the clicked day closes
					// a range from the first selected day. Event 120 is raised only without
					// control. Any other click starts a new single-day selection.
					if(modeleSelection.count()==1||controlEnfonce)
					{
						PackedDate jourDebut=modeleSelection.getSelectedDay();						
						if(jourDebut!=null)
						{
							modeleSelection.selectRange(jourDebut, jourCourant);
						}
						if(!controlEnfonce)
						{
							appelPCode(120);
						}
					}	
					else
					{
						modeleSelection.selectDay(jourCourant, false);
						appelPCode(120);
					}	
					break;
				// In single selection, the day is selected, event 120 is raised and the popup is
				// closed.
				default:
					modeleSelection.selectDay(jourCourant, false);
					appelPCode(120);
					fermerPopup();
			}
			afficherJour(jourCourant);
		}
	}

	
	@Override
	public WDEntier4 getNum1erJourDeLaSemaine() 
	{
		// Stores 1 to 7 internally but exposes 7 as 0.
		return new WDEntier4(firstDayOfWeek==7?0:firstDayOfWeek);
	}
	
	protected void setParamJourHorsMois(boolean autoriserAffichage, boolean autoriserSelection, boolean autoriserClic)
	{
		this.afficherJoursHorsMois = autoriserAffichage;
		// Selection outside the month is allowed only if those days are also displayed.
		this.selectionJoursHorsMois = (!autoriserAffichage ? false : autoriserSelection);
		this.horsMoisCliquable = autoriserClic;
	}
	
	/**
	 * Mirrors setBorneMax. The rebuilt selection is clamped to the new lower bound, and a shown
	 * month earlier than the bound moves forward to the bound's month.
	 */
	@Override
	public void setBorneMin(WDObjet objet)
	{
		if(objet.getString().equals(""))
		{
			this.borneMin = null;
		}
		else
		{
			WDDate temp = ValeurConvertisseur.getDate(objet, isFenetreCree(),true);
			if( temp.isValid() )
			{
				CalendarModel model = getModeleDonnees();
				this.borneMin = new PackedDate(temp);
				PackedDate temp2 = modeleSelection.getSelectedDay();
				if(temp2!=null)
				{
					modeleSelection.deselectAll();
					modeleSelection.selectDay(verifBorneJour(temp2),true);
				}
				if((model.getYear() < this.borneMin.getYear())||(model.getYear() == this.borneMin.getYear() && model.getMonth() < this.borneMin.getMonth()))
				{
					model.setMonthAndYear(this.borneMin.getMonth(), this.borneMin.getYear(), firstDayOfWeek);
				}
			}
		}
		repeindreChamp();
	}
	
	
	@Override
	public void setNum1erJourDeLaSemaine(int numJour)
	{
		int f = firstDayOfWeek;
		// Only 0 to 6 are accepted, with 0 stored as 7; any other value is ignored. The grid is
		// refilled and repainted only when the stored day changes.
		switch(numJour)
		{
			case 0:
				numJour=7;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;
			default:
				return;
		}
		firstDayOfWeek=numJour;
		if(firstDayOfWeek==f)
		{
			return;
		}
	
		getModeleDonnees().fillGrid(firstDayOfWeek);
	
		repeindreChamp();
	}
	
	/**
	 * A valid date is clamped and becomes the single selected day, and its month is shown. An
	 * invalid date clears the selection.
	 */
	@Override
	public void setValeur(WDObjet objet)
	{
		WDDate val=ValeurConvertisseur.getDate(objet,false,false);
		if(val.isValid())
		{
			PackedDate date=new PackedDate(val);
			PackedDate tmp=verifBorneJour(date);
			modeleSelection.selectDay(tmp, false);
			afficherJour(tmp);
		}
		else
		{
			modeleSelection.clear();
		}
	}
	
	protected void setStyleJourHorsMois(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleJourHorsMois.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleJourHorsMois=new DayCellStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}
	
	
	/**
	 * Parses the text with the remembered format before applying it as a date.
	 */
	@Override
	public void setValeur(String sDate)
	{
		setValeur(new WDDate(ValeurConvertisseur.parseDateWithFormat(sDate,DateTimeMask.getFormatLabel(formatMemorise))));
	}
	
	
	/**
	 * Clamps to the range 1 to 7, so 9 becomes 7 and 0 becomes 1, unlike setNum1erJourDeLaSemaine,
	 * which maps 0 to 7.
	 */
	protected void setPremierJourSemaine(int premierJour)
	{
		this.firstDayOfWeek=Math.max(Math.min(premierJour,7),1);
	}

	@Override
	public WDObjet getBorneMin()
	{
		if(borneMin!=null)
		{
			return new WDDate(borneMin.getYear(), borneMin.getMonth(), borneMin.getDay());
		}
		return new WDChaine();
	}
	

	/**
	 * Moves the first selected day by a signed number of days, so -7 goes back one week. The move
	 * happens only if the new day is already within the bounds, and a move beyond a bound is
	 * dropped rather than clamped.
	 */
	protected void deplacement(int typeDeplacement)
	{
		PackedDate jourSelec = modeleSelection.getSelectedDay();
		
		if(jourSelec != null)
		{
			GregorianCalendar gc = ValeurConvertisseur.getFrenchCalendar();
			// The month is converted to Calendar's month numbering before it is set.
			gc.set(jourSelec.getYear(),DateTimeUtils.toCalendarMonth(jourSelec.getMonth()),jourSelec.getDay());
			gc.add(Calendar.DAY_OF_YEAR, typeDeplacement);
			
			PackedDate nextJour = new PackedDate(gc);
			if(nextJour.sameAs(verifBorneJour(nextJour)))
			{
				modeleSelection.selectDay(nextJour, false);
				afficherJour(nextJour);
			}
		}
	}
	

	/**
	 * Only works in multiple-selection mode. A repaint happens only if the day was removed and
	 * lies in the grid that is shown.
	 */
	public void supprimerSelection(WDDate param)
	{
		if(modeleSelection.getMode() != 1)
		{
			return;
		}
		if(param.isValid())
		{
			PackedDate temp = new PackedDate(param);
			if(modeleSelection.removeDay(temp))
			{
				CalendarModel model = getModeleDonnees();
				if(model.containsDate(temp))
				{
					repeindreChamp();
				}
			}
		}
	}

	/**
	 * Converts non-date values with the WDDate constructor. An invalid date raises an error with
	 * the labelKeys[1] message and returns null; otherwise the result is a DayValue for that day.
	 */
	@Override
	public WDObjet get(WDObjet param)
	{
		WDDate temp;
		if(param.isDate())
		{
			temp=(WDDate)param;
		}
		else
		{
			temp=new WDDate(param);
		}
		
		if(temp == null || !temp.isValid())
		{
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(labelKeys[1], new String[0]));
			return null;
		}
		return new DayValue(this, new PackedDate(temp));
	}
	
	/**
	 * After the field is attached, a default WDDate is passed to setValeur, which selects it if
	 * valid and otherwise clears the selection.
	 */
	@Override
	public void setPere(ChampFilsContainer conteneurPere)
	{
		super.setPere(conteneurPere);
		
		setValeur(new WDDate());
	}
	
	protected void setStyleLibMois(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleLibMois.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleLibMois=new NavigationStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}
	
	protected void setStyleAjourdhui(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleAjourdhui.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleAjourdhui=new OutOfMonthCellStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}
	
	protected void setStyleJourHorsBorne(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleJourHorsBorne.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleJourHorsBorne=new HolidayStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}
	
	protected void setStyleLigneImpaire(Cadre cadre, int dimension,int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleLigneImpaire.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleLigneImpaire=new ToolbarStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}
	
	protected abstract void setStyleCadreCalendrier(Cadre cadre, int dimension, int couleurFond,StaticFont donneesPolice,int nNumStyle);
	
	/**
	 * Does nothing when the state is already the requested one. Leaving multiple mode switches to
	 * single mode and keeps only the first selected day when more than one was selected. A field
	 * in interval mode reports false here, so a call with false leaves it unchanged.
	 */
	@Override
	public void setMultiselection(boolean multisélectionnable)
	{
		boolean selectionPossible = isMultiselection();
		
		if(selectionPossible==multisélectionnable)
		{
			return;
		}
		
		setModeSelection(multisélectionnable?1:0);
		
		if(!multisélectionnable && selectionPossible)
		{
			PackedDate jourCourant=modeleSelection.getSelectedDay();
			if(jourCourant!=null)
			{
				if(getNbJourSelectionne()>1)
				{
					modeleSelection.selectDay(jourCourant, false);
					redessinerJours();
				}
			}
		}
	}


	@Override
	public WDObjet get(String param)
	{
		return get(new WDDate(param));
	}

	protected void setStyleSamedi(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleSamedi.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleSamedi=new AlternatingStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}
	
	/**
	 * Calls the abstract version with null for both labels.
	 */
	protected void setStyleBtnSuivPrec(Cadre cadre, int dimension, int couleurFond)
	{
		setStyleBtnSuivPrec(cadre, dimension, couleurFond, null, null);
	}

	protected abstract void setStyleBtnSuivPrec(Cadre cadre, int dimension, int couleurFond, String libelleAvant, String libelleArriere);

	@Override
	public WDBooleen getMultiselection()
	{
		return new WDBooleen(isMultiselection());
	}

	@Override
	public void setImage(String image)
	{
		this.image=image;
	}
	
	
	protected void setModeSelection(int nModeSelection)
	{
		modeleSelection.setMode(nModeSelection);
	}

	

	protected void setStyleDimanche(Cadre cadre, int dimension, int couleurFond, FontInfo donneesPolice)
	{
		if(isChangementAgencementEnCours())
		{
			styleDimanche.apply(4, donneesPolice);
			repeindreChamp();
		}
		else
		{
			ColorValue couleurInterieur=(couleurFond!=-1?ColorUtils2.toColor(couleurFond):null);
			ColorValue couleurBord=(dimension!=-1?ColorUtils2.toColor(dimension):null);
			styleDimanche=new RowStyle(this, cadre, donneesPolice, couleurInterieur, couleurBord);
		}
	}



	/**
	 * A running timer is stopped on the UI thread through a posted task, but the reference is
	 * cleared at once. A later call therefore never reaches the same timer again.
	 */
	protected final void stoppperTimerChangementMois()
	{
		if(timerChangementMois!=null && timerChangementMois.isRunning())
		{
			UiThreadUtils.postToUiThread(new TimerStopTask(this, timerChangementMois));
		}
		timerChangementMois = null;
	}
		

	/**
	 * Ignores invalid dates and dates already selected; the contained check runs before clamping.
	 * The clamped day is added to the selection only in multiple mode and replaces it in other
	 * modes, and its month is then shown.
	 */
	public void ajouterSelection(WDDate date)
	{
		if(date.isValid())
		{
			PackedDate temp = new PackedDate(date);
			if(modeleSelection.contains(temp))
			{
				return;
			}
			else
			{
				PackedDate tmp=verifBorneJour(temp);
				modeleSelection.selectDay(tmp,(modeleSelection.getMode()==1));
				afficherJour(tmp);
			}
		}
	}

	public int getNbJourSelectionne()
	{
		return modeleSelection.count();
	}

	/**
	 * Creates the label map on first use; a later label for the same date replaces the earlier
	 * one.
	 */
	void memoriserLibelle(PackedDate date, String libelle)
	{
		if(libellesParJour==null)
		{
			libellesParJour=new HashMap();
		}
		libellesParJour.put(date,libelle);
	}

	@Override
	public WDChaine getImage()
	{
		return new WDChaine(image!=null?image:"");
	}
	
	@Override
	public void setFormatMemorise(String format)
	{
		formatMemorise=DateTimeMask.getFormatCode(format);
	}

	/**
	 * Returns the day at the given position as a compact string, or an empty string when there is
	 * none. getDateDebut passes 1 and getDateFin passes the selection count.
	 */
	public String getJourSelectionne(int position)
	{
		PackedDate jourSelec = modeleSelection.getDay(position, true);
		return jourSelec!=null?jourSelec.toCompactString():"";
	}

	/**
	 * Creates the map on first use; a later style for the same date replaces the one getStyle
	 * would return, without releasing it.
	 */
	void memoriserStyle(PackedDate date, Style st)
	{
		if(styleParJour==null)
		{
			styleParJour=new HashMap<PackedDate, Style>();
		}
		styleParJour.put(date, st);
	}

	/**
	 * The direction is passed to the new timer, which starts at once and repeats every
	 * MONTH_CHANGE_DELAY_MS.
	 */
	protected final void changerMoisParTimer(boolean moisprecedent)
	{
		stoppperTimerChangementMois();
		timerChangementMois = new MonthStepTimer(this, MONTH_CHANGE_DELAY_MS, moisprecedent);
		timerChangementMois.startAfter(0);		
	}
	
	@Override
	public WDChaine getDateDebut()
	{
		if(modeleSelection.getMode()==2)
		{
			return new WDChaine(getJourSelectionne(1));
		}
		return new WDChaine();
	}
	
	@Override
	public boolean isCalendrier()
	{
		return true;
	}

	public abstract void redessinerJours();

	/**
	 * Empty hooks that subclasses override; executerTraitement calls them for events 118, 124 and
	 * 120.
	 */
	public void affichageMois()
	{
	}
	
	public void clicBtnAujourdhui()
	{
	}

	public void selectionJour()
	{
	}

	@Override
	public boolean isSauverValeurEnFinEditionZR()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(labelKeys[2], new String[0]);
	}
	
	/**
	 * Builds the shown year and month with padNumber at widths 4 and 2, followed by the
	 * labelKeys[0] text.
	 */
	public String getPosition()
	{
		StringBuffer position=new StringBuffer(8);
		CalendarModel model = getModeleDonnees();
		return position.append(ValeurConvertisseur.padNumber(model.getYear(),4)).append(ValeurConvertisseur.padNumber(model.getMonth(),2)).append(labelKeys[0]).toString();
	}

	protected abstract void creerComposants();

	public abstract CalendarModel getModeleDonnees();

	public abstract void fermerPopup();

	protected abstract void setLibelleMoisCourant(String libelle);

	protected abstract void afficherMoisPrecedent(boolean avecAnimation);

	protected abstract void afficherMoisSuivant(boolean avecAnimation);

	protected void setBorneMax(String sBorne)
	{
		setBorneMax(new WDDate(sBorne));
	}

	protected void setBorneMin(String sBorne)
	{
		setBorneMin(new WDDate(sBorne));
	}

	protected void setFormatAffichageMois(String format)
	{
		this.monthDisplayFormat=format;
	}

	@Override
	public void init()
	{
		super.init();
	}

	protected boolean isMultiselection()
	{
		return (modeleSelection.getMode()==1);
	}
	
	@Override
	public void setLibelle(String texte)
	{
		libelle=texte;
		appliquerLibelle(libelle);
	}

	protected abstract void appliquerLibelle(String s);
	/**
	 * Colour changes are ignored until the window is created; setCouleur below follows the same
	 * rule.
	 */
	@Override
	public void setCouleurFond(int couleur)
	{
		if(!isFenetreCree())
		{
			return;
		}
		super.setCouleurFond(couleur);
	}
	
	@Override
	public WDObjet get(int numJour)
	{
		return get(new WDDate(numJour));
	}
	
	@Override
	public void setCouleur(int couleur)
	{
		if(!isFenetreCree())
		{
			return;
		}
		super.setCouleur(couleur);
	}
	
	@Override
	public EWDPropriete getProprietePourAttributAuto()
	{
		return EWDPropriete.PROP_VALEUR;
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(libelle);
	}

	/**
	 * Transforms the characters in place, XOR-ing each one with one of five fixed values picked by
	 * its index modulo 5. It then returns the interned string.
	 */
	private static String decodeString( char[] cryptedString )
	{
		int nSize = cryptedString.length;
		for( int i = 0; nSize > i; i++ ) {
			char cCar = cryptedString[i];
			switch( i % 5 ) {
			case 0: 	cryptedString[i] = (char) (cCar ^ 100);
			break;
			case 1:	cryptedString[i] = (char) (cCar ^ 41);
			break;
			case 2:	cryptedString[i] = (char) (cCar ^ 98);
			break;
			case 3:	cryptedString[i] = (char) (cCar ^ 0x13);
			break;
			default:	cryptedString[i] = (char) (cCar ^ 0x39);
			break;
			}
		}
		return new String(cryptedString).intern();
	}

	private static char[] toDecodeChars( String cryptedString )
	{
		char[] result = cryptedString.toCharArray();
		// A single-character input gets one extra XOR before decodeString, so its one character is
		// changed twice in total.
		if( result.length == 1 ) {
			result[0] = (char) (result[0] ^ 0x39);
		}
		return result;
	}
}
