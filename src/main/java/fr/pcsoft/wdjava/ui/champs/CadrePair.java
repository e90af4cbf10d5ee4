/*
 * Holds two frames and their indices, which start at -1; release releases each non-null frame and
 * nulls it, but leaves the indices unchanged.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

/**
 * Paire de cadres avec leurs indices.
 */
public final class CadrePair {
	public Cadre firstCadre = null;
	public Cadre secondCadre = null;
	public int	firstIndex	= -1;
	public int	secondIndex	= -1;

	public void release() {
		if (firstCadre != null) {
			firstCadre.release();
			firstCadre = null;
		}
		if (secondCadre != null) {
			secondCadre.release();
			secondCadre = null;
		}
	}
}
