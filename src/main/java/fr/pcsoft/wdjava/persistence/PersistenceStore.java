/*
 * Defines a storage backend for field values, window geometry and column sizes. Most operations
 * have two names that call each other by default, and getStorageType is the only abstract method.
 * A concrete store overrides one name of each pair it supports, and the other name then forwards
 * to it. A few concrete helpers build node keys and container paths from the UI hierarchy, using
 * getSeparator.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Support de mémorisation des valeurs et des positions des champs et des fenêtres (préférences,
 * fichier, XML). Chaque opération a deux noms ; un support en définit un, l'autre y mène.
 */
public abstract class PersistenceStore
{
	// Types de support (getStorageType)
	public static final int SUPPORT_PREFERENCES = 0;
	public static final int SUPPORT_FICHIER = 1;
	public static final int SUPPORT_XML = 2;

	protected PersistenceStore()
	{
	}

	public abstract int getStorageType();

	//////////////////////////////////////////////////////////////////////
	// Chemins des noeuds
	//////////////////////////////////////////////////////////////////////

	public String getSeparator()
	{
		// getSeparator and getPrefix forward to each other. A subclass that overrides neither
		// recurses until StackOverflowError on the first call, and the same holds for every paired
		// method below.
		return getPrefix();
	}

	public String getPrefix()
	{
		return getSeparator();
	}

	public String[] splitKey(String cle)
	{
		return splitNodePath(cle);
	}

	public String[] splitNodePath(String chemin)
	{
		return splitKey(chemin);
	}

	public String buildNodeKey(UIElement element)
	{
		return nodeName(element);
	}

	public String nodeName(UIElement element)
	{
		return buildNodeKey(element);
	}

	/**
	 * Clé du noeud d'un champ désigné par son composant.
	 */
	public String buildNodeKey(Object champ)
	{
		// The argument must be a UIElement, or the cast throws ClassCastException; a null passes
		// the cast and reaches the UIElement overload.
		return buildNodeKey((UIElement) champ);
	}

	public String nodeName(Object champ)
	{
		return nodeName((UIElement) champ);
	}

	/**
	 * Clé d'une colonne : clé de son champ (table) suivie de son nom.
	 */
	protected String buildColumnKey(UIElement colonne)
	{
		StringBuilder sb = new StringBuilder();
		// A column whose parent is not a UIElement gets its bare name as key. For example, with
		// parent key TABLE1, separator "." and column COL1, the result is TABLE1.COL1.
		if (colonne.getPere() instanceof UIElement)
		{
			sb.append(buildNodeKey((UIElement) colonne.getPere())).append(getSeparator());
		}
		return sb.append(colonne.getName()).toString();
	}

	/**
	 * Chemin des champs conteneurs d'un champ (sans la fenêtre), chaque nom précédé du séparateur,
	 * entre un préfixe et un suffixe.
	 */
	protected String buildParentPath(String prefixe, ChampComponent champ, String suffixe)
	{
		StringBuilder chemin = new StringBuilder();
		// A champ that is not a UIElement yields just the prefix followed by the suffix.
		if (champ instanceof UIElement)
		{
			Object pere = ((UIElement) champ).getPere();
			// Climbs the parents and prepends each name until it meets a window or a
			// non-UIElement. For example, with separator "/", a field in CELL inside ZONE inside a
			// window gives "/ZONE/CELL" between prefix and suffix.
			while (pere instanceof UIElement && !((UIElement) pere).isFenetre())
			{
				chemin.insert(0, getSeparator() + ((UIElement) pere).getName());
				pere = ((UIElement) pere).getPere();
			}
		}
		return prefixe + chemin + suffixe;
	}

	protected String buildContainerPath(String prefixe, ChampComponent champ, String suffixe)
	{
		// Delegates to buildParentPath, so an override there also changes this path.
		return buildParentPath(prefixe, champ, suffixe);
	}

	//////////////////////////////////////////////////////////////////////
	// Valeurs
	//////////////////////////////////////////////////////////////////////

	public void writeValue(String nom, String valeur)
	{
		saveNodeValue(nom, valeur);
	}

	public void saveNodeValue(String nom, String valeur)
	{
		writeValue(nom, valeur);
	}

	public String readValue(String nom)
	{
		// The base class keeps no values of its own, so what readValue returns depends entirely on
		// the subclass override.
		return readNodeValue(nom);
	}

	public String readNodeValue(String nom)
	{
		return readValue(nom);
	}

	public boolean removeValue(String nom)
	{
		return removeNode(nom);
	}

	public boolean removeNode(String nom)
	{
		return removeValue(nom);
	}

	public boolean clearAll()
	{
		// clearAll and delete form a pair like the others, so a backend that supports clearing
		// must override one of them.
		return delete();
	}

	public boolean delete()
	{
		return clearAll();
	}

	/**
	 * Écrit les valeurs mémorisées sur leur support (sans objet pour les supports écrits au fil de l'eau).
	 */
	public void flush()
	{
	}

	//////////////////////////////////////////////////////////////////////
	// Valeurs des champs
	//////////////////////////////////////////////////////////////////////

	public void writeFieldValue(ChampComponent champ, String cle, String valeur)
	{
		// PersistenceManager.save with an explicit key ends here; setFieldValue below is the
		// variant without a key.
		saveFieldValue(champ, cle, valeur);
	}

	public void saveFieldValue(ChampComponent champ, String cle, String valeur)
	{
		writeFieldValue(champ, cle, valeur);
	}

	public String readFieldValue(ChampComponent champ, String cle)
	{
		return loadFieldValue(champ, cle);
	}

	public String loadFieldValue(ChampComponent champ, String cle)
	{
		return readFieldValue(champ, cle);
	}

	public void setFieldValue(ChampComponent champ, String valeur)
	{
		saveFieldData(champ, valeur);
	}

	public void saveFieldData(ChampComponent champ, String valeur)
	{
		setFieldValue(champ, valeur);
	}

	public String readFieldValueDefault(ChampComponent champ)
	{
		// PersistenceManager.read, and load without a key, both end here.
		return loadFieldDefault(champ);
	}

	public String loadFieldDefault(ChampComponent champ)
	{
		return readFieldValueDefault(champ);
	}

	public WDEntier4 readFieldNumber(ChampComponent champ)
	{
		return loadFieldSize(champ);
	}

	public WDEntier4 loadFieldSize(ChampComponent champ)
	{
		return readFieldNumber(champ);
	}

	//////////////////////////////////////////////////////////////////////
	// Positions et tailles
	//////////////////////////////////////////////////////////////////////

	public void writeWindowBounds(String position, String dimension, boolean intensite, boolean option1, boolean option2, boolean avecPosition)
	{
		saveGeometry(position, dimension, intensite, option1, option2, avecPosition);
	}

	public void saveGeometry(String position, String dimension, boolean intensite, boolean option1, boolean option2, boolean avecPosition)
	{
		writeWindowBounds(position, dimension, intensite, option1, option2, avecPosition);
	}

	public WDEntier4[] readWindowBounds()
	{
		return loadGeometry();
	}

	public WDEntier4[] loadGeometry()
	{
		return readWindowBounds();
	}

	public WDEntier4[] readWindowBoundsChecked(WDFenetre fenetre)
	{
		return loadWindowGeometry(fenetre);
	}

	public WDEntier4[] loadWindowGeometry(WDFenetre fenetre)
	{
		return readWindowBoundsChecked(fenetre);
	}

	public void writeFieldValues(String chemin, String position, String dimension, String intensite, String checksum)
	{
		saveWindowState(chemin, position, dimension, intensite, checksum);
	}

	public void saveWindowState(String chemin, String position, String dimension, String intensite, String checksum)
	{
		writeFieldValues(chemin, position, dimension, intensite, checksum);
	}

	public void writeFieldBounds(String chemin, String v1, String v2, String v3, String v4, String v5, String v6, String checksum, boolean modifiable)
	{
		saveFieldState(chemin, v1, v2, v3, v4, v5, v6, checksum, modifiable);
	}

	public void saveFieldState(String chemin, String v1, String v2, String v3, String v4, String v5, String v6, String checksum, boolean modifiable)
	{
		writeFieldBounds(chemin, v1, v2, v3, v4, v5, v6, checksum, modifiable);
	}

	public WDEntier4[] readFieldBounds(UIElement element)
	{
		// readFieldBounds and loadColumnSizes also form a cycle, so a backend that supports bounds
		// for each element overrides one of them.
		return loadColumnSizes(element);
	}

	public WDEntier4[] loadColumnSizes(UIElement element)
	{
		return readFieldBounds(element);
	}
}
