package fr.pcsoft.wdjava.ui.champs;

/**
 * Composant de champ observé par un {@link ChampListener} : identité et persistance.
 */
public interface ChampComponent
{
	long getQUID();

	String getChecksum();

	int getAnchorOptions();

	String getNomNoeudPersistance();

	int getTypeSupportPersistance();

	void setNomNoeudPersistance(String nomNoeud, int typeSupport);
}
