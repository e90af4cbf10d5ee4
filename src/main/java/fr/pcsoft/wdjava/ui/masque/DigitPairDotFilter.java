/*
 * Rebuilds the value from its digits alone, grouped in pairs separated by dots, with an odd
 * leading digit standing by itself. Any other characters are dropped, and an empty value is
 * returned as is.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

class DigitPairDotFilter implements TextFilter{
	final MaskedInput owner;
	DigitPairDotFilter(MaskedInput p_this)
	{owner=p_this;}
	@Override
	public String filter(String p_value,int pCaretPosition,InputField p_iField) {
		if(p_value.equals(""))
			return p_value;
		StringBuffer vt_formatted=new StringBuffer();
		int vt_index=0;
		int vt_count=p_value.length();
		StringBuffer vt_digits=new StringBuffer();
		while(vt_index<vt_count)
		{
			char vt_currentChar=p_value.charAt(vt_index);
			if(Character.isDigit(vt_currentChar))
				vt_digits.append(vt_currentChar);
			++vt_index;
		}
		vt_index=0;
		vt_count=vt_digits.length();
		// For "1a2345" the digits are 12345, and the count 5 is odd. So '1' and a dot go first,
		// then 23, a dot and 45, giving "1.23.45".
		if(vt_count%2!=0)
		{
			vt_formatted.append(vt_digits.charAt(vt_index));
			if(vt_count>1)
				vt_formatted.append('.');
			++vt_index;
		}
		while(vt_index<vt_count)
		{
			vt_formatted.append(vt_digits.charAt(vt_index));
			vt_formatted.append(vt_digits.charAt(vt_index+1));
			vt_index+=2;
			if(vt_index<vt_count)
				vt_formatted.append('.');
		}
		p_value=vt_formatted.toString();
		return p_value;
	}
}
