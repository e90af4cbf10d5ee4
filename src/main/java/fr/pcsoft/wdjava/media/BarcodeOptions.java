package fr.pcsoft.wdjava.media;

import android.graphics.Color;

import com.google.zxing.BarcodeFormat;

/**
 * Helper pour les options d'encodage de code à barres
 *
 */
public final class BarcodeOptions
{
	/**
	 * Format du code barre
	 */
	public BarcodeFormat format = BarcodeFormat.QR_CODE;
	/**
	 * Contenu du code barre (encodé dans le code barre)
	 */
	public String text = "";
	/**
	 * Couleur de premier plan du code à barres
	 */
	public int foregroundColor = Color.BLACK;
	/**
	 * Couleur de fond du code à barres
	 */
	public int backgroundColor = Color.WHITE;
	/**
	 * Largeur en pixels du code à barres
	 */
	public int width = 100;
	/**
	 * Hauteur en pixels du code à barres
	 */
	public int height = 100;
	public ReadinessCheck overlay = null;
	public int margin;
	/**
	 * Rotation du code à barres (BarcodeUtils.ROTATION_90, ROTATION_180, ROTATION_270), 0 sans rotation
	 */
	public int orientation = 0;
}
