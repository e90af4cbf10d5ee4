/*
 * Completes an entry with a check digit: a single digit typed while the field shows seven
 * characters comes back followed by StringUtils.computeCheckDigit of all eight, and the owner's
 * cursor range is set to 8..9.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class CheckDigitAppendFilter implements TextFilter{
	final MaskedInput owner;
	CheckDigitAppendFilter(MaskedInput p_this)
	{owner=p_this;}
	@Override
	public String filter(String p_value,int pCaretPosition,InputField p_iField) {
		if(p_value.length()!=1)
			return p_value;
		char vt_inputChar=p_value.charAt(0);
		if(!Character.isDigit(vt_inputChar))
			return p_value;
		String vt_currentText=p_iField.getTexteAffiche();
		int vt_currentLength=vt_currentText.length();
		if(vt_currentLength!=7||vt_inputChar<=47||vt_inputChar>=58)
			return p_value;
		vt_currentText=vt_currentText+p_value;
		p_value+=StringUtils.computeCheckDigit(vt_currentText);
		this.owner.cursorPosition=8;
		this.owner.cursorEnd=9;
		return p_value;
	}
}
