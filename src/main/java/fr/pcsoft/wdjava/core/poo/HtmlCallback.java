package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Objet d'une classe WLangage : il exécute ses procédures automatiques, donne ses membres
 * et propriétés par leur nom et connaît l'instance qui l'enveloppe.
 */
public interface HtmlCallback extends fr.pcsoft.wdjava.core.HtmlCallback
{
	/**
	 * @return le membre ou la propriété de ce nom, null s'il n'existe pas
	 */
	WDObjet findMemberOrPropertyByName(String nom, boolean objetReference);

	/**
	 * @return l'instance qui enveloppe l'objet
	 */
	WDAbstractInstance getInstanceWrapper();

	/**
	 * Fixe l'instance qui enveloppe l'objet.
	 */
	void setInstanceWrapper(WDAbstractInstance instance);
}
