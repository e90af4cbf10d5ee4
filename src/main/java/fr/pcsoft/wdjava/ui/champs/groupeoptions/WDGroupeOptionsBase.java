package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

/**
 * Champ composé d'options cochables (sélecteur, interrupteur) : les options sont ajoutées dans un conteneur
 * et placées en colonnes par positionnerOptions.
 */
public abstract class WDGroupeOptionsBase extends WDChamp
{
	/**
	 * Options du groupe, dans l'ordre d'ajout (les optionCount premières sont utilisées).
	 */
	protected WDOptionBase[]	options			= new WDOptionBase[0];
	protected int				optionCount		= 0;
	/**
	 * Liaison du groupe à sa source de données (null si le groupe n'est pas lié).
	 */
	protected Object			element			= null;

	private fr.pcsoft.wdjava.ui.champs.ChampValidationState	inputValidator	= null;

	/**
	 * Gestion de la saisie obligatoire du groupe (créée à la première demande).
	 */
	@Override
	public fr.pcsoft.wdjava.ui.champs.ChampValidationState getInputValidator()
	{
		if (inputValidator == null)
		{
			inputValidator = new LibelleStyleApplier(this, this);
		}
		return inputValidator;
	}

	/**
	 * Vrai pendant une modification de la valeur par programmation : les options ne déclenchent pas le
	 * traitement de modification.
	 */
	protected boolean			settingValue	= false;

	/**
	 * Vrai pendant un changement de l'option cochée par programmation : le traitement de modification
	 * n'est pas exécuté.
	 */
	boolean						updatingValue	= false;

	/**
	 * Fenêtre du champ.
	 */
	FenetreComponent			parentWindow	= null;

	/**
	 * Conteneur fourni par l'hôte du champ (colonne de table) : les options n'y sont pas placées par le
	 * groupe.
	 */
	protected ViewGroup			optionsContainer	= null;

	/**
	 * Conteneur des vues des options.
	 */
	protected ViewGroup			conteneur;

	final OptionStyle			style			= new OptionStyle();
	private int					nbColonnes		= 1;
	private boolean				valeurRenvoyeeParProgrammation	= false;
	private String				imageCoche		= "";
	private WDObjet				valeurInitiale	= null;
	private ColumnApi			colonneTable	= null;
	private boolean				focusGroupe		= false;

	public WDGroupeOptionsBase()
	{
		super();
		initConteneur();
	}

	/**
	 * Groupe d'options servant de cellule à une colonne de table.
	 */
	public WDGroupeOptionsBase(ColumnApi colonne)
	{
		this();
		colonneTable = colonne;
	}

	private void initConteneur()
	{
		conteneur = creerConteneur();
		conteneur.setOnFocusChangeListener(new FocusGainListener(this));
		conteneur.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob)
			{
				if (r - l != or - ol || b - t != ob - ot)
				{
					v.post(new PositionRunnable(WDGroupeOptionsBase.this));
				}
			}
		});
	}

	/**
	 * @return le conteneur des options
	 */
	protected abstract ViewGroup creerConteneur();

	@Override
	public View getCompPrincipal()
	{
		return conteneur;
	}

	@Override
	public void appliquerCouleur(int couleur)
	{
		super.appliquerCouleur(couleur);
	}

	@Override
	public void setFenetre(FenetreComponent fenetre)
	{
		super.setFenetre(fenetre);
		parentWindow = fenetre;
	}

	/**
	 * La valeur du champ a été modifiée par l'utilisateur.
	 */
	@Override
	public void onModifChamp()
	{
		super.onModifChamp();
	}

	/**
	 * Initialisation des options du groupe (code généré : ajout des options puis placement).
	 */
	public void initialiserSousObjets()
	{
	}

	/**
	 * Ajoute une option à la fin du groupe, puis l'initialise (libellé, style...).
	 */
	public final void ajouterOption(WDOptionBase option)
	{
		insertOption(option, optionCount + 1);
		option.initialiserObjet();
	}

	/**
	 * Insère l'option après les options existantes.
	 *
	 * @param aTaille nombre d'options que le tableau des options doit pouvoir contenir
	 * @return l'indice (à partir de 0) de l'option dans le groupe
	 */
	protected int insertOption(WDOptionBase option, int aTaille)
	{
		if (options.length < Math.max(aTaille, optionCount + 1))
		{
			WDOptionBase[] nouvelles = new WDOptionBase[Math.max(aTaille, optionCount + 1)];
			System.arraycopy(options, 0, nouvelles, 0, optionCount);
			options = nouvelles;
		}
		int indice = optionCount;
		options[indice] = option;
		optionCount++;

		option.groupe = this;
		option.style = style;
		option.setFenetre(getFenetreMere());
		CompoundButton vue = option.getComposant();
		vue.setOnFocusChangeListener(new GroupeFocusChangeListener(this));
		vue.setOnKeyListener(new KeyForwardListener(this));
		if (optionsContainer == null)
		{
			conteneur.addView(vue);
		}
		else
		{
			optionsContainer.addView(vue);
		}
		return indice;
	}

	/**
	 * Place les options dans le conteneur, d'après sa taille actuelle.
	 */
	public final void positionnerOptions()
	{
		positionnerOptions(null);
	}

	/**
	 * Place les options en colonnes dans le conteneur.
	 *
	 * @param position largeur et hauteur de la zone des options, null pour la taille du conteneur
	 */
	public void positionnerOptions(int[] position)
	{
		if (optionCount == 0)
		{
			return;
		}
		int largeurZone = position != null ? position[0] : conteneur.getWidth();
		int hauteurZone = position != null ? position[1] : conteneur.getHeight();
		if (largeurZone <= 0 && conteneur.getLayoutParams() != null)
		{
			largeurZone = conteneur.getLayoutParams().width;
			hauteurZone = conteneur.getLayoutParams().height;
		}
		if (largeurZone <= 0 || hauteurZone <= 0)
		{
			return;
		}

		int colonnes = Math.max(1, Math.min(nbColonnes, optionCount));
		int lignes = (optionCount + colonnes - 1) / colonnes;
		int largeurOption = largeurZone / colonnes;
		for (int i = 0; i < optionCount; i++)
		{
			WDOptionBase option = options[i];
			int hauteurOption = option.getHauteurOption() > 0 ? option.getHauteurOption() : hauteurZone / lignes;
			int x = (i / lignes) * largeurOption;
			int y = (i % lignes) * hauteurOption;
			View vue = option.getComposant();
			vue.measure(View.MeasureSpec.makeMeasureSpec(largeurOption, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(hauteurOption, View.MeasureSpec.EXACTLY));
			vue.layout(x, y, x + largeurOption, y + hauteurOption);
		}
	}

	/**
	 * Paramètres de présentation des options.
	 *
	 * @param cocheADroite true pour afficher la coche à droite du libellé
	 * @param nbColonnes nombre de colonnes sur lesquelles les options sont réparties
	 * @param b3 non utilisé
	 * @param b4 non utilisé
	 * @param b5 non utilisé
	 */
	public final void setParamOptions(boolean cocheADroite, int nbColonnes, boolean b3, boolean b4, boolean b5)
	{
		style.setCocheADroite(cocheADroite);
		this.nbColonnes = Math.max(1, nbColonnes);
	}

	/**
	 * @param parProgrammation true : la valeur du groupe est la valeur renvoyée par l'option cochée ;
	 *            false : c'est le numéro de l'option cochée
	 */
	public final void setValeurRenvoyeeParProgrammation(boolean parProgrammation)
	{
		valeurRenvoyeeParProgrammation = parProgrammation;
	}

	final boolean isValeurRenvoyeeParProgrammation()
	{
		return valeurRenvoyeeParProgrammation;
	}

	/**
	 * Image de la coche des options (fichier du gabarit). L'image est mémorisée ; la coche des vues Android
	 * reste celle du thème.
	 */
	public final void setImageCoche(String image, int mode)
	{
		imageCoche = image;
	}

	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		valeurInitiale = valeur;
		setValeur(valeur);
	}

	public void setValeurInitiale(String valeur)
	{
		setValeurInitiale(new WDChaine(valeur));
	}

	public void setValeurInitiale(boolean valeur)
	{
		setValeurInitiale(new WDBooleen(valeur));
	}

	public void setValeurInitiale(int valeur)
	{
		setValeurInitiale(new WDEntier4(valeur));
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return valeurInitiale;
	}

	/**
	 * Coche l'option activée qui suit l'option cochée (utilisé quand l'option cochée est grisée).
	 */
	final void selectionnerOptionSuivante()
	{
		int cochee = -1;
		for (int i = 0; i < optionCount; i++)
		{
			if (options[i].isSelectionnee())
			{
				cochee = i;
				break;
			}
		}
		for (int n = 1; n < optionCount; n++)
		{
			WDOptionBase option = options[(cochee + n + optionCount) % optionCount];
			if (option.getComposant().isEnabled())
			{
				option.setValeur(true);
				return;
			}
		}
	}

	/**
	 * Le champ a pris le focus par l'une de ses options (les traitements d'entrée ont été lancés par
	 * l'écouteur des options).
	 */
	final void notifPriseFocusOption()
	{
		focusGroupe = true;
	}

	/**
	 * Le focus a quitté toutes les options du champ.
	 */
	void notifPerteFocus()
	{
		focusGroupe = false;
	}

	/**
	 * @return true si l'une des options a le focus (depuis la dernière prise de focus du champ)
	 */
	final boolean hasFocus()
	{
		return focusGroupe;
	}

	/**
	 * @return true si le champ peut recevoir le focus (champ actif)
	 */
	final boolean acceptsFocus()
	{
		return _getEtat() == 0;
	}

	/**
	 * Touche appuyée sur une option : les options traitent elles-mêmes leurs touches.
	 *
	 * @return false, l'évènement n'est pas consommé
	 */
	boolean onKey(View vue, int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public void release()
	{
		for (int i = 0; i < optionCount; i++)
		{
			options[i].release();
			options[i] = null;
		}
		optionCount = 0;
		super.release();
	}
}
