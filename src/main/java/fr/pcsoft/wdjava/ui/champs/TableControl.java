package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Fonctions WLangage communes aux champs table et zone répétée (Table* / ZoneRépétée*). Les indices sont en base 1
 * comme en WLangage.
 */
public interface TableControl
{
	WDBooleen _tableAjoute(String valeur);

	WDEntier4 _tableAjouteLigne(Object[] valeurs);

	WDBooleen _tableInsere(String valeur, int indice);

	void _tableInsereLigne(int indice, Object[] valeurs);

	void _tableModifie(String valeur, int indice);

	void _tableModifieLigne(int indice, Object[] valeurs);

	void _tableSupprime(int indice, boolean avecSuppressionFichier);

	void _tableSupprimeTout();

	/**
	 * Déplace (action Integer.MIN_VALUE : échange) la ligne d'origine à la destination.
	 *
	 * @return le nouvel indice de la ligne déplacée.
	 */
	WDObjet _tableDeplaceLigne(int origine, WDObjet destination, int action) throws TableException;

	void _tableAffiche(int indice);

	void _tableAffiche(String valeur);

	int _tableSelect();

	int _tableSelect(int rang);

	void _tableSelectPlus();

	void _tableSelectPlus(int[] indices);

	void _tableSelectMoins();

	void _tableSelectMoins(int[] indices);

	WDObjet _tableSelectOccurrence();

	WDEntier4 _tableOccurrence(int contexte);

	int _tablePosition();

	void _tablePosition(int indice);
}
