package fr.pcsoft.wdjava.core.types;

/**
 * Utilisé pour savoir si une combinaison a toutes les options activées ainsi que pour
 * activer ou désactiver toutes les options de la combinaison.
 * 
 * @category Méthode interne
 */
class CombinaisonAllOptionsBooleen
		extends
			WDBooleen {
	final WDCombinaison owner;
	final WDCombinaison combinaison;

	CombinaisonAllOptionsBooleen(WDCombinaison combinaison, WDCombinaison combinaison1) {
		super();
		owner = combinaison;
		this.combinaison = combinaison1;
	}

	@Override
	public void setValeur(boolean flag) {
		WDCombinaison.Option aoption[];
		int j = (aoption = combinaison.options.toArray(new WDCombinaison.Option[0])).length;
		for (int i = 0; i < j; i++) {
			WDCombinaison.Option option = aoption[i];
			if (flag) {
				owner.add(option);
			} else {
				owner.remove(option);
			}
		}
	}

	@Override
	public boolean getBoolean() {
		if (combinaison.size() > 0) {
			WDCombinaison.Option aoption[];
			int j = (aoption = combinaison.options.toArray(new WDCombinaison.Option[0])).length;
			for (int i = 0; i < j; i++) {
				WDCombinaison.Option option = aoption[i];
				if (!owner.contains(option)) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}
}
