package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.ProcedureHolder;

import java.util.Iterator;

/**
 * Parcourt les noms des fenêtres et des requêtes du projet.
 */
public class NameEnumerator {

	private static int	mode	= -130;
	private static Iterator<?>	iterator;

	/**
	 * Choisit le type d'exploration et renvoie le premier nom trouvé.
	 * @param explorationtype -130 (fenêtres puis requêtes), 2 (fenêtres) ou 8 (requêtes)
	 * @return le premier nom trouvé ou "".
	 */
	public final static synchronized String selectModeAndNextName(int explorationtype) {
		mode = explorationtype;
		WDProjet proj = WDAppelContexte.getContexte().getProjet();
		switch(mode) {
			case -130 :
			case 2:
				iterator = proj.getLstFenetre();
				if ( iterator != null ) {
					if ( iterator.hasNext() ) {
						return ((ProcedureHolder) iterator.next()).getName();
					}
					iterator = null;
				}
				break;
			case 8 : // Requetes
				iterator = proj.getLstRequete();
				if ( iterator.hasNext() ) {
					return iterator.next().toString();
				}
				iterator = null;
				break;
		}
		return "";
	}

	/**
	 * Renvoie le nom suivant de l'exploration en cours.
	 * @return le nom suivant ou "".
	 */
	public final static synchronized String nextName() {
		String nom = "";
		if (iterator != null) {
			switch (mode) {
				case -130:
					if (iterator.hasNext()) {
						nom = ((ProcedureHolder) iterator.next()).getName();
					} else {
						// Fin des fenêtres : on passe aux requêtes
						if(mode == -130) {
							mode = 8;
							iterator = WDAppelContexte.getContexte().getProjet().getLstRequete();
							if ( iterator != null && iterator.hasNext() ) {
								return iterator.next().toString();
							}
						}
						iterator = null;
					}
					break;
				case 2:
				case 8:
					if (iterator.hasNext()) {
						if (mode == 8) { // Requetes
							nom = iterator.next().toString();
						} else {
							nom = ((ProcedureHolder) iterator.next()).getName();
						}
					} else {
						iterator = null;
					}
					break;
			}
		}
		return nom;
	}
	
}
