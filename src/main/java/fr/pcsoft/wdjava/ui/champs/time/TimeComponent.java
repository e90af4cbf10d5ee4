package fr.pcsoft.wdjava.ui.champs.time;

/**
 * Composant d'affichage d'un champ temporel (planning, agenda) : ses ressources sont libérées avec le champ.
 */
public interface TimeComponent
{
	void release();
}
