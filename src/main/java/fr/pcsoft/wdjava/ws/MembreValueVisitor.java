/*
 * Copies each class member's value into the matching child of the wrapped XSD entity. The child is
 * looked up by the member's mapping name, or by its language name when no mapping is set, and
 * members with no matching child are skipped.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.Listener;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class MembreValueVisitor implements Listener<WDClasse.Membre> {
	private final WDXSDEntiteJNI outer;

	MembreValueVisitor(final WDXSDEntiteJNI xsdent) {
		outer = xsdent;
	}

	@Override
	public void onChanged(WDClasse.Membre membre) {
		String key = !StringUtils.isEmpty(membre.m_strMapping) ? membre.m_strMapping : membre.m_strNomMembreWL;
		WDXSDEntiteJNI xsd = outer.named(key);
		if (xsd != null) {
			xsd.setValeur(membre.m_refMembre);
		}
	}
}
