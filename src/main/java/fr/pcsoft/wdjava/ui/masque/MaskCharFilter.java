/*
 * Checks typed text against the owner's mask from the caret onward, changing case where the mask
 * code asks. A character that fails its code, or a caret at or past the mask end, rejects the
 * input with an empty string. Accepted characters overwrite their own index in a copy of the
 * input, while literals passed over are appended to the end of that copy.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class MaskCharFilter implements TextFilter{
	final MaskedInput owner;
	MaskCharFilter(MaskedInput p_this)
	{owner=p_this;}

	@Override
	public String filter(String p_value,int p_caret,InputField p_iField) {
		if(StringUtils.isEmpty(p_value))
			return p_value;
		if(p_caret>=this.owner.maskLength)
			return "";
		StringBuilder vt_filteredBuffer=new StringBuilder(p_value);
		char vt_currentMaskChar;
		char vt_inputChar;
		boolean vt_isValid;
		int vt_caretPosition=p_caret;
		int vt_index=0;
		while(vt_index<p_value.length())
		{
			// literal mask characters are copied as they are
			vt_currentMaskChar=this.owner.maskText.charAt(vt_caretPosition);
			while(!MaskedInput.isMaskChar(this.owner,vt_currentMaskChar))
			{
				vt_filteredBuffer.append(vt_currentMaskChar);
				++vt_caretPosition;
				// If literals run to the mask end, the current mask character stays a literal, and
				// the switch below rejects the input.
				if(vt_caretPosition>=this.owner.maskLength)
				{
					break;
				}
				vt_currentMaskChar=this.owner.maskText.charAt(vt_caretPosition);
			}
			vt_inputChar=p_value.charAt(vt_index);
			// The codes are: 9 a digit, ? anything, C a digit or space, A and a a letter, digit or
			// space in upper or lower case, and L and l a letter in upper or lower case.
			switch(vt_currentMaskChar)
			{
			case '9':
				vt_isValid=Character.isDigit(vt_inputChar);
				break;
			case '?':
				vt_isValid=true;
				break;
			case 'A':
				vt_inputChar=Character.toUpperCase(vt_inputChar);
				vt_isValid=Character.isLetterOrDigit(vt_inputChar)||vt_inputChar==' ';
				break;
			case 'C':
				vt_isValid=Character.isDigit(vt_inputChar)||vt_inputChar==' ';
				break;
			case 'L':
				vt_inputChar=Character.toUpperCase(vt_inputChar);
				vt_isValid=Character.isLetter(vt_inputChar);
				break;
			case 'a':
				vt_inputChar=Character.toLowerCase(vt_inputChar);
				vt_isValid=Character.isLetterOrDigit(vt_inputChar)||vt_inputChar==' ';
				break;
			case 'l':
				vt_inputChar=Character.toLowerCase(vt_inputChar);
				vt_isValid=Character.isLetter(vt_inputChar);
				break;
			default:
				vt_isValid=false;
			}
			if(!vt_isValid){
				return "";
			}
			vt_filteredBuffer.setCharAt(vt_index,vt_inputChar);
			++vt_caretPosition;
			// Literals right after an accepted character are appended at once. For example, with
			// mask "99/99", where isMaskChar accepts '9' but not '/', caret 1 and input "2" give
			// "2/".
			if(vt_caretPosition<this.owner.maskLength)
			{
				vt_currentMaskChar=this.owner.maskText.charAt(vt_caretPosition);
				while(!MaskedInput.isMaskChar(this.owner,vt_currentMaskChar))
				{
					vt_filteredBuffer.append(vt_currentMaskChar);
					++vt_caretPosition;
					if(vt_caretPosition>=this.owner.maskLength)
					{
						break;
					}
					vt_currentMaskChar=this.owner.maskText.charAt(vt_caretPosition);
				}
			}
			if(vt_caretPosition>=this.owner.maskLength)
			{
				break;
			}
			++vt_index;
		}
		return vt_filteredBuffer.toString();
	}
}
