package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.ChampChangeEvent;
import fr.pcsoft.wdjava.ui.champs.ChampItemAdapter;
import fr.pcsoft.wdjava.ui.champs.TextRenderer;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.utils.IndexedListView;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Contrôle liste permettant d'afficher une liste de valeurs.
 */
public class WDListe extends ChampBase implements ListeInfoProvider {

	private static final String[] messageTemplates = { decryptString(stringToChars("")),
			decryptString(stringToChars("")), decryptString(stringToChars("")),
			decryptString(stringToChars("")) };

	Drawable selectorDrawable = null;

	/**
	 * Constructeur.
	 * 
	 */
	public WDListe() {
		super();
		if (listView.getOnItemClickListener() == null) {
			listView.setOnItemClickListener(this);
		}
		if (listView.getOnItemLongClickListener() == null) {
			listView.setOnItemLongClickListener(this);
		}
		((ListView) listView).setDivider(null);
	}

	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();
		setupSelector();
	}

	@Override
	public void getPosition(int nPos) throws WDException {
		// Corrige la position demandée
		if (nPos == -1) {
			nPos = getIndiceElementCourant();
			if (nPos == -1) {
				return;
			}
		}
		// On vérifie que l'indice soit correct
		if (isIndiceValide(nPos)) {
			int iPosition = ValueConverter.decrementIfPositive(nPos);

			if (bindingManager != null && bindingManager.getAccessMode() == AccessMode.DIRECT_ACCESS) {
				// Cas spécifique d'un liste sur fichier en accès direct.
				bindingManager.setItemChecked(iPosition, false, true);
			} else {
				setFirstVisibleElement(iPosition);
			}
		} else {

			// On signale une erreur
			if (isVide()) {
				WDErreurManager.signalerErreurs(new String[] { LocalizedMessages.getMessage(messageTemplates[2], new String[] {}),
						LocalizedMessages.getMessage(messageTemplates[1], getName(), String.valueOf(nPos)) });
			} else {
				WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messageTemplates[0], String.valueOf(nPos), getName(), "", String
						.valueOf(getItemCount())));
			}
		}
	}

	@Override
	protected void onStyleChange() {
		super.onStyleChange();
		setupSelector();
	}

	@Override
	protected TextRenderer creerRenderer(Context _ctx) {
		return new ListeRenderer(this, _ctx);
	}

	@Override
	protected void appliquerCouleurFondTransparent() {
		super.appliquerCouleurFondTransparent();
		((ListView) listView).setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundDrawable(null);
		// Cas particulier pour forcer le raffraichissement du texte des cellules
		if (fenetre != null && fenetre.estOuverteEtAffichee()) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Méthode appelée lors du changement de sélection dans cette liste.
	 * <p>
	 * Les lignes comprises entre les deux indices de l'évènement sont redessinées.
	 */
	@Override
	public void onSelectionChanged(ChampChangeEvent _event) {
		super.onSelectionChanged(_event);
		// Effectue un rafraichissement visuel de tous les items compris entre les indices passés en paramètres (peuvent être invalides).
		if (listView.getChildCount() > 0) {
			// Mais uniquement s'il y au moins une cellule affichée
			redessinerLignes(_event.getValue(), _event.getIndex());
		}
	}

	protected void setScrollRapide(boolean scrollRapide, boolean afficherNomScrollRapide) {
		// Pas de défilement rapide en accès direct
		if (bindingManager != null && bindingManager.getAccessMode() == AccessMode.DIRECT_ACCESS) {
			return;
		}
		if (afficherNomScrollRapide && scrollRapide && listView instanceof IndexedListView) {
			ChampItemAdapter adapterForIndexedView = new ChampItemAdapter(this);
			((IndexedListView) listView).setIndexAdapter(adapterForIndexedView);
		}
		if (listView instanceof ListView) {
			((ListView) listView).setFastScrollEnabled(scrollRapide);
		}
	}

	@Override
	public int getInfoXY(int x, int y, boolean _bCoordonneesEcran) {
		int idx = -1;
		ListView listControl = (ListView) listView;
		if (_bCoordonneesEcran) {
			// on calcule les valeurs en relatif de la liste
			int[] pos = new int[2];
			listControl.getLocationOnScreen(pos);
			x -= pos[0];
			y -= pos[1];
		}
		// Recherche la position.
		idx = listControl.pointToPosition(x, y);
		if (idx != -1) {
			// Passage en base 1
			idx++;
		}
		return idx;
	}

	/**
	 * Appelé lorsque la couleur de fond est changée.
	 */
	@Override
	protected void appliquerCouleurFond(int _nPropPrincipal) {
		super.appliquerCouleurFond(_nPropPrincipal);
		ColorValue backColor = ColorUtils2.toColor(_nPropPrincipal);
		if (Color.alpha(backColor.getCouleur()) == 255) {
			((ListView) listView).setCacheColorHint(backColor.getCouleur());
		} else {
			((ListView) listView).setCacheColorHint(Color.TRANSPARENT);
		}
		listView.setBackgroundColor(backColor.getCouleur());
		// Cas particulier pour forcer le raffraichissement du texte des cellules
		if (fenetre != null && fenetre.estOuverteEtAffichee()) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setupSelector() {
		// Sélecteur dans la couleur de sélection du style
		ShapeDrawable dyn = new ShapeDrawable(new RectShape());
		dyn.getPaint().setColor(((ColorValue) styles.getPropriete(3)).getCouleur());
		dyn.getPaint().setStyle(Paint.Style.FILL);
		if (isMultiselection()) {
			// le sélecteur dépend de l'état de la ligne
			StateListDrawable pressed = new StateListDrawable();
			pressed.addState(new int[] { android.R.attr.state_selected }, dyn);
			pressed.addState(new int[] { android.R.attr.state_pressed }, dyn);
			((ListView) listView).setSelector(pressed);
		} else {
			selectorDrawable = dyn;
			// le sélecteur de la liste reste transparent
			((ListView) listView).setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * Méthode invoquée pour mettre à jour les vues correspondantes à une plage d'éléments de cette liste.
	 * <p>
	 * Cette méthode effectue un rafraichissement visuel uniquement des items compris entre les indices passés en paramètres qui doivent
	 * correspondre à des indices de vues.
	 * 
	 * @param indiceDepart
	 *            indice de départ (inclus) exprimées en base 0.
	 * @param indiceFin
	 *            indice de fin (inclus) exprimées en base 0.
	 */
	public void redessinerLignes(int indiceDepart, int indiceFin) {
		int indiceDepartRelatif, indiceFinRelatif, indexDepartCorrige, indexFinCorrige;
		int indiceDebut = Math.min(indiceDepart, indiceFin);
		indiceFin = Math.max(indiceDepart, indiceFin);
		indiceDepart = indiceDebut;
		// Détermine les indices réellement affichés :
		indiceDepartRelatif = indiceDepart - listView.getFirstVisiblePosition();
		indiceFinRelatif = indiceFin - listView.getFirstVisiblePosition();

		int taille = listView.getChildCount();
		if (taille == 0 || indiceDepartRelatif > taille - 1 || indiceFinRelatif < 0) {
			// Aucuns items visibles dans la liste dans la plage demandée.
			return;
		}
		// On restreint le rafraichissement aux cellules réellement visibles.
		indexDepartCorrige = Math.min(taille - 1, Math.max(0, indiceDepartRelatif));
		indexFinCorrige = Math.min(taille - 1, Math.max(0, indiceFinRelatif));
		if (fenetre != null && fenetre.isHardwareAccelerated()) {
			// Invalidation de chaque cellule.
			for (; indexDepartCorrige <= indexFinCorrige; indexDepartCorrige++) {
				View v = listView.getChildAt(indexDepartCorrige);
				v.invalidate();
			}
		} else {
			// Invalidation du rectangle couvrant les cellules.
			Rect rect = new Rect();
			listView.getChildAt(indexDepartCorrige).getHitRect(rect);
			if (indexDepartCorrige != indexFinCorrige) {
				// Plusieurs cellule à invalider
				Rect rectDeux = new Rect();
				listView.getChildAt(indexFinCorrige).getHitRect(rectDeux);
				rect.union(rectDeux);
			}
			listView.invalidate(rect);
		}
	}

	@Override
	public void repeindreChamp() {
		if (isAffiche()) {
			((ListView) listView).invalidateViews();
		}
	}

	@Override
	public AbsListView getListView() {
		return (AbsListView) listView;
	}

	@Override
	protected boolean canScroll(int dx, int dy) {
		boolean result = super.canScroll(dx, dy);
		if (!result) {
			if (Math.abs(dx) > Math.abs(dy)) {
				// Ce n'est pas un vertical-scroll.
				result = false;
			} else
				result = ViewUtils.canScrollList(this, dy);

		}
		return result;
	}

	/**
	 * Intégration avec le gestionnaire d'accès aux données.
	 */
	@Override
	public void onValueChanged() {
		super.onValueChanged();
		if (bindingManager == null) {
			return;
		}
		if (indiceVue < 0) {
			return;
		}
		int idx = convertirIndiceVueVersModele(indiceVue);
		// Indique au gestionnaire que la valeur de cet élément a été modifiée.
		bindingManager.setRange(idx, idx, true);
	}

	/**
	 * Change la taille du champ.
	 * 
	 * @return true si la taille a été ajustée.
	 */
	@Override
	public boolean setTailleChamp(int newWidth, int newHeight, int iMarge) {
		if (bindingManager != null && bindingManager.getAccessMode() == AccessMode.DIRECT_ACCESS) {
			boolean b = super.setTailleChamp(newWidth, newHeight, iMarge);
			if (isFenetreCree() && b) {
				bindingManager.reset();
			}
			return b;
		}
		return super.setTailleChamp(newWidth, newHeight, iMarge);
	}

	@Override
	protected boolean isInterceptTouchEventForScroll() {
		return super.isInterceptTouchEventForScroll() || (_getEtat() != 4
				&& (ViewUtils.canScrollList(this, 1) || ViewUtils.canScrollList(this, -1)));
	}

	@Override
	public View getScrollableView() {
		return listView;
	}

	/**
	 * Retourne le nom du type associé au champ courant.
	 * 
	 * @return le nom du type associé
	 */
	@Override
	public String getNomType() {
		return LocalizedMessages.getLibelle(messageTemplates[3], new String[] {});
	}

	@Override
	protected AdapterView creerComposantPrincipal() {
		return new ListeComponent(this, fr.pcsoft.wdjava.ui.activite.ActivityContext.getCurrentActivity());
	}

	private static String decryptString(char[] encoded) {

		for (int i = 0, len = encoded.length; len > i; i++)
			encoded[i] = (char) (encoded[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x4e : 0x54
					: 0x77 : 0x3b : 0x1f));
		return new String(encoded).intern();

	}

	private static char[] stringToChars(String str) {
		char[] c = str.toCharArray();
		if (c.length == 1)
			c[0] ^= 0x4e;
		return c;
	}

	@Override
	public boolean isListe() {
		return true;
	}
}
