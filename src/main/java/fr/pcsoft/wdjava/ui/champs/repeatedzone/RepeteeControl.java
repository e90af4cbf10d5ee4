package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.widget.source.DataSourceInterface;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Zone répétée vue comme contrôle : répétitions affichées, édition, tri, filtre, ruptures et couleurs des lignes
 * (celles d'une table).
 */
public abstract class RepeteeControl extends RepetitionDataModel
{
	/**
	 * Source de données de la zone (zone reliée à un fichier), null pour une zone remplie par programmation.
	 */
	public DataSourceInterface dataSource = null;

	public final SelectionModel selectionManager = selectionModel;
	protected int selectionFlags = 0;

	/**
	 * Contrôleur d'édition des champs dans les répétitions (sous ses deux noms).
	 */
	public AbstractZRController editManager;
	public AbstractZRController editionManager;

	public final FilterManager filterManager = new FilterManager(this);
	public final Loader loader = new Loader(this);
	public final ActionState actionState = new ActionState();

	/**
	 * Fenêtre de la zone (renseignée à la fin de l'initialisation).
	 */
	public FenetreComponent window = null;

	/**
	 * Etat (0 actif, 1 grisé, 4 inactif...) en cours d'application.
	 */
	protected int tableState = 0;

	/**
	 * Tri : critères du dernier tri (indice d'attribut + 1, +0x1000 pour un tri numérique, négatif pour un tri
	 * décroissant), null sans tri.
	 */
	protected int[] sortElements = null;
	protected final ArrayList<RupturePair> ruptureLinks = new ArrayList<RupturePair>();

	/**
	 * Hauteur des lignes (pixels), 0 : hauteur de la répétition ; hauteur maximale (0 : sans maximum).
	 */
	protected int rowHeight = 0;
	protected int maxRowHeight = 0;

	/**
	 * Couleurs des lignes (couleurs d'affichage).
	 */
	public int evenRowColor = 0;
	public int oddRowColor = 0;
	public int alternateRowColor = 0;
	public int gridColor = 0;
	public int selectionColor = 0;
	public int selectionTextColor = 0;
	public Paint separatorPaint = null;
	public Paint rightBorderPaint = null;
	public Paint bottomBorderPaint = null;

	/**
	 * Rubrique de coche (sélection par coche).
	 */
	public String checkRubriqueName = "";

	/**
	 * Taille du champ lors du dernier redimensionnement.
	 */
	protected final Dimension lastSize = new Dimension();

	private String fichierParcouru = "";
	private String rubriqueParcourue = "";
	private WDObjet filtre = null;
	private boolean changementModeNuit = false;
	private boolean selectionParProgrammation = false;

	protected RepeteeControl()
	{
		super();
		editManager = getEditor();
		editionManager = editManager;
	}

	@Override
	public void terminerInitialisation()
	{
		window = getFenetreMere();
		tableState = _getEtat();
		super.terminerInitialisation();
		lastSize.width = _getLargeur();
		lastSize.height = _getHauteur();
	}

	@Override
	public void setEtat(int etat)
	{
		tableState = etat;
		super.setEtat(etat);
	}

	// ---------------------------------------------------------------------------------------------
	// Edition
	// ---------------------------------------------------------------------------------------------

	public final boolean isEditing()
	{
		return zrEditor != null && zrEditor.isEditing();
	}

	/**
	 * Indique si la répétition <code>indice</code> (indice de vue) a un champ en édition.
	 */
	public final boolean isEditingCell(int indice)
	{
		return isEditing() && zrEditor.getPosition() == indice;
	}

	/**
	 * Un champ peut-il être édité dans une répétition (typeEdition : {@link AbstractZRController#MODE_EDITING} ou
	 * {@link AbstractZRController#MODE_ACTIVE_VIEW}).
	 */
	protected boolean isCanEditChamp(int typeEdition, ChampHost champ)
	{
		return isEditable() && champ != null && champ._getEtat() == 0;
	}

	public boolean isEditable()
	{
		return _getEtat() == 0;
	}

	/**
	 * La valeur d'un champ a été modifiée dans la répétition éditée : elle est recopiée dans la répétition.
	 */
	public void notifModifChamp(ChampHost champ)
	{
		if (isEditing() && zrEditor.getChamp() == champ)
		{
			zrEditor.commitEditedValue();
		}
	}

	/**
	 * Les changements de sélection qui suivent viennent du programme (fonctions Table*), pas de l'utilisateur.
	 */
	public final void setSelectionParProgrammation(boolean parProgrammation)
	{
		selectionParProgrammation = parProgrammation;
	}

	/**
	 * Répétition courante, null sans répétition courante.
	 */
	public final ItemRecord getItemCourant()
	{
		return getItemAt(getIndiceElementCourant() - 1);
	}

	/**
	 * Sélection de la répétition d'indice <code>indice</code> (à partir de 1).
	 */
	public final void setValeur(int indice)
	{
		setValeur(new WDEntier4(indice));
	}

	// ---------------------------------------------------------------------------------------------
	// Tri
	// ---------------------------------------------------------------------------------------------

	/**
	 * Trie les répétitions selon les critères (voir {@link #sortElements}) ; null : fin du tri (l'ordre courant est
	 * gardé). bAsc faux : tous les critères sont inversés.
	 */
	public boolean trierZR(int[] elements, final boolean bAsc, boolean bSensHierarchique)
	{
		if (isEditing())
		{
			zrEditor.endEditing();
		}
		if (elements == null || elements.length == 0)
		{
			sortElements = null;
			notifyDataSetChanged();
			return true;
		}
		sortElements = elements;
		final int[] criteres = elements.clone();
		itemModel.sortItems(new Comparator<ItemRecord>()
		{
			@Override
			public int compare(ItemRecord item1, ItemRecord item2)
			{
				for (int critere : criteres)
				{
					int indice = Math.abs(critere);
					final boolean numerique = indice >= 0x1000;
					if (numerique)
					{
						indice -= 0x1000;
					}
					final int resultat = comparerValeurs(item1.getAttributeValue(indice - 1), item2.getAttributeValue(indice - 1), numerique);
					if (resultat != 0)
					{
						return (critere < 0) == bAsc ? -resultat : resultat;
					}
				}
				return 0;
			}
		});
		notifyDataSetChanged();
		return true;
	}

	private static int comparerValeurs(WDObjet valeur1, WDObjet valeur2, boolean numerique)
	{
		if (valeur1 == null || valeur2 == null)
		{
			return valeur1 == valeur2 ? 0 : (valeur1 == null ? -1 : 1);
		}
		if (numerique)
		{
			return Double.compare(valeur1.getDouble(), valeur2.getDouble());
		}
		final int resultat = valeur1.getString().compareToIgnoreCase(valeur2.getString());
		return resultat != 0 ? resultat : valeur1.getString().compareTo(valeur2.getString());
	}

	public boolean isSorted()
	{
		return sortElements != null && sortElements.length > 0;
	}

	/**
	 * Tri demandé par programmation (et non par l'utilisateur).
	 */
	protected boolean isSortedProgrammatically()
	{
		return isSorted();
	}

	// ---------------------------------------------------------------------------------------------
	// Recherche et filtre
	// ---------------------------------------------------------------------------------------------

	/**
	 * Cherche la première répétition à partir de <code>debut</code> (à partir de 1) dont la valeur de l'attribut est
	 * le texte (mode 0) ou commence par le texte (mode 1, sans tenir compte de la casse).
	 *
	 * @return indice de la répétition trouvée (à partir de 1), -1 si aucune.
	 */
	public int chercherElementSurAttribut(WDAttributZR attribut, String texte, int debut, int mode)
	{
		if (attribut == null || texte == null)
		{
			return -1;
		}
		final String recherche = texte.toLowerCase();
		for (int i = Math.max(1, debut); i <= getItemCount(); i++)
		{
			final ItemRecord item = getItemAt(i - 1);
			final WDObjet valeur = item != null ? item.getAttributeValue(attribut.getIndiceAttribut()) : null;
			if (valeur == null)
			{
				continue;
			}
			final String chaine = valeur.getString();
			if (mode == 0 ? chaine.equals(texte) : chaine.toLowerCase().startsWith(recherche))
			{
				return i;
			}
		}
		return -1;
	}

	public WDChaine getFiltre()
	{
		return new WDChaine(filtre != null ? filtre.getString() : "");
	}

	public void setFiltre(WDObjet filtre)
	{
		this.filtre = filtre;
	}

	public WDChaine getFichierParcouru()
	{
		return new WDChaine(fichierParcouru);
	}

	public void setFichierParcouru(String fichier)
	{
		fichierParcouru = fichier != null ? fichier : "";
	}

	/**
	 * Rubrique de parcours du fichier relié ("-" devant : parcours décroissant).
	 */
	public void setRubriqueParcourue(String rubrique)
	{
		rubriqueParcourue = rubrique != null ? rubrique : "";
		updateContenu();
	}

	/**
	 * Liaison aux données de la classe demandée, null si la zone n'en a pas.
	 */
	public <T> T getBindingManager(Class<T> classe)
	{
		return classe.isInstance(dataSource) ? classe.cast(dataSource) : null;
	}

	/**
	 * Initialisation des liaisons des champs de la zone aux données.
	 */
	public void initLiaisonsBinding()
	{
	}

	/**
	 * Réaffiche toutes les répétitions.
	 */
	public void updateContenu()
	{
		notifyDataSetChanged();
	}

	/**
	 * Réaffichage depuis la source de données (valeur : recherche à afficher, vide pour tout).
	 */
	public void listeAffiche(String valeur)
	{
		notifyDataSetChanged();
	}

	// ---------------------------------------------------------------------------------------------
	// Ruptures
	// ---------------------------------------------------------------------------------------------

	public final boolean isAvecRupture()
	{
		return !ruptureLinks.isEmpty();
	}

	/**
	 * Liaison d'une rupture à l'attribut nommé (tri de la rupture) ; null si la zone n'a pas cet attribut.
	 */
	protected RupturePair creerLiaisonRupture(WDRuptureZR ruptureSourceTri, WDRuptureZR ruptureDestinationTri, String nomAttribut)
	{
		final UIElement attribut = getFils(nomAttribut);
		if (!(attribut instanceof WDAttributZR))
		{
			return null;
		}
		final RupturePair liaison = new SortedRupturePair(this, ruptureSourceTri, ruptureDestinationTri, ((WDAttributZR) attribut).getIndiceAttribut());
		ruptureLinks.add(liaison);
		return liaison;
	}

	/**
	 * Les champs ancrés des ruptures suivent la variation de largeur de la zone : les bandes de rupture prennent la
	 * largeur des répétitions, réaffichées.
	 */
	protected void ancrerChampsRuptures(int variationLargeur)
	{
		if (isAvecRupture() && variationLargeur != 0)
		{
			notifyDataSetChanged();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Taille et style
	// ---------------------------------------------------------------------------------------------

	@Override
	public boolean setTailleChamp(int largeur, int hauteur, int unite)
	{
		final boolean modifiee = super.setTailleChamp(largeur, hauteur, unite);
		if (modifiee)
		{
			if (onSizeChanged(_getLargeur(), _getHauteur()))
			{
				updateSizes();
			}
			lastSize.width = _getLargeur();
			lastSize.height = _getHauteur();
		}
		return modifiee;
	}

	/**
	 * La taille du champ a changé (l'ancienne est dans {@link #lastSize}) : vrai si la disposition est à refaire.
	 */
	protected boolean onSizeChanged(int largeur, int hauteur)
	{
		return false;
	}

	@Override
	public void setHauteurLigne(int hauteur)
	{
		super.setHauteurLigne(hauteur);
		rowHeight = ChampHost.versPixels(hauteur);
	}

	protected void setModeSelection(int mode)
	{
		selectionModel.setSelectionMode(mode);
	}

	protected void setStyleSelection(int couleurSelection, int couleurTexte, StaticFont police)
	{
		selectionColor = couleurSelection;
		selectionTextColor = couleurTexte;
	}

	protected void setStyleSeparateurVerticaux(boolean isActif, int couleur)
	{
		separatorPaint = isActif ? creerPaintSeparateur(couleur, false) : null;
	}

	/**
	 * Pinceau d'un trait de séparation d'une épaisseur d'un pixel (pointillé ou plein).
	 */
	protected final Paint creerPaintSeparateur(int couleur, boolean pointille)
	{
		final Paint pinceau = new Paint();
		pinceau.setColor(couleur);
		pinceau.setStyle(Paint.Style.STROKE);
		pinceau.setStrokeWidth(1);
		if (pointille)
		{
			pinceau.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		}
		return pinceau;
	}

	/**
	 * Le style du champ a changé : les répétitions sont redessinées.
	 */
	protected void onStyleChange()
	{
		invalidateDrawCache();
		repeindreChamp();
	}

	public int getEvenCellTextColor()
	{
		return couleur;
	}

	public int getOddCellTextColor()
	{
		return couleur;
	}

	public int getOddCellBackgroundColor()
	{
		return oddRowColor;
	}

	public int getSelectedCellTextColor()
	{
		return selectionTextColor;
	}

	/**
	 * Dessin de la sélection des lignes (null : pas de sélecteur).
	 */
	public final android.graphics.drawable.Drawable getSelectorDrawable()
	{
		return getSelector();
	}

	@Override
	public void onNightModeChange()
	{
		changementModeNuit = true;
		try
		{
			super.onNightModeChange();
		}
		finally
		{
			changementModeNuit = false;
		}
	}

	public final boolean isNightModeChangeInProgress()
	{
		return changementModeNuit;
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés
	// ---------------------------------------------------------------------------------------------

	public UIElement getMonParent()
	{
		return getPere() instanceof UIElement ? (UIElement) getPere() : null;
	}

	/**
	 * Champ affiché sous le point (pixels, relatifs à la vue des répétitions), null si aucun.
	 */
	public ChampHost getChampAtPoint(int x, int y, boolean bRecursif)
	{
		final int indice = getItemIndexForPoint(x, y);
		final WDAbstractZRRenderer.AbstractRepetitionView vue = indice >= 0 ? getRepetitionViewAt(indice) : null;
		if (vue == null)
		{
			return null;
		}
		return vue.getChampAt(x - vue.getLeft(), y - vue.getTop());
	}

	public int getHorizontalScrollPosition()
	{
		return 0;
	}

	protected int getLargeurColonneZR()
	{
		return getCellWidth();
	}

	public WDEntier4 getNombreColonne()
	{
		return new WDEntier4(getNbColonneZR());
	}

	public WDObjet getHauteurTitre()
	{
		return new WDEntier4(0);
	}

	public void setHauteurTitre(int hauteur)
	{
	}

	public WDObjet getRetraitGauche()
	{
		return new WDEntier4(0);
	}

	public void setRetraitGauche(int retrait)
	{
	}

	/**
	 * Zone qui contient d'autres éléments (colonnes, attributs) : non pour une zone répétée.
	 */
	public boolean isNoeud()
	{
		return false;
	}

	@Override
	public void release()
	{
		ruptureLinks.clear();
		editManager = null;
		editionManager = null;
		window = null;
		dataSource = null;
		super.release();
	}

	/**
	 * Largeur et hauteur (pixels).
	 */
	public static final class Dimension
	{
		public int width;
		public int height;
	}

	/**
	 * Etat de l'action de fin d'édition (validation / annulation) : faite ou non.
	 */
	public static final class ActionState
	{
		private boolean performed = false;

		public void setPerformed(boolean performed)
		{
			this.performed = performed;
		}
	}

	/**
	 * Etat du chargement des répétitions : 99 pendant un chargement, 0 sinon.
	 */
	public static final class Loader
	{
		private final AbstractZoneRepetee zone;

		Loader(AbstractZoneRepetee zone)
		{
			this.zone = zone;
		}

		public int getState()
		{
			return zone.loadingState == LoadingState.LOADING ? 99 : 0;
		}
	}

	/**
	 * Filtre des répétitions sur la valeur d'un attribut : les répétitions qui ne passent pas le filtre sont retirées
	 * de la liste affichée (la liste complète est gardée dans le modèle) ; le filtre s'applique immédiatement.
	 */
	public static final class FilterManager
	{
		/**
		 * Modes du filtre : contient, commence par (défaut), égal.
		 */
		private static final int FILTRE_CONTIENT = 31978;
		private static final int FILTRE_EGAL = 31982;

		private final AbstractZoneRepetee zone;
		private final FilterTask tache = new FilterTask();
		private boolean actif = false;

		FilterManager(AbstractZoneRepetee zone)
		{
			this.zone = zone;
		}

		public boolean isActive()
		{
			return actif;
		}

		public FilterTask getFilterTask()
		{
			return tache;
		}

		/**
		 * Filtre sur la valeur (null : fin du filtre).
		 */
		public void startFilter(String valeur, WDAttributZR attribut, int mode, boolean numerique)
		{
			final RecordList liste = zone.itemModel;
			if (liste == null)
			{
				return;
			}
			tache.running = true;
			try
			{
				synchronized (liste.lock)
				{
					if (liste.filteredList != null)
					{
						liste.itemList = liste.filteredList;
						liste.filteredList = null;
					}
					actif = valeur != null && attribut != null;
					if (actif)
					{
						final ArrayList<ItemRecord> retenues = new ArrayList<ItemRecord>();
						for (ItemRecord item : liste.itemList)
						{
							if (accepte(item.getAttributeValue(attribut.getIndiceAttribut()), valeur, mode, numerique))
							{
								retenues.add(item);
							}
						}
						liste.filteredList = liste.itemList;
						liste.itemList = retenues;
					}
				}
			}
			finally
			{
				tache.running = false;
			}
			zone.notifyDataSetChanged();
		}

		private static boolean accepte(WDObjet valeur, String filtre, int mode, boolean numerique)
		{
			if (valeur == null)
			{
				return filtre.length() == 0;
			}
			if (numerique && mode == FILTRE_EGAL)
			{
				return valeur.getDouble() == fr.pcsoft.wdjava.core.ValueConverter.parseDouble(filtre);
			}
			final String chaine = valeur.getString().toLowerCase();
			final String recherche = filtre.toLowerCase();
			switch (mode)
			{
				case FILTRE_CONTIENT:
					return chaine.contains(recherche);
				case FILTRE_EGAL:
					return chaine.equals(recherche);
				default:
					return chaine.startsWith(recherche);
			}
		}
	}

	/**
	 * Filtrage en cours.
	 */
	public static final class FilterTask
	{
		private boolean running = false;

		public boolean isRunning()
		{
			return running;
		}
	}
}
