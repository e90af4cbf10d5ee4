package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.database.DatabaseElement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

@DependsOn({WDAPIHF.class, WDAPIFenetre_Commun.class})
public class ClauseParser extends DatabaseElement implements Browsable, Storable, Searchable {

  private static final String [] messages;

  protected String connectionString = "";
  /**
   * Nom de la connexion
   */
  protected String aliasName = "";

  /**
   * Abréviation 
   */
  private String abbreviation = null;
  /**
   * Les rubriques
   */
  protected LinkedHashMap<String, Field2> fieldsByName = new LinkedHashMap<String, Field2>();
  
  protected Field2 currentRecord = null;
  protected int currentIndex2 = 0;
  protected boolean found = false;
  protected boolean ready = true;
  /**
	 * Valeurs des paramètres
	 */
	protected Object[] values = null;
  /**
	 * Copie des valeurs des paramètres
	 */
	protected Object[] currentValues = null;
	protected HFConnectionParams currentKey = null;
  /**
   * Filtré
   */
  protected boolean filtreActif = false;
  /**
	 * Rubrique courante
	 */
  protected Field2 currentRubrique = null;

  /**
   * Cache isAccessible()
   */
  protected Boolean cacheAccessible = null;

  protected boolean modified = false;

  protected int bufferSize = 0;

  protected byte mode = 0;
  
  protected boolean closed;
  
  private ArrayList erreurs;
  
  protected ClauseParser parent;
  
  private boolean isModified;

  
  /**
   * Retourne le sous-élément ou l'accesseur de propriété portant ce nom.
   * @param path_p Chemin d'accès de l'élément à récupérer
   * @return l'élément associé au chemin d'accès s'il est trouvé. 
   */
  @Override
  public WDObjet getElement(String path_p, boolean errorOnNotFound_p) {
    // Sub-elements are searched before property accessors, so a sub-element hides a property of
    // the same name.
    WDObjet e = this.chercherSousElement(path_p);    
    if (e!=null) {
      return e;
    }
    e = this.getPropertyAccessor(path_p);
    // The error is raised only when nothing is found and errorOnNotFound_p is true; otherwise null
    // is returned.
    if (e==null && errorOnNotFound_p) {
      WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[40],path_p,this.getNom()));
    }
    return e;
  }
  
  @Override
  public WDChaine getConditionFiltre() {
    // Empty unless both a key and the filter flag are set.
    return new WDChaine(this.hasFiltreActif() ? currentKey.getDatabase() : "");
  }

  public final boolean isAccessible(WDHF_Connexion cnx_p) {
        if(cacheAccessible==null) {
      // Computed once and cached, so later calls ignore cnx_p. When isDisponible() is false, FALSE
      // is cached without asking the access manager.
      cacheAccessible = isDisponible() ? new Boolean((cnx_p).getGestionnaireAcces().isAccessible(this,currentRecord)) : Boolean.FALSE; 
        }
        return cacheAccessible;
    }
  
  /**
   * @return Returns the parent.
   */
  private final ClauseParser getParent() {
    return parent;
  }
  
  /**
   * Récupère la connexion dans le contexte
   */
  protected WDHF_Connexion findConnexion() {
    // On failure the error is reported and null returned, so callers must handle null.
    WDHF_Connexion cnx = WDHF_Contexte.getInstance().getConnexion(aliasName);
    if(cnx!=null) return cnx;
    signalerErreur(LocalizedMessages.getMessage(messages[25],aliasName));
    return null;
  }
  
  public String getLibelle() {
    return this.getNomAffiche(true, null);
  }
  
  @Override
  public String getMessageAccesPropieteInterdite(String nomPropriete_p) {
    return LocalizedMessages.getMessage(messages[63],nomPropriete_p,this.getNom());
	}
	
  public final boolean isCharge() {
    // Reports the modified field, not isModified.
    return this.modified;
  }
  
  @Override
  public WDChaine getConnexion() {
    return new WDChaine(getNomConnexion());
  }
  
  @Override
  public final String getNom(){
    return this.connectionString;
  }
  
  public final int getRubriqueCount(){
    // This counter is kept apart from fieldsByName; getNbRubrique reports the map size instead.
    return this.currentIndex2;
  }
  
  @Override
  public final Iterator<? extends Element2> getIterateurRubriques() {
    // LinkedHashMap keeps fields in insertion order.
    return this.fieldsByName.values().iterator();
  }
  
  @Override
  public WDChaine getAbreviation() {
    String abrege = this.abbreviation;
    // A null abbreviation is returned as an empty string.
    if(abrege==null) abrege="";
    return new WDChaine(abrege);
  }
  
  protected final String getNomConnexion(){
    return this.aliasName;
  }
  
  public final boolean isTypeRequete(){
    return bufferSize==17;
  }
  
  public void initParametres(Object[] valeurs_p,boolean polymorphic_p) {
    // The array is kept by reference. A copy is taken only in polymorphic mode; otherwise
    // currentValues keeps its earlier value.
    this.values = valeurs_p;
    this.isModified = false;
    if(polymorphic_p) {
      currentValues = copierTableau(valeurs_p);
    }
  }
  
  public void setModeTrie(boolean tri_p) {
    // The sort flag is stored in closed.
    closed = tri_p;
  }
  
  /**
   * Retourne la rubrique à partir de son nom
   * @param nomRubrique_p
   * @return Field2
   */
  public DatabaseElement getRubriqueSansCasseNiAccent(String nomRubrique_p) {
    Field2 rub = ((Field2) this.getColumn(nomRubrique_p));
        if(rub==null) {
            // The null is still returned after the error is raised.
            WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[40],nomRubrique_p,this.getNom()));
    }
        
        return rub;
  }
  
  public void selectionnerRubrique(String strNomRubrique_p) {
    setNomLogique(strNomRubrique_p);
  }
  
  @Override
  public void changerConnexion(WDHF_Connexion newConnexion_p){
    initialiserConnexion(newConnexion_p);
  }
  
  public final int getMode() {
    return mode;
  }
  
  public final boolean isActif(){
    return this.ready;
  }
  
  @Override
  public WDEntier4 getNbRubrique() {
    return new WDEntier4(this.fieldsByName.size());
  }
  
  public boolean hasErreurs() {
    return this.erreurs!=null&&!this.erreurs.isEmpty();
  }
  
  public void setActif(boolean ready_p) {
    this.ready=ready_p;
  }
  
  public void setModeStrict(boolean modeEtatUnique_p) {
    // The strict flag is stored in found.
    this.found = modeEtatUnique_p;
  }
  
  protected final boolean hasFiltreActif() {
    return this.currentKey!=null&&this.filtreActif;
  }
  
  @Override
  public WDObjet getElement(String strNomRubrique_p) {
    return this.getElement(strNomRubrique_p,true);
  }
  
  @Override
  public WDChaine getRubriqueFiltree() {
    // Empty when there is no current key.
    return new WDChaine(currentKey!=null?currentKey.getLogin():"");
  }

  public final boolean hasParent() {
    return parent != null;
  }
  
  @Override
  public WDBooleen getFiltreAvecBornes() {
    // False when there is no current key.
    return new WDBooleen(currentKey!=null&&currentKey.hasCredentials());
  }
  
  public String getNomPourRubrique(Field2 ib_p,boolean bUtiliserAlias_p) {
    // Both arguments are ignored; the result matches getLibelle.
    return getNomAffiche(true,null);
  }
  
  public String getNomAffichage() {
    return getNomAffiche(true, null);
  }
  
  @Override
  public String getNomSourceDonnees() {
    return getNom();
  }
  
  public void setRubriqueCourante(Field2 ibCourant_p) {
    currentRubrique = ibCourant_p;
  }
  
  public final boolean isEtatUnique() {
    return mode==1;
  }
  
  /**
   * Décodage des chaînes par XOR avec une clé tournante de 5 valeurs
   */
  private static String charsToString(char[] chars){
    int length = chars.length;
    for (int i=0; i< length; i++){
       int key = i%5;
       // The array is decoded in place, so the caller's array is overwritten, and the result is
       // interned so equal strings share one instance.
       chars[i] ^= (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 114 : 76 : 54 : 75 : 45);
    }
    return new String(chars).intern();
  }
  
  private static char[] stringToChars(String str){
    char[] chars = str.toCharArray();
    // Only a one-character array has its first character XORed; longer arrays are returned
    // unchanged.
    if (chars.length==1){ chars[0]  ^= 0x72; }
    return chars;
  }


  @Override
  public ClauseParser getSourceDonnees(boolean isPartielle) {
      // isPartielle is ignored; the object itself is always returned.
      return this;
  }


  @Override
  public boolean isFichier() {
      return true;
  }


  @Override
  public boolean isSourceDonnees() {
      return true;
  }

}
