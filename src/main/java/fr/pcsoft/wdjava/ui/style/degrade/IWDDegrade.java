package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

public interface IWDDegrade extends Cloneable
{
	/**
	 * Methode permettant de récupérer la première couleur du dégradé
	 */
	int getFirstColor();

	/**
	 * Methode permettant d'avoir la valeur de la couleur résultante à l'intérieur du dégradé à la position demandé en entrée
	 */
	int colorAt( int position);

	/**
	 * Methode permettant, sur un élément d'interface, de créer un dégradé adequant par rapport à la taille de cet élément.
	 */
	Shader createShader( int w, int h);

	/**
	 * Methode permettant de créer un dégradé de la taille en entrée en prenant en compte la position de départ en X et en Y (cela peut servir
	 * à tracer des contours de forme texte par exemple où la position en entrée dans un canvas pour la couleur peut avoir une position permettant
	 * d'avoir des rendus cohérents)
	 * @param pX Position en X où il faut commencer le dégradé
	 * @param pY Position en Y où il faut commencer le dégradé
	 * @param width Largeur du rectangle à prendre en compte
	 * @param height Hauteur du rectangle à prendre en compte
	 */
	Shader createShaderAt( int pX, int pY,int width, int height);

	/**
	 * Methode permettant d'obtenir une copie de la structure actuel du dégradé
	 */
	IWDDegrade copy();

	/**
	 * Methode permettant de remettre à 0 tous les données afin de libérer de la mémoire.
	 */
	void reset();

	GradientDrawable toGradientDrawable();
}
