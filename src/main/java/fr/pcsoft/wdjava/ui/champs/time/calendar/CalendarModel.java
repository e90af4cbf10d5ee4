package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.ValueConverter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Modèle servant à représenter un mois.
 * 
 */
class CalendarModel {
	
	/**
	 * Année concernée.
	 */
	protected int year = -1;
	
	/**
	 * Mois concerné.
	 */
	protected int month = -1;

	/**
	 * Case du calendrier.
	 */
	protected PackedDate days[][] = new PackedDate[6][7];
	
	/**
	 * Observateur de changement de mois.
	 */
	private MonthChangeListener listener = null;
	
	/**
	 * Libère les 'cases' du mois.
	 * 
	 */
	public final void clearDays() {
		if (days != null) {
			int nbL = days.length;
			for (int l = 0; l < nbL; l++) {
				int nbC = days[l].length;
				for (int c = 0; c < nbC; c++) {
					days[l][c] = null;
				}
			}
			days=null;
		}
	}

	/**
	 * Détermine si la case est en vue ou non.
	 * 
	 * @param _case case demandée
	 * @return true si la case est en vue, false sinon
	 */
	public boolean containsDate(PackedDate _case) {
		PackedDate min = days[0][0];
		PackedDate max = days[5][6];
		return (min!=null && !min.isAfter(_case)) && (max!=null && !_case.isAfter(max));
	}

	/**
	 * Permet de copier le contenu d'un modèle de données dans celui-ci.<br>
	 * 
	 * @param _source modèle de données source
	 * @return this
	 */
	public final CalendarModel copyFrom(CalendarModel _source) {
		year = _source.year;
		month = _source.month;
		int nbL = days.length;
		for (int l = 0; l < nbL; l++) {
			int nbC = days[l].length;
			for (int c = 0; c < nbC; c++) {
				days[l][c] = _source.days[l][c];
			}
		}
		return this;
	}

	/**
	 * Permet de remplir les 'cases' du mois.
	 * 
	 */
	public final void fillGrid(int _premierJourMois) {
		GregorianCalendar calendar = ValueConverter.getFrenchCalendar();
		calendar.set(year, DateTimeUtils.toCalendarMonth(month), 1);
		// Calcul nombre de jours cachés du mois précédent à afficher.
		byte nJourAvant = DateTimeUtils.toDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
		if (nJourAvant != _premierJourMois) {
			nJourAvant = (byte) (_premierJourMois - nJourAvant);
			if (nJourAvant > 0) {
				nJourAvant = (byte) (nJourAvant - 7);
			}
			calendar.add(Calendar.DAY_OF_YEAR, nJourAvant);
		} else {
			calendar.add(Calendar.DAY_OF_YEAR, -7);
		}
		
		for (int colonne = 0; colonne < 6; colonne++) {
			for (int ligne = 0; ligne < 7; ligne++) {
				days[colonne][ligne] = new PackedDate(calendar);
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
	}

	/**
	 * Passe au mois suivant.
	 * 
	 */
	protected void nextMonth(int _premierJourMois) {
		int nMoisMax = 12;
		int nAnneeMax = 9999;
		int nMois = month;
		int nAnnee = year;
		// Passe au mois suivant
		if (month == nMoisMax) {
			if (nAnnee >= nAnneeMax) {
				return;
			}
			nMois = 1;
			nAnnee++;
		} else {
			nMois++;
		}
		setMonthAndYear(nMois, nAnnee, _premierJourMois);
	}

	/**
	 * Passe au mois précédent.
	 * 
	 */
	protected void previousMonth(int _premierJourMois) {
		int nMoisMin = 1;
		int nAnneeMin = 1;
		int nMois = month;
		int nAnnee = year;
		// Passe au mois précédent
		if (month == nMoisMin) {
			if (nAnnee <= nAnneeMin) {
				return;
			}
			nMois = 12;
			nAnnee--;
		} else {
			nMois--;
		}
		setMonthAndYear(nMois, nAnnee, _premierJourMois);
	}	
	
	/**
	 * Retourne le mois qui est représenté par le modèle de données.
	 * 
	 * @return un entier indiquant le numéro du mois (1 à 12).
	 */
	final int getMonth() {
		return month;
	}

	/**
	 * Définit l'observateur (callback) pour les changements de mois.
	 * 
	 * @param listener {@link MonthChangeListener} qui est averti des changements de mois au sein du modèle.
	 */
	public final void setListener(MonthChangeListener listener) {
		this.listener = listener;
	}	
	
	/**
	 * Retourne la date correspondante à la case de coordonnées données.
	 * 
	 * @param nbL un entier indiquant le numéro de ligne.
	 * @param nbC un entier indiquant le numéro de colonne.
	 * 
	 * @return la {@link PackedDate} correspondant à la case de coordonnées données.
	 */
	final PackedDate getDay(int nbL, int nbC) {
		if ((nbL < 0) || (nbL >= days.length)) {
			return null;
		}
		if ((nbC < 0) || (nbC >= days[nbL].length)) {
			return null;
		}
		return days[nbL][nbC];
	}	
	
	/**
	 * Définit le mois représenté par le modèle de données.
	 * 
	 * @param _mois un entier indiquant le numéro du mois à représenter.
	 * @param _annee l'annee du mois à représenter.
	 * 
	 */
	protected void setMonthAndYear(int _mois, int _annee, int _premierJourMois) {
		if(_mois!=month || _annee!=year) {
			month = _mois;
			year = _annee;
			fillGrid(_premierJourMois);
			
			if(listener!=null) {
				listener.onChangementMois();
			}			
		}
	}

	/**
	 * Retourne l'année représentée par le modèle de données.
	 * 
	 * @return un entier indiquant l'année représentée par le modèle de données.
	 */
	final int getYear() {
		return year;
	}

	CalendarModel(MonthChangeListener _listener) {
		listener=_listener;
	}

}
