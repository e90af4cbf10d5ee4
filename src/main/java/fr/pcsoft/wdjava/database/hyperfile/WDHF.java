package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;

import java.util.Iterator;

/**
 * Accès au moteur natif des fichiers de données (HFSQL Classic) d'un contexte HF.
 * Chaque fonction passe par {@link WDJNIHelper} sous le module {@link #MODULE_HF}.
 */
public class WDHF
{
	/**
	 * Module natif du moteur de fichiers de données.
	 */
	public static final int MODULE_HF = 3;

	// Identifiant du moteur dans la bibliothèque native (0 : moteur principal)
	private long id = 0L;

	public WDHF()
	{
	}

	private WDHF(long id)
	{
		this.id = id;
	}

	/**
	 * Copie du moteur pour un contexte fils ; avec héritage elle partage le même moteur natif.
	 */
	public WDHF duplicate(boolean heritage) throws WDJNIException
	{
		if (heritage)
		{
			return new WDHF(id);
		}
		return new WDHF(entierLong(appeler(0, id)));
	}

	/**
	 * Lit les valeurs des rubriques de l'enregistrement courant.
	 */
	public Object[] lireValeurs(ClauseParser fichier, Iterator<HFField> rubriques, int nombre) throws WDJNIException
	{
		Object[] valeurs = new Object[nombre];
		for (int i = 0; rubriques.hasNext() && i < nombre; i++)
		{
			HFField rubrique = rubriques.next();
			valeurs[i] = a(fichier, rubrique, 0);
		}
		return valeurs;
	}

	/**
	 * Affecte les valeurs des rubriques de l'enregistrement courant.
	 */
	public void setValues(ClauseParser fichier, Object[] rubriques, Object[] valeurs) throws WDJNIException
	{
		for (int i = 0; i < rubriques.length && i < valeurs.length; i++)
		{
			a(fichier, (HFField) rubriques[i], valeurs[i], 0);
		}
	}

	/**
	 * Charge la description d'analyse (WDD) dans le moteur.
	 */
	public boolean a(String nomAnalyse, String motDePasse, byte[] description) throws WDJNIException
	{
		return booleen(appeler(1, nomAnalyse, motDePasse, description));
	}

	/**
	 * Remplace les paramètres de connexion du client et retourne les précédents.
	 */
	public String[] a(String[] valeurs) throws WDJNIException
	{
		return tableauChaines(appeler(2, valeurs));
	}

	/**
	 * Ouvre ou crée le fichier de données.
	 */
	public boolean a(long handle, String chemin, int typeOuverture) throws WDJNIException
	{
		return booleen(appeler(3, handle, chemin, typeOuverture));
	}

	/**
	 * Passe le fichier en accès exclusif ou partagé.
	 */
	public boolean a(long handle, boolean exclusif) throws WDJNIException
	{
		return booleen(appeler(4, handle, exclusif));
	}

	/**
	 * Construit la condition d'égalité d'une rubrique sur une liste de valeurs.
	 */
	public String a(long handle, long idRubrique, String[] valeurs) throws WDJNIException
	{
		return chaine(appeler(5, handle, idRubrique, valeurs));
	}

	/**
	 * Construit une condition d'intervalle (bornes binaires).
	 */
	public String a(long handle, long idRubrique, byte[] valeurMin, byte[] valeurMax, String code) throws WDJNIException
	{
		return chaine(appeler(6, handle, idRubrique, valeurMin, valeurMax, code));
	}

	/**
	 * Construit une condition d'intervalle.
	 */
	public String a(long handle, long idRubrique, byte[] valeurMin, String valeurMax, String code) throws WDJNIException
	{
		return chaine(appeler(7, handle, idRubrique, valeurMin, valeurMax, code));
	}

	/**
	 * Construit une condition d'intervalle.
	 */
	public String a(long handle, long idRubrique, String valeurMin, byte[] valeurMax, String code) throws WDJNIException
	{
		return chaine(appeler(8, handle, idRubrique, valeurMin, valeurMax, code));
	}

	/**
	 * Construit une condition d'intervalle.
	 */
	public String a(long handle, long idRubrique, String valeurMin, String valeurMax, String code) throws WDJNIException
	{
		return chaine(appeler(9, handle, idRubrique, valeurMin, valeurMax, code));
	}

	/**
	 * Installe une procédure d'appel sur le fichier.
	 */
	public boolean a(long handle, WDCallbackHF callback, long options, int mode) throws WDJNIException
	{
		return booleen(appeler(10, handle, callback, options, mode));
	}

	/**
	 * Lit la valeur d'une rubrique de l'enregistrement courant.
	 */
	public Object a(ClauseParser fichier, HFField rubrique, int colonne) throws WDJNIException
	{
		return appeler(11, fichier.getHandleId(), rubrique.getNativeId(), colonne);
	}

	/**
	 * Affecte la valeur d'une rubrique de l'enregistrement courant.
	 */
	public void a(ClauseParser fichier, HFField rubrique, Object valeur, int colonne) throws WDJNIException
	{
		appeler(12, fichier.getHandleId(), rubrique.getNativeId(), valeur, colonne);
	}

	/**
	 * Construit la condition de différence d'une rubrique sur une liste de valeurs.
	 */
	public String b(long handle, long idRubrique, String[] valeurs) throws WDJNIException
	{
		return chaine(appeler(13, handle, idRubrique, valeurs));
	}

	/**
	 * Retourne une information sur la dernière erreur.
	 */
	public String c(int code) throws WDJNIException
	{
		return chaine(appeler(14, code));
	}

	/**
	 * Exporte l'enregistrement courant sous forme de chaîne.
	 */
	public String c(long handle, String nomFichier, String separateurs, int options) throws WDJNIException
	{
		return chaine(appeler(15, handle, nomFichier, separateurs, options));
	}

	/**
	 * Construit la valeur d'une clé composée.
	 */
	public WDChaine c(long handle, long idRubrique, String[] valeurs) throws WDJNIException
	{
		return new WDChaine(chaine(appeler(16, handle, idRubrique, valeurs)));
	}

	/**
	 * Calcule un numéro d'enregistrement (premier, dernier, suivant...).
	 */
	public int d(long handle, int operation, int numeroEnregistrement) throws WDJNIException
	{
		return entier(appeler(17, handle, operation, numeroEnregistrement));
	}

	/**
	 * Supprime une entrée d'index.
	 */
	public boolean e(int idRubrique) throws WDJNIException
	{
		return booleen(appeler(18, idRubrique));
	}

	/**
	 * Retourne vrai si le dernier enregistrement a été trouvé.
	 */
	public boolean F(long handle) throws WDJNIException
	{
		return booleen(appeler(19, handle));
	}

	/**
	 * Teste une option d'un fichier.
	 */
	public boolean g(long handle, long report, int option) throws WDJNIException
	{
		return booleen(appeler(20, handle, report, option));
	}

	/**
	 * Positionne sur une clé.
	 */
	public int i(long handle, long cle, int mode) throws WDJNIException
	{
		return entier(appeler(21, handle, cle, mode));
	}

	/**
	 * Fixe le répertoire des fichiers de données.
	 */
	public void j(String nomBase, String repertoire) throws WDJNIException
	{
		appeler(22, nomBase, repertoire);
	}

	/**
	 * Construit une condition à partir d'une liste.
	 */
	public String m(long handle, String liste) throws WDJNIException
	{
		return chaine(appeler(23, handle, liste));
	}

	/**
	 * Charge le bloc d'enregistrements à partir d'une position.
	 */
	public boolean n(long handle, long position, int valeur) throws WDJNIException
	{
		return booleen(appeler(24, handle, position, valeur));
	}

	/**
	 * Retourne l'identifiant d'un enregistrement.
	 */
	public long o(long handle, int valeur) throws WDJNIException
	{
		return entierLong(appeler(25, handle, valeur));
	}

	/**
	 * Compte les enregistrements.
	 */
	public int o(long handle, long filtre) throws WDJNIException
	{
		return entier(appeler(26, handle, filtre));
	}

	/**
	 * Lit une chaîne à une position du fichier.
	 */
	public String p(long handle, long position) throws WDJNIException
	{
		return chaine(appeler(27, handle, position));
	}

	/**
	 * Fixe une option.
	 */
	public boolean p(long handle, long option, int resolution) throws WDJNIException
	{
		return booleen(appeler(28, handle, option, resolution));
	}

	/**
	 * Fixe une option chaîne.
	 */
	public boolean q(long handle, String valeur) throws WDJNIException
	{
		return booleen(appeler(29, handle, valeur));
	}

	/**
	 * Retourne le handle d'une donnée nommée.
	 */
	public long t(long handleDonnees, String libelle) throws WDJNIException
	{
		return entierLong(appeler(30, handleDonnees, libelle));
	}

	/**
	 * Retourne vrai si la position courante est valide.
	 */
	public boolean v(long handle) throws WDJNIException
	{
		return booleen(appeler(31, handle));
	}

	/**
	 * Renomme le fichier.
	 */
	public boolean y(long handle, String nom) throws WDJNIException
	{
		return booleen(appeler(32, handle, nom));
	}

	/**
	 * Active le filtre du fichier.
	 */
	public boolean activateFilter(long handle) throws WDJNIException
	{
		return booleen(appeler(33, handle));
	}

	/**
	 * Désactive le filtre du fichier.
	 */
	public boolean deactivateFilter(long handle) throws WDJNIException
	{
		return booleen(appeler(34, handle));
	}

	/**
	 * Construit une condition sur un mémo binaire.
	 */
	public String binaryCondition(long handle, long idRubrique, byte[] valeur) throws WDJNIException
	{
		return chaine(appeler(35, handle, idRubrique, valeur));
	}

	/**
	 * Construit un filtre sur un mémo binaire.
	 */
	public String binaryFilter(long handle, long idRubrique, byte[] valeur) throws WDJNIException
	{
		return chaine(appeler(36, handle, idRubrique, valeur));
	}

	/**
	 * Vérifie un nom de fichier.
	 */
	public boolean checkName(String nom) throws WDJNIException
	{
		return booleen(appeler(37, nom));
	}

	/**
	 * Ferme le moteur et libère ses ressources.
	 */
	public void close() throws WDJNIException
	{
		appeler(38);
	}

	/**
	 * Nombre d'enregistrements du fichier.
	 */
	public int countRecords(long handle) throws WDJNIException
	{
		return entier(appeler(39, handle));
	}

	/**
	 * Nombre d'enregistrements, avec jauge de progression.
	 */
	public int countWithGauge(long handle, WDJaugeJNI jauge) throws WDJNIException
	{
		return entier(appeler(40, handle, jauge));
	}

	/**
	 * Définit la source d'une vue.
	 */
	public boolean definirSource(long handle, String source) throws WDJNIException
	{
		return booleen(appeler(41, handle, source));
	}

	/**
	 * Supprime l'enregistrement courant.
	 */
	public boolean deleteRecord(long handle, long idRubrique, int option) throws WDJNIException
	{
		return booleen(appeler(42, handle, idRubrique, option));
	}

	/**
	 * Vrai si la position est en dehors du fichier.
	 */
	public boolean enDehors(long handle) throws WDJNIException
	{
		return booleen(appeler(43, handle));
	}

	/**
	 * Vrai si l'enregistrement courant est nouveau.
	 */
	public boolean estNouvelEnregistrement(long handle) throws WDJNIException
	{
		return booleen(appeler(44, handle));
	}

	/**
	 * Vrai si le fichier est vide.
	 */
	public boolean estVide(long handle) throws WDJNIException
	{
		return booleen(appeler(45, handle));
	}

	/**
	 * Applique un filtre et retourne la rubrique de parcours.
	 */
	public String filtrer(long handle, String condition) throws WDJNIException
	{
		return chaine(appeler(46, handle, condition));
	}

	/**
	 * Libère le handle d'un fichier.
	 */
	public void freeHandle(long handle) throws WDJNIException
	{
		appeler(47, handle);
	}

	/**
	 * Libère les handles de rubriques.
	 */
	public void freeItems(long[] handles) throws WDJNIException
	{
		appeler(48, handles);
	}

	/**
	 * Valeur d'une colonne de l'enregistrement courant.
	 */
	public String getColumnValue(long handle, int colonne) throws WDJNIException
	{
		return chaine(appeler(49, handle, colonne));
	}

	/**
	 * Identifiant du moteur.
	 */
	public long getId() throws WDJNIException
	{
		return entierLong(appeler(50));
	}

	/**
	 * Information sur le fichier.
	 */
	public long getInfo(long handle, int information) throws WDJNIException
	{
		return entierLong(appeler(51, handle, information));
	}

	/**
	 * Propriété entière du fichier.
	 */
	public int getIntProperty(long handle, int propriete) throws WDJNIException
	{
		return entier(appeler(52, handle, propriete));
	}

	/**
	 * Libellé d'une rubrique.
	 */
	public String getLibelleRubrique(long handle, long handleRubrique) throws WDJNIException
	{
		return chaine(appeler(53, handle, handleRubrique));
	}

	/**
	 * Message d'erreur associé à un code.
	 */
	public String getMessage(int code) throws WDJNIException
	{
		return chaine(appeler(54, code));
	}

	/**
	 * Nom affiché du fichier.
	 */
	public String getNomAffiche(long handle) throws WDJNIException
	{
		return chaine(appeler(55, handle));
	}

	/**
	 * Nombre d'enregistrements du fichier.
	 */
	public long getRecordCount(long handle) throws WDJNIException
	{
		return entierLong(appeler(56, handle));
	}

	/**
	 * Lecture anticipée d'au plus nombre enregistrements du fichier sur la rubrique : rend le nombre lu.
	 */
	public long readAhead(long handle, long rubrique, long nombre, int options) throws WDJNIException
	{
		return entierLong(appeler(110, handle, rubrique, nombre, options));
	}

	/**
	 * Valeur d'une variable du moteur.
	 */
	public WDObjet getValue(int variable) throws WDJNIException
	{
		return objet(appeler(57, variable));
	}

	/**
	 * Affecte une variable du moteur.
	 */
	public void setValue(int variable, WDObjet valeur) throws WDJNIException
	{
		appeler(58, variable, valeur);
	}

	/**
	 * Se positionne sur un enregistrement.
	 */
	public boolean goTo(long handle, long position) throws WDJNIException
	{
		return booleen(appeler(59, handle, position));
	}

	/**
	 * Teste une option du fichier.
	 */
	public boolean hasFlag(long handle, int option) throws WDJNIException
	{
		return booleen(appeler(60, handle, option));
	}

	/**
	 * Copie des enregistrements dans un autre fichier.
	 */
	public boolean insertRow(long handle, String cible, String rubriques, String rubriquesSource, int options) throws WDJNIException
	{
		return booleen(appeler(61, handle, cible, rubriques, rubriquesSource, options));
	}

	/**
	 * Copie des enregistrements en supprimant les doublons.
	 */
	public boolean insertRowSuppress(long handle, String cible, String rubriques, String rubriquesSource, int options) throws WDJNIException
	{
		return booleen(appeler(62, handle, cible, rubriques, rubriquesSource, options));
	}

	/**
	 * Vrai si l'enregistrement courant est valide.
	 */
	public boolean isCurrentRecordValid(long handle) throws WDJNIException
	{
		return booleen(appeler(63, handle));
	}

	/**
	 * Vrai si l'enregistrement est valide.
	 */
	public boolean isRecordValid(long handle, long numero) throws WDJNIException
	{
		return booleen(appeler(64, handle, numero));
	}

	/**
	 * Vrai si le dernier enregistrement a été trouvé.
	 */
	public boolean isFound(long handle) throws WDJNIException
	{
		return booleen(appeler(65, handle));
	}

	/**
	 * Vrai si le fichier peut être lu.
	 */
	public boolean isReadable(long handle) throws WDJNIException
	{
		return booleen(appeler(66, handle));
	}

	/**
	 * Vrai si la lecture est positionnée.
	 */
	public boolean isReady(long handle) throws WDJNIException
	{
		return booleen(appeler(67, handle));
	}

	/**
	 * Se positionne sur la rubrique de parcours.
	 */
	public boolean positionner(long handle) throws WDJNIException
	{
		return booleen(appeler(68, handle));
	}

	/**
	 * Se positionne sur une clé.
	 */
	public boolean positionner(long handle, long idCle) throws WDJNIException
	{
		return booleen(appeler(69, handle, idCle));
	}

	/**
	 * Lit le premier enregistrement.
	 */
	public boolean readFirst(boolean avecMemos, long handle, long idRubrique, int mode) throws WDJNIException
	{
		return booleen(appeler(70, avecMemos, handle, idRubrique, mode));
	}

	/**
	 * Lit le dernier enregistrement.
	 */
	public boolean readLast(boolean avecMemos, long handle, long idRubrique, int mode) throws WDJNIException
	{
		return booleen(appeler(71, avecMemos, handle, idRubrique, mode));
	}

	/**
	 * Lit l'enregistrement suivant.
	 */
	public boolean readNext(boolean avecMemos, long handle, long idRubrique, int mode) throws WDJNIException
	{
		return booleen(appeler(72, avecMemos, handle, idRubrique, mode));
	}

	/**
	 * Lit l'enregistrement précédent.
	 */
	public boolean readPrevious(boolean avecMemos, long handle, long idRubrique, int mode) throws WDJNIException
	{
		return booleen(appeler(73, avecMemos, handle, idRubrique, mode));
	}

	/**
	 * Se déplace de plusieurs enregistrements.
	 */
	public boolean readMove(boolean avecMemos, long handle, long idRubrique, long deplacement, int mode) throws WDJNIException
	{
		return booleen(appeler(74, avecMemos, handle, idRubrique, deplacement, mode));
	}

	/**
	 * Libère les ressources du fichier.
	 */
	public void release(long handle) throws WDJNIException
	{
		appeler(75, handle);
	}

	/**
	 * Sauvegarde la position courante.
	 */
	public int savePosition(long handle, int debut) throws WDJNIException
	{
		return entier(appeler(76, handle, debut));
	}

	/**
	 * Sauvegarde la position sur une rubrique.
	 */
	public int savePositionOnField(long handle, long idRubrique, int debut) throws WDJNIException
	{
		return entier(appeler(77, handle, idRubrique, debut));
	}

	/**
	 * Recherche la première occurrence d'une valeur.
	 */
	public boolean seekFirst(boolean avecMemos, long handle, long idRubrique, WDObjet valeur, int options) throws WDJNIException
	{
		return booleen(appeler(78, avecMemos, handle, idRubrique, valeur, options));
	}

	/**
	 * Recherche la dernière occurrence d'une valeur.
	 */
	public boolean seekLast(boolean avecMemos, long handle, long idRubrique, WDObjet valeur, int options) throws WDJNIException
	{
		return booleen(appeler(79, avecMemos, handle, idRubrique, valeur, options));
	}

	/**
	 * Positionne sur une clé.
	 */
	public boolean seekKey(long handle, long idRubrique, int recherche) throws WDJNIException
	{
		return booleen(appeler(80, handle, idRubrique, recherche));
	}

	/**
	 * Sélectionne un index.
	 */
	public int selectIndex(long handle, int index) throws WDJNIException
	{
		return entier(appeler(81, handle, index));
	}

	/**
	 * Fixe une option du moteur.
	 */
	public void setOption(int option, int valeur) throws WDJNIException
	{
		appeler(82, option, valeur);
	}

	/**
	 * Fixe un paramètre de requête.
	 */
	public boolean setParameter(long handle, int index, String nom, String valeur) throws WDJNIException
	{
		return booleen(appeler(83, handle, index, nom, valeur));
	}

	/**
	 * Restreint le parcours à un intervalle.
	 */
	public boolean setRange(long handle, int debut, int nombre) throws WDJNIException
	{
		return booleen(appeler(84, handle, debut, nombre));
	}

	/**
	 * Supprime l'enregistrement courant.
	 */
	public boolean supprimer(long handle) throws WDJNIException
	{
		return booleen(appeler(85, handle));
	}

	/**
	 * Teste une option du fichier.
	 */
	public boolean verifierOption(long handle, int option) throws WDJNIException
	{
		return booleen(appeler(86, handle, option));
	}

	/**
	 * Verrouille la rubrique.
	 */
	public boolean verifierRubrique(long handle, long handleRubrique, int attente) throws WDJNIException
	{
		return booleen(appeler(87, handle, handleRubrique, attente));
	}

	/**
	 * Verrouille le fichier.
	 */
	public boolean verrouiller(long handle, int attente) throws WDJNIException
	{
		return booleen(appeler(88, handle, attente));
	}

	/**
	 * Exécute une opération longue avec jauge.
	 */
	public boolean executerAvecJauge(long handle, long option, WDJaugeJNI jauge) throws WDJNIException
	{
		return booleen(appeler(89, handle, option, jauge));
	}

	/**
	 * Fait avancer une jauge de progression.
	 */
	public boolean executerAvecJauge(long handle, int nombre, WDJaugeJNI jauge, int total) throws WDJNIException
	{
		return booleen(appeler(90, handle, nombre, jauge, total));
	}

	/**
	 * Handle d'un fichier par son nom.
	 */
	public long getFileHandle(String nom) throws WDJNIException
	{
		return entierLong(appeler(91, nom));
	}

	/**
	 * Ouvre l'enregistrement courant pour modification.
	 */
	public boolean openRecord(long handle, long handleRubrique, int options) throws WDJNIException
	{
		return booleen(appeler(92, handle, handleRubrique, options));
	}

	/**
	 * Charge un fichier dans une rubrique mémo.
	 */
	public boolean chargerFichierRubrique(long handle, long handleRubrique, String chemin, int typeSource, String destination) throws WDJNIException
	{
		return booleen(appeler(93, handle, handleRubrique, chemin, typeSource, destination));
	}

	/**
	 * Position de l'enregistrement courant.
	 */
	public int calculerPosition(long handle, long handleRubrique, WDJaugeJNI jauge) throws WDJNIException
	{
		return entier(appeler(94, handle, handleRubrique, jauge));
	}

	/**
	 * Verrouille l'enregistrement courant sur une rubrique.
	 */
	public boolean lock(long handle, long idRubrique, int option, int mode) throws WDJNIException
	{
		return booleen(appeler(101, handle, idRubrique, option, mode));
	}

	/**
	 * Replace la rubrique de parcours au début.
	 */
	public boolean resetPosition(long handle, long idRubrique) throws WDJNIException
	{
		return booleen(appeler(102, handle, idRubrique));
	}

	/**
	 * Installe une procédure d'appel sur le fichier.
	 */
	public boolean setCallback(long handle, WDCallbackHF callback, long type) throws WDJNIException
	{
		return booleen(appeler(103, handle, callback, type));
	}

	/**
	 * Colonnes du résultat d'une requête.
	 */
	public HFNamedLocator[] getColonnes(long handle) throws WDJNIException
	{
		Object resultat = appeler(104, handle);
		return resultat instanceof HFNamedLocator[] ? (HFNamedLocator[]) resultat : new HFNamedLocator[0];
	}

	/**
	 * Alloue le handle d'une requête.
	 */
	public long allouerHandle(String nom) throws WDJNIException
	{
		return entierLong(appeler(105, nom));
	}

	public boolean executerWDR(long handle, long handleConnexion, int mode, WDObjet[] parametres) throws WDJNIException
	{
		return booleen(appeler(106, handle, handleConnexion, mode, parametres));
	}

	public boolean executerWDRAvecCallback(long handle, long handleConnexion, int mode, WDObjet[] parametres, WDCallback callback, WDCallback progression) throws WDJNIException
	{
		return booleen(appeler(107, handle, handleConnexion, mode, parametres, callback, progression));
	}

	public boolean executerSQL(long handle, long handleConnexion, int mode, String sql) throws WDJNIException
	{
		return booleen(appeler(108, handle, handleConnexion, mode, sql));
	}

	public boolean executerSQLAvecCallback(long handle, long handleConnexion, int mode, String sql, WDCallback callback, WDCallback progression) throws WDJNIException
	{
		return booleen(appeler(109, handle, handleConnexion, mode, sql, callback, progression));
	}

	//////////////////////////////////////////////////////////////////////
	// Appel du moteur natif
	//////////////////////////////////////////////////////////////////////

	private Object appeler(int fonction, Object... arguments) throws WDJNIException
	{
		Object[] args = new Object[arguments.length + 1];
		args[0] = Long.valueOf(id);
		System.arraycopy(arguments, 0, args, 1, arguments.length);
		return WDJNIHelper.appeler(MODULE_HF, fonction, args);
	}

	private static boolean booleen(Object resultat)
	{
		if (resultat instanceof Boolean)
		{
			return ((Boolean) resultat).booleanValue();
		}
		if (resultat instanceof Number)
		{
			return ((Number) resultat).longValue() != 0L;
		}
		return resultat != null;
	}

	private static int entier(Object resultat)
	{
		return (int) entierLong(resultat);
	}

	private static long entierLong(Object resultat)
	{
		if (resultat instanceof Number)
		{
			return ((Number) resultat).longValue();
		}
		if (resultat instanceof Boolean)
		{
			return ((Boolean) resultat).booleanValue() ? 1L : 0L;
		}
		return -1L;
	}

	private static String chaine(Object resultat)
	{
		return resultat != null ? resultat.toString() : "";
	}

	private static String[] tableauChaines(Object resultat)
	{
		return resultat instanceof String[] ? (String[]) resultat : new String[0];
	}

	private static WDObjet objet(Object resultat)
	{
		return resultat instanceof WDObjet ? (WDObjet) resultat : new WDChaine(chaine(resultat));
	}
}
