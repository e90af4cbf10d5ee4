package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.api.WDAPIAgenda;
import fr.pcsoft.wdjava.api.WDAPIPlanning;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.persistence.Persistence;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.ChampStyle;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.Calendar;

/**
 * The Class WDChampAgenda.
 */
@DependsOn(types = {
		WDAPIAgenda.class, WDAPIPlanning.class
})
public class WDChampAgenda extends WDChampPlanningEtAgenda {
	// Constantes privées ET protégées
	protected static final int MODE_JOUR2		= 1;
	protected static final int MODE_MOIS2		= 3;
	protected static final int MODE_SEMAINE2	= 5;
	protected static final int MODE_AUCUN		= 0;
	protected static final int MODE_ANNEE		= 2;

	// Constantes locales
	private static final String[] messages = {
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
	};

	// préparer les objets liés au style
	protected ChampStyle	styleLignePaire		= null;
	protected ChampStyle	styleLigneImpaire	= null;
	protected ChampStyle	styleJourHorsMois	= null;

	// Hauteur d'une heure (vue jour)
	private int dwHauteurVueJour = 0;
	private int horizontalLibelleAlignement = 2, verticalLibelleAlignement = 0;

	@Override
	protected PackedDate getPreviousPeriodFirstDay(PackedDate date) {
		if (displayMode == MODE_MOIS2) {
			Calendar calendar = ValueConverter.getFrenchCalendar();
			date.setInto(calendar);

			calendar.set(Calendar.DAY_OF_MONTH, 1);
			alignToWeekStart(calendar);

			return new PackedDate(calendar);
		}

		return super.getPreviousPeriodFirstDay(date);
	}

	/**
	 * Initialise la hauteur d'une heure dans la vue jour.
	 * 
	 * @param hauteurPixels
	 *            Hauteur (en pixels) d'une heure.
	 * @param fenetreTaillee
	 *            Indique si la fenêtre a été taillée explicitement (par le développeur).
	 */
	protected final void setParamPlageHoraire(int hauteurPixels, boolean fenetreTaillee) {
		// Initialiser la hauteur imposée par le développeur (si défini)

		dwHauteurVueJour = ScreenUnits.toDefaultPixels(hauteurPixels,
				2
				);

		if (fenetreTaillee) {
			flags |= 0x400;
		}
	}

	/**
	 * Initialise le style exploité pour afficher les cellules "paires" du champ agenda (mode "Mois").
	 * 
	 * @param couleurFond
	 *            Couleur de fond du style.
	 * @param couleurTexte
	 *            Couleur du texte du style.
	 * @param fonte
	 *            Fonte utilisée pour le rendu du style.
	 */
	protected void setStyleLignePaire(int couleurFond, int couleurTexte, FontInfo fonte) {
		// Si l'agencement est en cours de chargement

		if (isChangementAgencementEnCours()) {
			// Réinitialiser le style lié au champ.
			styleLignePaire.update(4, fonte);

			// repeindre le champ.
			repeindreChamp();
		} else {
			// Générer le style lié au champ.
			styleLignePaire = new AgendaDefaultStyleProvider(this, fonte, getColorFromGen(couleurTexte), getColorFromGen(couleurFond));
		}
	}

	/**
	 * Initialise le style exploité pour afficher les cellules "impaires" du champ agenda (mode "Mois").
	 * 
	 * @param couleurFond
	 *            Couleur de fond du style.
	 * @param couleurTexte
	 *            Couleur du texte du style.
	 * @param fonte
	 *            Fonte utilisée pour le rendu du style.
	 */
	protected void setStyleLigneImpaire(int couleurFond, int couleurTexte, FontInfo fonte) {
		// Si l'agencement est en cours de chargement

		if (isChangementAgencementEnCours()) {
			// Réinitialiser le style lié au champ.
			styleLigneImpaire.update(4, fonte);

			// repeindre le champ.
			repeindreChamp();
		} else {
			// Générer le style lié au champ.
			styleLigneImpaire = new AgendaHeaderStyleProvider(this, fonte, getColorFromGen(couleurTexte), getColorFromGen(couleurFond));
		}
	}

	@Override
	public int getDayLabelVerticalAlignment() {
		return verticalLibelleAlignement;
	}

	@Override
	public void release() {
		super.release();
		if (styleLigneImpaire != null) {
			styleLigneImpaire.release();
			styleLigneImpaire = null;
		}
		if (styleLignePaire != null) {
			styleLignePaire.release();
			styleLignePaire = null;
		}
		if (styleJourHorsMois != null) {
			styleJourHorsMois.release();
			styleJourHorsMois = null;
		}
	}

	@Override
	public final void setPeriodeAffichee(int type, int nombrePeriode) {
		if (isFenetreCree()) {
			switch (type) {
				case MODE_JOUR2:
					if (nombrePeriode >= 1 && nombrePeriode <= 7) {
						type = MODE_JOUR2;
					} else {
						WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1],	String.valueOf(nombrePeriode)));
						type = MODE_JOUR2;
					}
					break;
				case MODE_MOIS2:
					type = MODE_MOIS2;
					break;
				case MODE_ANNEE:
					nombrePeriode = 5;
					type = MODE_JOUR2;
				break;
				case MODE_SEMAINE2:
					nombrePeriode = Math.max(1, nombrePeriode);
					type = MODE_SEMAINE2;
					break;
				case MODE_AUCUN:
					type = MODE_AUCUN;
					break;
				default:
					WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1],	String.valueOf(type)));
					break;
			}
		}

		super.setPeriodeAffichee(type, nombrePeriode);
	}

	@Override
	void applyDisplayedPeriod(int type, int nombrePeriode) {
		if (displayMode == MODE_MOIS2 && type == MODE_MOIS2) {
			// Si on est déjà en vue mois, il n'y a rien a faire.

			// Et on en profite pour sortir.
			return;
		}

		super.applyDisplayedPeriod(type, nombrePeriode);
	}

	private void alignToWeekStart(Calendar calendar) {
		int dayOfWeek = DateTimeUtils.toDayIndex(calendar.get(Calendar.DAY_OF_WEEK));
		if (dayOfWeek != firstDayOfWeek) {
			int offset = firstDayOfWeek - dayOfWeek;
			if (dayOfWeek < firstDayOfWeek) {
				offset -= 7;
			}
			calendar.add(Calendar.DAY_OF_YEAR, offset);
		} else {
			calendar.add(Calendar.DAY_OF_YEAR, -7);
		}
	}

	/**
	 * Renvoie le mode d'affichage de période courant du champ.
	 * 
	 * @return le mode d'affichage de période.
	 */
	public final int getPeriodeAffichee() {
		int result;

		switch (getDisplayMode()) {
			case MODE_JOUR2:
				result = displayedDaysCount == 5 ? MODE_ANNEE
						: MODE_JOUR2;
				break;
			case MODE_MOIS2:
				result = MODE_MOIS2;
				break;
			case MODE_SEMAINE2:
				result = MODE_SEMAINE2;
				break;
			case MODE_AUCUN:
			default:
				result = MODE_AUCUN;
		}

		return result;
	}

	@Override
	protected PackedDate getNextPeriodFirstDay(PackedDate date) {
		if (displayMode == MODE_MOIS2) {
			Calendar calendar = ValueConverter.getFrenchCalendar();
			date.setInto(calendar);

			calendar.add(Calendar.MONTH, 2);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			alignToWeekStart(calendar);

			return new PackedDate(calendar);
		}

		return super.getNextPeriodFirstDay(date);
	}

	/**
	 * Initialise le style exploité pour afficher les cellules des jours hors du mois affiché dans le champ (mode "Mois").
	 * 
	 * @param couleurFond
	 *            Couleur de fond du style.
	 * @param couleurTexte
	 *            Couleur du texte du style.
	 * @param fonte
	 *            Fonte utilisée pour le rendu du style.
	 */
	protected void setStyleJourHorsMois(int couleurFond, int couleurTexte, FontInfo fonte) {
		// Si l'agencement est en cours de chargement

		if (isChangementAgencementEnCours()) {
			// Réinitialiser le style lié au champ.
			styleJourHorsMois.update(4, fonte);

			// repeindre le champ.
			repeindreChamp();
		} else {
			// Générer le style lié au champ.
			styleJourHorsMois = new AgendaEventStyleProvider(this, fonte, getColorFromGen(couleurTexte), getColorFromGen(couleurFond));
		}

	}

	@Override
	public Style getStyleJourAgendaAuMois(PackedDate dateAffichee, int mois, int positionJourMois) {
		if (dateAffichee.getMonth() != mois) {
			// Le jour affiché n'est pas dans le mois courant affiché par le champ.

			// changer le style de la cellule
			return styleJourHorsMois;
		} else if (dateAffichee.sameAs(PackedDate.now())) {
			// Aujourd'hui.

			// changer le style de la cellule
			return styleAujourdhui;
		} else if (dateAffichee.isHoliday()) {
			// jour non travaillé .

			// changer le style de la cellule
			return styleJourFerie;
		} else if (dateAffichee.isSaturday()) {
			// samedi.

			// changer le style de la cellule
			return styleSamedi;
		} else if (dateAffichee.isSunday()) {
			// dimanche.

			// changer le style de la cellule
			return styleDimanche;
		} else if ((positionJourMois + 1) % 2 == 0) {
			// Ligne paire du mois.

			// changer le style de la cellule
			return styleLignePaire;
		}

		// Ligne impaire du mois.

		// changer le style de la cellule
		return styleLigneImpaire;
	}

	/**
	 * Sauvegarde l'état du champ dans les préférences de l'application, si nécessaire.
	 */
	@Override
	public void sauverValeur() {
		// si On a une demande de persistance

		if (persistant) {

			String donnees = displayMode + "\t" + displayedDaysCount;

			// sauvegarder le mode d'affichage et le nombre de jours affichés
			Persistence.getInstance().save(this, donnees);

		}
	}

	/**
	 * Restaure l'état du champ depuis les préférences de l'application, si nécessaire.
	 */
	@Override
	public boolean restaurerValeur() {
		boolean success = false;

		if (persistant) {

			// Restaurer l'état du champ le cas échéant
			String donnees = Persistence.getInstance().load(this);

			if (!StringUtils.isEmpty(donnees)) {

				int ind = donnees.indexOf("\t");

				if (ind > 0) {

					try {
						int mode = Integer.parseInt(donnees.substring(0, ind));

						int nb = Integer.parseInt(donnees.substring(ind + 1));

						applyDisplayedPeriod(mode, nb);

						appelPCode(138);
						success = true;

					} catch (NumberFormatException e) {
						AssertChecks.logError(messages[3], e);
					}
				}
			}
		}

		return success;
	}

	@Override
	protected PackedDate getCurrentPeriodFirstDay(PackedDate date) {
		if (displayMode == MODE_MOIS2) {
			Calendar calendar = ValueConverter.getFrenchCalendar();
			date.setInto(calendar);

			calendar.add(
					Calendar.DAY_OF_YEAR,-1 * (calendar.get(Calendar.DAY_OF_MONTH) - 1)
					);

			alignToWeekStart(calendar);

			return new PackedDate(calendar);
		}

		return super.getCurrentPeriodFirstDay(date);
	}

	/**
	 * Renvoie une position dans la représentation de l'agenda.
	 * 
	 * @param modalitePosition
	 *            Mode de saisie de la position.
	 * 
	 * @return Pour le mode 5, le premier jour du mois suivant le curseur de sélection (ou vide si aucun).
	 */
	@Override
	public String getPosition(int modalitePosition) {
		if (modalitePosition == 5) {

			// charger la période courante
			PackedDate date = view.getSelectionCursor();

			if (date != null) {
				Calendar calendar = ValueConverter.getFrenchCalendar();
				date.setInto(calendar);

				calendar.add(Calendar.MONTH, 1);

				calendar.add(
						Calendar.DAY_OF_MONTH,-1 * (calendar.get(Calendar.DAY_OF_MONTH) - 1)
						);
				return new PackedDate(calendar).toCompactString();
			}

			return "";
		}

		return super.getPosition(modalitePosition);
	}

	@Override
	protected void setPersistant(boolean isPersistant) {
		persistant = isPersistant;
	}

	protected final void setFenetreInterneRDV(String nomFenetre, boolean flagParametreSupplementaire) {
		// Initialiser la fenêtre de rendez-vous interne.

		setFenetreInterneRDV(nomFenetre);
		if (flagParametreSupplementaire) {
			flags |= 0x800;
		}
	}

	/**
	 * Convertit l'ID numérique de la période initiale en mode d'affichage et l'applique au champ.
	 * 
	 * @param idPeriodeInitiale
	 *            ID numérique de la période initiale à charger.
	 * @param nombrePeriode
	 *            Nombre de périodes affichées.
	 */
	protected final void setPeriodeInitiale(int idPeriodeInitiale, int nombrePeriode) {
		int periode;

		switch (idPeriodeInitiale) {
			case 0:
				periode = MODE_AUCUN;
				break;
			case 1:
				periode = MODE_JOUR2;
				break;
			case 2:
				periode = MODE_MOIS2;
				break;
			case 4:
				periode = MODE_SEMAINE2;
				break;
			default:
				periode = idPeriodeInitiale;
		}

		setPeriodeInitiale(periode, nombrePeriode, false, 0.0);
	}

	/**
	 * Renvoie l'alignement horizontal des libellés des jours exploité dans le champ (mode "Mois").
	 * 
	 * @return l'alignement horizontal.
	 */
	@Override
	public int getDayLabelHorizontalAlignment() {
		return horizontalLibelleAlignement;
	}

	// ****************************************************
	// AUTRES

	@Override
	public boolean isOrganizer() {
		return true;
	}

	/**
	 * Renvoie la hauteur d'une heure.
	 * 
	 * @return Hauteur d'une heure
	 */
	@Override
	public final int getHourHeight() {
		return dwHauteurVueJour;
	}

	@Override
	public boolean isUseAppointmentFI() {
		if (displayMode == MODE_MOIS2)
		{
			return (flags & 0x800) > 0;
		}
		return super.isUseAppointmentFI();
	}

	@Override
	public ChampStyle getStyleRessource() {
		AssertChecks.assertUnconditional(messages[2]);

		return null;
	}

	// ****************************************************
	// GESTION DE LA SERIALISATION
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(messages[0], new String[0]);
	}

	/**
	 * Initialise l'alignement du texte (horizontal et vertical) des cellules affichées (jours du mois) dans le champ (mode "Mois").
	 * 
	 * @param alignementHorizontal
	 *            Alignement horizontal.
	 * @param alignementVertical
	 *            Alignement vertical.
	 */
	protected final void setStyleLibelleJourEnModeMois(int alignementHorizontal, int alignementVertical) {
		horizontalLibelleAlignement = alignementHorizontal;
		verticalLibelleAlignement = alignementVertical;
	}

	// Deobfuscation methods
	private static String decodeChars(char[] chars) {
		final int length = chars.length;
		for (int index = 0; length > index; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 101;
					break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 101);
		}
		return chars;
	}
}
