package fr.pcsoft.wdjava.ui.champs.superchamp;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.AbstractContainer;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.GestionnaireConteneur;
import fr.pcsoft.wdjava.ui.champs.WindowContainer;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractSuperChamp extends WDChamp implements WindowContainer {

    /**
     * Contenu du champ.
     */
    private WDObjet valeurInitiale = new WDChaine("");

    private WDObjet valeur = new WDChaine();

    protected AbstractContainer conteneurManager = null;

    /**
     * Largeur et hauteur du champs.
     */
    protected int largeurUtile = 0;
    protected int hauteurUtile = 0;

    /**
     * Taille de référence (taille initiale) : base des tailles relatives et de la taille préférée.
     */
    protected int largeurReference = 0;
    protected int hauteurReference = 0;

    @Override
    public void setTailleInitiale(int largeur, int hauteur) {
        largeurReference = largeur;
        hauteurReference = hauteur;
        super.setTailleInitiale(largeur, hauteur);
    }

    /**
     * Nom du type.
     */
    private static final String nomType = decoderChaine(versCaracteres(""));


    public AbstractSuperChamp() {
        super();
        initConteneurManager();
    }

    protected boolean isAppelPCodeDeclarationGlobaleApresFenetre() {
        return true;
    }

    @Override
    public boolean restaurerValeur() {
        // Dans tous les cas il faut remettre à vrai la variable
        boolean aRestaure = super.restaurerValeur();
        if (aRestaure) {
            appelPCode(1112);
        }
        // Cette ligne doit être au dessus du return pour que les fils soient initialisé même
        // si le champ prend une nouvelle valeur au RAZ de la fenêtre.
        conteneurManager.restaurerValeur();
        return aRestaure;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void finInit() {
        conteneurManager.finInit();
        super.finInit();
    }

    @Override
    public void init() {
        if (isAppelPCodeDeclarationGlobaleApresFenetre()) {
            executerDeclarationGlobales();
        }

        // On appelle init des conteneurs ajoutés avant init.
        conteneurManager.init();
        super.init();
    }

    @Override
    public void ajouter(String nom, final UIElement vObjet) {
        conteneurManager.ajouter(nom, vObjet);
        if (vObjet.isChamp()) {
            ChampHost champ = (ChampHost) vObjet;
            // On mémorise le parent pour pouvoir le retrouver lors des traitements de redimenssionnement.
            ((ChampHost) vObjet).setSuperChamp((WDSuperChamp) this);

            // Mise à jour de l'ordre de navigation du champ.
            if (_getNumTab() == -1 || (champ.getOrdreNavigation() < numTab && champ.getOrdreNavigation() > -1)) {
                // On mémorise le premier numÃ©ro de tabulation défini pour le superchamp.
                numTab = champ.getOrdreNavigation();
            }
        }
    }

    @Override
    public void majOrdreNavigation(ArrayList<UIElement> listeObjetPCode) {
        // On informe les champs contenus qu'il faut mettre à jour leur ordre de navigation.
        conteneurManager.majOrdreNavigation(listeObjetPCode);
    }

    @Override
    public void appliquerAncrage(int decalageLargeur, int decalageHauteur, int decalageCouleurFond, int decalageGaucheDroit, int decalageHautBas) {
        // Appliquer le redimenssionnement à tous les conteneurs.
        conteneurManager.appliquerAncrage(decalageLargeur, decalageHauteur, decalageCouleurFond, decalageGaucheDroit, decalageHautBas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValeurInitiale(WDObjet vValeurInitiale) {
        this.valeurInitiale.setValeur(vValeurInitiale);
        this.valeur.setValeur(vValeurInitiale);

        if (!vValeurInitiale.getString().equals("")) {
            appelPCode(1112);
        }
    }

    /**
     * Chargement des propriétés globale.
     */
    public final void executerDeclarationGlobales() {
        WDAppelContexte.getContexte().empilerAppel(1115, this);
        try {
            declarerGlobale();
        } finally {
            WDAppelContexte.getContexte().depilerAppel();
        }
    }

    @Override
    public void setTailleUtile(int largeurUtile, int hauteurUtile) {
        int unite = this.getDisplayUnit();
        this.largeurUtile = ScreenUnits.toDefaultPixels(largeurUtile, unite);
        this.hauteurUtile = ScreenUnits.toDefaultPixels(hauteurUtile, unite);
    }

    @Override
    public void setHauteurUtile(int vHauteurUtile) {
        setTailleUtile(_getLargeurUtile(), ScreenUnits.toDefaultPixels(vHauteurUtile, this.getDisplayUnit()));
    }

    @Override
    public void sauverValeur() {
        super.sauverValeur();
        conteneurManager.sauverValeur();
    }

    @Override
    public void release() {
        super.release();
        this.valeur = null;
        this.valeurInitiale = null;

        if (conteneurManager != null) {
            conteneurManager.release();
            this.conteneurManager = null;
        }
    }

    @Override
    public void sourceToScreen(String nomFichier) {
        super.sourceToScreen(nomFichier);
        conteneurManager.sourceToScreen(nomFichier);
    }

    @Override
    public boolean setPositionChamp(int dx, int dy, int unite) {
        boolean isPositionModifiee = super.setPositionChamp(dx, dy, unite);
        return isPositionModifiee;
    }

    @Override
    public void setLargeurUtile(int vLargeurUtile) {
        setTailleUtile(ScreenUnits.toDefaultPixels(vLargeurUtile, this.getDisplayUnit()), _getHauteurUtile());
    }

    @Override
    public WDEntier4 getHauteurUtile() {
        return new WDEntier4(ScreenUnits.convertUnit(_getHauteurUtile(), 1, getDisplayUnit()));
    }

    @Override
    public String getNomType() {
        return LocalizedMessages.formatMessage(nomType, new String[0]);
    }

    protected abstract void initConteneurManager();

    @Override
    public boolean setTailleChamp(int largeur, int hauteur, int unite) {
        int codeTaille = unite & 2;
        int dw = largeur - (codeTaille > 0 ? largeurReference : _getLargeur());
        int dh = hauteur - (codeTaille > 0 ? hauteurReference : _getHauteur());

        conteneurManager.redimensionner(dw, dh, unite);
        // Mise à jour de la taille.
        return super.setTailleChamp(largeur, hauteur, unite);
    }

    @Override
    public void raz(boolean bForcerReinstalEvenement) {
        super.raz(bForcerReinstalEvenement);

        // RAZ des fils.
        conteneurManager.raz(bForcerReinstalEvenement);
    }

    @Override
    public UIElement getFils(String nomIdentificateur) {
        return conteneurManager.getFils(nomIdentificateur, true);
    }

    @Override
    protected void applyState(int etat) {
        super.applyState(etat);
        // On applique l'état à tous les champs.
        parcourirChamp(new ChampStateSetter(this, etat), false);
    }

    @Override
    public void setValeur(WDObjet vValeur) {
        // Mettre à jour la valeur.
        valeur = vValeur.getClone();
        if (WDAppelContexte.getContexte().isAppelEnCours(1113, this) || WDAppelContexte.getContexte().isAppelEnCours(1112, this)) {
            // On ne fait rien on propage pas le set.
        } else {
            appelPCode(1112);
        }
    }

    @Override
    public WDObjet getValeur() {
        if (!WDAppelContexte.getContexte().isAppelEnCours(1113, this) && !WDAppelContexte.getContexte().isAppelEnCours(1112, this)) {
            appelPCode(1113);
        }
        return valeur;
    }

    @Override
    public void parcourirChamp(ChampVisitor parcoursChamp, boolean bParcoursEnProfondeur) {
        conteneurManager.parcourirChamp(parcoursChamp, bParcoursEnProfondeur);
    }


    @Override
    protected void setPersistant(boolean bPresenceDonnee) {
        this.persistant = bPresenceDonnee;
    }

    /**
     * Parcourir l'ensemble des objets contenus dans le superChamps.<br>
     *
     * @param parcoursChamp      Ce paramètre permet de passer un visiteur
     *                           permettant d'éxecuter un traitement lors du parcours
     *                           des éléments.
     * @param bParcoursEnProfond Ce paramètre active le parcours récursif dans les élément
     *                           conteneurs présents dans le superchamp.
     */
    @Override
    public void parcourirObjetAPCode(ChampVisitor parcoursChamp, boolean bParcoursEnProfond) {
        conteneurManager.parcourirObjetAPCode(parcoursChamp, bParcoursEnProfond);
    }

    @Override
    public UIElement getFils(long id_wx) {
        return conteneurManager.getFilsParId(id_wx, true);
    }

    @Override
    public void majPlan(int iPlanInitial) {
        super.majPlan(iPlanInitial);
        conteneurManager.majPlan(iPlanInitial);
    }


    @Override
    public Iterator getLstFils() {
        return conteneurManager.getLstFils();
    }

    @Override
    public boolean contains(UIElement child) {
        return conteneurManager.contains(child);
    }


    /**
     * Retourne la référence sur l'objet contenu dans le conteneur. La recherche est faite à un seul
     * niveau. Si un champs de même nom doivent être distigué il faut passer par getFils.
     *
     * @param nomIdentificateur nom de l'objet contenu.
     * @return référence sur l'objet trouvé ou null si il n'est pas trouvé.
     */
    @Override
    public UIElement getFilsDirect(String nomIdentificateur) {
        return conteneurManager.getFils(nomIdentificateur, false);
    }

    @Override
    public void onCloneChamp(Champ vueSrc, Champ vueDst) {
        this.ajouter(vueDst.getName(), (ChampHost) vueDst);
    }

    @Override
    public GestionnaireConteneur getConteneurManager() {
        return this.conteneurManager;
    }

    @Override
    public void screenToSource(String nomFichier) {
        super.screenToSource(nomFichier);
        conteneurManager.screenToSource(nomFichier);
    }

    @Override
    public WDEntier4 getLargeurUtile() {
        return new WDEntier4(ScreenUnits.convertUnit(_getLargeurUtile(), 1, getDisplayUnit()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WDObjet getElement(String nomObjet, boolean bNomSimple) {
        UIElement objetTrouve = getFils(nomObjet);
        if (objetTrouve != null) {
            return objetTrouve;
        }
        return super.getElement(nomObjet, bNomSimple);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void postInit() {
        // On appelle postInit des conteneurs ajoutés avant postInit.
        conteneurManager.postInit();
        // Enfin, il faut appeler le postInit du parent.
        super.postInit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WDObjet getValeurInitiale() {
        return this.valeurInitiale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeObjAPCode(UIElement objAPCode) {
        this.conteneurManager.removeObjAPCode(objAPCode);
    }

    // Déchiffrement par XOR avec une clé cyclique de 5 valeurs.
    private static String decoderChaine(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int cle;
            switch (i % 5) {
                case 0:
                    cle = 86;
                    break;
                case 1:
                    cle = 24;
                    break;
                case 2:
                    cle = 73;
                    break;
                case 3:
                    cle = 86;
                    break;
                default:
                    cle = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ cle);
        }
        return new String(chars).intern();
    }

    private static char[] versCaracteres(String chaine) {
        char[] chars = chaine.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    @Override
    public boolean estNavigable(boolean bOuNavigationSaisie) {
        return false;
    }

    public void declarerGlobale() {
    }

    @Override
    public boolean isNamespace() {
        return true;
    }

    @Override
    public boolean isConteneur() {
        return true;
    }

    @Override
    public boolean isSuperChamp() {
        return true;
    }

}
