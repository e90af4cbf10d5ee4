package fr.pcsoft.wdjava.ui.champs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.paging.AbstractPager;

/**
 * Champ liste (liste, combo) : ses éléments ({@link WDComboItem}) sont affichés par un adaptateur dans sa vue liste.
 * Sa valeur est l'indice (à partir de 1) de l'élément sélectionné.
 */
public abstract class ChampBase extends WDChamp implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Source de données d'un champ relié à un fichier.
	 */
	public interface Source
	{
		AccessMode getModeAcces();

		int getNbElements();
	}

	/**
	 * Options du champ (bits).
	 */
	public static final class Options
	{
		private int bits = 0;

		public void enable(int bit)
		{
			bits |= 1 << bit;
		}

		public void disable(int bit)
		{
			bits &= ~(1 << bit);
		}

		public boolean isEnabled(int bit)
		{
			return (bits & (1 << bit)) != 0;
		}
	}

	/**
	 * Styles des éléments par indice : 2 couleur du texte, 3 couleur de fond, 4 police, 10 hauteur.
	 */
	public static final class Styles
	{
		private final HashMap<Integer, Object> valeurs = new HashMap<Integer, Object>();

		public Object getPropriete(int indice)
		{
			return valeurs.get(indice);
		}

		public Object getValue(int indice)
		{
			return valeurs.get(indice);
		}

		public void setValue(int indice, Object valeur)
		{
			valeurs.put(indice, valeur);
		}
	}

	/**
	 * Adaptateur des éléments du champ.
	 */
	public ChampListAdapter adapter = null;
	public ChampListAdapter listAdapter = null;

	/**
	 * Vue liste du champ (la même vue sous ses différents types).
	 */
	public View vue = null;
	public AdapterView adapterView = null;
	public AbsListView listView = null;

	/**
	 * Fenêtre du champ.
	 */
	public FenetreChamp fenetre = null;
	public FenetreChamp containerWindow = null;

	/**
	 * Source de données (null pour un champ rempli par programmation) et gestionnaire de liaison.
	 */
	public Source source = null;
	protected AbstractPager bindingManager = null;

	/**
	 * Cadrage horizontal du texte des éléments.
	 */
	public int alignement = 0;

	/**
	 * Ecouteurs de clic : celui en place avant le champ et celui ajouté au champ.
	 */
	public AdapterView.OnItemClickListener ecouteurClicPrecedent = null;
	protected AdapterView.OnItemClickListener itemClickListener = null;

	/**
	 * Champ recevant les clics de la liste à la place du champ.
	 */
	public ChampBase overrideHandler = null;

	/**
	 * Indice (à partir de 0) de l'élément sélectionné, -1 sans sélection.
	 */
	public int selectedIndex = -1;
	protected int indiceVue = -1;

	/**
	 * Etat d'affichage (1 : liste non déroulable).
	 */
	public int displayState = 0;

	protected final Options options = new Options();

	/**
	 * Styles des éléments, de la bordure et de l'élément sélectionné.
	 */
	public final Styles style = new Styles();
	public final Styles styles = new Styles();
	public final Styles styleValues = style;
	public final Styles styleBordure = new Styles();
	public final Styles selectorStyleValues = styles;

	protected boolean triee = false;
	protected boolean retourneValeurProgrammation = false;
	protected final ArrayList<String> contenuInitial = new ArrayList<String>();
	private boolean ecouteurSelection = false;
	private int indiceInitial = -1;

	public ChampBase()
	{
		final Activity activite = ActivityContext.getCurrentActivity();
		adapterView = creerComposantPrincipal();
		vue = adapterView;
		if (adapterView instanceof AbsListView)
		{
			listView = (AbsListView) adapterView;
		}
		if (activite != null && adapterView != null)
		{
			adapter = new ChampListAdapter(this, activite, android.R.layout.simple_spinner_item);
			listAdapter = adapter;
			adapterView.setAdapter(adapter);
			if (listView == null)
			{
				adapterView.setOnItemSelectedListener(this);
			}
		}
	}

	/**
	 * Indique si le champ est un combo.
	 */
	public boolean isCombo()
	{
		return false;
	}

	public boolean isListe()
	{
		return false;
	}

	/**
	 * Indique si le champ est une colonne combo de table.
	 */
	public boolean isColonneCombo()
	{
		return false;
	}

	/**
	 * Parcours (POUR TOUT) en cours sur le champ : le dernier empilé est le parcours courant.
	 */
	private final LinkedList<IWDParcours> parcours = new LinkedList<IWDParcours>();

	public void empileParcours(IWDParcours parcoursChamp)
	{
		parcours.addFirst(parcoursChamp);
	}

	public void depileParcours()
	{
		if (!parcours.isEmpty())
		{
			parcours.removeFirst();
		}
	}

	/**
	 * Nombre d'éléments sélectionnés.
	 */
	public int getNbElementSelectionne()
	{
		return selectedIndex >= 0 ? 1 : 0;
	}

	/**
	 * Indice (à partir de 1) du rang-ième élément sélectionné (rang à partir de 1), -1 s'il n'existe pas.
	 */
	public int getElementSelectionne(int rang)
	{
		return rang == 1 && selectedIndex >= 0 ? selectedIndex + 1 : -1;
	}

	/**
	 * Création de la vue liste du champ.
	 */
	protected abstract AdapterView creerComposantPrincipal();

	/**
	 * Rendu d'un élément de la liste.
	 */
	protected abstract TextRenderer creerRenderer(Context context);

	/**
	 * Création du gestionnaire de liaison aux données (champ relié à un fichier).
	 */
	protected void createBindingManager()
	{
	}

	/**
	 * Indique si plusieurs éléments peuvent être sélectionnés.
	 */
	protected boolean isMultiselection()
	{
		return false;
	}

	@Override
	public void setFenetre(FenetreComponent fenetre)
	{
		super.setFenetre(fenetre);
		this.fenetre = fenetre instanceof FenetreChamp ? (FenetreChamp) fenetre : null;
		containerWindow = this.fenetre;
	}

	@Override
	public View getCompPrincipal()
	{
		return vue;
	}

	public boolean isMaterialDesign()
	{
		return fenetre instanceof fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre && ((fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre) fenetre).isMaterialDesign();
	}

	// ---------------------------------------------------------------------------------------------
	// Eléments
	// ---------------------------------------------------------------------------------------------

	public int getItemCount()
	{
		return adapter != null ? adapter.getCount() : 0;
	}

	public boolean isVide()
	{
		return getItemCount() == 0;
	}

	public boolean isIndiceValide(int indice)
	{
		return indice >= 1 && indice <= getItemCount();
	}

	/**
	 * Indice (à partir de 1) de l'élément sélectionné, -1 sans sélection.
	 */
	public int getIndiceElementCourant()
	{
		return selectedIndex >= 0 ? selectedIndex + 1 : -1;
	}

	/**
	 * Ajoute un élément en fin de liste.
	 */
	public void ajouterElement(String texte, String valeur)
	{
		if (adapter != null)
		{
			adapter.add(new WDComboItem(this, texte, valeur));
		}
	}

	public void notifyDataSetChanged()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Indice d'un élément du modèle (éléments du champ) pour un indice de la vue.
	 */
	public int convertirIndiceVueVersModele(int indiceVue)
	{
		return indiceVue;
	}

	/**
	 * Sélectionne l'élément <code>indice</code> (à partir de 0) dans la vue.
	 */
	protected void positionnerSurIndice(int indice)
	{
		if (adapterView != null && indice >= 0 && indice < getItemCount())
		{
			adapterView.setSelection(indice);
		}
	}

	/**
	 * Positionne la liste sur l'élément <code>indice</code> (-1 : élément courant).
	 */
	public void getPosition(int indice) throws WDException
	{
	}

	/**
	 * Premier élément affiché par la liste.
	 */
	public void setFirstVisibleElement(int indice)
	{
		if (adapterView != null)
		{
			adapterView.setSelection(indice);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Valeur
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getValeur()
	{
		return new WDEntier4(getIndiceElementCourant());
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		selectionner(valeur.getInt() - 1);
	}

	/**
	 * Valeur initiale : indice (à partir de 1) de l'élément sélectionné à la fin de l'initialisation.
	 */
	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		indiceInitial = valeur.getInt() - 1;
		setValeur(valeur);
	}

	@Override
	public String getString()
	{
		return getTexteSelection();
	}

	/**
	 * Texte affiché de l'élément sélectionné.
	 */
	public String getTexteSelection()
	{
		if (adapter == null || selectedIndex < 0 || selectedIndex >= adapter.getRealCount())
		{
			return "";
		}
		final WDComboItem element = adapter.getItem(selectedIndex);
		return element != null ? element.getTexte(false) : "";
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_VALEURAFFICHEE:
				return new WDChaine(getTexteSelection());
			case PROP_VALEUR:
				return getValeur();
			default:
				return super.getProp(propriete);
		}
	}

	private void selectionner(int indice)
	{
		if (indice < -1 || indice >= getItemCount())
		{
			indice = -1;
		}
		selectedIndex = indice;
		indiceVue = indice;
		onValueChanged();
	}

	/**
	 * Changement de valeur (élément sélectionné) : la vue est positionnée sur l'élément.
	 */
	public void onValueChanged()
	{
		positionnerSurIndice(selectedIndex);
	}

	/**
	 * Changement de sélection par la vue.
	 */
	public void onSelectionChanged(ChampChangeEvent evenement)
	{
		selectedIndex = evenement.getIndex();
		indiceVue = selectedIndex;
		if (evenement.isFromUser())
		{
			onModifChamp();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Persistance
	// ---------------------------------------------------------------------------------------------

	private SharedPreferences getPreferences()
	{
		final Context contexte = ActivityContext.getContext();
		return contexte != null ? contexte.getSharedPreferences("WDPersist", Context.MODE_PRIVATE) : null;
	}

	@Override
	public void sauverValeur()
	{
		final SharedPreferences preferences = persistant ? getPreferences() : null;
		if (preferences != null)
		{
			preferences.edit().putInt(getNomNoeudPersistance(), selectedIndex).apply();
		}
	}

	@Override
	public boolean restaurerValeur()
	{
		final SharedPreferences preferences = persistant ? getPreferences() : null;
		if (preferences == null || !preferences.contains(getNomNoeudPersistance()))
		{
			return false;
		}
		selectionner(preferences.getInt(getNomNoeudPersistance(), -1));
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Styles et contenu (code généré)
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setCadrageHorizontal(int cadrage)
	{
		super.setCadrageHorizontal(cadrage);
		alignement = cadrage;
	}

	/**
	 * Style des éléments : couleur du texte, couleur de fond, police et hauteur des lignes.
	 */
	protected void setStyleElement(int couleur, int couleurFond, StaticFont police, int hauteur)
	{
		style.setValue(2, ColorUtils2.toColor(couleur));
		style.setValue(3, ColorUtils2.toColor(couleurFond));
		style.setValue(4, police);
		style.setValue(10, Integer.valueOf(versPixels(hauteur)));
		notifyDataSetChanged();
	}

	/**
	 * Style de l'élément sélectionné : couleur du texte, couleur de fond et police.
	 */
	protected void setStyleSelection(int couleur, int couleurFond, StaticFont police)
	{
		selectorStyleValues.setValue(2, ColorUtils2.toColor(couleur));
		selectorStyleValues.setValue(3, ColorUtils2.toColor(couleurFond));
		selectorStyleValues.setValue(4, police);
		setupSelector();
	}

	/**
	 * Changement de style des éléments.
	 */
	protected void onStyleChange()
	{
		notifyDataSetChanged();
	}

	/**
	 * Mise en place du sélecteur (fond de l'élément sélectionné).
	 */
	protected void setupSelector()
	{
	}

	public void setTriee(boolean triee)
	{
		this.triee = triee;
	}

	public void setRetourneValeurProgrammation(boolean retourneValeur)
	{
		retourneValeurProgrammation = retourneValeur;
	}

	/**
	 * Contenu initial : éléments séparés par des retours à la ligne, ajoutés à la fin de l'initialisation.
	 */
	public void setContenuInitial(String contenu)
	{
		contenuInitial.clear();
		if (contenu != null && contenu.length() > 0)
		{
			for (String element : contenu.split("\r\n|\n|\r"))
			{
				contenuInitial.add(element);
			}
		}
	}

	@Override
	public void terminerInitialisation()
	{
		if (adapter != null && adapter.getRealCount() == 0)
		{
			final ArrayList<String> elements = new ArrayList<String>(contenuInitial);
			if (triee)
			{
				java.util.Collections.sort(elements, String.CASE_INSENSITIVE_ORDER);
			}
			for (String element : elements)
			{
				ajouterElement(element, element);
			}
		}
		super.terminerInitialisation();
		if (selectedIndex < 0 && indiceInitial >= 0 && indiceInitial < getItemCount())
		{
			selectionner(indiceInitial);
		}
		else if (selectedIndex < 0 && getItemCount() > 0 && isCombo())
		{
			selectionner(0);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Ecouteurs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Le traitement de sélection d'une ligne est exécuté quand l'utilisateur sélectionne un élément.
	 */
	public void activerEcouteurSelection()
	{
		ecouteurSelection = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View vue, int position, long id)
	{
		if (ecouteurClicPrecedent != null && ecouteurClicPrecedent != this)
		{
			ecouteurClicPrecedent.onItemClick(parent, vue, position, id);
		}
		if (listView != null)
		{
			onSelectionChanged(new ChampChangeEvent(this, position, position, true));
			if (ecouteurSelection)
			{
				appelPCode(19);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View vue, int position, long id)
	{
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View vue, int position, long id)
	{
		if (position == selectedIndex)
		{
			return;
		}
		onSelectionChanged(new ChampChangeEvent(this, position, position, true));
		sauverValeur();
		if (ecouteurSelection)
		{
			appelPCode(19);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void release()
	{
		adapter = null;
		listAdapter = null;
		vue = null;
		adapterView = null;
		listView = null;
		fenetre = null;
		containerWindow = null;
		ecouteurClicPrecedent = null;
		itemClickListener = null;
		overrideHandler = null;
		super.release();
	}
}
