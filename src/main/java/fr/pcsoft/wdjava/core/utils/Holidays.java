/*
 * Keeps a static set of holiday rules and tests dates against them. addRule turns a rule string
 * into a matcher chosen by its length, matches and isHoliday test a PackedDate against the rules
 * in insertion order, and describe joins the rules' descriptions. loadYear computes the
 * Easter-based dates for one year and caches them in dateTable. Other package classes reach that
 * table through ensureYearLoaded and getDateTable, and getDateTable returns whatever year was
 * loaded last, so ensureYearLoaded must come first.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Gestionnaire de jours fériés
 */
public class Holidays {

	private final static String[] STRINGS = {
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
	};
	//--------------------------------------------------
	// (WD) Définition des fériés
	//--------------------------------------------------
	private static final int Vendredi_Saint = 4;
	/**
	 * These constants index the rows of dateTable.
	 */
	private static final int Paques = 0;
	private static final int Ascension = 1;
	private static final int Lundi_Paques = 2;
	private static final int Lundi_Pentecote = 3;

	// (WD) tableau avec les jours fériés
	private static HashSet<DateMatcher> heuristiques = null;
	// (WD) tableau des dates des fériés mobiles de l'année chargée
	private static short dateTable[][] = null;
	// (WD) année chargée
	private static short anneeCourante = -1;

	//--------------------------------------------------
	// (WD) Description des fériés
	//--------------------------------------------------
	public final static String describe() {
		StringBuilder sb = new StringBuilder();
		if (heuristiques != null) {
			// Descriptions follow insertion order, with STRINGS[0] between them; the result is
			// empty when no rule exists.
			for (DateMatcher di : heuristiques) {
				if (sb.length() > 0) {
					sb.append(STRINGS[0]);
				}
				sb.append(di.description);
			}
		}
		return sb.toString();
	}
	//--------------------------------------------------
	// (WD) Recherche de la date du jour férié
	//--------------------------------------------------
	private final static void loadYear(int year) {
		// anneeCourante starts at -1, so the first call always loads, and repeating the same year
		// does nothing.
		if (year != anneeCourante) {
			// (WD) Charge les dates des fériés mobiles de l'année
			short[] paques = DateTimeUtils.easterComponents(year);
			// When easterComponents gives null, dateTable is set to null and anneeCourante keeps
			// its earlier value.
			if (paques != null) {
				if (dateTable == null) {
					// Five rows, one per constant above, each holding month then day in the month
					// convention that DateTimeUtils converts.
					dateTable = new short[5][2];
				}
				// paques[1] is the month and paques[2] the day.
				dateTable[Paques][0] = paques[1];
				dateTable[Paques][1] = paques[2];

				GregorianCalendar gc = ValueConverter.getFrenchCalendar();
				// The offsets below add up on one calendar, so their order matters: -2 gives
				// Easter minus 2, +3 gives plus 1, +38 gives plus 39 and +11 gives plus 50.
				// Changing one shifts every later row.
				gc.set(year, DateTimeUtils.toCalendarMonth(paques[1]), paques[2]);

				int mois;

				// (WD) vendredi saint
				gc.add(Calendar.DAY_OF_YEAR, -2);
				mois = gc.get(Calendar.MONTH);
				dateTable[Vendredi_Saint][0] = (short) DateTimeUtils.fromCalendarMonth(mois);
				dateTable[Vendredi_Saint][1] = (short) gc.get(Calendar.DAY_OF_MONTH);

				// (WD) lundi de pâques
				gc.add(Calendar.DAY_OF_YEAR, +3);
				mois = gc.get(Calendar.MONTH);
				dateTable[Lundi_Paques][0] = (short) DateTimeUtils.fromCalendarMonth(mois);
				dateTable[Lundi_Paques][1] = (short) gc.get(Calendar.DAY_OF_MONTH);

				// (WD) ascension
				gc.add(Calendar.DAY_OF_YEAR, +38);
				mois = gc.get(Calendar.MONTH);
				dateTable[Ascension][0] = (short) DateTimeUtils.fromCalendarMonth(mois);
				dateTable[Ascension][1] = (short) gc.get(Calendar.DAY_OF_MONTH);

				// (WD) lundi de pentecôte
				gc.add(Calendar.DAY_OF_YEAR, +11);
				mois = gc.get(Calendar.MONTH);
				dateTable[Lundi_Pentecote][0] = (short) DateTimeUtils.fromCalendarMonth(mois);
				dateTable[Lundi_Pentecote][1] = (short) gc.get(Calendar.DAY_OF_MONTH);

				anneeCourante = (short) year;
			}
			else {
				dateTable = null;
			}
		}
	}
	//--------------------------------------------------
	// (WD) Accès depuis les autres classes du package
	//--------------------------------------------------
	static void ensureYearLoaded(int year) {
		loadYear(year);
	}
	//--------------------------------------------------
	static short[][] getDateTable() {
		return dateTable;
	}
	//--------------------------------------------------
	// (WD) Ajout d'un férié
	//--------------------------------------------------
	/**
	 * Ajout d'une heuristique
	 * 
	 * @param s règle de 2, 4, 6 ou 8 caractères
	 */
	public synchronized final static void addRule(String s) {
		// The set is created even when the rule is then ignored, and from then on isHoliday stops
		// reporting the no-rules error.
		if (heuristiques == null) {
			heuristiques = new LinkedHashSet<DateMatcher>();
		}
		// The kind of rule is chosen by length only. Two characters name one of the Easter-based
		// holidays, 4 give a DayMonthRule, 6 give a VersionRangeRule only if STRINGS[4] matches,
		// and 8 give an ExactDateMatcher. Other lengths and unknown 2-character codes add nothing
		// and raise no error; s must not be null.
		switch (s.length()) {
		case 2:
			int f = -1;
			if (s.equals(STRINGS[3])) {
				f = Paques;
			} else if (s.equals(STRINGS[5])) {
				f = Lundi_Paques;
			} else if (s.equals(STRINGS[6])) {
				f = Ascension;
			} else if (s.equals(STRINGS[7])) {
				f = Lundi_Pentecote;
			} else if (s.equals(STRINGS[2])) {
				f = Vendredi_Saint;
			}
			if (f > -1) {
				heuristiques.add(new HolidayMatcher(s, f));
			}
			break;
		case 4:
			heuristiques.add(new DayMonthRule(s));
			break;
		case 6:
			if (s.matches(STRINGS[4])) {
				heuristiques.add(new VersionRangeRule(s));
			}
			break;
		case 8:
			heuristiques.add(new ExactDateMatcher(s));
			break;
		}
	}
	//--------------------------------------------------
	// (WD) La date est-elle un jour férié ?
	//--------------------------------------------------
	/**
	 * Recherche si la date est présente dans les heuristiques
	 * 
	 * @param packedDay date à tester
	 * @return vrai si une heuristique correspond à la date
	 */
	public synchronized final static boolean matches(PackedDate packedDay) {
		if (heuristiques != null) {
			for (DateMatcher di : heuristiques) {
				// Returns on the first rule that matches.
				if (di.matches(packedDay)) {
					return true;
				}
			}
		}
		return false;
	}
	//--------------------------------------------------
	// (WD) La date est-elle un jour férié ?
	//--------------------------------------------------
	public final static boolean isHoliday(WDDate date, boolean recordError) {
		// Only a null set counts as having no rules; after clear the set is empty but not null, so
		// false is returned without the error. An invalid date also gives false.
		if (heuristiques == null) {
			if (recordError) {
				WDErreurManager.raiseError(Messages.getMessage(STRINGS[1], new String[0]));
			}
			return false;
		} else {
			if (date.isValid()) {
				return matches(new PackedDate(date));
			}
			return false;
		}
	}
	//--------------------------------------------------
	public synchronized final static void clear() {
		if (heuristiques!=null) {
			heuristiques.clear();
		}
	}
//--------------------------------------------------	
  private static String decode(char[] t) {
    final int size = t.length;
    for (int n=0;size>n;n++) {
    	char c = t[n];
      switch (n%5) {
        default: c^= 26; break;	
        case 0: c^= 18; break;	
        case 1: c^= 93; break;	
        case 2: c^= 16; break;	
        case 3: c^= 29; break;	
      }
      t[n]=c;
    }
    return new String(t).intern();
  }  
//--------------------------------------------------	
  private static char[] encode(String s) {
    final char[] t = s.toCharArray();
    if (t.length==1) {
    	t[0] = (char) (t[0]^26);
    }
    return t;
  }
//--------------------------------------------------	
}
