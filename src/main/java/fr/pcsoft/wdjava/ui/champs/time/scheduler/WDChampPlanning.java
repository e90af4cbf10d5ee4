package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.api.WDAPIPlanning;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.ChampStyle;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * The Class WDChampPlanning.<br>
 * 
 */
@DependsOn(types = {
	WDAPIPlanning.class
})
public class WDChampPlanning extends WDChampPlanningEtAgenda {
	private static final String[] messages = {
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
	};

	// constantes liées à l'affichage des événements
	protected static final int	PERIODE_JOUR_CODE		= 104;
	protected static final int	PERIODE_MOIS_CODE		= 100;
	protected static final int	PERIODE_SEMAINE_CODE	= 101;
	protected static final int	PERIODE_ANNEE_CODE		= 102;

	// Objets liés aux ressources
	private WDObjet		ressource				= null;
	private WDCallback	reaffectationCallback	= null;

	// préparer les objets liés au style
	private Style	styleRessource	= null;

	@Override
	public void release() {
		super.release();
		if (ressource != null) {
			ressource.release();
			ressource = null;
		}
		if (reaffectationCallback != null) {
			reaffectationCallback.release();
			reaffectationCallback = null;
		}
		if (styleRessource != null) {
			styleRessource.release();
			styleRessource = null;
		}
	}

	@Override
	public WDObjet getRessourceSelectionnee() {
		if (rendezVousSelectionne != null) {
			return rendezVousSelectionne.getProp(EWDPropriete.PROP_RESSOURCE);
		}
		SchedulerItem resourceData;
		ScheduleSlot slotAdapter = view.getGridAdapter();
		if (slotAdapter != null && (resourceData=model.getRessource(slotAdapter.slotIndex)) != null) {
			return ObjetAllocator.chaine(resourceData.getTitle());	
		}
		return ObjetAllocator.chaine("");
	}

	@Override
	public boolean isOrganizer() {
		return false;
	}

	@Override
	public boolean isShowHours() {
		return super.isShowHours() && displayGranularity < 720;
	}

	protected final void setStyleRessources(Cadre cadre, int couleurFond, int couleurTexte,	FontInfo fonte, int flags) {
		if (isChangementAgencementEnCours()) {
			styleRessource.update(4, fonte);
			repeindreChamp();		
		} else {
			styleRessource = new PlanningCellStyle(this,
					getBorderFromGen(cadre),
					fonte,
					getColorFromGen(couleurTexte),
					getColorFromGen(couleurFond),
					flags,
					1
					);
		}
	}

	@Override
	public final void setPeriodeAffichee(int periode, int nombreJour) {
		int newPeriode = periode;
		if (isFenetreCree()) {
			switch (periode) {
				case PERIODE_MOIS_CODE:
					if (nombreJour != 0)
						WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3],	String.valueOf(nombreJour)));

					newPeriode = 0;
					break;
				case PERIODE_SEMAINE_CODE:
					if (nombreJour != 5) {
						if (nombreJour != 0) {
							if (nombreJour != 7) {
								WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3],
										String.valueOf(nombreJour)));

										newPeriode = periode;
										break;
							}
							newPeriode = 1;
							break;
						}
					}
					nombreJour = 5;
					newPeriode = 1;
					break;
				case PERIODE_ANNEE_CODE:
					if (nombreJour != 0)
						WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3],	String.valueOf(nombreJour)));

					newPeriode = 3;
					break;
				case PERIODE_JOUR_CODE:
					newPeriode = 5;
					break;
				default:
					WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3],	String.valueOf(periode)));
					newPeriode = periode;
					break;
			}
		}

		super.setPeriodeAffichee(newPeriode, nombreJour);
	}

	@Override
	protected WDObjet executerTraitement(int numTraitement) {
		switch (numTraitement) {
			case 139:
				// Réaffectation des rendez-vous
				reaffectationRendezVous();
				break;
			default:
				return super.executerTraitement(numTraitement);
		}

		return null;
	}

	@Override
	public void setRendezVousContinu(boolean continu) {
		if (continu != continuousAppointment) {
			continuousAppointment = continu;
			view.refreshSelection();
		}
	}

	/**
	 * Renvoie la hauteur actuelle des ressources.
	 * 
	 * @return WDEntier4 : la hauteur des ressources dans l'unité d'affichage du champ.
	 */
	@Override
	public WDEntier4 getHauteurRessource() {
		return new WDEntier4(ScreenUnits.convertUnit(view.getResourceHeight(),
				1,
				getDisplayUnit()
				)
				);
	}

	// ****************************************************
	// GESTION DE LA SERIALISATION

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(messages[4], new String[0]);
	}

	@Override
	public ChampStyle getStyleJourAgendaAuMois(PackedDate date,
			int periodeCourante, int nbrJour) {
		AssertChecks.assertUnconditional(messages[2]);

		return null;
	}

	/**
	 * Modifie la hauteur des ressources.
	 * 
	 * @param hauteurRessource
	 *            La hauteur des ressources dans l'unité d'affichage du champ.
	 */
	@Override
	public void setHauteurRessource(int hauteurRessource) {
		resourceHeight = ScreenUnits.toDefaultPixels(hauteurRessource, getDisplayUnit());
		flags &= ~2;
		view.updateResourceHeight();
	}

	/**
	 * Renvoie la collection des ressources affichées dans le planning.
	 * 
	 * @return Collection des ressources
	 */
	@Override
	public WDObjet getRessource() {
		if (ressource == null) {
			// Créer la collection qui permet de manipuler les ressources affichées dans le planning.
			ressource = new PlanningResourceCollection(this);
		}

		return ressource;
	}

	/**
	 * Propriété Fin de l'étendue totale : l'affectation n'est pas supportée et déclenche une erreur.
	 * 
	 * @param finEtendueTotale
	 *            Valeur exprimée sous la forme d'un objet contenant une date et une heure.
	 */
	@Override
	public void setFinEtendueTotale(WDObjet finEtendueTotale) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],	EWDPropriete.PROP_FINETENDUETOTALE.getNom()));
	}

	/**
	 * Renvoie le style utilisé pour les ressources.
	 * 
	 * @return Le style
	 */
	@Override
	public final Style getStyleRessource() {
		return styleRessource;
	}

	/**
	 * Indique si on peut ajouter des rendez-vous de manière continue.
	 * 
	 * @return True si l'ajout de rendez-vous de manière continue est possible, Faux sinon.
	 */
	@Override
	public WDObjet getRendezVousContinu() {
		return new WDBooleen(continuousAppointment);
	}

	/**
	 * Propriété Ressource sélectionnée : l'affectation n'est pas supportée et déclenche une erreur.
	 * 
	 * @param ressourceSelectionnee
	 *            Nom de la ressource à sélectionner.
	 */
	@Override
	public void setRessourceSelectionnee(String ressourceSelectionnee) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],	EWDPropriete.PROP_RESSOURCESELECTIONNEE.toString()));
	}

	/**
	 * Alignement horizontal des libellés des jours : non utilisé par le planning.
	 * 
	 * @return 0.
	 */
	@Override
	public int getDayLabelHorizontalAlignment() {
		AssertChecks.assertUnconditional(messages[1]);

		return 0;
	}

	/**
	 * Renvoie la valeur de la propriété.
	 * 
	 * @return La valeur de la propriété.
	 */
	@Override
	public WDObjet getFinEtendueVisible() {
		return getFinEtendueTotale();
	}

	/**
	 * Propriété Début de l'étendue totale : l'affectation n'est pas supportée et déclenche une erreur.
	 * 
	 * @param debutEtendueTotale
	 *            Valeur exprimée sous la forme d'un objet contenant une date et une heure.
	 */
	@Override
	public void setDebutEtendueTotale(WDObjet debutEtendueTotale) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],	EWDPropriete.PROP_DEBUTETENDUETOTALE.getNom()));
	}

	/**
	 * Renvoie la fin de l'étendue totale du planning.
	 * 
	 * @return La date-heure de fin.
	 */
	@Override
	public WDObjet getFinEtendueTotale() {
		return new WDDateHeure(view.getFocusedSelection(), model.getHeaderTextFormat());
	}

	/**
	 * Initialise la procédure appelée lors de la réaffectation des rendez-vous.
	 * 
	 * @param codePCodeReaffectation
	 *            La procédure de callback déclenchée lors de la réaffectation.
	 */
	protected final void setCallbackPCodeReaffectationRendezVous(String codePCodeReaffectation) {
		// Initialiser le pcode de réaffectation des rendez-vous

		if (reaffectationCallback == null) {

			// La procédure de réaffectation
			reaffectationCallback = WDCallback.create(codePCodeReaffectation, -1);
		}

		WDAppelContexte.getContexte().getCallbackManager().register(reaffectationCallback);
	}

	/**
	 * Renvoie le début de l'étendue visible (identique au début de l'étendue totale).
	 * 
	 * @return La date-heure de début.
	 */
	@Override
	public WDObjet getDebutEtendueVisible() {
		return getDebutEtendueTotale();
	}

	/**
	 * Renvoie le mode d'affichage de période courant du champ.
	 * 
	 * @return le code de la période affichée.
	 */
	public final int getPeriodeAffichee() {
		switch (getDisplayMode()) {
			case 5:
				return PERIODE_JOUR_CODE;
			case 3:
				return PERIODE_ANNEE_CODE;
			case 1:
				return PERIODE_SEMAINE_CODE;
			default:
				return PERIODE_MOIS_CODE;
		}
	}

	/**
	 * Renvoie le début de l'étendue totale du planning.
	 * 
	 * @return La date-heure de début.
	 */
	@Override
	public WDObjet getDebutEtendueTotale() {
		return new WDDateHeure(view.getSelectionCursor(), model.getHeaderFormat());
	}

	@Override
	protected void setPeriodeInitiale(int typePeriodeInitiale, int nbJours,
			boolean periodeInitialePersonnalisee, double decalageDate) {
		int nbJoursAffiches = nbJours;

		switch (typePeriodeInitiale) {
			case 2:
				typePeriodeInitiale = 1;
				nbJoursAffiches = 7;
				break;
			case 1:
				nbJoursAffiches = 5;
				break;
		}

		super.setPeriodeInitiale(typePeriodeInitiale,
				nbJoursAffiches,
				periodeInitialePersonnalisee,
				decalageDate
				);
	}

	/**
	 * Modifier la valeur de la propriété. Déclenche une erreur car la valeur ne peut être affectée.
	 * 
	 * @param param
	 *            La nouvelle valeur de la propriété.
	 */
	@Override
	public void setDebutEtendueVisible(WDObjet param) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],	EWDPropriete.PROP_DEBUTETENDUEVISIBLE.getNom()));
	}

	/**
	 * Modifier la valeur de la propriété. Déclenche une erreur car la valeur ne peut être affectée.
	 * 
	 * @param param
	 *            La nouvelle valeur de la propriété.
	 */
	@Override
	public void setFinEtendueVisible(WDObjet param) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],	EWDPropriete.PROP_FINETENDUEVISIBLE.getNom()));
	}

	// ****************************************************
	// AUTRES

	/**
	 * Alignement vertical des libellés des jours : non utilisé par le planning.
	 * 
	 * @return 0.
	 */
	@Override
	public int getDayLabelVerticalAlignment() {
		AssertChecks.assertUnconditional(messages[1]);

		return 0;
	}

	/**
	 * Procédure appelée lors de la réaffectation d'un rendez-vous.
	 */
	protected void reaffectationRendezVous() {
		/* Ne rien faire ici. La méthode sera surchargée si nécessaire. */
	}

	// Deobfuscation methods
	private static String decodeChars(char[] chars) {
		final int length = chars.length;
		for (int index = 0; length > index; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 70;
					break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 70);
		}
		return chars;
	}
}
