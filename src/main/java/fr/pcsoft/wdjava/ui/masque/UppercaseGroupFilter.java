/*
 * Upper-cases the typed text. When a single digit or space is typed while the displayed text holds
 * 3, 7, 11 and so on up to 39 non-space characters, a space is appended and the owner's cursor
 * moves past both characters, so the text forms groups of four.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class UppercaseGroupFilter implements TextFilter{
	final MaskedInput owner;
	UppercaseGroupFilter(MaskedInput p_this)
	{owner=p_this;}
	@Override
	public String filter(String p_value,int pCaretPosition,InputField p_iField) {
		p_value=p_value.toUpperCase();
		if(p_value.length()!=1)
			return p_value;
		char vt_inputChar=p_value.charAt(0);
		if(!Character.isDigit(vt_inputChar)&&vt_inputChar!=' ')
			return p_value;
		String vt_currentText=p_iField.getTexteAffiche();
		String vt_cleanValue=StringUtils.replaceAll(vt_currentText," ","");
		int vt_cleanLength=vt_cleanValue.length();
		if(vt_cleanLength%4==3&&vt_cleanLength<42)
		{
			p_value+=" ";
			this.owner.cursorPosition=vt_currentText.length()+2;
			this.owner.cursorEnd=vt_currentText.length()+2;
		}
		return p_value;
	}
}
