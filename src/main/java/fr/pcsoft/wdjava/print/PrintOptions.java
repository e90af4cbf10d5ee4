package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.ui.color.ColorValue;

public interface PrintOptions
{
	int CONST_FLAG_A = 0x100;
	int CONST_FLAG_B = 0x001;
	int CONST_FLAG_C = 0x004;
	int CONST_FLAG_D = 0x010;
	int CONST_FLAG_E = 0x008;
	int CONST_FLAG_F = 0x400;
	int CONST_FLAG_G = 0x200;
	int CONST_FLAG_H = 0x002;

	/**
	 * @return Retourne le mode
	 */
	int getMode();

	/**
	 * @param mode Indique le mode.
	 */
	void setMode(int mode);

	/**
	 * @param color Indique la couleur.
	 */
	void setColor(ColorValue color);

	/**
	 * @return Retourne la couleur.
	 */
	ColorValue getColor();

	void reset();
}
