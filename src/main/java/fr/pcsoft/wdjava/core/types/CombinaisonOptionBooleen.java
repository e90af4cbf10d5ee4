package fr.pcsoft.wdjava.core.types;

/**
 * Classe utilisée pour gérer les options de combinaisons.
 * 
 * @category Méthode interne
 */
class CombinaisonOptionBooleen
		extends
			WDBooleen {

	final WDCombinaison owner;
	final WDCombinaison.Option option;

	/**
	 * Constructeur
	 * 
	 * @param combinaison
	 * @param option
	 */
	CombinaisonOptionBooleen(WDCombinaison combinaison, WDCombinaison.Option option) {
		super();
		this.owner = combinaison;
		this.option = option;
	}

	@Override
	public void setValeur(boolean valeur) {
		if (valeur) {
			owner.add(option);
		} else {
			owner.remove(option);
		}
	}

	@Override
	public boolean getBoolean() {
		return owner.contains(option);
	}
}
