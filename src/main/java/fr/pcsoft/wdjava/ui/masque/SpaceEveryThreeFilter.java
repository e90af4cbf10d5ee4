/*
 * Inserts a space before every fourth, seventh, tenth and so on character, counting all characters
 * and not only digits. For example, "1234567" becomes "123 456 7".
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

class SpaceEveryThreeFilter implements TextFilter{
	final MaskedInput owner;
	SpaceEveryThreeFilter(MaskedInput p_this)
	{owner=p_this;}

	@Override
	public String filter(String p_value,int p_caret,InputField p_iField) {
		int vt_length=p_value.length();
		StringBuffer vt_formatted=new StringBuffer(vt_length+2);
		int vt_digitIndex=0;
		for(int i=0;i<vt_length;++i)
		{
			char vt_currentChar=p_value.charAt(i);
			// The check for a count above 0 keeps a space from leading the result.
			if(vt_digitIndex>0&&vt_digitIndex%3==0)
				vt_formatted.append(' ');
			vt_formatted.append(vt_currentChar);
			++vt_digitIndex;
		}
		String vt_formattedValue=vt_formatted.toString();
		return vt_formattedValue;
	}
}
