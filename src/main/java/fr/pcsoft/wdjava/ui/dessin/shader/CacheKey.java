/*
 * A shader that the shader cache can identify by a long key and release.
 */
package fr.pcsoft.wdjava.ui.dessin.shader;

public interface CacheKey {

	public void release();
	public long key();

}
