package fr.pcsoft.wdjava.ui.image;

import android.graphics.drawable.Drawable;

/**
 * Classe pour les tâches d'obtention de l'image à partir d'un chemin.<br>
 * <br>
 *
 */
public class PathDrawableTask
		extends DrawableTask {

	/**
	 * Chemin de la ressource image à charger
	 */
	private String	path	= null;

	/**
	 * Constructeur.<br>
	 *
	 * @param strPath
	 * 		chemin à utiliser
	 * @param opt
	 * 		Options à utiliser
	 */
	public PathDrawableTask(final String strPath,ImageOptions opt) {
		path = strPath;
		options=opt;
	}

	@Override
	public Drawable call() throws Exception {
		return BitmapLoader.fromPath(path,options);
	}

	@Override
	public String getCacheKey() {
		return path;
	}

}
