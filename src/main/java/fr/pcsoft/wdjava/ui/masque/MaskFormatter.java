package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

public interface MaskFormatter {
	String getText();
	String format(InputField p_field,String p_unformattedInput,int pCursorPosition,int pMaxLength,MaskFormatter pMaskFormatter);
	String formatWithFlags( InputField p_field,String p_unformattedInput,int pCursorPosition,int pMaxLength,boolean pFlag1,boolean pFlag2,MaskFormatter pMaskFormatter);
	void setText(String pValue);
	int getLength();
	int getPosition();
	void release();

	/**
	 * Met en forme une valeur affichée ; sans mise en forme propre, la valeur est rendue telle quelle.
	 */
	default String format(String valeur)
	{
		return valeur;
	}
}
