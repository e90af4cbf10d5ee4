/*
 * Paces entry of a dash-separated code that ends in a check digit, one typed character at a time.
 * The displayed text is split on dashes, and the dash count and the length of the last group pick
 * the rule. A full group rejects anything but a dash. The digit that fills a group gets a dash
 * appended, and the owner's cursor is moved past it.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class DashChecksumFilter implements TextFilter{
	final MaskedInput owner;
	DashChecksumFilter(MaskedInput p_this)
	{owner=p_this;}
	@Override
	public String filter(String p_value,int pCaretPosition,InputField p_iField) {
		if(p_value.length()!=1)
			return p_value;

		char vt_inputChar=p_value.charAt(0);
		if(!Character.isDigit(vt_inputChar)&&vt_inputChar!='-')
			return p_value;
		String vt_currentText=p_iField.getTexteAffiche();
		// The limit -1 keeps a trailing empty group, so text ending in a dash gives a last-group
		// length of 0.
		String[] vt_parts=vt_currentText.split("-",-1);
		int vt_dashCount=vt_parts.length-1;
		int vt_lastPartLength=vt_parts[vt_dashCount].length();
		switch(vt_dashCount)
		{
		// Part 1 holds at most 5 digits, parts 1 and 2 together at most 8, and parts 1 to 3
		// together at most 9. Filling part 3 also appends the check digit.
		case 3:
			if(vt_lastPartLength==9-(vt_parts[1].length()+vt_parts[2].length())&&vt_inputChar!='-')
			{
				p_value="";
				break;
			}
			if(!Character.isDigit(vt_inputChar)||vt_lastPartLength!=8-(vt_parts[1].length()+vt_parts[2].length()))
				break;
			String vt_newValue=p_value+"-";
			String vt_textWithDash=StringUtils.replaceAll(vt_currentText.substring(0,pCaretPosition)+vt_newValue+vt_currentText.substring(pCaretPosition),"-","");
			int vt_digitCount=vt_textWithDash.length();
			int vt_sum=0;
			// The check digit is taken over all digits, with the new one inserted at the caret;
			// even positions weigh 1 and odd ones 3. For example, 978-2-1234-567 plus a typed 8
			// gives digits 978212345678 and a sum of 120, so the check digit is 0, "8-0" is
			// returned and the cursor goes to 14 + 3 = 17.
			for(int i=0;i<vt_digitCount;++i)
			{
				char vt_currentChar=vt_textWithDash.charAt(i);
				if(i%2==0)
				{
					vt_sum+=Character.digit(vt_currentChar,10);
				}
				else
				{
					vt_sum+=3*Character.digit(vt_currentChar,10);
				}
			}
			int vt_modulo=10-vt_sum%10;
			if(vt_modulo==10)
				vt_modulo=0;

			if(vt_modulo!=10)
				vt_newValue+=vt_modulo;
			else
				vt_newValue+="";
			this.owner.cursorPosition=vt_currentText.length()+vt_newValue.length();
			this.owner.cursorEnd=vt_currentText.length()+vt_newValue.length();

			p_value=vt_newValue;
			break;
		case 2:
			if(vt_lastPartLength==8-vt_parts[1].length()&&vt_inputChar!='-')
			{
				p_value="";
				break;
			}
			if(!Character.isDigit(vt_inputChar)||vt_lastPartLength!=7-vt_parts[1].length())
				break;
			p_value+="-";
			this.owner.cursorPosition=vt_currentText.length()+2;
			this.owner.cursorEnd=vt_currentText.length()+2;
			break;
		case 1:
			if(vt_lastPartLength==5&&vt_inputChar!='-')
			{
				p_value="";
				break;
			}
			if(!Character.isDigit(vt_inputChar)||vt_lastPartLength!=4)
				break;
			p_value+="-";
			this.owner.cursorPosition=vt_currentText.length()+2;
			this.owner.cursorEnd=vt_currentText.length()+2;
			break;
		case 0:
			if(vt_lastPartLength==3&&vt_inputChar!='-')
			{
				p_value="";
				break;
			}
			if(!Character.isDigit(vt_inputChar)||vt_lastPartLength!=2)
				break;
			p_value+="-";
			this.owner.cursorPosition=vt_currentText.length()+2;
			this.owner.cursorEnd=vt_currentText.length()+2;
			break;
		// Once the fourth dash is in, only digits are accepted.
		case 4:
			if(!Character.isDigit(vt_inputChar))
				p_value="";
			break;
		}
		return p_value;
	}
}
