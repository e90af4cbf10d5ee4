/*
 * One-dimensional simple array whose length is given at construction and then fixed; it reports
 * variable type 142.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

final class WDTableauDimensionne
		extends
			WDTableauSimple {
	WDTableauDimensionne(int nLongueur) {
		super(0, new int[]{nLongueur}, 0, 31, true);
		setTailleFixe(true);
	}

	@Override
	public int getTypeVar() {
		return 142;
	}
}
