package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.TableControl;
import fr.pcsoft.wdjava.ui.champs.TableException;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.image.ChampImageInterface;
import fr.pcsoft.wdjava.ui.image.DrawableTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Zone répétée : une liste de répétitions ({@link ItemRecord}) dont chacune donne une valeur à chaque attribut
 * ({@link WDAttributZR}) ; un attribut valorise une propriété d'un des champs de la zone quand la répétition est
 * affichée. Les fonctions Table* / ZoneRépétée* passent par {@link TableControl} (indices à partir de 1).
 */
public abstract class AbstractZoneRepetee extends WDChamp implements TableControl, ChampFilsContainer
{
	// ---------------------------------------------------------------------------------------------
	// Modèle
	// ---------------------------------------------------------------------------------------------

	/**
	 * Répétitions de la zone.
	 */
	protected RecordList itemModel = new RecordList();

	/**
	 * Attributs de la zone, par indice d'attribut.
	 */
	protected final ArrayList<WDAttributZR> attributs = new ArrayList<WDAttributZR>();

	/**
	 * Champs de la zone (affichés dans chaque répétition).
	 */
	protected final ArrayList<ChampHost> champs = new ArrayList<ChampHost>();

	/**
	 * Eléments fils par nom : champs et attributs.
	 */
	private final LinkedHashMap<String, UIElement> fils = new LinkedHashMap<String, UIElement>();

	protected final SelectionModel selectionModel = new SelectionModel();

	/**
	 * Répétition courante (indice à partir de 0), -1 sans répétition courante.
	 */
	private int indiceCourant = -1;

	// ---------------------------------------------------------------------------------------------
	// Affichage
	// ---------------------------------------------------------------------------------------------

	protected WDAbstractZRRenderer zrRenderer = null;
	protected AbstractZRController zrEditor = null;
	protected RenderingMode renderingMode = RenderingMode.VIEWS_RECYCLING;

	/**
	 * Vue englobant la vue des répétitions.
	 */
	private ViewGroup conteneur;

	/**
	 * Disposition des répétitions : 1 en lignes de répétitions, 2 en grille (colonnes de hauteur libre).
	 */
	protected int layoutMode = 1;
	protected int defaultColumnCount = 1;
	private int nbColonnes = 0;
	private boolean largeurColonneFixe = false;
	protected int columnWidth = 0;
	/**
	 * Cadrage horizontal des colonnes de largeur fixe (1, 2 : à gauche, sinon centré).
	 */
	protected int alignment = 1;

	/**
	 * Taille des répétitions (pixels).
	 */
	private int largeurRepetition = 0;
	private int hauteurRepetition = 0;
	private int hauteurMinRepetition = 0;
	private int hauteurMaxRepetition = Integer.MAX_VALUE;

	/**
	 * Image du sélecteur (vide : sélecteur dans la couleur de sélection).
	 */
	protected String selectorImage = "";
	private int couleurSelection = Color.argb(0x80, 0x33, 0x99, 0xFF);
	protected final RepetitionSelector selector = new RepetitionSelector();

	/**
	 * Chargement des répétitions suivantes au défilement.
	 */
	LoadingState loadingState = LoadingState.DISABLED;

	/**
	 * Réaffichage différé des répétitions.
	 */
	public ZoneRefresher refresher = new ZoneRefresher(this);

	/**
	 * Toucher d'une répétition : traitement différé, toucher déjà traité, écouteur des cellules touchées.
	 */
	Runnable pendingTouchRunnable = null;
	boolean touchHandled = false;
	CellTouchListener cellTouchListener = null;
	int touchedPosition = -1;
	boolean scrolling = false;

	/**
	 * Répétitions désactivées le temps d'un passage dans la file du thread UI.
	 */
	boolean itemsDisabled = false;

	protected AbstractZoneRepetee()
	{
		final Context context = ActivityContext.getCurrentActivity();
		conteneur = new FrameLayout(context);
		createUI(context);
		setupSelector();
	}

	/**
	 * Création de la vue des répétitions.
	 */
	protected abstract void createUI(Context context);

	/**
	 * Création du rendu des répétitions.
	 */
	protected abstract WDAbstractZRRenderer createRenderer();

	/**
	 * Création du contrôleur d'édition dans les répétitions.
	 */
	protected abstract AbstractZRController createEditor();

	/**
	 * Vue qui affiche les répétitions.
	 */
	public abstract ViewGroup getListView();

	@Override
	public View getCompConteneur()
	{
		return conteneur;
	}

	@Override
	public void terminerInitialisation()
	{
		if (zrRenderer == null)
		{
			zrRenderer = createRenderer();
		}
		super.terminerInitialisation();
		updateSizes();
	}

	public final WDAbstractZRRenderer getRenderer()
	{
		if (zrRenderer == null)
		{
			zrRenderer = createRenderer();
		}
		return zrRenderer;
	}

	public final AbstractZRController getEditor()
	{
		if (zrEditor == null)
		{
			zrEditor = createEditor();
		}
		return zrEditor;
	}

	public final RenderingMode getRenderingMode()
	{
		return renderingMode;
	}

	/**
	 * Champ principal de la zone (celui qui occupe la répétition en mode galerie), null par défaut.
	 */
	public ChampHost getChampPrincipal()
	{
		return null;
	}

	public FullScreenZoneView getFullScreenView()
	{
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Champs et attributs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Ajoute un champ à la zone : il est affiché dans chaque répétition.
	 */
	public void ajouterChamp(String nom, ChampHost champ)
	{
		champs.add(champ);
		fils.put(nom.toUpperCase(), champ);
		champ.setPere(this);
	}

	public final Iterator<ChampHost> getChampIterator()
	{
		return champs.iterator();
	}

	/**
	 * Crée un attribut de la zone associé à la propriété du champ : les répétitions existantes n'ont pas de valeur
	 * pour lui (valeur par défaut).
	 */
	public WDAttributZR creerAttribut(String nom, EWDPropriete propriete, ChampHost champ)
	{
		final WDAttributZR attribut = new WDAttributZR(nom, this, attributs.size(), propriete, champ);
		attributs.add(attribut);
		fils.put(nom.toUpperCase(), attribut);
		return attribut;
	}

	/**
	 * Initialise un champ affiché dans une répétition (un clone d'un champ de la zone).
	 */
	public void initChampPourAffichageDansZR(ChampHost champ)
	{
		champ.setPere(this);
	}

	/**
	 * Une propriété d'un champ sans attribut a changé par programmation : toutes les répétitions l'affichent.
	 */
	public void onChampPropertyValueChanged(ChampHost champ, EWDPropriete propriete, WDObjet valeur)
	{
		notifyDataSetChanged();
	}

	/**
	 * La valeur d'un attribut a changé dans la répétition <code>indice</code> (à partir de 0).
	 */
	public void notifModifValeurAttribut(WDAttributZR attribut, int indice, WDObjet valeur)
	{
		if (indice == indiceCourant && attribut.getChampAssocie() != null)
		{
			attribut.affecterValeurChampAssocie(attribut.getChampAssocie(), valeur);
		}
	}

	@Override
	public UIElement getFils(String nom)
	{
		return nom != null ? fils.get(nom.toUpperCase()) : null;
	}

	@Override
	public UIElement getFils(long indice)
	{
		return indice >= 0 && indice < champs.size() ? champs.get((int) indice) : null;
	}

	@Override
	public Iterator getLstFils()
	{
		return fils.values().iterator();
	}

	@Override
	public UIElement getFilsDirect(String nom)
	{
		return getFils(nom);
	}

	@Override
	public void removeObjAPCode(UIElement element)
	{
		fils.values().remove(element);
		champs.remove(element);
	}

	@Override
	public boolean contains(UIElement element)
	{
		return fils.containsValue(element);
	}

	// ---------------------------------------------------------------------------------------------
	// Répétitions
	// ---------------------------------------------------------------------------------------------

	public final RecordList getDataModel()
	{
		return itemModel;
	}

	/**
	 * Nombre de répétitions du modèle.
	 */
	public int getModelItemCount()
	{
		return itemModel.getItemCount();
	}

	/**
	 * Nombre de répétitions affichées.
	 */
	public int getItemCount()
	{
		return getModelItemCount();
	}

	/**
	 * Répétition d'indice <code>indice</code> (à partir de 0), null hors des répétitions.
	 */
	public ItemRecord getItemAt(int indice)
	{
		return indice >= 0 && indice < itemModel.getItemCount() ? itemModel.getItem(indice) : null;
	}

	public final int indexOfItem(ItemRecord item)
	{
		return itemModel.indexOfItem(item);
	}

	public int convertirIndiceVueVersModele(int indiceVue)
	{
		return indiceVue;
	}

	/**
	 * ZR[indice] (indice à partir de 1) : la répétition.
	 */
	@Override
	public WDObjet get(int indice)
	{
		final ItemRecord item = getItemAt(indice - 1);
		if (item == null)
		{
			WDErreurManager.raiseError("Indice " + indice + " invalide : la zone répétée " + getName() + " a " + getItemCount() + " répétition(s).");
		}
		return item;
	}

	/**
	 * Répétition créée avec les valeurs données aux premiers attributs (dans l'ordre des attributs).
	 */
	protected ItemRecord creerRepetition(Object[] valeurs)
	{
		final WDObjet[] valeursAttributs = new WDObjet[attributs.size()];
		for (int i = 0; valeurs != null && i < valeurs.length && i < valeursAttributs.length; i++)
		{
			valeursAttributs[i] = toWDObjet(valeurs[i]);
		}
		return new RepetitionItem(this, valeursAttributs);
	}

	private static WDObjet toWDObjet(Object valeur)
	{
		if (valeur == null || valeur instanceof WDObjet)
		{
			return (WDObjet) valeur;
		}
		if (valeur instanceof Integer)
		{
			return new WDEntier4((Integer) valeur);
		}
		if (valeur instanceof Boolean)
		{
			return new WDBooleen((Boolean) valeur);
		}
		return new WDChaine(valeur.toString());
	}

	/**
	 * Découpe une valeur "TAB" en valeurs des attributs.
	 */
	private static Object[] decouper(String valeur)
	{
		return valeur == null ? new Object[0] : valeur.split("\t", -1);
	}

	/**
	 * Vérifie un indice (à partir de 1) de répétition : signale une erreur s'il n'existe pas.
	 */
	protected final boolean verifierIndice(int indice)
	{
		if (indice >= 1 && indice <= getModelItemCount())
		{
			return true;
		}
		WDErreurManager.raiseError("Indice " + indice + " invalide : " + getName() + " a " + getModelItemCount() + " élément(s).");
		return false;
	}

	/**
	 * Ajoute la répétition à la fin : rend son indice (à partir de 0).
	 */
	protected int ajouterRepetition(ItemRecord item)
	{
		itemModel.addItem(item);
		final int indice = itemModel.getItemCount() - 1;
		onItemInserted(indice, item);
		return indice;
	}

	/**
	 * Insère la répétition à l'indice (à partir de 0).
	 */
	protected void insererRepetition(int indice, ItemRecord item)
	{
		itemModel.insertItem(indice, item);
		selectionModel.onItemInserted(indice);
		if (indiceCourant >= indice)
		{
			indiceCourant++;
		}
		onItemInserted(indice, item);
	}

	/**
	 * Supprime la répétition d'indice <code>indice</code> (à partir de 0).
	 */
	protected void supprimerRepetition(int indice)
	{
		itemModel.removeItemAt(indice);
		selectionModel.onItemRemoved(indice);
		if (indiceCourant == indice)
		{
			indiceCourant = Math.min(indice, itemModel.getItemCount() - 1);
		}
		else if (indiceCourant > indice)
		{
			indiceCourant--;
		}
		onItemRemoved(indice);
	}

	public void supprimerTout()
	{
		itemModel.clearItems();
		selectionModel.clearSelection();
		indiceCourant = -1;
		onRemoveAllItems();
	}

	// Notifications des changements du modèle : la vue suit.

	public void onItemInserted(int indice, ItemRecord item)
	{
	}

	public void onItemRemoved(int indice)
	{
	}

	public void onItemMoved(int indiceOrigine, int indiceDestination)
	{
	}

	public void onItemRangeChanged(int indiceDebut, int indiceFin)
	{
	}

	public void onRemoveAllItems()
	{
	}

	public void onDataSetChanged()
	{
	}

	public void onDataSetInvalidated()
	{
	}

	public void notifyDataSetChanged()
	{
	}

	public boolean isUpdateCacheOnDataSetChanged()
	{
		return true;
	}

	public void invalidateDrawCache()
	{
	}

	// ---------------------------------------------------------------------------------------------
	// Fonctions Table* / ZoneRépétée*
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDBooleen _tableAjoute(String valeur)
	{
		_tableAjouteLigne(decouper(valeur));
		return new WDBooleen(true);
	}

	@Override
	public WDEntier4 _tableAjouteLigne(Object[] valeurs)
	{
		return new WDEntier4(ajouterRepetition(creerRepetition(valeurs)) + 1);
	}

	@Override
	public WDBooleen _tableInsere(String valeur, int indice)
	{
		_tableInsereLigne(indice, decouper(valeur));
		return new WDBooleen(true);
	}

	@Override
	public void _tableInsereLigne(int indice, Object[] valeurs)
	{
		if (indice == getModelItemCount() + 1)
		{
			ajouterRepetition(creerRepetition(valeurs));
		}
		else if (verifierIndice(indice))
		{
			insererRepetition(indice - 1, creerRepetition(valeurs));
		}
	}

	@Override
	public void _tableModifie(String valeur, int indice)
	{
		_tableModifieLigne(indice, decouper(valeur));
	}

	@Override
	public void _tableModifieLigne(int indice, Object[] valeurs)
	{
		if (indice == -1)
		{
			indice = indiceCourant + 1;
		}
		if (!verifierIndice(indice))
		{
			return;
		}
		final ItemRecord item = itemModel.getItem(indice - 1);
		for (int i = 0; valeurs != null && i < valeurs.length && i < attributs.size(); i++)
		{
			item.setAttributeValue(i, toWDObjet(valeurs[i]));
			notifModifValeurAttribut(attributs.get(i), indice - 1, item.getAttributeValue(i));
		}
		onItemRangeChanged(indice - 1, indice - 1);
	}

	@Override
	public void _tableSupprime(int indice, boolean avecSuppressionFichier)
	{
		if (indice == -1)
		{
			indice = indiceCourant + 1;
		}
		if (verifierIndice(indice))
		{
			supprimerRepetition(indice - 1);
		}
	}

	@Override
	public void _tableSupprimeTout()
	{
		supprimerTout();
	}

	@Override
	public WDObjet _tableDeplaceLigne(int origine, WDObjet destination, int action) throws TableException
	{
		final int indiceDestination = destination.getInt();
		if (!verifierIndice(origine) || !verifierIndice(indiceDestination))
		{
			throw new TableException("Indice invalide pour le déplacement de la ligne " + origine + " vers " + indiceDestination + ".");
		}
		final int o = origine - 1;
		final int d = indiceDestination - 1;
		if (action == Integer.MIN_VALUE)
		{
			itemModel.swapItems(origine - 1, indiceDestination - 1);
			final boolean selO = selectionModel.isSelected(o);
			final boolean selD = selectionModel.isSelected(d);
			if (selO != selD)
			{
				selectionModel.deselect(selO ? o : d);
				selectionModel.selectRange(selO ? d : o, selO ? d : o);
			}
			if (indiceCourant == o)
			{
				indiceCourant = d;
			}
			else if (indiceCourant == d)
			{
				indiceCourant = o;
			}
			onItemRangeChanged(origine - 1, origine - 1);
			onItemRangeChanged(indiceDestination - 1, indiceDestination - 1);
		}
		else
		{
			itemModel.moveItem(origine - 1, indiceDestination - 1);
			final boolean selO = selectionModel.isSelected(o);
			selectionModel.onItemRemoved(o);
			selectionModel.onItemInserted(d);
			if (selO)
			{
				selectionModel.selectRange(d, d);
			}
			if (indiceCourant == o)
			{
				indiceCourant = d;
			}
			else if (o < indiceCourant && indiceCourant <= d)
			{
				indiceCourant--;
			}
			else if (d <= indiceCourant && indiceCourant < o)
			{
				indiceCourant++;
			}
			onItemMoved(origine - 1, indiceDestination - 1);
		}
		return new WDEntier4(indiceDestination);
	}

	@Override
	public void _tableAffiche(int indice)
	{
		notifyDataSetChanged();
		if (indice > 0 && indice <= getItemCount())
		{
			setFirstVisibleElement(indice - 1, false);
		}
	}

	@Override
	public void _tableAffiche(String valeur)
	{
		notifyDataSetChanged();
	}

	@Override
	public int _tableSelect()
	{
		return _tableSelect(1);
	}

	@Override
	public int _tableSelect(int rang)
	{
		final int indice = selectionModel.getSelectedIndex(rang - 1);
		return indice >= 0 ? indice + 1 : -1;
	}

	@Override
	public void _tableSelectPlus()
	{
		_tableSelectPlus(new int[] { indiceCourant + 1 });
	}

	@Override
	public void _tableSelectPlus(int[] indices)
	{
		for (int indice : indices)
		{
			if (verifierIndice(indice))
			{
				selectionModel.selectRange(indice - 1, indice - 1);
				indiceCourant = indice - 1;
				redessinerCellule(indice - 1, true);
			}
		}
	}

	@Override
	public void _tableSelectMoins()
	{
		for (int i = selectionModel.getSelectionCount() - 1; i >= 0; i--)
		{
			final int indice = selectionModel.getSelectedIndex(i);
			selectionModel.deselect(indice);
			redessinerCellule(indice, true);
		}
	}

	@Override
	public void _tableSelectMoins(int[] indices)
	{
		for (int indice : indices)
		{
			if (verifierIndice(indice))
			{
				selectionModel.deselect(indice - 1);
				redessinerCellule(indice - 1, true);
			}
		}
	}

	@Override
	public WDObjet _tableSelectOccurrence()
	{
		return new WDEntier4(selectionModel.getSelectionCount());
	}

	@Override
	public WDEntier4 _tableOccurrence(int contexte)
	{
		return new WDEntier4(getModelItemCount());
	}

	@Override
	public int _tablePosition()
	{
		return getFirstVisibleElement() + 1;
	}

	@Override
	public void _tablePosition(int indice)
	{
		if (verifierIndice(indice))
		{
			setFirstVisibleElement(indice - 1, false);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Répétition courante et sélection
	// ---------------------------------------------------------------------------------------------

	public final SelectionModel getSelectionModel()
	{
		return selectionModel;
	}

	/**
	 * Indice (à partir de 1) de la répétition courante, -1 sans répétition courante.
	 */
	public int getIndiceElementCourant()
	{
		return indiceCourant >= 0 ? indiceCourant + 1 : -1;
	}

	/**
	 * Répétition courante sans évènement ni redessin (indice à partir de 0).
	 */
	public void setValeurInterne(int indice)
	{
		indiceCourant = indice;
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDEntier4(getIndiceElementCourant());
	}

	/**
	 * ZR = indice : sélectionne la répétition (indice à partir de 1, 0 pour aucune).
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		final int indice = valeur.getInt();
		if (indice <= 0)
		{
			_tableSelectMoins();
			indiceCourant = -1;
		}
		else if (verifierIndice(indice))
		{
			selectionModel.setSelection(indice - 1, indice - 1);
			indiceCourant = indice - 1;
			notifyDataSetChanged();
		}
	}

	/**
	 * Clic sur la répétition <code>position</code> (indice de vue) : elle devient la répétition courante et
	 * sélectionnée, puis le traitement de sélection d'une ligne s'exécute.
	 */
	public void onItemClick(int position)
	{
		final int indice = convertirIndiceVueVersModele(position);
		if (indice < 0 || indice >= getModelItemCount())
		{
			return;
		}
		final int ancien = indiceCourant;
		if (selectionModel.getSelectionMode() == SelectionModel.SELECTION_MULTIPLE && selectionModel.isSelected(indice))
		{
			selectionModel.deselect(indice);
		}
		else
		{
			selectionModel.selectRange(indice, indice);
		}
		indiceCourant = indice;
		if (ancien >= 0)
		{
			redessinerCellule(ancien, true);
		}
		redessinerCellule(indice, true);
		appelPCode(19);
	}

	// ---------------------------------------------------------------------------------------------
	// Chargement des répétitions suivantes
	// ---------------------------------------------------------------------------------------------

	final void setLoadingState(LoadingState etat)
	{
		if (etat != loadingState)
		{
			final LoadingState ancien = loadingState;
			loadingState = etat;
			onLoadingStateChanged(ancien, etat);
			if (etat == LoadingState.LOADING)
			{
				UiThreadDispatcher.getUiHandler().post(new LoadingCheckTask((RepeteeControl) this));
			}
		}
	}

	protected void onLoadingStateChanged(LoadingState ancienEtat, LoadingState nouvelEtat)
	{
	}

	/**
	 * Fin du chargement des répétitions suivantes.
	 */
	final void onFinishLoading()
	{
		setLoadingState(LoadingState.IDLE);
	}

	/**
	 * Bas (pixels, dans la vue des répétitions) de la dernière répétition affichée.
	 */
	final int getBottomLastVisibleCell()
	{
		final ViewGroup vue = getListView();
		int bas = 0;
		for (int i = 0; vue != null && i < vue.getChildCount(); i++)
		{
			bas = Math.max(bas, vue.getChildAt(i).getBottom());
		}
		return bas;
	}

	/**
	 * Charge la fenêtre interne affichée dans l'entête de rafraîchissement.
	 */
	final WDFenetreInterne loadFenetreInterne(String nomFenetreInterne)
	{
		return WDFenetreInterne.load(nomFenetreInterne, getFenetreMere(), new WDObjet[0]);
	}

	// ---------------------------------------------------------------------------------------------
	// Vue
	// ---------------------------------------------------------------------------------------------

	/**
	 * Affiche la répétition <code>indice</code> (indice de vue) dans la vue de répétition.
	 */
	public void renderItem(WDAbstractZRRenderer.AbstractRepetitionView vue, int indice)
	{
		final ItemRecord item = getItemAt(convertirIndiceVueVersModele(indice));
		vue.bind(item, indice);
		vue.setSelected(selectionModel.isSelected(indice));
	}

	protected WDAbstractZRRenderer.AbstractRepetitionView getRepetitionViewAt(int indice)
	{
		return null;
	}

	public int getFirstVisibleElement()
	{
		return 0;
	}

	public int getLastVisibleElement()
	{
		return getItemCount() - 1;
	}

	protected void setFirstVisibleElement(int indice, boolean scrollAnime)
	{
	}

	public int getRowAtPoint(int x, int y, boolean coordonneesRelativesFenetre)
	{
		return -1;
	}

	protected int getItemIndexForPoint(int xRelatif, int yRelatif)
	{
		return -1;
	}

	public int getNbLigneVisible(boolean tronquer)
	{
		return getLastVisibleElement() - getFirstVisibleElement() + 1;
	}

	public int getMaxVisibleRowCount()
	{
		return getNbLigneVisible(false);
	}

	public void redessinerCellule(int indice, boolean redessinerVraiment)
	{
		redessinerCellules(indice, indice, redessinerVraiment);
	}

	public void redessinerCellules(int indiceDebut, int indiceFin, boolean redessinerVraiment)
	{
		onItemRangeChanged(Math.min(indiceDebut, indiceFin), Math.max(indiceDebut, indiceFin));
	}

	/**
	 * Taille d'une répétition : la zone la donne au rendu de la répétition.
	 */
	public void initCellLayoutParams(ZoneSizeCallback tailles, ItemRecord item)
	{
		tailles.setSizes(getCellWidth(), getCellHeight(), getCellWidth(), getMinCellHeight(), getCellWidth(), getMaxCellHeight());
	}

	/**
	 * Recalcule la disposition des répétitions (nombre et largeur des colonnes).
	 */
	protected void updateSizes()
	{
		final ViewGroup vue = getListView();
		if (!largeurColonneFixe && vue != null && vue.getWidth() > 0 && largeurRepetition > 0)
		{
			columnWidth = vue.getWidth() / getNbColonneZR();
		}
	}

	public final boolean isFixedColumnCount()
	{
		return nbColonnes > 0;
	}

	public final boolean isFixedColumnWidth()
	{
		return largeurColonneFixe;
	}

	/**
	 * Nombre de colonnes de répétitions.
	 */
	protected int getNbColonneZR()
	{
		if (nbColonnes > 0)
		{
			return nbColonnes;
		}
		final ViewGroup vue = getListView();
		if (vue == null || vue.getWidth() <= 0 || largeurRepetition <= 0)
		{
			return defaultColumnCount;
		}
		return Math.max(1, vue.getWidth() / largeurRepetition);
	}

	public final int getRepetitionWidth()
	{
		return largeurRepetition;
	}

	public final int getRepetitionHeight()
	{
		return hauteurRepetition;
	}

	protected int getCellWidth()
	{
		return columnWidth > 0 ? columnWidth : largeurRepetition;
	}

	public final int getCellHeight()
	{
		return hauteurRepetition;
	}

	protected final int getMinCellHeight()
	{
		return hauteurMinRepetition;
	}

	protected final int getMaxCellHeight()
	{
		return hauteurMaxRepetition;
	}

	public int getCellSizeLimitWithHardwareAcceleration()
	{
		return Integer.MAX_VALUE;
	}

	// ---------------------------------------------------------------------------------------------
	// Sélecteur
	// ---------------------------------------------------------------------------------------------

	protected final int getSelectedCellBackgroundColor()
	{
		return couleurSelection;
	}

	/**
	 * Fond d'une répétition dans l'état donné ({@link SelectorState}), null sans fond.
	 */
	protected Drawable createSelectorDrawable(int etat)
	{
		return null;
	}

	protected void setupSelector()
	{
	}

	protected Drawable getSelector()
	{
		return selector.getDrawable();
	}

	protected boolean isInvalidateCacheOnSelectionChanged()
	{
		return true;
	}

	protected boolean isInvalidateCacheOnPressed()
	{
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Options
	// ---------------------------------------------------------------------------------------------

	protected void setRecyclageChamp(boolean recyclage)
	{
	}

	protected void setScrollRapide(boolean actif, WDAttributZR attribut)
	{
	}

	protected void setDeplacementParDnd(int deplacementParDnd)
	{
	}

	public boolean isSwipeEnabled()
	{
		return false;
	}

	protected void setSwipe(int typeSwipe, String image, boolean imageSuperposee, boolean tailleEgale, String imageGauche, boolean imageGaucheSuperposee, boolean tailleEgaleGauche)
	{
	}

	public boolean isSwippingItem(int indice)
	{
		return false;
	}

	public boolean isRunningSwipeAnimation()
	{
		return false;
	}

	public boolean loadImage(ChampImageInterface champImage, DrawableTask tache)
	{
		return false;
	}

	public void drawGrip(Canvas canvas, int haut, int bas)
	{
	}

	/**
	 * Toucher sur la vue des répétitions : mémorise la répétition touchée.
	 */
	void handleTouchEvent(MotionEvent evenement)
	{
		switch (evenement.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				touchedPosition = getItemIndexForPoint((int) evenement.getX(), (int) evenement.getY());
				touchHandled = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				touchedPosition = -1;
				break;
			default:
				break;
		}
	}

	@Override
	public void release()
	{
		if (refresher != null)
		{
			refresher.stop();
			refresher = null;
		}
		for (WDAttributZR attribut : attributs)
		{
			attribut.release();
		}
		attributs.clear();
		champs.clear();
		fils.clear();
		if (itemModel != null)
		{
			itemModel.releaseAll();
			itemModel = null;
		}
		zrRenderer = null;
		zrEditor = null;
		conteneur = null;
		pendingTouchRunnable = null;
		cellTouchListener = null;
		super.release();
	}

	/**
	 * Ecouteur du toucher d'une cellule (champ d'une répétition).
	 */
	interface CellTouchListener
	{
		void onCellTouched(int indice, WDAbstractZRRenderer.AbstractRepetitionView vue, ChampHost champ);
	}
}
