/*
 * Tab field: a ViewPagerTabContainer (vueOnglets) displays panes held in a VoletList model. An
 * OngletParent container manager owns the child fields and receives most tree operations: lookup,
 * save and restore, reset, layout, anchoring and visiting. Panes are appended through
 * ajouterVolet, and terminerInitialisation builds the tab layout. The field's value is the 1-based
 * active pane index, converted to and from the view's 0-based selection. ajoutEnCours marks
 * selections made by code so that onSelectionVolet does not post a ChangeNotifier for them.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.AbstractContainer;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.ChampStyle;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class WDOnglet extends ChampHost implements IOngletContainer, VoletSelectionListener
{
	private String libelle = "";
	/**
	 * 1-based number of the pane to select first. ajouterVolet selects that pane when the pane at
	 * this position is added and initially visible.
	 */
	private int valeurInitiale = 0;
	/**
	 * Kept at 0 or above by setImageEtat.
	 */
	private int imageEtat = 1;
	/**
	 * Set just before a code-driven selection. onSelectionVolet clears it and skips the change
	 * notification while it is set.
	 */
	private boolean ajoutEnCours = false;

	/**
	 * Holds the child fields; most container operations below only delegate to it.
	 */
	protected AbstractContainer conteneurManager = new OngletParent(this);

	private TabContainer vueOnglets;
	private VoletList modele = new VoletList();

	@Override
	protected void applyState(int state)
	{
		// State 1 or 4 disables the tab strip. State 4 also disables the pane content, so state 1
		// leaves panes usable and any other state enables everything.
		vueOnglets.setEnabled(state != 1 &&
				state != 4);
		if (vueOnglets.isVisibleFlag() && vueOnglets.getAlign()==64)
		{
			// With finger scrolling on and align value 64, the children of the pager's first child
			// are toggled recursively instead of each tab.
			ViewUtils.setChildrenEnabled((ViewGroup) ((ViewPagerTabContainer) vueOnglets).getPager().getChildAt(0), state != 4);
		}
		else
		{
			for (int i = 0; i < modele.getCount(); i++)
			{
				vueOnglets.setTabEnabled(i, state != 4);
			}
		}
	}

	/**
	 * Récupération du volet se trouvant à l'indice spécifié (indice à partir de 1) ;
	 * Signale une erreur et retourne null si l'indice est hors limites.
	 *
	 * @param index Indice du volet à récupérer
	 * @return Le volet correspondant.
	 */
	@Override
	public WDObjet get(int index)
	{
		// The index is 1-based. With 3 panes, index 3 returns modele.get(2), while 0 or 4 signals
		// an error with the index, field name and pane count and returns null.
		if (index > 0 && index <= getNbVoletTotal())
		{
			return modele.get(index - 1);
		}
		else
		{
			WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[2],
					String.valueOf(index), getName(), "", String.valueOf(getNbVoletTotal())));
			return null;
		}
	}

	@Override
	public void setValeur(int valeur)
	{
		// decrementIfPositive turns the 1-based value into a 0-based index; for example, 2 gives
		// 1. Out-of-range values and the already active pane are ignored, so nothing is selected
		// for them.
		int newIndiceVolet = ValueConverter.decrementIfPositive(valeur);
		if (newIndiceVolet >= 0 && //
				newIndiceVolet < getNbVoletTotal() && //
				newIndiceVolet != getIndexVoletActif())
		{
			// Marks the selection as code-driven so that onSelectionVolet does not post a change
			// notification for it.
			ajoutEnCours = true;
			vueOnglets.selectTab(newIndiceVolet, false);
		}

	}

	/**
	 * Modifier le style du volet.
	 *
	 * @param couleurFond    Couleur de fond des onglets actifs.
	 * @param couleurCadreHF Couleur du cadre des onglets.
	 * @param police         Police des libellés des onglets actifs.
	 * @param tailleBordure  Taille en pixel de la bordure
	 * @param position       La position des onglets
	 */
	protected void setStyleVoletActif(int couleurFond, int couleurCadreHF, StaticFont police,
	                                        int tailleBordure, int position, int collage)
	{
		// During a layout change only the font of the existing selected style is replaced,
		// followed by a repaint. Otherwise a new style is built from the colours, border size and
		// font, and the tab position is applied.
		if (isChangementAgencementEnCours())
		{
			vueOnglets.getSelectedStyle().setFont(4, police);
			repeindreChamp();
		}
		else
		{
			vueOnglets.setSelectedStyle(new ChampStyle(WDCadreFactory.createCadre(
					1, 0, 0, ColorUtils2.toDisplayColor(couleurCadreHF),
					0, 0), police,
					ColorUtils2.toColor(couleurFond), ColorUtils2.toColor(couleurCadreHF), tailleBordure,
					1));

			appliquerPositionOnglets(position);
		}
	}

	/**
	 * Modifier le style du volet lorsque ce n'est pas un onglet actif.
	 *
	 * @param couleurFond    Couleur de fond des onglet non actifs.
	 * @param couleurCadreHF Couleur du cadre des onglet non actifs.
	 * @param police         Police des libellés des onglet non actifs.
	 * @param tailleBordure  Taille en pixel de la bordure
	 * @param position       La position des onglets
	 */
	protected void setStyleVoletInactif(int couleurFond, int couleurCadreHF, StaticFont police,
	                                          int tailleBordure, int position, int collage)
	{
		// Same as setStyleVoletActif but for the unselected style, and the tab position is not
		// applied on this path.
		if (isChangementAgencementEnCours())
		{
			vueOnglets.getNormalStyle().setFont(4, police);
			repeindreChamp();
		}
		else
		{
			vueOnglets.setNormalStyle(new ChampStyle(WDCadreFactory.createCadre(
					1, 0, 0, ColorUtils2.toDisplayColor(couleurCadreHF),
					0, 0), police,
					ColorUtils2.toColor(couleurFond), ColorUtils2.toColor(couleurCadreHF), tailleBordure,
					1));
		}
	}

	@Override
	public void release()
	{
		super.release();
		// Each reference is nulled right after being released, and the null checks let these steps
		// run again without failing.
		if (vueOnglets != null)
		{
			vueOnglets.removeSelectionListener(this);
			vueOnglets.release();
			vueOnglets = null;
		}
		libelle = null;
		if (modele != null)
		{
			modele.releaseAll();
			modele = null;
		}
		if (conteneurManager != null)
		{
			conteneurManager.releaseChamps();
			conteneurManager = null;
		}
	}

	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		vueOnglets.buildLayout();
		if (vueOnglets.isVisibleFlag())
		{
			// With finger scrolling on, the tab view gets no touch listener and the pager routes
			// its touches to this field instead.
			vueOnglets.setOnTouchListener(null);
			((ViewPagerTabContainer) vueOnglets).getPager().setOnTouchListener(this);
		}
		modele.updateVisibleCount();
	}

	/**
	 * Permet de déterminer si le modèle d'onglet est persistant ou non.
	 *
	 * @param exploitableToutOnglet
	 */
	@Override
	protected void setPersistant(boolean exploitableToutOnglet)
	{
		persistant = exploitableToutOnglet;
	}

	@Override
	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
	}

	/**
	 * Ajout d'un nouveau volet.
	 */
	/**
	 * Initialisation des volets de l'onglet (code généré : initialisation puis ajout de chaque volet).
	 */
	public void initialiserSousObjets()
	{
	}

	public void ajouterVolet(WDVoletOnglet volet)
	{
		// The pane added as the n-th gets indice n-1. With valeurInitiale 2, the second pane is
		// selected as tab 1 if it is initially visible. The finally block clears ajoutEnCours even
		// if a step throws, so later user selections still notify.
		ajoutEnCours = true;
		try
		{
			modele.add(volet);
			int nbVoletTotal = getNbVoletTotal();
			volet.setIndice(nbVoletTotal - 1);
			if (nbVoletTotal == valeurInitiale && volet.visibleInitial)
			{
				vueOnglets.selectTab(valeurInitiale - 1, false);
			}
			volet.setEtat(volet.getEtatInitial().getInt());
			// The pane's initial state is applied first; a pane that is not initially visible is
			// hidden after that.
			if (!volet.visibleInitial)
			{
				volet.setVisible(false);
			}
		}
		finally
		{
			ajoutEnCours = false;
		}
	}

	/**
	 * Appliquer la couleur d'un champ.
	 *
	 * @param couleur
	 */
	@Override
	protected void appliquerCouleur(int couleur)
	{
		if (cadreExterieur != null)
		{
			cadreExterieur.setCouleur(couleur);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		// incrementIfNonNegative turns the 0-based selection back into the 1-based value; for
		// example, selection 0 gives 1.
		int indiceAffiche = getIndexVoletActif();
		return new WDEntier4(ValueConverter.incrementIfNonNegative(indiceAffiche));
	}

	@Override
	public void onCloneChamp(Champ champ, Champ champClone)
	{
		// The clone is registered in the same pane as the source field. If no pane is found, the
		// assertion reports it and nothing is added.
		IVoletContainer wdvolet = getVoletFromChamp((ChampComponent) champ);
		AssertChecks.assertNotNull(wdvolet, STRINGS[1]);
		if (null == wdvolet)
		{
			return;
		}

		wdvolet.ajouterFils(champClone.getName(), (ChampHost) champClone);
	}

	@Override
	public boolean setTailleChamp(int largeur, int hauteur, int collage)
	{
		// The manager receives size deltas for anchoring its children. If collage bit 2 is set,
		// the deltas are measured from the initial size, otherwise from the current size; for
		// example, new width 300 against 200 gives +100.
		conteneurManager.anchorCreatedExt(largeur - ((collage & 2) > 0 ? largeurInitiale : _getLargeur()),
				hauteur - ((collage & 2) > 0 ? hauteurInitiale : _getHauteur()),
				collage);
		return super.setTailleChamp(largeur, hauteur, collage);
	}

	@Override
	public void onNightModeChange()
	{
		super.onNightModeChange();
		final int count = getNbVoletTotal();
		for (int i = 0; i < count; i++)
		{
			// Each pane's panel is invalidated so it redraws after the night mode change.
			modele.get(i).getPanel().invalidate();
		}
	}

	public WDOnglet()
	{
		super();
		// The view must exist before any pane is added or styled, since those methods dereference
		// vueOnglets.
		creerVueOnglets();
	}

	@Override
	public View getCompConteneur()
	{
		return vueOnglets;
	}

	@Override
	public void setImageEtat(int value)
	{
		// Negative values are clamped to 0; for example, -3 is stored as 0.
		imageEtat = Math.max(0, value);
	}

	@Override
	public WDEntier4 getImageEtat()
	{
		return new WDEntier4(getEtatImage());
	}

	@Override
	public UIElement getFils(String nomChamp)
	{
		return conteneurManager.findFils(nomChamp, true);
	}

	@Override
	public void removeObjAPCode(UIElement objet)
	{
		conteneurManager.removeElement(objet);
	}

	@Override
	public Iterator getLstFils()
	{
		return conteneurManager.getChampsIterator();
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(libelle);
	}

	@Override
	public void sauverValeur()
	{
		super.sauverValeur();
		conteneurManager.saveValues();
	}

	@Override
	public void raz(boolean changementAgencement)
	{
		super.raz(changementAgencement);
		conteneurManager.resetChamps(changementAgencement);
	}

	private final void creerVueOnglets()
	{
		vueOnglets = new ViewPagerTabContainer(ActivityContext.getCurrentActivity());
		vueOnglets.setTabs(modele);
	}

	private final void appliquerPositionOnglets(int position)
	{
		// Positions 1, 2 and 3 map to style values 32768, 4096 and 8192. Any other position,
		// including 0, gives 16384.
		switch (position)
		{
			case 1:
				vueOnglets.setStyle2(32768);
				break;
			case 2:
				vueOnglets.setStyle2(4096);
				break;
			case 3:
				vueOnglets.setStyle2(8192);
				break;
			default:
				vueOnglets.setStyle2(16384);
		}
	}

	@Override
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(getNbVoletTotal());
	}

	@Override
	public void onSelectionVolet(int index)
	{
		// User selections post a ChangeNotifier through the UI thread dispatcher. A code-driven
		// selection only clears the flag, so the flag suppresses exactly one notification.
		if (!ajoutEnCours)
		{
			UiThreadDispatcher.post2(new ChangeNotifier(this));
		}
		ajoutEnCours = false;
	}

	/**
	 * Activé ou non le dépilement des onglets au doigt
	 */
	@Override
	public final void setScrollAuDoigt(boolean valeur)
	{
		// The finger-scroll setting is stored as the view's visible flag. applyState,
		// terminerInitialisation, isInterceptTouchEventForScroll and getScrollAuDoigt read it
		// back.
		vueOnglets.setVisibleFlag(valeur);
	}

	@Override
	protected void postInit()
	{
		// Child fields are laid out before the base post-init runs.
		conteneurManager.layoutChamps();
		super.postInit();
	}

	@Override
	protected boolean isInterceptTouchEventForScroll()
	{
		// Besides the base rule, touches are intercepted for scrolling when the field is in state
		// 0 and finger scrolling is on.
		return super.isInterceptTouchEventForScroll() ||(_getEtat() == 0 && vueOnglets.isVisibleFlag());
	}

	protected final void setParamTabs(int height, int position, int traitement)
	{
		// The sign of the height is dropped, so -40 and 40 give the same tab size. The size is
		// converted from the field's display unit to pixels.
		vueOnglets.setTabSize(ScreenUnits.toDefaultPixels(Math.abs(height), getDisplayUnit()));
		vueOnglets.setAlign(position);
		vueOnglets.setSizeMode(traitement);
	}

	@Override
	public void majPlan(int ordrePlan)
	{
		super.majPlan(ordrePlan);
		conteneurManager.setPlan(ordrePlan);
	}

	@Override
	public void majOrdreNavigation(ArrayList<UIElement> postOrder)
	{
		conteneurManager.sortChamps(postOrder);
	}

	@Override
	public void init()
	{
		conteneurManager.refreshIfHidden();
		super.init();
	}

	@Override
	public UIElement getFils(long idRessource)
	{
		return conteneurManager.findFils(idRessource, true);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Delegates to the int version, so the same 1-based range and active-pane rules apply.
		setValeur(valeur.getInt());
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDEntier4(valeurInitiale);
	}

	@Override
	public View getScrollableView()
	{
		return ((ViewPagerTabContainer) vueOnglets).getPager();
	}

	@Override
	public UIElement getFilsDirect(String nomChamp)
	{
		return conteneurManager.findFils(nomChamp, false);
	}

	@Override
	public void screenToSource(String param)
	{
		super.screenToSource(param);
		conteneurManager.screenToSource(param);
	}

	@Override
	public void sourceToScreen(String param)
	{
		super.sourceToScreen(param);
		conteneurManager.sourceToScreen(param);
	}

	@Override
	public WDVoletOnglet getVoletFromChamp(ChampComponent champ)
	{
		return modele.findVoletForChamp(champ);
	}

	@Override
	public boolean restaurerValeur()
	{
		// Processing code 17 runs only when the base class reports a restored value. The children
		// are restored in every case, and the base result is returned unchanged.
		boolean ret = super.restaurerValeur();
		if (ret)
		{
			appelPCode(17);
		}

		conteneurManager.restoreValues();

		return ret;
	}

	public WDOnglet getWDOngletThis()
	{
		return this;
	}

	public int getNbVoletTotal()
	{
		return modele.getCount();
	}

	@Override
	public View getCompPrincipal()
	{
		return vueOnglets;
	}

	@Override
	protected boolean canScroll(int dx, int dy)
	{
		// Returns true when the base class can scroll. Otherwise it is true only for mostly
		// horizontal moves the pager can still follow: dx -30, dy 10 asks the pager about -30,
		// while dx 5, dy 20 gives false.
		return !super.canScroll(dx, dy) ? (
				Math.abs(dx) > Math.abs(dy) &&
						((ViewPagerTabContainer) vueOnglets).getPager().canScrollHorizontally(dx)) : true;
	}

	@Override
	public void parcourirChamp(ChampVisitor visitor, boolean recurs)
	{
		conteneurManager.visitChamps(visitor, recurs);
	}

	@Override
	public void installerChamp(Champ champ)
	{
	}

	@Override
	public void ajouter(String nomEvent, UIElement evt)
	{
		conteneurManager.addChamp(nomEvent, evt);
	}

	@Override
	public boolean isNamespace()
	{
		return false;
	}

	@Override
	public void finInit()
	{
		conteneurManager.refreshIfVisible();
		super.finInit();
	}

	@Override
	public void appliquerAncrage(int offsetAnchorLargeur, int offsetAnchorHauteur, int weightDivAnchorLargeur, int weightDivAnchorHauteur, int anchorStyle)
	{
		conteneurManager.anchorAll(offsetAnchorLargeur, offsetAnchorHauteur, weightDivAnchorLargeur, weightDivAnchorHauteur, anchorStyle);
	}

	@Override
	public void setValeurInitiale(int value)
	{
		// The value is stored, then applied through setValeur. That call has no effect until
		// enough panes exist, and ajouterVolet selects the matching pane when it arrives.
		valeurInitiale = value;
		setValeur(value);
	}

	@Override
	public void setValeurInitiale(WDObjet valeurInitiale)
	{
		setValeurInitiale(valeurInitiale.getInt());
	}

	protected void setImage(String image, boolean etat)
	{
		// Only the image name is passed on, as the tab view's tag.
		vueOnglets.setTabTag(image);
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(STRINGS[0]);
	}

	int getIndexVoletActif()
	{
		// 0-based index of the selected tab, read from the view.
		return vueOnglets.getSelectedIndex();
	}

	@Override
	public boolean isConteneur()
	{
		return true;
	}

	@Override
	public WDObjet getScrollAuDoigt()
	{
		return new WDBooleen(vueOnglets.isVisibleFlag());
	}

	final int getEtatImage()
	{
		return imageEtat;
	}

	@Override
	public boolean isChampFocusable()
	{
		return true;
	}

	@Override
	protected void appliquerTransparent()
	{
	}

	public Cadre getCadreExterieur()
	{
		return cadreExterieur;
	}

	@Override
	public boolean contains(UIElement evt)
	{
		return conteneurManager.containsElement(evt);
	}

	@Override
	public void parcourirObjetAPCode(ChampVisitor fo, boolean recur)
	{
		conteneurManager.visitObjets(fo, recur);
	}

	@Override
	public void activerEcouteurModification()
	{
		// onSelectionVolet receives tab changes only after this registration.
		vueOnglets.addSelectionListener(this, -1);
	}

	@Override
	public AbstractContainer getConteneurManager()
	{
		return conteneurManager;
	}

	@Override
	public boolean isOnglet()
	{
		return true;
	}

	@Override
	public boolean setPositionChamp(int x, int y, int flags)
	{
		return super.setPositionChamp(x, y, flags);
	}

	@Override
	public boolean isSauverValeurEnFinEditionZR()
	{
		return true;
	}

	/**
	 * @return Le modèle.
	 */
	public final VoletList getModele()
	{
		return modele;
	}

	private static final String[] STRINGS = new String[] { decodeChars(encodeChars("")), //1
			decodeChars(encodeChars("")), //2
			decodeChars(encodeChars("")) //3
	};

	/**
	 * Same position-modulo-5 XOR scheme as in WDChampConteneurNatif, with its own five key chars;
	 * the array is changed in place and the result is interned.
	 */
	private static String decodeChars(char[] chars)
	{
		int nBytes5 = chars.length;
		for (int i=0;nBytes5 > i;i++)
		{
			int value = (int) chars[i];
			switch(i % 5)
			{
				case 0:
					value ^= (int) '{';
					break;
				case 1:
					value ^= (int) 'D';
					break;
				case 2:
					value ^= (int) 'c';
					break;
				case 3:
					value ^= (int) 'C';
					break;
				default:
					value ^= (int) '4';
					break;
			};
			chars[i] = (char)value;
		};
		return new String(chars).intern();
	}

	private static char[] encodeChars(String key)
	{
		// A one-char key is XORed with 52; longer or empty keys are returned unchanged.
		char[] retour = key.toCharArray();
		if (retour.length == 1)
		{
			retour[0] ^= 52;
		}
		return retour;
	}

	/**
	 * Modification du champ par l'utilisateur (appelée par les écouteurs de sa vue).
	 */
	@Override
	public void onModifChamp()
	{
		super.onModifChamp();
	}
}
