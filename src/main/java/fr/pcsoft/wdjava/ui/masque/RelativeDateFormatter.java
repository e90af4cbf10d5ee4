package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;

import java.util.Date;

public class RelativeDateFormatter
{
	/**
	 * Décalage en nombre d'années entre 2 dates
	 */
	private int years = 0;
	/** 
	 * Décalage en nombre de mois entre 2 dates
	 */
	private int months = 0;
	/**
	 * Nombres de semaines depuis la date de référence
	 */
	private int weeks = 0;
	/**
	 * Nombres de jours depuis la date de référence
	 */
	private int days = 0;
	/**
	 * Nombres d'heures depuis la date de référence
	 */
	private long hours = 0;
	/**
	 * Nombres de minutes depuis la date de référence
	 */
	private long minutes = 0;
	/**
	 * Nombres de secondes depuis la date de référence
	 */
	private long seconds = 0;
	/**
	 * Indique si l'unité principale du message est au pluriel
	 */
	private boolean plural = true;
	/**
	 * Indique si la date à traiter est antérieure à la date courante
	 */
	private boolean past = false;
	/**
	 * Date courante
	 */
	private WDDateHeure currentDate = null;
	/**
	 * Date à traiter
	 */
	private WDDateHeure targetDate = null;
	/**
	 * Durée entre la date courante et la date à traiter
	 */
	private WDDuree duration = null;

	// Index des messages dans les options linguistiques
	private static final int MSG_YEARS_AGO = 0;
	private static final int MSG_LAST_YEAR = 1;
	private static final int MSG_MONTHS_AGO = 2;
	private static final int MSG_LAST_MONTH = 3;
	private static final int MSG_WEEKS_AGO = 4;
	private static final int MSG_LAST_WEEK = 5;
	private static final int MSG_DAYS_AGO = 6;
	private static final int MSG_YESTERDAY = 7;
	private static final int MSG_HOURS_AGO = 8;
	private static final int MSG_MINUTES_AGO = 9;
	private static final int MSG_SECONDS_AGO = 10;
	private static final int MSG_NOW = 11;
	private static final int MSG_IN_SECONDS = 12;
	private static final int MSG_IN_MINUTES = 13;
	private static final int MSG_IN_HOURS = 14;
	private static final int MSG_TOMORROW = 15;
	private static final int MSG_IN_DAYS = 16;
	private static final int MSG_NEXT_WEEK = 17;
	private static final int MSG_IN_WEEKS = 18;
	private static final int MSG_NEXT_MONTH = 19;
	private static final int MSG_IN_MONTHS = 20;
	private static final int MSG_NEXT_YEAR = 21;
	private static final int MSG_IN_YEARS = 22;
	private static final int MSG_TODAY = 23;

	private static final int DAYS_IN_WEEK = 7;
	private static final String TOKEN_MINUTES;
	private static final String TOKEN_DAYS;
	private static final String TOKEN_HOURS;
	private static final String TOKEN_DAYS_ALT;
	private static final String TOKEN_YEARS_ALT;
	private static final String TOKEN_YEARS;
	// Top Week
	private static final String TOKEN_WEEKS;
	private static final String TOKEN_MONTHS;
	private static final String TOKEN_SECONDS;
	private static final String[] messages;
	static
	{
		TOKEN_MINUTES = decodeChars(toCharBuffer(""));
		TOKEN_DAYS = decodeChars(toCharBuffer(""));
		TOKEN_HOURS = decodeChars(toCharBuffer(""));
		TOKEN_DAYS_ALT = decodeChars(toCharBuffer(""));
		TOKEN_YEARS_ALT = decodeChars(toCharBuffer(""));
		TOKEN_YEARS = decodeChars(toCharBuffer(""));
		TOKEN_WEEKS = decodeChars(toCharBuffer(""));
		TOKEN_MONTHS = decodeChars(toCharBuffer(""));
		TOKEN_SECONDS = decodeChars(toCharBuffer(""));
		messages = new String[] {
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer(""))
		};
	}

	/**
	 * Permet de compter le nb de jours entre la date courante et la date a traiter
	 * (les mois pleins écoulés sont stockés dans le compteur de mois)
	 * 
	 * @return le nb de jours
	 */
	private final int countDays()
	{
		int resultat = 0;
		// On reduit au nb de mois ecoulé entre les deux dates et on va calculer les jours qui restent
		int cpt = Math.abs((currentDate.getMonth() + currentDate.getYear() * 12) - (targetDate.getMonth() + targetDate.getYear() * 12));

		if (cpt == 0)
		{
			// Si on n'a pas de mois plein ecoulé, les jours sont la difference entre les deux dates
			months = cpt;
			resultat = Math.abs(currentDate.getDay() - targetDate.getDay());
		}
		else
		{
			// Un mois est ecoulé tout au moins
			cpt--;

			if (past)
			{
				// Cas d'une date dans le passé
				if (currentDate.getDay() > targetDate.getDay())
				{
					months = cpt;
					// Jours restants dans le mois de la date a traiter + jours du mois courant
					resultat = Math.abs(targetDate.getDay() - fr.pcsoft.wdjava.core.types.WDDate.getNbJoursMois(targetDate.getYear(), targetDate.getMonth()))
							+ currentDate.getDay();
				}
				else if (targetDate.getDay() == currentDate.getDay())
				{
					cpt++;

					months = cpt;
				}
				else
				{
					cpt++;

					months = cpt;
					resultat = Math.abs(targetDate.getDay() - currentDate.getDay());
				}
			}
			else if (currentDate.getDay() < targetDate.getDay())
			{
				// Cas d'une date dans le futur
				months = cpt;
				resultat = Math.abs(currentDate.getDay() - fr.pcsoft.wdjava.core.types.WDDate.getNbJoursMois(currentDate.getYear(), currentDate.getMonth()))
						+ targetDate.getDay();
			}
			else if (currentDate.getDay() == targetDate.getDay())
			{
				cpt++;

				months = cpt;
			}
			else
			{
				cpt++;

				months = cpt;

				resultat = Math.abs(targetDate.getDay() - currentDate.getDay());
			}
		}

		return resultat;
	}

	/**
	 * Remplace les tokens du message et calcule les compteurs correspondants
	 * 
	 * @param message message d'origine
	 * @return le message traite
	 */
	private final String applyTokenRules(String message)
	{
		if (message.indexOf(TOKEN_YEARS) >= 0
				|| message.indexOf(TOKEN_YEARS_ALT) >= 0)
		{
			// Affichage en années
			message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(
					fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_YEARS, messages[9]),
							TOKEN_YEARS_ALT,
							messages[9]);
			if (message.indexOf(TOKEN_MONTHS) >= 0)
			{
				message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_MONTHS, messages[8]);

				splitWeeksAndDays();
			}

			plural = (years >= 2);
		}
		else
		{
			// Affichage en mois
			if (message.indexOf(TOKEN_MONTHS) >= 0)
			{
				message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_MONTHS, messages[8]);

				if (message.indexOf(TOKEN_WEEKS) >= 0)
				{
					message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_WEEKS, messages[6]);

					splitDayCountIntoWeeks();
				}

				plural = (months >= 2);
			}
			else
			{
				// Affichage en semaines
				if (message.indexOf(TOKEN_WEEKS) >= 0)
				{
					message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_WEEKS, messages[6]);

					if (message.indexOf(TOKEN_DAYS) >= 0
							|| message.indexOf(TOKEN_DAYS_ALT) >= 0)
					{
						message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_DAYS, messages[5]);

						message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_DAYS_ALT, messages[5]);

						splitDaysIntoWeeks();
					}

					plural = (weeks >= 2);
				}
				else if (message.indexOf(TOKEN_DAYS) >= 0
						|| message.indexOf(TOKEN_DAYS_ALT) >= 0)
				{
					// Affichage en jours
					message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_DAYS, messages[5]);

					message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_DAYS_ALT, messages[5]);

					if (message.indexOf(TOKEN_HOURS) >= 0)
					{
						message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_HOURS, messages[3]);
					}

					setHoursFromDuration();

					plural = (days >= 2);
				}
				else
				{
					// Affichage en heures
					if (message.indexOf(TOKEN_HOURS) >= 0)
					{
						message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_HOURS, messages[3]);

						if (message.indexOf(TOKEN_MINUTES) >= 0)
						{
							message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_MINUTES, messages[7]);
						}

						setHoursAndMinutes();
						plural = (hours >= 2);
					}
					else if (message.indexOf(TOKEN_MINUTES) >= 0)
					{
						// Affichage en minutes
						message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_MINUTES, messages[7]);
						if (message.indexOf(TOKEN_SECONDS) >= 0)
						{
							message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_SECONDS, messages[4]);
						}

						setMinutesAndSeconds();
						plural = (minutes >= 2);
					}
					else
					{
						// Affichage en secondes
						if (message.indexOf(TOKEN_SECONDS) >= 0)
						{
							message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message, TOKEN_SECONDS, messages[4]);
						}

						setMinutesAndSeconds();

						plural = (seconds >= 2);
					}
				}
			}
		}
		return message;
	}

	/**
	 * Compte les mois écoulés entre la date courante et la date a traiter, en conservant les années
	 * 
	 * @return le nb de jours lorsqu'il ne reste aucune année, 0 sinon
	 */
	private final int countMonths()
	{
		// Stocker le nb d'années
		int cpt = years;
		int resultat = 0;
		// On reinitialise les donnees de decompte
		resetCounters();

		if (cpt == 0)
		{
			// Si on n'a que des jours à traiter
			years = 0;
			resultat = countDays();
		}
		else if (past)
		{
			// Cas d'une date dans le passé
			if ((targetDate.getMonth() == currentDate.getMonth()
					&& targetDate.getDay() <= currentDate.getDay())
					|| targetDate.getMonth() < currentDate.getMonth())
			{
				years = cpt;
				months = Math
						.abs(targetDate.getMonth()
								- currentDate.getMonth());
			}
			else
			{
				cpt--;

				years = cpt;
				if (years == 0)
					resultat = countDays();
				else
				{
					int jour = 12 - targetDate.getMonth() + 1;
					months = jour
							+ Math.abs(1 - currentDate.getMonth());
				}
			}
		}
		else if ((targetDate.getMonth() == currentDate.getMonth()
				&& targetDate.getDay() >= currentDate.getDay())
				|| targetDate.getMonth() > currentDate.getMonth())
		{
			// Cas d'une date dans le futur
			years = cpt;
			months = Math
					.abs(targetDate.getMonth()
							- currentDate.getMonth());
		}
		else
		{
			cpt--;

			years = cpt;
			if (years == 0)
				resultat = countDays();
			else
			{
				int jour = targetDate.getMonth();
				months = jour
						+ Math.abs(currentDate.getMonth() - 12);
			}
		}
		return resultat;
	}

	/**
	 * Reinitialise les compteurs
	 */
	private final void resetCounters() {
		weeks = 0;
		days = 0;
		hours = 0;
		minutes = 0;
		seconds = 0;
		years = 0;
		months = 0;
	}

	/**
	 * Permet de calculer le nb de semaines et de jours entre la date courante et la date a traiter
	 */
	private final void splitWeeksAndDays()
	{
		resetCounters();
		int jours = countMonths();
		if (years != 0)
			return;
		weeks = jours / DAYS_IN_WEEK;
		days = jours - weeks * DAYS_IN_WEEK;
	}

	/**
	 * Permet de formater une date relativement
	 * 
	 * @param date la chaine à traiter
	 * @return la date formatée
	 */
	public final String formatRelativeDate(String date)
	{
		// On doit reperer la date a traiter
		if (targetDate == null)
		{
			targetDate = new WDDateHeure(date);
		}
		else
		{
			targetDate.setValeur(date);
		}
		if (!targetDate.isValid()) {
			return date;
		}

		if (currentDate == null) {
			currentDate = new WDDateHeure();
		}
		else {
			currentDate.setValeur(ValueConverter.formatDate(new Date()));
		}

		// La date a traiter est elle ds le passé ?
		past = (currentDate.compare(targetDate) > 0);
		// On va extraire la difference des années entre les deux dates
		years = Math.abs(currentDate.getYear() - targetDate.getYear());

		// On recupere le numero de jour de chaque date
		int dayNumber = targetDate.getDayNumber();
		int currentDayNumber = currentDate.getDayNumber();

		// On peut deja verifier qu'il s'agisse de la date du jour
		days = Math.abs(dayNumber - currentDayNumber);
		if (days == 0 && date.length() <= 8) {
			return getMessage(MSG_TODAY);
		}
		// on va calculer le decalage du nb de mois.
		months = Math.abs((currentDate.getMonth() + currentDate.getYear() * 12) - (targetDate.getMonth() + targetDate.getYear() * 12));

		// On va determiner la semaine de la date a comparer
		int dayOfWeek = targetDate.getDayOfWeek();
		int weekStart = dayOfWeek != 1 ? dayNumber - dayOfWeek + 1 : dayNumber;

		// On determine la semaine de la date courante
		dayOfWeek = currentDate.getDayOfWeek();
		int currentWeekStart = dayOfWeek != 1 ? currentDayNumber - dayOfWeek + 1 : currentDayNumber;
		// On va difference les 2 et diviser par 7 pour avoir le nb de semaines
		weeks = Math.abs(weekStart - currentWeekStart) / DAYS_IN_WEEK;

		// On va faire la difference des 2 dates
		duration = new WDDuree(currentDate.getTotalMillis() - targetDate.getTotalMillis());

		seconds = Math.abs(duration.getDuree()) / 1000; // combien de secondes ?
		minutes = seconds / 60;
		hours = minutes / 60; // combien d'heures

		String message = selectMessage();
		if (fr.pcsoft.wdjava.core.utils.StringUtils.isEmpty(message)) {
			return date;
		}

		message = applyTokenRules(message);

		if (message.indexOf(messages[0]) > 0) {
			message = fr.pcsoft.wdjava.core.utils.StringUtils.replace(message,
					messages[0],
					plural ? "" : "");
		}

		return fr.pcsoft.wdjava.core.utils.StringUtils.formatParameters(message, new String[] {
				String.valueOf(years),
				String.valueOf(months),
				String.valueOf(weeks),
				String.valueOf(days),
				String.valueOf(hours),
				String.valueOf(minutes),
				String.valueOf(seconds)
		});
    }

    /**
     * Choisit le message selon le plus grand écart significatif
     */
    private final String selectMessage() {
		String message = null;

		if (days == 1) {
			message = getMessage(past ? MSG_YESTERDAY : MSG_TOMORROW);
		} else if (seconds == 0) {
			message = getMessage(MSG_NOW);
		} else if (seconds < 60) {
			message = getMessage(past ? MSG_SECONDS_AGO : MSG_IN_SECONDS);
		} else if (minutes < 60) {
			message = getMessage(past ? MSG_MINUTES_AGO : MSG_IN_MINUTES);
		} else if (hours < 24) {
			message = getMessage(past ? MSG_HOURS_AGO : MSG_IN_HOURS);
		} else if (days > 1 && weeks == 0) {
			message = getMessage(past ? MSG_DAYS_AGO : MSG_IN_DAYS);
		} else if (weeks == 1) {
			message = getMessage(past ? MSG_LAST_WEEK : MSG_NEXT_WEEK);
		} else if (weeks > 1 && months == 0) {
			message = getMessage(past ? MSG_WEEKS_AGO : MSG_IN_WEEKS);
		} else if (months == 1) {
			message = getMessage(past ? MSG_LAST_MONTH : MSG_NEXT_MONTH);
		} else if (months > 1 && years == 0) {
			message = getMessage(past ? MSG_MONTHS_AGO : MSG_IN_MONTHS);
		} else if (years == 1) {
			message = getMessage(past ? MSG_LAST_YEAR : MSG_NEXT_YEAR);
		} else {
			message = getMessage(past ? MSG_YEARS_AGO : MSG_IN_YEARS);
		}

		return message;
	}

    private final void setHoursFromDuration() {
		int jours = days;
		resetCounters();
		days = jours;
		hours = Math.abs(duration.getHours());
    }

    public String getMessage(int index) {
		Object optionLinguistique = WDAppelContexte
				.getContexte()
				.getProjet()
				.getOptionLinguistique(
						2,
						index);

		if (optionLinguistique == null) {
			return LocalizedMessages.getMessageFromPrimary(messages[2] + index, new String[0]);
		}

		return optionLinguistique.toString();
	}

    private final void setHoursAndMinutes() {
		resetCounters();
		hours = Math.abs(duration.getHours())
				+ Math.abs(duration.getDays()) * 24;
		minutes = Math.abs(duration.getMinutes());
    }

    private final void splitDaysIntoWeeks() {
		int jours = days;
		resetCounters();
		weeks = jours / DAYS_IN_WEEK;
		days = jours - weeks * DAYS_IN_WEEK;
	}

    private final void setMinutesAndSeconds() {
		resetCounters();
		minutes = Math.abs(duration.getMinutes())
				+ (Math.abs(duration.getDays()) * 24 + Math
						.abs(duration.getHours()))
				* 60;
		seconds = Math.abs(duration.getSeconds());
    }

    private final void splitDayCountIntoWeeks() {
		resetCounters();
		int jours = countDays();
		weeks = jours / DAYS_IN_WEEK;
		days = jours - weeks * DAYS_IN_WEEK;
	}

    private static String decodeChars(char[] chars)
	{
		int i = chars.length;

		for (int j = 0; j < i; j++) {
			int k;

			switch (j % 5) {
			case 0:
				k = 120;
				break;
			case 1:
				k = 87;
				break;
			case 2:
				k = 74;
				break;
			case 3:
				k = 105;
				break;
			default:
				k = 102;
			}

			chars[j] = ((char) (chars[j] ^ k));
		}

		return new String(chars).intern();
	}

    private static char[] toCharBuffer(String value)
	{
		char[] chars = value.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 102;
		}

		return chars;
	}
}
