package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Objet dont les membres (et propriétés) se retrouvent directement par leur nom.
 */
public interface MemberContainer
{
	/**
	 * Membre (ou, si demandé, propriété) de ce nom, null s'il n'existe pas.
	 */
	WDObjet findMemberOrPropertyByName(String nom, boolean avecProprietes);
}
