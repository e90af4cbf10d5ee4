/*
 * Base of every interface element: it keeps the element's name, its parent container and its
 * window, a released flag, and the values of its WLangage properties. Names and lookups are
 * resolved by walking up the parent chain and then falling back on the window. Treatments run
 * through appelPCode, which brackets executerTraitement between entering and leaving the current
 * WDContexte; element types with code override executerTraitement. Common properties live in typed
 * fields with accessors, and getProp/setProp dispatch property codes to those accessors. Less
 * common properties sit in a private map, and each getter supplies its own default when a key is
 * absent. After release the element drops its parent and window links and answers null to
 * treatment calls.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.font.FontFactory;
import fr.pcsoft.wdjava.ui.font.StaticFont;

/**
 * Elément d'interface (champ, fenêtre, colonne, option, ...) : il a un nom, un père, une fenêtre mère et des
 * traitements (PCode) appelés par leur numéro.
 */
public abstract class UIElement extends WDObjet implements ConteneurProprietaire, ChildElement
{
	/**
	 * Nom de l'élément (nom du champ, de la fenêtre, ...).
	 */
	protected String nom = "";

	/**
	 * Conteneur père de l'élément.
	 */
	protected ChampFilsContainer pere = null;

	/**
	 * Fenêtre contenant l'élément.
	 */
	protected FenetreComponent fenetreMere = null;

	/**
	 * Nom et type du noeud de persistance.
	 */
	protected String nomNoeudPersistance = null;
	/**
	 * Filled together with nomNoeudPersistance by setNomNoeudPersistance; it stays 0 until that
	 * call.
	 */
	protected int typeSupportPersistance = 0;

	/**
	 * Set by release and never reset. appelPCode checks it to skip treatments, and destroy checks
	 * it so release runs only once through that path.
	 */
	private boolean released = false;

	// ---------------------------------------------------------------------------------------------
	// Identité
	// ---------------------------------------------------------------------------------------------

	public String getName()
	{
		return nom;
	}

	public void setNom(String nom)
	{
		// A null name becomes the empty string, so getFullName never appends the text "null".
		this.nom = nom != null ? nom : "";
	}

	/**
	 * Nom complet : nom de la fenêtre mère suivi du nom de l'élément.
	 */
	public WDChaine getNomComplet()
	{
		// Asks for the window prefix, so a field SAI in window FEN yields "FEN.SAI".
		return new WDChaine(getFullName(true));
	}

	public String getFullName(boolean avecFenetre)
	{
		final StringBuilder nomComplet = new StringBuilder();
		// The prefix comes from the parent's own full name when the parent is an element other
		// than the window, so nesting accumulates. Example: a container CONT whose parent is
		// window FEN gives "FEN.CONT" through the else branch, and a field SAI inside CONT then
		// gives "FEN.CONT.SAI". With avecFenetre false the same field gives "CONT.SAI".
		if (pere instanceof UIElement && pere != fenetreMere)
		{
			nomComplet.append(((UIElement) pere).getFullName(avecFenetre)).append('.');
		}
		else if (avecFenetre && fenetreMere != null && fenetreMere != this)
		{
			// This branch is reached when there is no element parent, or the parent is the window
			// itself. The fenetreMere != this test keeps an element that is its own window from
			// prefixing its own name twice.
			nomComplet.append(fenetreMere.getNomFenetre()).append('.');
		}
		nomComplet.append(getName());
		return nomComplet.toString();
	}

	// ---------------------------------------------------------------------------------------------
	// Hiérarchie
	// ---------------------------------------------------------------------------------------------

	public ChampFilsContainer getPere()
	{
		return pere;
	}

	public void setPere(ChampFilsContainer pere)
	{
		this.pere = pere;
	}

	@Override
	public FenetreComponent getFenetreMere()
	{
		return fenetreMere;
	}

	public void setFenetre(FenetreComponent fenetre)
	{
		this.fenetreMere = fenetre;
	}

	/**
	 * Premier ancêtre (père, grand-père, ...) du type demandé.
	 */
	@Override
	public <T> T getParentOfType(Class<T> classe)
	{
		// The walk starts at the parent, so the element itself is not tested; getObjOrParentOfType
		// covers that case.
		Object courant = pere;
		while (courant != null)
		{
			if (classe.isInstance(courant))
			{
				return classe.cast(courant);
			}
			// getPere exists only on UIElement, so the walk stops at the first container that is
			// not an element, even if higher levels would match.
			if (!(courant instanceof UIElement))
			{
				break;
			}
			courant = ((UIElement) courant).getPere();
		}
		// The window is tried only after the parent walk fails. An element that is its own window
		// is excluded, so a window does not return itself. Example: a field asking for
		// FenetreComponent with no matching ancestor gets its fenetreMere.
		if (fenetreMere != null && fenetreMere != this && classe.isInstance(fenetreMere))
		{
			return classe.cast(fenetreMere);
		}
		return null;
	}

	/**
	 * L'élément lui-même s'il est du type demandé, sinon son premier ancêtre de ce type.
	 */
	public <T> T getObjOrParentOfType(Class<T> classe)
	{
		return classe.isInstance(this) ? classe.cast(this) : getParentOfType(classe);
	}

	/**
	 * Elément du projet (fenêtre ou projet) auquel appartient l'élément.
	 */
	public HFContextListener getElementProjet()
	{
		// Goes through getFenetreMere rather than the field, so a subclass override of that getter
		// is honoured.
		final FenetreComponent fenetreMere = getFenetreMere();
		if (fenetreMere instanceof HFContextListener)
		{
			return (HFContextListener) fenetreMere;
		}
		// Without a window that is an HFContextListener, the search repeats on the parent element.
		// It ends with null at a parent that is null or not a UIElement.
		return pere instanceof UIElement ? ((UIElement) pere).getElementProjet() : null;
	}

	/**
	 * Indique si la fenêtre de l'élément a créé ses champs.
	 */
	public boolean isFenetreCree()
	{
		// An element whose window is itself answers false here; only the window's own
		// isFenetreCree decides for its fields.
		return fenetreMere != null && fenetreMere != this && fenetreMere.isFenetreCree();
	}

	/**
	 * Exécute la méthode (procédure) <code>nomMethode</code> de l'élément.
	 */
	public WDObjet invoquerMethode(String nomMethode, WDObjet... parametres)
	{
		try
		{
			// The method is looked up by name on this object at run time, so the result is
			// whatever that procedure returns.
			return ReflectionUtils.invoquerMethode(this, nomMethode, parametres);
		}
		catch (NoSuchMethodException e)
		{
			// Only NoSuchMethodException is caught: a missing method and a method returning null
			// both yield null to the caller.
			return null;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Nature de l'élément
	// ---------------------------------------------------------------------------------------------

	public boolean isChamp()
	{
		// Each nature test in this group answers false here. An element type turns on only the
		// ones that describe it by overriding them.
		return false;
	}

	@Override
	public boolean isFenetre()
	{
		return false;
	}

	@Override
	public boolean isFenetreCreeExt()
	{
		return false;
	}

	public boolean isColonne()
	{
		return false;
	}

	public boolean isVoletOnglet()
	{
		return false;
	}

	public boolean isOnglet()
	{
		return false;
	}

	public boolean isSuperChamp()
	{
		return false;
	}

	public boolean isChampFenetreInterne()
	{
		return false;
	}

	public boolean isConteneur()
	{
		return false;
	}

	public boolean isNamespace()
	{
		return false;
	}

	protected boolean isGroupable()
	{
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// Cycle de vie
	// ---------------------------------------------------------------------------------------------

	/**
	 * Initialisation de l'élément par le code généré (positionnement des propriétés).
	 */
	public void initialiserObjet()
	{
	}

	/**
	 * Initialisation des sous-éléments (volets, options, ...) par le code généré.
	 */
	public void initialiserSousObjets()
	{
	}

	/**
	 * Fin de l'initialisation : appelée après le positionnement des propriétés.
	 */
	public void terminerInitialisation()
	{
	}

	/**
	 * Activation des écouteurs d'évènements de l'élément (code généré).
	 */
	public void activerEcoute()
	{
	}

	public boolean isReleased()
	{
		return released;
	}

	@Override
	public void release()
	{
		// The flag is set before the links are cleared. Afterwards getFullName returns just the
		// name, getParentOfType returns null, and appelPCode returns null.
		released = true;
		pere = null;
		fenetreMere = null;
	}

	/**
	 * Destruction de l'élément (fermeture de sa fenêtre).
	 */
	public void destroy()
	{
		// The guard keeps a repeated destroy from calling release again, including any subclass
		// override of release.
		if (!released)
		{
			release();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Traitements
	// ---------------------------------------------------------------------------------------------

	/**
	 * Exécute le traitement numéro <code>idTraitement</code> de l'élément.
	 */
	public WDObjet appelPCode(int idTraitement)
	{
		// Passes an empty array so the varargs overload and executerTraitement receive no null
		// array.
		return appelPCode(idTraitement, new WDObjet[0]);
	}

	/**
	 * Exécute le traitement numéro <code>idTraitement</code> avec des paramètres : l'élément est MoiMême pendant
	 * le traitement.
	 */
	public WDObjet appelPCode(int idTraitement, WDObjet... parametres)
	{
		// The check comes before contexte.enter, so a released element never pushes a context that
		// would need a leave.
		if (released)
		{
			return null;
		}
		final WDContexte contexte = WDAppelContexte.getContexte();
		// The element is registered as the running object for idTraitement, and the finally block
		// pairs this with leave. That way the context is restored even when the treatment throws.
		contexte.enter(idTraitement, this);
		try
		{
			return executerTraitement(idTraitement, parametres);
		}
		finally
		{
			contexte.leave();
		}
	}

	/**
	 * Traitement avec paramètres : par défaut les paramètres sont ignorés.
	 */
	protected WDObjet executerTraitement(int idTraitement, WDObjet[] parametres)
	{
		// The default drops the parameters and falls back to the single-argument form.
		// ProcedureHolder.executerPCode reaches this overload with the context id as the treatment
		// number.
		return executerTraitement(idTraitement);
	}

	/**
	 * Exécution du traitement <code>idTraitement</code> : redéfini par les éléments qui ont des traitements.
	 */
	protected WDObjet executerTraitement(int idTraitement)
	{
		// Null stands for "no treatment"; appelPCode passes it back unchanged.
		return null;
	}

	/**
	 * Parcours des champs fils (aucun par défaut).
	 */
	public void parcourirChamp(ChampVisitor visiteur, boolean recursif)
	{
	}

	/**
	 * Parcours des éléments ayant du PCode (aucun par défaut).
	 */
	public void parcourirObjetAPCode(ChampVisitor visiteur, boolean recursif)
	{
	}

	// ---------------------------------------------------------------------------------------------
	// Valeur, persistance, focus
	// ---------------------------------------------------------------------------------------------

	public void sauverValeur()
	{
	}

	public boolean restaurerValeur()
	{
		// Nothing is restored by default, so callers receive false.
		return false;
	}

	public void prendreFocus()
	{
	}

	public void setNomNoeudPersistance(String nomNoeud, int typeSupport)
	{
		// Both values are replaced together; passing null as the name brings back the default from
		// getNomNoeudPersistance.
		nomNoeudPersistance = nomNoeud;
		typeSupportPersistance = typeSupport;
	}

	public String getNomNoeudPersistance()
	{
		// With no explicit node, the full name with window is used, for example "FEN.SAI".
		return nomNoeudPersistance != null ? nomNoeudPersistance : getFullName(true);
	}

	public int getTypeSupportPersistance()
	{
		return typeSupportPersistance;
	}

	/**
	 * Agencement (disposition alternative) courant de l'élément.
	 */
	public void setAgencement(int indiceAgencement)
	{
	}

	/**
	 * Etat de l'élément vis-à-vis des droits GPW (groupware utilisateur).
	 */
	public void setGPWState(int etat)
	{
	}

	// ---------------------------------------------------------------------------------------------
	// Police
	// ---------------------------------------------------------------------------------------------

	/**
	 * Police générée : une taille négative est en points, une taille positive en pixels. Les points sont
	 * convertis pour le champ, dans l'unité de sa fenêtre (celle de sa position et de sa taille).
	 */
	public StaticFont creerPolice_GEN(String nomPolice, double taille, int style)
	{
		// A negative size is read as points: -10.4 rounds to 10 points, which are converted with
		// the element as ChampHost, or with null when it is not one. A zero or positive size is
		// taken as pixels directly, so 12.0 gives 12f.
		final float pixels = taille < 0 ? FontFactory.pointsToPixels((int) Math.round(-taille), this instanceof ChampHost ? (ChampHost) this : null) : (float) taille;
		return FontFactory.getFont(nomPolice, pixels, style);
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés WLangage
	// ---------------------------------------------------------------------------------------------

	protected String libelle = "";
	protected String bulle = "";
	protected String note = "";
	protected boolean visible = true;
	/**
	 * setVisibleInitial writes both this and visible; setVisible writes only visible.
	 */
	protected boolean visibleInitial = true;
	protected int etat = 0;
	/**
	 * setEtatInitial also copies the value into etat, while setEtat leaves this one alone.
	 */
	protected int etatInitial = 0;
	public int couleur = -16777215;
	protected int couleurFond = -16777215;
	protected int x = 0;
	protected int y = 0;
	protected int xInitial = 0;
	protected int yInitial = 0;
	protected int largeur = 0;
	protected int hauteur = 0;
	protected int largeurInitiale = 0;
	protected int hauteurInitiale = 0;
	protected int largeurMin = 0;
	protected int hauteurMin = 0;
	/**
	 * Both maximums start at the largest int, while the minimums start at 0.
	 */
	protected int largeurMax = Integer.MAX_VALUE;
	protected int hauteurMax = Integer.MAX_VALUE;
	protected String image = "";
	protected String imageFond = "";
	protected String menuContextuel = "";
	protected String policeNom = "";
	protected int policeTaille = 0;
	/**
	 * Bit set read and written by the PoliceGras/Italique/Soulignee/Barree accessors: 1 bold, 2
	 * italic, 4 underline, 8 strike-through.
	 */
	protected int policeStyle = 0;

	public WDChaine getLibelle()
	{
		// The field is a plain String, so changes made to the returned wrapper do not reach it;
		// the other string getters work the same way.
		return new WDChaine(libelle);
	}

	public void setLibelle(String libelle)
	{
		// Null becomes the empty string here, as in every string setter of this class.
		this.libelle = libelle != null ? libelle : "";
	}

	public WDChaine getBulle()
	{
		return new WDChaine(bulle);
	}

	public void setBulle(String bulle)
	{
		this.bulle = bulle != null ? bulle : "";
	}

	public WDChaine getNote()
	{
		return new WDChaine(note);
	}

	public void setNote(String note)
	{
		this.note = note != null ? note : "";
	}

	public WDBooleen getVisible()
	{
		return new WDBooleen(visible);
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public WDBooleen getVisibleInitial()
	{
		return new WDBooleen(visibleInitial);
	}

	public void setVisibleInitial(boolean visibleInitial)
	{
		this.visibleInitial = visibleInitial;
		// Setting the initial visibility also resets the current one. Example:
		// setVisibleInitial(false) hides the element, and a later setVisible(true) leaves
		// visibleInitial false.
		this.visible = visibleInitial;
	}

	public WDEntier4 getEtat()
	{
		return new WDEntier4(etat);
	}

	public void setEtat(int etat)
	{
		this.etat = etat;
	}

	/**
	 * Returns the raw int, without building a WDEntier4.
	 */
	public int _getEtat()
	{
		return etat;
	}

	/**
	 * Etat initial de l'élément.
	 */
	public int getInitalState()
	{
		// Same value as getEtatInitial, as a raw int.
		return etatInitial;
	}

	public WDEntier4 getEtatInitial()
	{
		return new WDEntier4(etatInitial);
	}

	public void setEtatInitial(int etatInitial)
	{
		this.etatInitial = etatInitial;
		// The current state follows, so setEtatInitial(4) leaves both fields at 4.
		this.etat = etatInitial;
	}

	public WDEntier4 getCouleur()
	{
		return new WDEntier4(couleur);
	}

	public void setCouleur(int couleur)
	{
		this.couleur = couleur;
	}

	protected int couleurTexteAutomatique = -16777215;

	/**
	 * Couleur du texte utilisée quand le style ne la fixe pas.
	 */
	public void setCouleurTexteAutomatique(int couleur)
	{
		// Only stored here; no method of this class reads it.
		couleurTexteAutomatique = couleur;
	}

	public WDEntier4 getCouleurFond()
	{
		return new WDEntier4(couleurFond);
	}

	public void setCouleurFond(int couleurFond)
	{
		this.couleurFond = couleurFond;
	}

	public WDEntier4 getX()
	{
		return new WDEntier4(x);
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public WDEntier4 getY()
	{
		return new WDEntier4(y);
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public WDEntier4 getXInitial()
	{
		return new WDEntier4(xInitial);
	}

	public void setXInitial(int xInitial)
	{
		this.xInitial = xInitial;
	}

	public WDEntier4 getYInitial()
	{
		return new WDEntier4(yInitial);
	}

	public void setYInitial(int yInitial)
	{
		this.yInitial = yInitial;
	}

	public WDEntier4 getLargeur()
	{
		return new WDEntier4(largeur);
	}

	public void setLargeur(int largeur)
	{
		this.largeur = largeur;
	}

	public WDEntier4 getHauteur()
	{
		return new WDEntier4(hauteur);
	}

	public void setHauteur(int hauteur)
	{
		this.hauteur = hauteur;
	}

	public WDEntier4 getLargeurInitiale()
	{
		return new WDEntier4(largeurInitiale);
	}

	public void setLargeurInitiale(int largeurInitiale)
	{
		this.largeurInitiale = largeurInitiale;
	}

	public WDEntier4 getHauteurInitiale()
	{
		return new WDEntier4(hauteurInitiale);
	}

	public void setHauteurInitiale(int hauteurInitiale)
	{
		this.hauteurInitiale = hauteurInitiale;
	}

	public WDEntier4 getLargeurMin()
	{
		return new WDEntier4(largeurMin);
	}

	public void setLargeurMin(int largeurMin)
	{
		this.largeurMin = largeurMin;
	}

	public WDEntier4 getHauteurMin()
	{
		return new WDEntier4(hauteurMin);
	}

	public void setHauteurMin(int hauteurMin)
	{
		this.hauteurMin = hauteurMin;
	}

	public WDEntier4 getLargeurMax()
	{
		return new WDEntier4(largeurMax);
	}

	public void setLargeurMax(int largeurMax)
	{
		this.largeurMax = largeurMax;
	}

	public WDEntier4 getHauteurMax()
	{
		return new WDEntier4(hauteurMax);
	}

	public void setHauteurMax(int hauteurMax)
	{
		this.hauteurMax = hauteurMax;
	}

	public WDChaine getImage()
	{
		return new WDChaine(image);
	}

	public void setImage(String image)
	{
		this.image = image != null ? image : "";
	}

	public WDChaine getImageFond()
	{
		return new WDChaine(imageFond);
	}

	public void setImageFond(String imageFond)
	{
		this.imageFond = imageFond != null ? imageFond : "";
	}

	public WDChaine getMenuContextuel()
	{
		return new WDChaine(menuContextuel);
	}

	public void setMenuContextuel(WDObjet menu)
	{
		// The menu is kept through its string form; null gives the empty string.
		menuContextuel = menu != null ? menu.getString() : "";
	}

	public WDChaine getPoliceNom()
	{
		return new WDChaine(policeNom);
	}

	public void setPoliceNom(String policeNom)
	{
		this.policeNom = policeNom != null ? policeNom : "";
	}

	public WDEntier4 getPoliceTaille()
	{
		return new WDEntier4(policeTaille);
	}

	public void setPoliceTaille(int policeTaille)
	{
		this.policeTaille = policeTaille;
	}

	public WDBooleen getPoliceGras()
	{
		// Tests bit 1 only. Example: policeStyle 5 reads as bold and underlined, neither italic
		// nor struck.
		return new WDBooleen((policeStyle & 1) != 0);
	}

	public void setPoliceGras(boolean gras)
	{
		setStylePolice(1, gras);
	}

	public WDBooleen getPoliceItalique()
	{
		return new WDBooleen((policeStyle & 2) != 0);
	}

	public void setPoliceItalique(boolean italique)
	{
		setStylePolice(2, italique);
	}

	public WDBooleen getPoliceSoulignee()
	{
		return new WDBooleen((policeStyle & 4) != 0);
	}

	public void setPoliceSoulignee(boolean soulignee)
	{
		setStylePolice(4, soulignee);
	}

	public WDBooleen getPoliceBarree()
	{
		return new WDBooleen((policeStyle & 8) != 0);
	}

	public void setPoliceBarree(boolean barree)
	{
		setStylePolice(8, barree);
	}

	private void setStylePolice(int masque, boolean actif)
	{
		// Sets or clears only the given bit. Example: from style 3, setPoliceGras(false) gives 3 &
		// ~1 = 2, then setPoliceBarree(true) gives 2 | 8 = 10. Setting a bit that is already set
		// changes nothing.
		policeStyle = actif ? policeStyle | masque : policeStyle & ~masque;
	}

	protected int typeSaisie = 0;

	public WDEntier4 getTypeSaisie()
	{
		return new WDEntier4(typeSaisie);
	}

	public void setTypeSaisie(int typeSaisie)
	{
		this.typeSaisie = typeSaisie;
	}

	public WDObjet getValeurInitiale()
	{
		// No separate initial value is kept: this reads the current value, and setValeurInitiale
		// writes it.
		return getValeur();
	}

	public void setValeurInitiale(WDObjet valeur)
	{
		setValeur(valeur);
	}

	public WDObjet getValeurRenvoyee()
	{
		// Reads the current value; setValeurRenvoyee below does nothing, so writes do not change
		// what this returns.
		return getValeur();
	}

	public void setValeurRenvoyee(WDObjet valeur)
	{
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés WLangage propres à certains éléments : la valeur est conservée par l'élément, les éléments
	// concernés redéfinissent les accesseurs pour l'appliquer.
	// ---------------------------------------------------------------------------------------------

	private final java.util.HashMap<String, Object> proprietes = new java.util.HashMap<String, Object>();

	private Object getPropriete(String nom, Object defaut)
	{
		// A key never written and a key stored with null both yield defaut. Every getter below
		// passes null and then applies its own default.
		final Object valeur = proprietes.get(nom);
		return valeur != null ? valeur : defaut;
	}

	public WDReel getAxeXMin()
	{
		final Object valeur = getPropriete("AxeXMin", null);
		// The setter stores an autoboxed Double, so the cast matches. Example: setAxeXMin(2.5)
		// reads back 2.5; never set, it reads 0.
		return valeur != null ? new WDReel((Double) valeur) : new WDReel(0);
	}

	public void setAxeXMin(double valeur)
	{
		proprietes.put("AxeXMin", valeur);
	}

	public WDReel getAxeXMax()
	{
		final Object valeur = getPropriete("AxeXMax", null);
		return valeur != null ? new WDReel((Double) valeur) : new WDReel(0);
	}

	public void setAxeXMax(double valeur)
	{
		proprietes.put("AxeXMax", valeur);
	}

	public WDReel getAxeYMin()
	{
		final Object valeur = getPropriete("AxeYMin", null);
		return valeur != null ? new WDReel((Double) valeur) : new WDReel(0);
	}

	public void setAxeYMin(double valeur)
	{
		proprietes.put("AxeYMin", valeur);
	}

	public WDReel getAxeYMax()
	{
		final Object valeur = getPropriete("AxeYMax", null);
		return valeur != null ? new WDReel((Double) valeur) : new WDReel(0);
	}

	public void setAxeYMax(double valeur)
	{
		proprietes.put("AxeYMax", valeur);
	}

	public WDEntier4 getDureeAnimation()
	{
		final Object valeur = getPropriete("DureeAnimation", null);
		// Stored as an autoboxed Integer by setDureeAnimation; unset, it reads 0.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setDureeAnimation(int valeur)
	{
		proprietes.put("DureeAnimation", valeur);
	}

	public WDObjet getOpacite()
	{
		final Object valeur = getPropriete("Opacite", null);
		// Unlike the other integer entries, an unset opacity reads 100.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(100);
	}

	public void setOpacite(int valeur)
	{
		proprietes.put("Opacite", valeur);
	}

	public WDChaine getTitre()
	{
		final Object valeur = getPropriete("Titre", null);
		// setTitre(null) stores null, which reads back as the empty string.
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setTitre(String valeur)
	{
		proprietes.put("Titre", valeur);
	}

	public WDBooleen getAnimation()
	{
		final Object valeur = getPropriete("Animation", null);
		// Unset, the animation reads false; setAnimation stores an autoboxed Boolean.
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setAnimation(boolean valeur)
	{
		proprietes.put("Animation", valeur);
	}

	public WDBooleen getAnimationInitiale()
	{
		final Object valeur = getPropriete("AnimationInitiale", null);
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setAnimationInitiale(boolean valeur)
	{
		proprietes.put("AnimationInitiale", valeur);
	}

	public WDObjet getBorneMax()
	{
		final Object valeur = getPropriete("BorneMax", null);
		// The stored WDObjet itself is returned, not a copy; unset, a new empty WDChaine is
		// returned.
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public void setBorneMax(WDObjet valeur)
	{
		proprietes.put("BorneMax", valeur);
	}

	public WDObjet getBorneMin()
	{
		final Object valeur = getPropriete("BorneMin", null);
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public void setBorneMin(WDObjet valeur)
	{
		proprietes.put("BorneMin", valeur);
	}

	public WDObjet getDateDebut()
	{
		final Object valeur = getPropriete("DateDebut", null);
		// The date is kept as the string given to setDateDebut and wrapped on each read.
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setDateDebut(String valeur)
	{
		proprietes.put("DateDebut", valeur);
	}

	public WDObjet getDateFin()
	{
		final Object valeur = getPropriete("DateFin", null);
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setDateFin(String valeur)
	{
		proprietes.put("DateFin", valeur);
	}

	public WDObjet getDebutEtendueTotale()
	{
		final Object valeur = getPropriete("DebutEtendueTotale", null);
		// Holds whatever WDObjet the setter received and returns that same object.
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public void setDebutEtendueTotale(WDObjet valeur)
	{
		proprietes.put("DebutEtendueTotale", valeur);
	}

	public WDObjet getDebutEtendueVisible()
	{
		final Object valeur = getPropriete("DebutEtendueVisible", null);
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public void setDebutEtendueVisible(WDObjet valeur)
	{
		proprietes.put("DebutEtendueVisible", valeur);
	}

	public WDObjet getFinEtendueTotale()
	{
		final Object valeur = getPropriete("FinEtendueTotale", null);
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public void setFinEtendueTotale(WDObjet valeur)
	{
		proprietes.put("FinEtendueTotale", valeur);
	}

	public WDObjet getFinEtendueVisible()
	{
		final Object valeur = getPropriete("FinEtendueVisible", null);
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public void setFinEtendueVisible(WDObjet valeur)
	{
		proprietes.put("FinEtendueVisible", valeur);
	}

	public WDObjet getDeplacementRDV()
	{
		final Object valeur = getPropriete("DeplacementRDV", null);
		// Set, this yields a WDBooleen; unset, an empty WDChaine. So the type a caller receives
		// depends on whether the setter ran.
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDChaine("");
	}

	public void setDeplacementRDV(boolean valeur)
	{
		proprietes.put("DeplacementRDV", valeur);
	}

	public WDBooleen getFocusAuClic()
	{
		final Object valeur = getPropriete("FocusAuClic", null);
		// Unset, focus on click reads false.
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setFocusAuClic(boolean valeur)
	{
		proprietes.put("FocusAuClic", valeur);
	}

	public WDObjet getGranulariteDeplacement()
	{
		final Object valeur = getPropriete("GranulariteDeplacement", null);
		// Set, this yields a WDEntier4; unset, an empty WDChaine.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDChaine("");
	}

	public void setGranulariteDeplacement(int valeur)
	{
		proprietes.put("GranulariteDeplacement", valeur);
	}

	public WDObjet getGranulariteDuree()
	{
		final Object valeur = getPropriete("GranulariteDuree", null);
		// Same split as GranulariteDeplacement: a WDEntier4 once set, an empty WDChaine before.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDChaine("");
	}

	public void setGranulariteDuree(int valeur)
	{
		proprietes.put("GranulariteDuree", valeur);
	}

	public WDEntier4 getHauteurLigne()
	{
		final Object valeur = getPropriete("HauteurLigne", null);
		// Unset, the line height reads 0.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setHauteurLigne(int valeur)
	{
		proprietes.put("HauteurLigne", valeur);
	}

	public WDEntier4 getHauteurRessource()
	{
		final Object valeur = getPropriete("HauteurRessource", null);
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setHauteurRessource(int valeur)
	{
		proprietes.put("HauteurRessource", valeur);
	}

	public WDObjet getHeureOuvrableDebut()
	{
		final Object valeur = getPropriete("HeureOuvrableDebut", null);
		// Kept as the string given to the setter; unset, it reads as the empty string.
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setHeureOuvrableDebut(String valeur)
	{
		proprietes.put("HeureOuvrableDebut", valeur);
	}

	public WDObjet getHeureOuvrableFin()
	{
		final Object valeur = getPropriete("HeureOuvrableFin", null);
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setHeureOuvrableFin(String valeur)
	{
		proprietes.put("HeureOuvrableFin", valeur);
	}

	public WDObjet getMasqueTitreDate()
	{
		final Object valeur = getPropriete("MasqueTitreDate", null);
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setMasqueTitreDate(String valeur)
	{
		proprietes.put("MasqueTitreDate", valeur);
	}

	public WDObjet getMasqueTitreHeure()
	{
		final Object valeur = getPropriete("MasqueTitreHeure", null);
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setMasqueTitreHeure(String valeur)
	{
		proprietes.put("MasqueTitreHeure", valeur);
	}

	public WDBooleen getMultiselection()
	{
		final Object valeur = getPropriete("Multiselection", null);
		// Unset, multiselection reads false.
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setMultiselection(boolean valeur)
	{
		proprietes.put("Multiselection", valeur);
	}

	public WDObjet getNbJourAffiche()
	{
		final Object valeur = getPropriete("NbJourAffiche", null);
		// Set, this yields a WDEntier4; unset, an empty WDChaine.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDChaine("");
	}

	public void setNbJourAffiche(int valeur)
	{
		proprietes.put("NbJourAffiche", valeur);
	}

	public WDEntier4 getNum1erJourDeLaSemaine()
	{
		final Object valeur = getPropriete("Num1erJourDeLaSemaine", null);
		// Unset, this reads 0.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setNum1erJourDeLaSemaine(int valeur)
	{
		proprietes.put("Num1erJourDeLaSemaine", valeur);
	}

	public WDObjet getOption()
	{
		final Object valeur = getPropriete("Option", null);
		// Unset, the option reads 0 as a WDEntier4.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setOption(int valeur)
	{
		proprietes.put("Option", valeur);
	}

	public WDObjet getRessource()
	{
		final Object valeur = getPropriete("Ressource", null);
		// A stored object would be returned as is; otherwise an empty WDChaine.
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public WDObjet getRendezVousContinu()
	{
		final Object valeur = getPropriete("RendezVousContinu", null);
		// Set, this yields a WDBooleen; unset, an empty WDChaine.
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDChaine("");
	}

	public void setRendezVousContinu(boolean valeur)
	{
		proprietes.put("RendezVousContinu", valeur);
	}

	public WDObjet getRessourceSelectionnee()
	{
		final Object valeur = getPropriete("RessourceSelectionnee", null);
		// Kept as the string given to setRessourceSelectionnee.
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setRessourceSelectionnee(String valeur)
	{
		proprietes.put("RessourceSelectionnee", valeur);
	}

	public WDBooleen getSaisieDirecteRDV()
	{
		final Object valeur = getPropriete("SaisieDirecteRDV", null);
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setSaisieDirecteRDV(boolean valeur)
	{
		proprietes.put("SaisieDirecteRDV", valeur);
	}

	public WDBooleen getSelectionPeriode()
	{
		final Object valeur = getPropriete("SelectionPeriode", null);
		// Unset, period selection reads false.
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setSelectionPeriode(boolean valeur)
	{
		proprietes.put("SelectionPeriode", valeur);
	}

	public WDObjet getSource()
	{
		final Object valeur = getPropriete("Source", null);
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setSource(String valeur)
	{
		proprietes.put("Source", valeur);
	}

	public WDChaine getFormatMemorise()
	{
		final Object valeur = getPropriete("FormatMemorise", null);
		// Unset, the stored format reads as the empty string.
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setFormatMemorise(String valeur)
	{
		proprietes.put("FormatMemorise", valeur);
	}

	public void setValeurInitiale(String valeur)
	{
		// Wraps the string and goes through the WDObjet overload, so the current value is written.
		setValeurInitiale(new WDChaine(valeur));
	}

	public void setValeurInitiale(int valeur)
	{
		// Wraps the int in a WDEntier4 and delegates in the same way.
		setValeurInitiale(new WDEntier4(valeur));
	}

	public String getTexteAffiche()
	{
		// The displayed text is the string form of the element's value.
		return getString();
	}

	/**
	 * Ecriture typée d'une propriété.
	 */
	protected void setPropInt(EWDPropriete propriete, int valeur)
	{
		// Routes through setProp, so a common property is still applied through its typed setter.
		setProp(propriete, new WDEntier4(valeur));
	}

	protected void setPropString(EWDPropriete propriete, String valeur)
	{
		setProp(propriete, new WDChaine(valeur));
	}

	protected void setPropBooleen(EWDPropriete propriete, boolean valeur)
	{
		setProp(propriete, new WDBooleen(valeur));
	}

	/**
	 * Un élément n'est pas une chaîne, même si sa valeur en est une : passé à une fonction, il désigne l'élément
	 * lui-même et non un élément nommé par sa valeur.
	 */
	@Override
	public boolean isChaine()
	{
		// Passed to a function, an element stands for itself and not for an element named by its
		// value.
		return false;
	}

	/**
	 * Lecture d'une propriété : les propriétés communes sont lues par les accesseurs.
	 */
	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// PROP_NOM is built from getName on each read. PROP_NOM and PROP_ETATINITIAL are readable
		// here, but setProp has no case for them, so writes to them go to super.setProp.
		switch (propriete)
		{
			case PROP_NOM:
				return new WDChaine(getName());
			case PROP_LIBELLE:
				return getLibelle();
			case PROP_BULLE:
				return getBulle();
			case PROP_NOTE:
				return getNote();
			case PROP_IMAGE:
				return getImage();
			case PROP_VISIBLE:
				return getVisible();
			case PROP_ETAT:
				return getEtat();
			case PROP_ETATINITIAL:
				return getEtatInitial();
			case PROP_COULEUR:
				return getCouleur();
			case PROP_COULEURFOND:
				return getCouleurFond();
			case PROP_X:
				return getX();
			case PROP_Y:
				return getY();
			case PROP_LARGEUR:
				return getLargeur();
			case PROP_HAUTEUR:
				return getHauteur();
			case PROP_VALEUR:
				return getValeur();
			default:
				// Any property without a case is resolved by WDObjet.
				return super.getProp(propriete);
		}
	}

	/**
	 * Ecriture d'une propriété : les propriétés communes sont écrites par les accesseurs.
	 */
	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_LIBELLE:
				// Each case converts the WLangage value to the Java type of its setter: getString,
				// getBoolean or getInt.
				setLibelle(valeur.getString());
				break;
			case PROP_BULLE:
				setBulle(valeur.getString());
				break;
			case PROP_NOTE:
				setNote(valeur.getString());
				break;
			case PROP_IMAGE:
				setImage(valeur.getString());
				break;
			case PROP_VISIBLE:
				setVisible(valeur.getBoolean());
				break;
			case PROP_ETAT:
				setEtat(valeur.getInt());
				break;
			case PROP_COULEUR:
				setCouleur(valeur.getInt());
				break;
			case PROP_COULEURFOND:
				setCouleurFond(valeur.getInt());
				break;
			case PROP_X:
				setX(valeur.getInt());
				break;
			case PROP_Y:
				setY(valeur.getInt());
				break;
			case PROP_LARGEUR:
				setLargeur(valeur.getInt());
				break;
			case PROP_HAUTEUR:
				setHauteur(valeur.getInt());
				break;
			case PROP_VALEUR:
				// The value object is handed over unconverted, unlike the cases above.
				setValeur(valeur);
				break;
			default:
				// Properties without a case here are written by WDObjet.
				super.setProp(propriete, valeur);
				break;
		}
	}
}
