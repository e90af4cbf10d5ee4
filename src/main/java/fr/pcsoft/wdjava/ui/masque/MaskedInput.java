package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

/**
 * Masque de saisie défini par un modèle : chaque caractère de masque ('9' chiffre, 'A' alphanumérique en majuscules,
 * 'a' en minuscules, 'L' lettre en majuscules, 'l' en minuscules, 'C' chiffre ou espace, '?' quelconque) reçoit un
 * caractère saisi, les autres caractères du modèle sont recopiés tels quels.<br>
 * Le texte inséré passe par le filtre du masque, qui peut imposer la sélection suivante (selectionStart/selectionEnd,
 * ou cursorPosition/cursorEnd, ou formatIndex avec formatState 3).
 */
class MaskedInput implements MaskControl
{
	/**
	 * Modèle du masque
	 */
	final String maskText;
	/**
	 * Longueur du modèle (0 : sans limite)
	 */
	final int maskLength;
	/**
	 * Sélection imposée par le filtre après la saisie (-1 : aucune)
	 */
	int selectionStart=-1;
	int selectionEnd=-1;
	int cursorPosition=-1;
	int cursorEnd=-1;
	/**
	 * Position imposée par le filtre quand formatState vaut 3
	 */
	int formatIndex=0;
	int formatState=0;

	private TextFilter filter;
	private String text="";
	private int position=0;
	private int length=0;

	MaskedInput(final String maskText)
	{
		this.maskText=maskText!=null ? maskText : "";
		maskLength=this.maskText.length();
		filter=maskLength>0 ? new MaskCharFilter(this) : null;
	}

	/**
	 * @return vrai si le caractère du modèle reçoit un caractère saisi (sinon il est recopié tel quel)
	 */
	static boolean isMaskChar(final MaskedInput masque,final char c)
	{
		switch(c)
		{
			case '9':
			case '?':
			case 'A':
			case 'C':
			case 'L':
			case 'a':
			case 'l':
				return true;
			default:
				return false;
		}
	}

	/**
	 * @return vrai si le caractère saisi convient au caractère du modèle
	 */
	private static boolean accepte(final char modele,final char c)
	{
		switch(modele)
		{
			case '9':
				return Character.isDigit(c);
			case '?':
				return true;
			case 'A':
			case 'a':
				return Character.isLetterOrDigit(c) || c==' ';
			case 'C':
				return Character.isDigit(c) || c==' ';
			case 'L':
			case 'l':
				return Character.isLetter(c);
			default:
				return c==modele;
		}
	}

	@Override
	public String format(final InputField champ,final String insere,final int offset,final int longueur,final MaskFormatter formateur)
	{
		return formatWithFlags(champ,insere,offset,longueur,false,false,formateur);
	}

	@Override
	public String formatWithFlags(final InputField champ,final String insere,final int offset,final int longueur,final boolean collage,final boolean auto,final MaskFormatter formateur)
	{
		selectionStart=selectionEnd=cursorPosition=cursorEnd=-1;
		formatState=0;
		String filtre=insere;
		if(filter!=null && !StringUtils.isEmpty(insere))
			filtre=filter.filter(insere,offset,champ);
		if(filtre==null)
			filtre="";
		final String ancien=champ.getTexteAffiche();
		final int debut=Math.min(offset,ancien.length());
		final int fin=Math.min(ancien.length(),offset+longueur);
		String nouveau=ancien.substring(0,debut)+filtre+ancien.substring(fin);
		if(maskLength>0 && nouveau.length()>maskLength)
			nouveau=nouveau.substring(0,maskLength);
		text=nouveau;
		// sélection après la saisie : imposée par le filtre, sinon après le texte inséré
		if(formatState==3)
			position=length=formatIndex;
		else if(cursorPosition>=0)
		{
			position=cursorPosition;
			length=cursorEnd>=0 ? cursorEnd : cursorPosition;
		}
		else if(selectionStart>=0)
		{
			position=selectionStart;
			length=selectionEnd>=0 ? selectionEnd : selectionStart;
		}
		else
			position=length=debut+filtre.length();
		position=Math.min(position,text.length());
		length=Math.min(length,text.length());
		return filtre;
	}

	@Override
	public String getDisplayText(final InputField champ)
	{
		// le texte saisi est déjà mis en forme
		return null;
	}

	@Override
	public boolean isValidInput(final InputField champ,final String valeur)
	{
		if(StringUtils.isEmpty(valeur) || maskLength==0)
			return true;
		// la saisie doit remplir tout le modèle
		return valeur.length()==maskLength && isValidRawInput(champ,valeur);
	}

	@Override
	public String getRawText(final InputField champ)
	{
		final String texte=champ.getTexteAffiche();
		if(maskLength==0 || texte==null)
			return texte;
		// sans les caractères fixes du modèle
		final StringBuilder brut=new StringBuilder(texte.length());
		for(int i=0;i<texte.length();i++)
		{
			if(i>=maskLength || isMaskChar(this,maskText.charAt(i)))
				brut.append(texte.charAt(i));
		}
		return brut.toString();
	}

	@Override
	public boolean isValidRawInput(final InputField champ,final String valeur)
	{
		if(valeur==null || maskLength==0)
			return true;
		if(valeur.length()>maskLength)
			return false;
		for(int i=0;i<valeur.length();i++)
		{
			if(!accepte(maskText.charAt(i),valeur.charAt(i)))
				return false;
		}
		return true;
	}

	@Override
	public String getMask()
	{
		// texte produit par la dernière saisie
		return text;
	}

	@Override
	public int getMaxLength()
	{
		return maskLength;
	}

	@Override
	public String getText()
	{
		return text;
	}

	@Override
	public void setText(final String valeur)
	{
		text=valeur!=null ? valeur : "";
		position=length=text.length();
	}

	@Override
	public int getLength()
	{
		return length;
	}

	@Override
	public int getPosition()
	{
		return position;
	}

	@Override
	public void release()
	{
		filter=null;
	}
}
