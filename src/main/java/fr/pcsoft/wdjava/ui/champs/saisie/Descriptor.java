package fr.pcsoft.wdjava.ui.champs.saisie;

import android.graphics.Canvas;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampSaisie;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagInputView;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagManager;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Champ de saisie : une zone d'édition Android dont le texte est la valeur du champ (convertie en
 * numérique pour une saisie numérique).
 */
public abstract class Descriptor extends TagInputField implements ChampSaisie
{
	/**
	 * Types de saisie.
	 */
	static final int	TYPE_TEXTE				= 0;
	static final int	TYPE_NUMERIQUE			= 1;
	static final int	TYPE_MONETAIRE			= 4;

	/**
	 * Zone d'édition du champ.
	 */
	final InnerEditText	editText;

	/**
	 * Formateur du masque de saisie (MaskControl, DateTimeMask), null sans formateur.
	 */
	Object				mask					= null;

	/**
	 * Type de saisie (TYPE_TEXTE, TYPE_NUMERIQUE...).
	 */
	int					fieldType				= TYPE_TEXTE;

	/**
	 * Vrai pendant une modification du texte par le champ lui-même.
	 */
	boolean				settingText				= false;

	/**
	 * Vrai pendant une modification de la valeur par programmation.
	 */
	boolean				settingValue			= false;

	/**
	 * Vrai pendant un détachement temporaire de la zone d'édition (recyclage dans une liste) : les
	 * changements de focus sont ignorés.
	 */
	boolean				temporarilyDetached		= false;

	/**
	 * La touche "retour" retire le focus du champ.
	 */
	boolean				clearFocusOnBack		= true;

	boolean				contextMenuEnabled		= true;

	/**
	 * Une saisie numérique peut rester vide.
	 */
	boolean				emptyAllowed			= false;

	Cadre				innerCadre				= null;
	Cadre				outerCadre				= null;
	int					colorIndex				= -1;

	/**
	 * Texte saisi.
	 */
	String				value					= "";

	/**
	 * Jetons du champ, null si la saisie de jetons n'est pas activée.
	 */
	TagInputModel		tagInput				= null;
	TagManager			tagManager				= null;
	TagInputView		tagView					= null;

	/**
	 * Source des suggestions de la saisie assistée, null sans saisie assistée.
	 */
	WDObjet				suggestionSource		= null;

	/**
	 * La liste des suggestions s'ouvre dès que le texte saisi est assez long.
	 */
	boolean				suggestionsEnabled		= false;

	/**
	 * La liste des suggestions s'ouvre même si le texte saisi est trop court.
	 */
	boolean				forceDropDown			= false;

	private int			modeSaisieAssistee		= 0;
	private boolean		miseABlancSiZero		= false;
	private boolean		parentDoNotScroll		= false;
	private boolean		verifieOrthographe		= true;
	private boolean		motDePasse				= false;
	private WDObjet		masqueSaisie			= null;
	private WDObjet		masqueAffichage			= null;
	private String		messageSaisieInvalide	= "";
	private int			actionClavier			= 0;
	private boolean		finSaisieAutomatique	= false;
	private ColumnApi	colonneTable			= null;

	/**
	 * Suggestions de la saisie assistée ajoutées par programmation et liste déroulante qui les affiche.
	 */
	private StringListAdapter	completionAdapter	= null;
	private ListPopupWindow		completionPopup		= null;

	/**
	 * Nombre de caractères à saisir avant l'ouverture automatique de la liste des suggestions.
	 */
	private int					completionThreshold	= 1;

	/**
	 * Ouverture automatique de la liste fixée par programmation (-1 : non fixée, ouverte par défaut).
	 */
	private int					completionPopupAuto	= -1;

	public Descriptor()
	{
		super();
		editText = new InnerEditText(this, ActivityContext.getCurrentActivity());
		initEditText();
	}

	/**
	 * Champ de saisie servant de cellule à une colonne de table.
	 */
	public Descriptor(ColumnApi colonne)
	{
		this();
		colonneTable = colonne;
	}

	private void initEditText()
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				value = s.toString();
				if (!settingText && !settingValue)
				{
					onValueChanged();
					onCompletionTextChanged();
				}
			}
		});
	}

	@Override
	public View getCompPrincipal()
	{
		return tagView != null ? tagView : editText;
	}

	/**
	 * Image du bouton d'action affiché à droite dans la zone de saisie (null sans bouton).
	 */
	public android.graphics.drawable.Drawable getActionButtonDrawable()
	{
		return editText != null ? editText.getCompoundDrawables()[2] : null;
	}

	@Override
	public void appliquerCouleur(int couleur)
	{
		super.appliquerCouleur(couleur);
	}

	// Valeur

	/**
	 * @return le nombre saisi pour une saisie numérique (0 si vide), sinon le texte saisi
	 */
	@Override
	public WDObjet getValeur()
	{
		String texte = getTexteAffiche();
		if (isSaisieNumerique())
		{
			String nombre = texte.replace(" ", "").replace("\u00a0", "").replace(',', '.');
			if (nombre.length() == 0)
			{
				return new WDReel(0);
			}
			try
			{
				return new WDReel(Double.parseDouble(nombre));
			}
			catch (NumberFormatException e)
			{
				return new WDReel(0);
			}
		}
		return new WDChaineU(texte);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		String texte = valeur != null ? valeur.getString() : "";
		if (isSaisieNumerique() && miseABlancSiZero && valeur != null && valeur.isNumerique() && valeur.getDouble() == 0)
		{
			texte = "";
		}
		boolean ancien = settingValue;
		settingValue = true;
		try
		{
			editText.setText(texte);
			value = texte;
		}
		finally
		{
			settingValue = ancien;
		}
	}

	public void setValeurInitiale(String valeur)
	{
		setValeurInitiale(new WDChaine(valeur));
	}

	/**
	 * @return le texte affiché dans la zone d'édition
	 */
	public final String getTexteAffiche()
	{
		return editText.getText().toString();
	}

	private boolean isSaisieNumerique()
	{
		return fieldType == TYPE_NUMERIQUE || fieldType == TYPE_MONETAIRE;
	}

	/**
	 * La valeur a été modifiée par l'utilisateur : la modification est signalée (traitement de modification
	 * si le champ l'écoute).
	 */
	final void onValueChanged()
	{
		onModifChamp();
	}

	/**
	 * @return true si la valeur est en cours de modification par programmation
	 */
	final boolean isProgrammaticallyChanged()
	{
		return settingValue;
	}

	/**
	 * Remplace le texte comme une saisie de l'utilisateur, le curseur en fin de texte.
	 */
	final void setTextByUser(String texte)
	{
		boolean ancien = settingText;
		settingText = true;
		try
		{
			editText.setText(texte);
			editText.setSelection(editText.getText().length());
		}
		finally
		{
			settingText = ancien;
		}
	}

	/**
	 * Redessine la zone d'édition.
	 */
	final void refreshDisplay()
	{
		editText.invalidate();
	}

	/**
	 * Appelée avant le dessin de la zone d'édition (rien à préparer hors jetons).
	 */
	final void preDraw(EditText vue, Canvas canvas)
	{
	}

	/**
	 * Prise ou perte du focus par la zone d'édition (les traitements d'entrée et de sortie sont lancés par
	 * l'écouteur de focus du champ) : en sortie, l'affichage de la valeur est rafraîchi.
	 */
	final void handleFocusChange(boolean prise)
	{
		if (!prise)
		{
			refreshDisplay();
		}
	}

	final void setParentDoNotScrollOnFocusGained(boolean pasDeDefilement)
	{
		parentDoNotScroll = pasDeDefilement;
	}

	/**
	 * @return true pour un champ de saisie multiligne
	 */
	public boolean isChampSaisieMultiLigne()
	{
		return false;
	}

	// Clavier virtuel (ImeSettings)

	public int getImeOptions()
	{
		return editText.getImeOptions();
	}

	public void setImeOptions(int options)
	{
		editText.setImeOptions(options);
	}

	/**
	 * @return l'action du bouton du clavier choisie pour le champ, 0 pour l'action par défaut
	 */
	public int getVirtualKeyboardAction()
	{
		return actionClavier;
	}

	/**
	 * @return true si la saisie est contrôlée par un formateur de masque
	 */
	public boolean isAvecMasqueDeSaisie()
	{
		return mask != null;
	}

	// Jetons et saisie assistée

	@Override
	public final boolean isTagInputEnabled()
	{
		return tagInput != null;
	}

	@Override
	public final TagInputModel getTagInputModel()
	{
		return tagInput;
	}

	/**
	 * Ajoute le texte saisi comme jeton, puis vide la zone d'édition.
	 */
	final void addTag()
	{
		if (tagInput == null)
		{
			return;
		}
		tagInput.addTag(getTexteAffiche());
		setTextByUser("");
	}

	final void refreshTags()
	{
		if (tagInput != null)
		{
			tagInput.refresh();
		}
	}

	/**
	 * Active la saisie de jetons (jetons du champ et vue des jetons autour de la zone d'édition, à sa place dans
	 * le champ) ou la désactive (la zone d'édition reprend sa place).
	 */
	private void setSaisieJetons(boolean active)
	{
		if (active == (tagInput != null))
		{
			return;
		}
		final View vue = getCompPrincipal();
		final ViewGroup parent = (ViewGroup) vue.getParent();
		final int indice = parent != null ? parent.indexOfChild(vue) : -1;
		final ViewGroup.LayoutParams params = vue.getLayoutParams();
		if (parent != null)
		{
			parent.removeView(vue);
		}
		if (active)
		{
			tagManager = new TagManager();
			tagInput = new TagInputModel(tagManager);
			tagView = new TagInputView(editText.getContext(), editText);
			tagView.setTags(tagManager);
		}
		else
		{
			tagView.removeView(editText);
			tagView = null;
			tagInput = null;
			tagManager = null;
		}
		if (parent != null)
		{
			parent.addView(getCompPrincipal(), indice, params);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (PropertyIndexMap.indexByProperty[propriete.ordinal()])
		{
			case 1:
				return new WDBooleen(tagManager.isReadOnly());
			case 2:
				return new WDBooleen(tagView.isEditable());
			case 3:
				return new WDChaine(tagView.getDelimiters());
			case 4:
				return new WDChaine(getTexteAffiche());
			case 6:
				return new WDChaine(messageSaisieInvalide);
			case 7:
				return new TagCollection(this);
			case 8:
				return new WDBooleen(isTagInputEnabled());
			case 10:
				return new WDBooleen(miseABlancSiZero);
			case 11:
				return new WDBooleen(saisieObligatoire);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (PropertyIndexMap.indexByProperty[propriete.ordinal()])
		{
			case 1:
				tagManager.setReadOnly(valeur.getBoolean());
				break;
			case 2:
				tagView.setEditable(valeur.getBoolean());
				break;
			case 3:
				tagView.setDelimiters(valeur.getString());
				break;
			case 4:
				if (tagView != null)
				{
					tagView.setInputText(valeur.getString());
				}
				else
				{
					setTextByUser(valeur.getString());
				}
				break;
			case 6:
				messageSaisieInvalide = valeur.getString();
				break;
			case 8:
				setSaisieJetons(valeur.getBoolean());
				break;
			case 10:
				setMiseABlancSiZero(valeur.getBoolean());
				break;
			case 11:
				setParamSaisieObligatoire(valeur.getBoolean());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	/**
	 * @return 0 sans saisie assistée, 1 avec suggestions tirées de la source
	 */
	final int getModeSaisieAssistee()
	{
		return modeSaisieAssistee;
	}

	// Saisie assistée (WDAPISaisieAssistee)

	/**
	 * Ajoute une suggestion à la saisie assistée.
	 *
	 * @return l'indice (à partir de 1) de la suggestion ajoutée
	 */
	public final int addCompletionItem(String texte)
	{
		final StringListAdapter adapter = getCompletionAdapter();
		adapter.add(texte);
		final List<String> valeurs = adapter.getOriginalValues();
		return valeurs != null ? valeurs.size() : adapter.getCount();
	}

	/**
	 * Supprime toutes les suggestions de la saisie assistée et ferme la liste.
	 */
	public final void clearCompletionItems()
	{
		if (completionAdapter == null)
		{
			return;
		}
		completionAdapter.clear();
		completionAdapter.getValues().clear();
		completionAdapter.notifyDataSetChanged();
		closeCompletionPopup();
	}

	/**
	 * Ouvre la liste des suggestions correspondant au texte saisi.
	 */
	public final void openCompletionPopup()
	{
		final StringListAdapter adapter = getCompletionAdapter();
		adapter.getFilter().filter(getTexteAffiche());
		if (completionPopup == null)
		{
			completionPopup = new ListPopupWindow(editText.getContext());
			completionPopup.setAnchorView(editText);
			completionPopup.setAdapter(adapter);
			completionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				private final ItemClickListener	listener	= new ItemClickListener(Descriptor.this);

				@Override
				public void onItemClick(AdapterView<?> parent, View vue, int position, long id)
				{
					setTextByUser(completionAdapter.getItem(position));
					closeCompletionPopup();
					onValueChanged();
					listener.onItemClick(parent, vue, position, id);
				}
			});
		}
		if (!completionPopup.isShowing() && editText.isAttachedToWindow())
		{
			completionPopup.show();
		}
	}

	/**
	 * Ferme la liste des suggestions.
	 */
	public final void closeCompletionPopup()
	{
		if (completionPopup != null && completionPopup.isShowing())
		{
			completionPopup.dismiss();
		}
	}

	/**
	 * Mode de filtrage des suggestions (31979 : début du texte, 0 : aucun filtrage, sinon texte contenu).
	 */
	public final void setCompletionFilterType(int type)
	{
		getCompletionAdapter().setFilterMode(type);
	}

	/**
	 * Options de normalisation du texte avant comparaison (casse, accents...).
	 */
	public final void setCompletionFilterOptions(int options)
	{
		getCompletionAdapter().setNormalizationFlags(options);
	}

	/**
	 * Ouverture automatique de la liste pendant la saisie.
	 */
	public final void setCompletionPopupAuto(boolean auto)
	{
		completionPopupAuto = auto ? 1 : 0;
		suggestionsEnabled = auto;
		if (!auto)
		{
			closeCompletionPopup();
		}
	}

	/**
	 * Nombre de caractères à saisir avant l'ouverture automatique de la liste.
	 */
	public final void setCompletionThreshold(int nbCaracteres)
	{
		completionThreshold = Math.max(0, nbCaracteres);
	}

	private StringListAdapter getCompletionAdapter()
	{
		if (completionAdapter == null)
		{
			completionAdapter = new StringListAdapter(this, editText.getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
			if (completionPopupAuto < 0)
			{
				suggestionsEnabled = true;
			}
		}
		return completionAdapter;
	}

	/**
	 * Texte modifié par l'utilisateur : la liste des suggestions s'ouvre si le texte est assez long, se ferme
	 * sinon.
	 */
	private void onCompletionTextChanged()
	{
		if (completionAdapter == null || !suggestionsEnabled)
		{
			return;
		}
		if (getTexteAffiche().length() >= completionThreshold)
		{
			openCompletionPopup();
		}
		else
		{
			closeCompletionPopup();
		}
	}

	// Paramètres du champ (code généré)

	/**
	 * Type de saisie : 0 texte, 1 numérique, 2 date, 3 heure, 4 monétaire, 7 durée.
	 */
	public void setTypeSaisie(int type)
	{
		fieldType = type;
		appliquerTypeClavier();
	}

	private void appliquerTypeClavier()
	{
		int type;
		if (isSaisieNumerique())
		{
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
		}
		else
		{
			type = InputType.TYPE_CLASS_TEXT;
			if (motDePasse)
			{
				type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			else if (!verifieOrthographe)
			{
				type |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			}
		}
		editText.setInputType(type);
	}

	public void setMasqueSaisie(WDObjet masque)
	{
		masqueSaisie = masque;
	}

	public void setMasqueAffichage(WDObjet masque)
	{
		masqueAffichage = masque;
	}

	@Override
	public WDObjet getMotDePasse()
	{
		return new fr.pcsoft.wdjava.core.types.WDBooleen(motDePasse);
	}

	public void setMotDePasse(boolean motDePasse)
	{
		this.motDePasse = motDePasse;
		appliquerTypeClavier();
	}

	public void setVerifieOrthographe(boolean verifie)
	{
		verifieOrthographe = verifie;
		appliquerTypeClavier();
	}

	/**
	 * @param taille nombre maximal de caractères, 0 sans limite
	 */
	public void setTaille(int taille)
	{
		editText.setFilters(taille > 0 ? new InputFilter[] { new InputFilter.LengthFilter(taille) } : new InputFilter[0]);
	}

	/**
	 * Texte affiché dans la zone vide.
	 */
	public void setIndication(String indication)
	{
		editText.setHint(indication);
	}

	/**
	 * Défilement horizontal du texte d'un champ monoligne (au lieu du retour à la ligne).
	 */
	public void setDefilementHorizontal(boolean defilement)
	{
		editText.setHorizontallyScrolling(defilement);
	}

	public void setMiseABlancSiZero(boolean miseABlanc)
	{
		miseABlancSiZero = miseABlanc;
	}

	final boolean isMiseABlancSiZero()
	{
		return miseABlancSiZero;
	}

	/**
	 * Cadrage horizontal du texte : 0 à gauche, 1 centré, 2 à droite.
	 */
	public void setCadrageHorizontal(int cadrage)
	{
		int gravite = cadrage == 1 ? Gravity.CENTER_HORIZONTAL : cadrage == 2 ? Gravity.RIGHT : Gravity.LEFT;
		editText.setGravity(gravite | Gravity.CENTER_VERTICAL);
	}

	public void setEllipse(int ellipse)
	{
		editText.setEllipsize(ellipse != 0 ? TextUtils.TruncateAt.END : null);
	}

	/**
	 * @param effacement true : le texte est sélectionné en entrée dans le champ, la frappe le remplace
	 */
	public void setEffacementAutomatique(boolean effacement)
	{
		editText.setSelectAllOnFocus(effacement);
	}

	/**
	 * @param finAutomatique true pour passer au champ suivant quand le masque de saisie est rempli
	 */
	public void setFinSaisieAutomatique(boolean finAutomatique)
	{
		finSaisieAutomatique = finAutomatique;
	}

	@Override
	public boolean isFinSaisieAutomatique()
	{
		return finSaisieAutomatique;
	}

	@Override
	public int getDebutSelection()
	{
		return editText.getSelectionStart();
	}

	@Override
	public int getFinSelection()
	{
		return editText.getSelectionEnd();
	}

	@Override
	public void modifValeurInterne(String valeur)
	{
		boolean ancien = settingText;
		settingText = true;
		try
		{
			editText.setText(valeur);
			value = valeur;
		}
		finally
		{
			settingText = ancien;
		}
	}

	/**
	 * Sélection du texte en affichage : sans effet, la sélection suit l'effacement automatique.
	 */
	public void setSelectionEnAffichage(boolean selection)
	{
	}

	/**
	 * @param clavier true pour afficher le clavier quand le champ prend le focus
	 */
	public void setClavierEnSaisie(boolean clavier)
	{
		editText.setShowSoftInputOnFocus(clavier);
	}

	/**
	 * Barres de défilement de la zone d'édition (0 : aucune).
	 */
	public void setModeAscenseur(int horizontal, int vertical)
	{
		editText.setHorizontalScrollBarEnabled(horizontal != 0);
		editText.setVerticalScrollBarEnabled(vertical != 0);
	}

	/**
	 * Bouton d'action du clavier : son action (0 : action par défaut) et son libellé.
	 */
	public void setParamBtnActionClavier(int action, String libelle)
	{
		actionClavier = action;
		if (!TextUtils.isEmpty(libelle))
		{
			editText.setImeActionLabel(libelle, action != 0 ? action : EditorInfo.IME_ACTION_DONE);
		}
		editText.setOnEditorActionListener(new EditorActionHandler(this, action));
	}

	/**
	 * Retrait du texte à gauche, en pixels.
	 */
	public void setRetraitGauche(int retrait)
	{
		editText.setPadding(retrait, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
	}

	/**
	 * Bouton d'effacement du texte (0 : aucun) : non affiché sur Android.
	 */
	public void setBoutonSuppression(int mode)
	{
	}

	/**
	 * Le cadre interne est le fond de la zone d'édition : un cadre image en devient le fond, un autre cadre est
	 * dessiné par la zone d'édition.
	 */
	@Override
	protected void appliquerCadreInterne(Cadre cadre)
	{
		innerCadre = ViewUtils.applyBackground(editText, cadre);
	}

	/**
	 * Couleur et police du texte saisi.
	 */
	public void setStyleSaisie(int couleur, StaticFont police)
	{
		colorIndex = couleur;
		editText.setTextColor(ColorUtils2.toDisplayColor(couleur));
		if (police != null)
		{
			police.applyToView(editText);
		}
	}

	/**
	 * Couleur du texte d'indication (la police est celle de la saisie).
	 */
	public void setStyleTexteIndication(int couleur, StaticFont police, int style)
	{
		editText.setHintTextColor(ColorUtils2.toDisplayColor(couleur));
	}

	/**
	 * Style des jetons : sans effet tant que la saisie de jetons n'est pas activée.
	 */
	public void setStyleJeton(Cadre cadre, int couleurFond, int couleurTexte, String image, int mode)
	{
	}

	/**
	 * Message affiché quand la saisie ne respecte pas le masque.
	 */
	public void setParamErreurSaisieInvalide(String message, boolean b1, boolean b2, boolean b3)
	{
		messageSaisieInvalide = message;
	}

	/**
	 * Styles du champ en erreur de saisie invalide : les cadres par défaut du champ sont conservés.
	 */
	public void setStyleChampErreurSaisieInvalide(Cadre cadreExterieur, Cadre cadreInterne, int opacite1, int opacite2)
	{
	}

	public void setStyleLibelleErreurSaisieInvalide(int couleur, StaticFont police)
	{
	}

	public void setStylePictoErreurSaisieInvalide(int picto, int taille)
	{
	}
}
