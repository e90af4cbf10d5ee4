package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampSaisie;
import fr.pcsoft.wdjava.ui.champs.InputField;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Classe gérant le masque <date/heure>. <br>
 */
public class DateTimeMask
	implements MaskFormatter
{

	// Formats de stockage de la valeur
	public static final int FORMAT_NONE = 0;
	public static final int FORMAT_YYYYMMDD = 1;
	public static final int FORMAT_YYMMDD = 2;
	public static final int FORMAT_YYYY_MM_DD = 3;
	public static final int FORMAT_DDMMYYYY = 4;
	public static final int FORMAT_DDMMYY = 5;
	public static final int FORMAT_MMDDYYYY = 6;
	public static final int FORMAT_MMDDYY = 7;
	public static final int FORMAT_YYYYMMDDHHMMSS = 8;
	public static final int FORMAT_HHMM = 9;
	public static final int FORMAT_HHMMSS = 10;
	public static final int FORMAT_HHMMSSCC = 11;
	public static final int FORMAT_HH_MM_SS = 12;
	public static final int FORMAT_DD_MM_YYYY = 13;
	public static final int FORMAT_YYYYMMDDHHMMSSMMM = 14;

	// Types des segments du masque
	private static final int TOKEN_YEAR_4 = 0;
	private static final int TOKEN_YEAR_2 = 1;
	private static final int TOKEN_MONTH_NAME = 2;
	private static final int TOKEN_MONTH_SHORT_NAME = 3;
	private static final int TOKEN_MONTH_2 = 4;
	private static final int TOKEN_MONTH_1 = 5;
	private static final int TOKEN_DAY_NAME = 6;
	private static final int TOKEN_DAY_SHORT_NAME = 7;
	private static final int TOKEN_DAY_2 = 8;
	private static final int TOKEN_DAY_1 = 9;
	private static final int TOKEN_HOUR_2 = 10;
	private static final int TOKEN_HOUR_1 = 11;
	private static final int TOKEN_MINUTE = 12;
	private static final int TOKEN_SECOND = 13;
	private static final int TOKEN_CENTISECOND = 14;
	private static final int TOKEN_RESERVED = 15;
	private static final int TOKEN_AM_PM = 16;
	private static final int TOKEN_MILLISECOND = 17;

	private static final int BASE_YEAR = 1900;
	private static final int MAX_YEAR = 2089;

	// Caractère utilisé pour les positions non saisies
	public static final char PLACEHOLDER_CHAR = '_';
	public static final String MODE_LABEL_ALL = DateTimeMask
		.decodeChars(toCharArray(""));
	public static final String MODE_LABEL_BOTH = DateTimeMask.decodeChars(toCharArray(""));
	public static final String MODE_LABEL_TIME = DateTimeMask.decodeChars(toCharArray(""));
	public static final String MODE_LABEL_EMPTY = DateTimeMask.decodeChars(toCharArray(""));

	/**
	 * Liste des labels utilisées pour se reconnaitre dans les masques
	 */
	private static final String SEGMENT_LABELS[] = {//
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray("")),
			DateTimeMask.decodeChars(toCharArray(""))
	};

	/**
	 * Flags
	 */
	private final int flags;
	// Texte du masque
	private String rawText = "";

	// Texte du masque dans lequel les segments sont remplacés par leurs
	// positions de saisie
	private StringBuffer displayBuffer = new StringBuffer("");

	// Indique si le masque porte sur une date (sinon sur une heure)
	private boolean isDateOnly = true;
	// Indique si le format de stockage contient à la fois la date et l'heure
	private boolean isDateTime = false;

	// La liste des "tokens" construite par le masque pour gérer la position du
	// curseur
	private ArrayList tokens;

	// Ces index permettent de "tronquer" la liste pour ne récupérer
	// que l'utile
	private int firstTokenIndex;
	private int firstTextIndex;
	private int lastTokenIndex;
	private int lastTextIndex;
	private int cursorStart;
	private int cursorEnd;
	// Contient la date courante (indique toujours la date saisie par
	// l'utilisateur)
	private WDDate dateValue;

	// Contient l'heure courante (indique toujours l'heure saisie par
	// l'utilisateur)
	private WDHeure timeValue;

	// Le format de stockage de la valeur
	private int formatCode;

	// Booléen précisant si le format de l'heure est en 24H ou en 12H
	private boolean hasAmPm;

	// Vrai si le masque correspond à l'une des expressions reconnues : le mois
	// en lettres n'est alors pas saisi sous forme de chiffres
	private boolean isTwoDigitYear;

	// Plus grand type de segment de date et d'heure présent dans le masque
	private int maxDateWidth;
	private int maxTimeWidth;

	// Formateur utilisé à la place des segments pour un masque particulier
	private RelativeDateFormatter literalMask;

	// Vrai si le masque est celui de la date seule ou de l'heure seule du projet
	private boolean modified;

	private ChampSaisie field;

	// Texte saisi dans le champ, au format du masque
	private MaskTemplate valueBuffer;

	/**
	 * Constructeur de la classe
	 * 
	 * @param champ Le champ au quel est appliqué le masque
	 * @param dateSeule Booléen précisant si le masque porte sur une date
	 * (sinon sur une heure).
	 */
	public DateTimeMask(ChampSaisie champ, boolean dateSeule){
		this.flags = 0;
		tokens = new ArrayList();
		firstTokenIndex = -1;
		firstTextIndex = -1;
		lastTokenIndex = -1;
		lastTextIndex = -1;
		cursorStart = 0;
		cursorEnd = 0;
		dateValue = null;
		timeValue = null;
		formatCode = FORMAT_YYYYMMDD;
		hasAmPm = false;
		isTwoDigitYear = false;
		maxDateWidth = -1;
		maxTimeWidth = -1;
		literalMask = null;
		modified = false;
		isDateOnly = dateSeule;
		field = champ;
		if(isDateOnly){
			formatCode = FORMAT_YYYYMMDD;
		}else{
			formatCode = FORMAT_HHMMSS;
		}
		valueBuffer = new MaskTemplate();
	}

	/**
	 * Effectue une série de vérifications sur l'entrée de l'utilisateur afin de
	 * déterminer si elle est potentiellement autorisée.
	 * 
	 * @param caractere
	 * Char Le caractère à mettre en forme
	 * @param position
	 * int La position du caractere à mettre dans le masque.
	 * @return L'ensemble des caractères validés par le masque
	 */
	private String processChar(char caractere, int position){
		if((position < 0) || (position >= tokens.size())){
			return "";
		}

		MaskCursorState token;
		token = (MaskCursorState) tokens.get(position);

		// Gestion des séparateurs :
		if((caractere == '/') || (caractere == ' ')
				|| (caractere == ':')){
			advanceCursor(position, token);
			return SEGMENT_LABELS[2];
		}

		// Si le caractère n'est pas un chiffre et pas un 'AM' ou 'PM',
		// il est refusé.
		if(!Character.isDigit(caractere) && 
				!(hasAmPm && 
						(Character.toUpperCase(caractere) == 'P' || 
								Character.toUpperCase(caractere) == 'A'))){
			return "";
		}

		if(token == null){
			return "";
		}

		// Position du caractère dans son segment
		int posCurseur;
		posCurseur = position + firstTokenIndex - token.getPosition();

		// Validation des valeurs une par une
		switch (token.getLimit()) {
			case TOKEN_YEAR_4 :
				return processHour(caractere, token, position, posCurseur);

			case TOKEN_YEAR_2 :
				return processMonth(caractere, token, position, posCurseur);

			case TOKEN_MONTH_2 :
			case TOKEN_MONTH_1 :
				return acceptDigit(caractere, token, position, posCurseur);

			case TOKEN_DAY_2 :
			case TOKEN_DAY_1 :
				return processDigitPair(caractere, token, position, posCurseur);

			case TOKEN_HOUR_2 :
			case TOKEN_HOUR_1 :
				return processSegment(caractere, token, position, posCurseur);

			case TOKEN_MINUTE :
			case TOKEN_SECOND :
				return processDay(caractere, token, position, posCurseur);

			case TOKEN_CENTISECOND :
				return processWeekday(caractere, token, position, posCurseur);

			case TOKEN_AM_PM :
				return processAmPmMarker(caractere, token, position, posCurseur);

			case TOKEN_MILLISECOND :
				return processMinute(caractere, token, position, posCurseur);

			default :
				return "";
		}
	}

	/**
	 * Vérifie que le caractère saisi est compris entre les bornes du segment.
	 * 
	 * @param a
	 * Le caractère saisi
	 * @param token
	 * Le segment associé à la position du caractère
	 * @param position
	 * La position du caractère dans le masque
	 * @param posCurseur
	 * La position du caractère dans le segment
	 * @param min
	 * La valeur minimale du segment
	 * @param max
	 * La valeur maximale du segment
	 * @return Les caractères acceptés, ou "" si le caractère est refusé
	 */
	public String matchRange(char a, MaskCursorState token, int position, int posCurseur, String min, String max){
		try{
			int length = token.getSize();
			// valeur minimale acceptée pour ce composant du masque
			char c1 = min.charAt(posCurseur);
			// valeur maximale acceptée pour ce composant du masque
			char c2 = max.charAt(posCurseur);

			if(posCurseur == 0){
				if((a < c1) || (a > c2)){
					if(length == 1){
						return "";
					}else if(length > 2){
						cursorStart = position + 2;
						cursorEnd = position + 3;
					}else{
						advanceCursor(position, token);
					}
					return "" + min.charAt(0) + a;
				}else{
					cursorStart = position + 1;
					cursorEnd = position + 2;
					return "" + a;
				}
			}

			String sjour;
			sjour = valueBuffer.getText().substring(position - posCurseur,
					position) + a;
			sjour = StringUtils.pad(sjour, length, "");

			// Il n'existe aucune valeur possible pour ce composant du masque
			if(Integer.parseInt(sjour) > Integer.parseInt(max)){
				return "";
			}else{
				if((posCurseur + 1) < length){
					cursorStart = position + 1;
					cursorEnd = position + 2;
				}else{
					advanceCursor(position, token);
				}
				return "" + a;
			}
		}catch(Exception e){
			return "";
		}
	}

	/**
	 * Effectue une série de vérifications sur l'entrée de la partie "Heure"
	 * 
	 * @param caractere
	 * char Le caractère à mettre en forme
	 * @param token
	 * MaskCursorState Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String processSegment(char caractere, MaskCursorState token, int posMasque, int posCurseur){
		if(hasAmPm){
			if(token.getLimit() == TOKEN_HOUR_1){
				return (acceptDigit(caractere, token, posMasque, posCurseur));
			}else{
				String min = SEGMENT_LABELS[38];
				// Permet de limiter la saisie en cas d'heures sur 12H.
				String max = SEGMENT_LABELS[35];
				return matchRange(caractere, token, posMasque, posCurseur, min, max);
			}
		}else{
			String min = SEGMENT_LABELS[37];
			String max = SEGMENT_LABELS[36];
			return matchRange(caractere, token, posMasque, posCurseur, min, max);
		}
	}

	/**
	 * Vérifie si le caractère est valide pour sa position par rapport au format
	 * AM/PM
	 * 
	 * @param a
	 * Char Le caractère brute fournit par l'utilisateur
	 * @param token
	 * MaskCursorState Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String processAmPmMarker(char a, MaskCursorState token, int posMasque, int posCurseur){
		if(posCurseur != 0){
			return "";
		}

		if((Character.toUpperCase(a) == 'A')){
			advanceCursor(posMasque, token);
			return SEGMENT_LABELS[0];
		}else if((Character.toUpperCase(a) == 'P')){
			advanceCursor(posMasque, token);
			return SEGMENT_LABELS[1];
		}else{
			return "";
		}
	}

	/**
	 * Vérifie si le caractère est valide par rapport à la position du
	 * caractère( level1 ou level2)
	 * 
	 * @param a
	 * Le caractère brute fournit par l'utilisateur
	 * @param token
	 * Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String processDigitPair(char a, MaskCursorState token, int posMasque, int posCurseur){
		String temp = "";

		try{
			if(posCurseur == 0){
				// limitations sur la premiere valeur, mais
				// permettant des dates a deux chiffres.
				if((a == '1') || (a == '2') || (a == '3') || (a == '0')){
					cursorStart = posMasque + 1;
					cursorEnd = posMasque + 2;
					temp = "" + a;
				}else{
					advanceCursor(posMasque, token);
					return temp + a;
				}
			}else{
				char premiereValeur = valueBuffer.getText().charAt(token.getPosition() - firstTokenIndex);
				if(premiereValeur != PLACEHOLDER_CHAR){
					String fin = premiereValeur + "" + a;
					int mois = Integer.parseInt(fin);
					if(mois > 0 && mois <= 31){
						advanceCursor(posMasque, token);
						temp = "" + a;
					}
				}
			}
		}catch(Exception E){}
		return temp;
	}

	/**
	 * Vérifie si le caractère est valide par rapport à la position du
	 * caractère( level1 ou level2)
	 * 
	 * @param caractere
	 * Le caractère brute fournit par l'utilisateur
	 * @param token
	 * Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String processHour(char caractere, MaskCursorState token, int posMasque, int posCurseur){
		if(posCurseur == 0){
			switch (caractere) {
				case '0' :
					cursorStart = posMasque + 3;
					cursorEnd = posMasque + 4;
					return SEGMENT_LABELS[76] + caractere;
				case '1' :
				case '2' :
					cursorStart = posMasque + 1;
					cursorEnd = posMasque + 2;
					return "" + caractere;
				case '3' :
				case '4' :
				case '5' :
				case '6' :
				case '7' :
				case '8' :
				case '9' :
					cursorStart = posMasque + 3;
					cursorEnd = posMasque + 4;
					return SEGMENT_LABELS[77] + caractere;
				default :
					break;
			}
		}

		if(posCurseur < 3){
			cursorStart = posMasque + 1;
			cursorEnd = posMasque + 2;
		}else{
			advanceCursor(posMasque, token);
		}
		return "" + caractere;
	}

	/**
	 * Vérifie si le caractère est valide par rapport à la position du
	 * caractère( level1 ou level2)
	 * 
	 * @param a
	 * Le caractère brute fournit par l'utilisateur
	 * @param token
	 * Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String processMinute(char a, MaskCursorState token, int posMasque, int posCurseur){
		String min = SEGMENT_LABELS[3];
		String max = SEGMENT_LABELS[4];
		return matchRange(a, token, posMasque, posCurseur, min, max);
	}

	/**
	 * Vérifie si le caractère est valide par rapport à la position du
	 * caractère( level1 ou level2)
	 * 
	 * @param a
	 * Le caractère brute fournit par l'utilisateur
	 * @param token
	 * Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String processMonth(char a, MaskCursorState token, int posMasque, int posCurseur){
		String min = SEGMENT_LABELS[37];
		String max = SEGMENT_LABELS[39];
		return matchRange(a, token, posMasque, posCurseur, min, max);
	}

	/**
	 * Vérifie si le caractère est valide par rapport à la position du
	 * caractère( level1 ou level2)
	 * 
	 * @param caractere
	 * Le caractère brute fournit par l'utilisateur
	 * @param token
	 * Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String processDay(char caractere, MaskCursorState token, int posMasque, int posCurseur){
		String min = SEGMENT_LABELS[37];
		String max = SEGMENT_LABELS[41];
		return matchRange(caractere, token, posMasque, posCurseur, min, max);
	}

	/**
	 * Vérifie si le caractère est valide par rapport à la position du
	 * caractère( level1 ou level2)
	 * 
	 * @param caractere
	 * Le caractère brute fournit par l'utilisateur
	 * @param token
	 * Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String processWeekday(char caractere, MaskCursorState token, int posMasque, int posCurseur){
		String min = SEGMENT_LABELS[37];
		String max = SEGMENT_LABELS[39];
		return matchRange(caractere, token, posMasque, posCurseur, min, max);
	}

	/**
	 * Vérifie si le caractère est valide par rapport à la position du
	 * caractère( level1 ou level2), pour une valeur de 1 à 12
	 * 
	 * @param caractere
	 * Le caractère brute fournit par l'utilisateur
	 * @param token
	 * Le token associé à la position du caractère
	 * @param posMasque
	 * int La position du caractère à mettre en forme
	 * @param posCurseur
	 * int La position du curseur
	 * @return La conversion entre la saisie brute et la saisie en format masque
	 */
	public String acceptDigit(char caractere, MaskCursorState token, int posMasque, int posCurseur){
		try{
			if(posCurseur == 0){
				if((caractere != '0') && (caractere != '1')){
					advanceCursor(posMasque, token);
					return "" + caractere;
				}
				cursorStart = posMasque + 1;
				cursorEnd = posMasque + 2;
				return "" + caractere;
			}
			char premiereValeur = valueBuffer.getText().charAt(token.getPosition() - firstTokenIndex);
			if(premiereValeur != PLACEHOLDER_CHAR){
				int valeur = Integer.parseInt("" + premiereValeur + caractere);
				if(valeur > 0 && valeur <= 12){
					advanceCursor(posMasque, token);
					return "" + caractere;
				}
				return "";
			}
		}catch(Exception E){}
		cursorStart = posMasque;
		cursorEnd = posMasque;
		return "";
	}

	/**
	 * Applique une saisie au texte du masque.
	 * 
	 * @param FROM
	 * Le champ saisi
	 * @param texte
	 * Le texte saisi
	 * @param positionCurseur
	 * La position du curseur
	 * @param lastLen
	 * Valeur transmise avec la saisie au texte du masque
	 * @param masqueDest
	 * Le masque transmis à la construction de la valeur
	 * @return Le texte du masque après saisie, ou "" en cas d'erreur
	 */
	@Override
	public String format(InputField FROM, String texte, int positionCurseur, int lastLen, MaskFormatter masqueDest){
		String res = "";
		try{
			if(!texte.equals("")){
				cursorStart = positionCurseur;
				cursorEnd = positionCurseur;
				String c = "";
				c = processChar(texte.charAt(0), positionCurseur);

				if(c.equals("")){
					cursorStart = FROM.getDebutSelection();
					cursorEnd = FROM.getFinSelection();
				}else if(c.equals(SEGMENT_LABELS[2])){
					;// Séparateur : le curseur a déjà été déplacé
				}else{
					valueBuffer.applyChar(positionCurseur,
							lastLen, c);

					if(isDateOnly){
						dateValue = parseDate(valueBuffer.getText());
						if (isDateTime) {
							timeValue = parseTime(valueBuffer.getText());
						}
					}else{
						timeValue = parseTime(valueBuffer.getText());
					}

					field.modifValeurInterne(buildValue(true, (DateTimeMask) masqueDest));
				}
			}else{
				valueBuffer.applyChar(positionCurseur,
						lastLen, texte);

				if(isDateOnly){
					dateValue = parseDate(valueBuffer.getText());
					if (isDateTime) {
						timeValue = parseTime(valueBuffer.getText());
					}
				}else{
					timeValue = parseTime(valueBuffer.getText());
				}
				field.modifValeurInterne(buildValue(true, (DateTimeMask) masqueDest));
				cursorStart = valueBuffer.getPosition();
				cursorEnd = valueBuffer.getPosition();
			}
		}catch(Exception E){
			return res;
		}
		res = valueBuffer.getText();
		return res;
	}

	@Override
	public String formatWithFlags(InputField FROM,String lop,int firstInt,int lastLen,boolean isbis,boolean fuckOffSelect,MaskFormatter dest){
		return null;
	}

	/**
	 * Interprète une valeur au format de stockage et construit le texte à
	 * afficher.
	 * 
	 * @param texte
	 * La valeur au format de stockage
	 * @param autoComplete
	 * Si vrai, les composantes de l'heure absentes du masque sont mises à
	 * zéro dans la valeur
	 * @param masqueSrc
	 * Le masque dont le texte est utilisé, ou null pour ce masque
	 * @return La chaine texte retravaillée et à afficher ensuite dans l'UI
	 */
	public String parseInput(String texte, boolean autoComplete, DateTimeMask masqueSrc){
		timeValue = null;
		dateValue = null;

		switch (formatCode) {
			case FORMAT_NONE :
				// Pas de format : la valeur est lue avec le masque
				if(isDateOnly){
					valueBuffer.apply(texte);
					dateValue = parseDate(valueBuffer.getText());
					break;
				}
				valueBuffer.apply(texte);
				timeValue = parseTime(valueBuffer.getText());
				break;

			case FORMAT_YYYYMMDD :{
				// Format en AAAAMMJJ (sans séparateur)
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 8){
					dateValue = new WDDate();
					dateValue.setYear(Integer.parseInt(sDate.substring(0, 4)));
					dateValue.setMonth(Integer.parseInt(sDate.substring(4, 6)));
					dateValue.setDay(Integer.parseInt(sDate.substring(6, 8)));
				}else{
					dateValue = null;
				}
			}
				break;

			case FORMAT_YYMMDD :{
				// Format en AAMMJJ (sans séparateur)
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 6){
					dateValue = new WDDate();
					dateValue.setYear(Integer.parseInt(sDate.substring(0, 2)) + 2000);
					dateValue.setMonth(Integer.parseInt(sDate.substring(2, 4)));
					dateValue.setDay(Integer.parseInt(sDate.substring(4, 6)));
				}else{
					dateValue = null;
				}
			}
				break;

			case FORMAT_YYYY_MM_DD :{
				// Format en AAAA-MM-JJ (avec séparateurs)
				if(texte.length() >= 10){
					dateValue = new WDDate();
					try{
						dateValue.setYear(Integer.parseInt(texte.substring(0, 4)));
						dateValue.setMonth(Integer.parseInt(texte.substring(5, 7)));
						dateValue.setDay(Integer.parseInt(texte.substring(8, 10)));
					}catch(Exception e){
						dateValue = null;
					}
				}else{
					dateValue = null;
				}
			}
				break;

			case FORMAT_DDMMYYYY :{
				// Format en JJMMAAAA (sans séparateur)
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 2){
					dateValue = new WDDate();
					dateValue.setDay(Integer.parseInt(sDate.substring(0, 2)));
					if(sDate.length() >= 4){
						dateValue.setMonth(Integer.parseInt(sDate.substring(2, 4)));
						if(sDate.length() >= 8){
							dateValue.setYear(Integer.parseInt(sDate.substring(4, 8)));
						}
					}
				}else{
					dateValue = null;
				}
			}
				break;

			case FORMAT_DDMMYY :{
				// Format en JJMMAA (sans séparateur)
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 2){
					dateValue = new WDDate();
					dateValue.setDay(Integer.parseInt(sDate.substring(0, 2)));
					if(sDate.length() >= 4){
						dateValue.setMonth(Integer.parseInt(sDate.substring(2, 4)));
						if(sDate.length() >= 6){
							dateValue.setYear(Integer.parseInt(sDate.substring(4, 6)) + 2000);
						}
					}
				}else{
					dateValue = null;
				}
			}
				break;

			case FORMAT_MMDDYYYY :{
				// Format en MMJJAAAA (sans séparateur)
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 4){
					dateValue = new WDDate();
					dateValue.setMonth(Integer.parseInt(sDate.substring(0, 2)));
					dateValue.setDay(Integer.parseInt(sDate.substring(2, 4)));
					if(sDate.length() >= 8){
						dateValue.setYear(Integer.parseInt(sDate.substring(4, 8)));
					}
				}else{
					dateValue = null;
				}
			}
				break;

			case FORMAT_MMDDYY :{
				// Format en MMJJAA (sans séparateur)
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 4){
					dateValue = new WDDate();
					dateValue.setMonth(Integer.parseInt(sDate.substring(0, 2)));
					dateValue.setDay(Integer.parseInt(sDate.substring(2, 4)));
					if(sDate.length() >= 6){
						dateValue.setYear(Integer.parseInt(sDate.substring(4, 6)) + 2000);
					}
				}else{
					dateValue = null;
				}
			}
				break;

			case FORMAT_YYYYMMDDHHMMSS :
			case FORMAT_YYYYMMDDHHMMSSMMM :{
				// Format en AAAAMMJJHHMMSS[mmm] (sans séparateurs)
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 8){
					dateValue = new WDDate();
					dateValue.setYear(Integer.parseInt(sDate.substring(0, 4)));
					dateValue.setMonth(Integer.parseInt(sDate.substring(4, 6)));
					dateValue.setDay(Integer.parseInt(sDate.substring(6, 8)));
				}else{
					dateValue = null;
				}

				if(sDate.length() >= 10){
					timeValue = new WDHeure();
					int hour;
					if(hasAmPm){
						hour = Integer.parseInt(sDate.substring(8, 10));
						if(hour == 0){
							timeValue.setHour(12);
							timeValue.setAmPm(SEGMENT_LABELS[0]);
						}else if(hour == 12){
							timeValue.setHour(12);
							timeValue.setAmPm(SEGMENT_LABELS[1]);
						}else if(hour > 12){
							timeValue.setHour(hour - 12);
							timeValue.setAmPm(SEGMENT_LABELS[1]);
						}else{
							timeValue.setHour(hour);
							timeValue.setAmPm(SEGMENT_LABELS[0]);
						}
					}else{
						timeValue.setHour(Integer.parseInt(sDate.substring(8, 10)));
					}

					if(sDate.length() >= 12){
						timeValue.setMinute(Integer.parseInt(sDate.substring(10, 12)));
						if(sDate.length() >= 14){
							timeValue.setSecond(Integer.parseInt(sDate.substring(12, 14)));
							if(formatCode == FORMAT_YYYYMMDDHHMMSSMMM){
								// Les millièmes de seconde
								if(sDate.length() >= 17){
									timeValue.setMillisecond(Integer.parseInt(sDate.substring(14, 17)));
								}else{
									timeValue.setMillisecond(0);
								}
							}
						}else{
							timeValue.setSecond(0);
						}
					}else{
						timeValue.setMinute(0);
						timeValue.setSecond(0);
					}
				}else{
					timeValue = null;
				}
			}
				break;

				// Format HHMM
			case FORMAT_HHMM :{
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 2){
					timeValue = new WDHeure();
					if(hasAmPm){
						int hour = Integer.parseInt(sDate.substring(0, 2));
						if(hour == 0){
							timeValue.setHour(12);
							timeValue.setAmPm(SEGMENT_LABELS[0]);
						}else if(hour == 12){
							timeValue.setHour(12);
							timeValue.setAmPm(SEGMENT_LABELS[1]);
						}else if(hour > 12){
							timeValue.setHour(hour - 12);
							timeValue.setAmPm(SEGMENT_LABELS[1]);
						}else{
							timeValue.setHour(hour);
							timeValue.setAmPm(SEGMENT_LABELS[0]);
						}
					}else{
						timeValue.setHour(Integer.parseInt(sDate.substring(0, 2)));
					}

					if(sDate.length() >= 4){
						timeValue.setMinute(Integer.parseInt(sDate.substring(2, 4)));
					}else{
						timeValue.setMinute(0);
					}
					timeValue.setSecond(0);
					timeValue.setMillisecond(0);
				}else{
					timeValue = null;
				}
			}
				break;

				// Format HHMMSS
			case FORMAT_HHMMSS :{
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 2){
					timeValue = new WDHeure();
					if(hasAmPm){
						int hour = Integer.parseInt(sDate.substring(0, 2));
						if(hour == 0){
							timeValue.setHour(12);
							timeValue.setAmPm(SEGMENT_LABELS[0]);
						}else if(hour == 12){
							timeValue.setHour(12);
							timeValue.setAmPm(SEGMENT_LABELS[1]);
						}else if(hour > 12){
							timeValue.setHour(hour - 12);
							timeValue.setAmPm(SEGMENT_LABELS[1]);
						}else{
							timeValue.setHour(hour);
							timeValue.setAmPm(SEGMENT_LABELS[0]);
						}
					}else{
						timeValue.setHour(Integer.parseInt(sDate.substring(0, 2)));
					}
					if(sDate.length() >= 4){
						timeValue.setMinute(Integer.parseInt(sDate.substring(2, 4)));
						if(sDate.length() >= 6){
							timeValue.setSecond(Integer.parseInt(sDate.substring(4, 6)));
						}else{
							timeValue.setSecond(0);
						}
					}else{
						timeValue.setMinute(0);
						timeValue.setSecond(0);
					}
					timeValue.setMillisecond(0);
				}else{
					timeValue = null;
				}
			}
				break;

				// Format HHMMSSCC
			case FORMAT_HHMMSSCC :{
				String sDate = this.digitPrefix(texte);
				if(sDate.length() >= 2){
					timeValue = new WDHeure();
					if(hasAmPm){
						int hour = Integer.parseInt(sDate.substring(0, 2));
						if(hour == 0){
							timeValue.setHour(12);
							timeValue.setAmPm(SEGMENT_LABELS[0]);
						}else if(hour == 12){
							timeValue.setHour(12);
							timeValue.setAmPm(SEGMENT_LABELS[1]);
						}else if(hour > 12){
							timeValue.setHour(hour - 12);
							timeValue.setAmPm(SEGMENT_LABELS[1]);
						}else{
							timeValue.setHour(hour);
							timeValue.setAmPm(SEGMENT_LABELS[0]);
						}
					}else{
						timeValue.setHour(Integer.parseInt(sDate.substring(0, 2)));
					}
					if(sDate.length() >= 4){
						timeValue.setMinute(Integer.parseInt(sDate.substring(2, 4)));
						if(sDate.length() >= 6){
							timeValue.setSecond(Integer.parseInt(sDate.substring(4, 6)));
							if(sDate.length() >= 8){
								timeValue.setMillisecond(Integer.parseInt(sDate.substring(6, 8) + ""));
							}else{
								timeValue.setMillisecond(0);
							}
						}else{
							timeValue.setSecond(0);
							timeValue.setMillisecond(0);
						}
					}else{
						timeValue.setMinute(0);
						timeValue.setSecond(0);
						timeValue.setMillisecond(0);
					}
				}else{
					timeValue = null;
				}
			}
				break;

			case FORMAT_HH_MM_SS :{
				// Format en HH:MM:SS (avec séparateurs)
				if(texte.length() >= 2){
					try{
						timeValue = new WDHeure();
						if(hasAmPm){
							int hour = Integer.parseInt(texte.substring(0, 2));
							if(hour == 0){
								timeValue.setHour(12);
								timeValue.setAmPm(SEGMENT_LABELS[0]);
							}else if(hour == 12){
								timeValue.setHour(12);
								timeValue.setAmPm(SEGMENT_LABELS[1]);
							}else if(hour > 12){
								timeValue.setHour(hour - 12);
								timeValue.setAmPm(SEGMENT_LABELS[1]);
							}else{
								timeValue.setHour(hour);
								timeValue.setAmPm(SEGMENT_LABELS[0]);
							}
						}else{
							timeValue.setHour(Integer.parseInt(texte.substring(0, 2)));
						}
						if(texte.length() >= 5){
							timeValue.setMinute(Integer.parseInt(texte.substring(3, 5)));
							if(texte.length() >= 8){
								timeValue.setSecond(Integer.parseInt(texte.substring(6, 8)));
							}else{
								timeValue.setSecond(0);
							}
						}else{
							timeValue.setMinute(0);
							timeValue.setSecond(0);
						}
						timeValue.setMillisecond(0);
					}catch(Exception e){
						timeValue = null;
					}
				}else{
					timeValue = null;
				}
			}
				break;

			case FORMAT_DD_MM_YYYY :{
				// Format en JJ-MM-AAAA (avec séparateurs)
				if(texte.length() >= 2){
					dateValue = new WDDate();
					dateValue.setDay(Integer.parseInt(texte.substring(0, 2)));
					if(texte.length() >= 5){
						dateValue.setMonth(Integer.parseInt(texte.substring(3, 5)));
						if(texte.length() >= 10){
							dateValue.setYear(Integer.parseInt(texte.substring(6, 10)));
						}
					}
				}else{
					dateValue = null;
				}
			}
				break;

			default :
				break;
		}

		field.modifValeurInterne(buildValue(autoComplete, masqueSrc));

		return buildText(masqueSrc);
	}

	 /**
	 * Parse un texte représentant une date saisie dans le masque
	 * 
	 * @param texte
	 * Le texte de la date
	 * @return WDDate Une date, ou null si elle ne peut pas être lue
	 */
	public WDDate parseDate(String texte){
		String 
			day = "",
			month = "", 
			year = "";

		try{
			Iterator it = tokens.iterator();

			MaskCursorState token;

			while(it.hasNext()){

				token = (MaskCursorState) it.next();

				if(token == null){
					continue;
				}

				String res =
						texte.substring(token.getPosition() - firstTokenIndex,
								token.getPosition() - firstTokenIndex + token.getSize());

				switch (token.getLimit()) {
					case TOKEN_YEAR_4 :
						if((res.indexOf(PLACEHOLDER_CHAR)) == -1){
							year = res;
						}else if(res.indexOf(PLACEHOLDER_CHAR) == 3){
							year = res.substring(0, 3) + "";
						}
						// Le segment occupe quatre positions
						it.next();
						it.next();
						it.next();
						break;
					case TOKEN_YEAR_2 :
						if(res.indexOf(PLACEHOLDER_CHAR) == -1){
							year = SEGMENT_LABELS[76] + res;
						}
						it.next();
						break;
					case TOKEN_MONTH_2 :
					case TOKEN_MONTH_1 :
						if(res.indexOf(PLACEHOLDER_CHAR) == -1){
							month = res;
						}else if(res.charAt(0) != PLACEHOLDER_CHAR){
							month = "" + res.charAt(0);
						}
						it.next();
						break;
					case TOKEN_DAY_2 :
					case TOKEN_DAY_1 :
						if(res.indexOf(PLACEHOLDER_CHAR) == -1){
							day = res;
						}else if(res.charAt(0) != PLACEHOLDER_CHAR){
							day = "" + res.charAt(0);
						}
						it.next();
						break;
					default:
						break;
				}
			}

			if(day.equals("")){
				if(rawText.indexOf("") != -1){
					return null;
				}
				day = SEGMENT_LABELS[38];
			}

			if(month.equals("")){
				month = currentDaySuffix();
			}

			if(year.equals("")){
				year = currentYearPart();
			}

			return new WDDate(year + month + day);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Parse un texte représentant une heure saisie dans le masque
	 * 
	 * @param texte
	 * Le texte de l'heure
	 * @return WDHeure Une heure, ou null si elle ne peut pas être lue
	 */
	public WDHeure parseTime(String texte){
		String HOUR = "", MINUTES = "", SECONDES = "", AMPM = "", tiers = "", MILLSICMAL = "";

		try{
			if(texte.length() < tokens.size()){
				return null;
			}
			Iterator it = tokens.iterator();

			MaskCursorState token;

			while(it.hasNext()){

				token = (MaskCursorState) it.next();

				if(token == null){
					continue;
				}
				String res =
						texte.substring(token.getPosition() - firstTokenIndex,
								token.getPosition() - firstTokenIndex + token.getSize());

				switch (token.getLimit()) {
					case TOKEN_HOUR_2 :
					case TOKEN_HOUR_1 :
						// L'heure
						if(res.indexOf(PLACEHOLDER_CHAR) == -1){
							HOUR = res;
						}else if(res.charAt(0) != PLACEHOLDER_CHAR){
							HOUR = "" + res.charAt(0);
						}
						if(hasAmPm && !HOUR.equals("")){
							try{
								int hour = Integer.parseInt(HOUR);
								if(hour == 0){
									HOUR = SEGMENT_LABELS[35];
								}else if(hour > 12){
									hour = hour - 12;
									HOUR = "" + hour;
								}
							}catch(Exception e){
								HOUR = "";
							}
						}
						break;

					case TOKEN_MINUTE :
						// Les minutes
						if(res.indexOf(PLACEHOLDER_CHAR) == -1){
							MINUTES = res;
						}else if(res.charAt(0) != PLACEHOLDER_CHAR){
							MINUTES = "" + res.charAt(0);
						}
						break;

					case TOKEN_SECOND :
						// Les secondes
						if(res.indexOf(PLACEHOLDER_CHAR) == -1){
							SECONDES = res;
						}else if(res.charAt(0) != PLACEHOLDER_CHAR){
							SECONDES = "" + res.charAt(0);
						}
						break;

					case TOKEN_CENTISECOND :
						// Les centièmes de seconde
						if(res.indexOf(PLACEHOLDER_CHAR) == -1){
							MILLSICMAL = res;
						}else if(res.charAt(0) != PLACEHOLDER_CHAR){
							MILLSICMAL = "" + res.charAt(0);
						}
						break;

					case TOKEN_AM_PM :
						// Les AM/PM
						AMPM = res.equals(SEGMENT_LABELS[0]) ? SEGMENT_LABELS[0] : res.equals(SEGMENT_LABELS[1]) ? SEGMENT_LABELS[1] : "";
						break;

					case TOKEN_MILLISECOND :
						// Les millièmes de seconde
						if(res.indexOf(PLACEHOLDER_CHAR) == -1){
							tiers = res;
						}else if(res.charAt(0) != PLACEHOLDER_CHAR){
							tiers = SEGMENT_LABELS[37] + res.charAt(0);
						}else if(res.charAt(1) != PLACEHOLDER_CHAR){
							tiers = "" + res.charAt(0) + res.charAt(1);
						}
						break;

					default :
						break;
				}
			}

			if(HOUR.equals("")){
				return null;
			}

			if(MINUTES.equals("")){
				MINUTES = SEGMENT_LABELS[37];
			}

			if(SECONDES.equals("")){
				SECONDES = SEGMENT_LABELS[37];
			}

			if(MILLSICMAL.equals("")){
				MILLSICMAL = SEGMENT_LABELS[37];
			}

			WDHeure temp = new WDHeure(HOUR + MINUTES + SECONDES);

			temp.setAmPm(AMPM);
			if(!tiers.equals("")){
				temp.setMillisecond(Integer.parseInt(tiers));
			}else{
				temp.setMillisecond(Integer.parseInt(MILLSICMAL) * 10);
			}
			return temp;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Construit la liste des segments du masque et le texte de saisie
	 * correspondant. <br>
	 * 
	 * @param texte
	 * Le texte du masque
	 * @return Le texte de saisie du masque
	 */
	private String applyMask(String texte){
		StringCharacterIterator iterator = new StringCharacterIterator(texte);

		char c = iterator.first();

		while(iterator.getIndex() < iterator.getEndIndex()){

			switch (c) {

				case 'A' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[33], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_YEAR_4, 4), c);
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[19], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_YEAR_2, 2), c);
							iterator.setIndex(iterator.getIndex() + 1);
						}else if((isDateTime) && (texte.indexOf(SEGMENT_LABELS[0], iterator.getIndex()) == iterator.getIndex())){
							addToken(new MaskCursorState(this, "", 0, TOKEN_AM_PM, 2), c);
							iterator.setIndex(iterator.getIndex() + 1);
						}else{
							addToken(null, 'A');
						}
					}else if(texte.indexOf(SEGMENT_LABELS[0], iterator.getIndex()) == iterator.getIndex()){
						addToken(new MaskCursorState(this, "", 0, TOKEN_AM_PM, 2), c);
						iterator.setIndex(iterator.getIndex() + 1);
					}else{
						addToken(null, 'A');
					}
					break;

				case 'H' :
					if((isDateOnly) && (!isDateTime)){
						addToken(null, 'H');
					}else if(texte.indexOf(SEGMENT_LABELS[16], iterator.getIndex()) == iterator.getIndex()){
						addToken(new MaskCursorState(this, "", 0, TOKEN_HOUR_2, 2), c);
						iterator.setIndex(iterator.getIndex() + 1);
					}else{
						addToken(new MaskCursorState(this, "", 0, TOKEN_HOUR_1, 2), c);
					}
					break;

				case 'J' :
				case 'j' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[9], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[6], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[71], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_DAY_NAME, 0), c);
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[23], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[15], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[69], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_DAY_SHORT_NAME, 0), c);
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[14], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_DAY_2, 2), c);
							iterator.setIndex(iterator.getIndex() + 1);
						}else if(texte.indexOf("", iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_DAY_1, 2), c);
						}else{
							addToken(null, c);
						}
					}else{
						addToken(null, c);
					}
					break;

				case 'M' :
				case 'm' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[26], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[27], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[73], iterator.getIndex()) == iterator.getIndex()){
							if(!isTwoDigitYear){
								addToken(new MaskCursorState(this, "", 0, TOKEN_MONTH_2, 2), c);
							}else{
								addToken(new MaskCursorState(this, "", 0, TOKEN_MONTH_NAME, 0), c);
							}
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[29], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[11], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[70], iterator.getIndex()) == iterator.getIndex()){
							if(!isTwoDigitYear){
								addToken(new MaskCursorState(this, "", 0, TOKEN_MONTH_2, 2), c);
							}else{
								addToken(new MaskCursorState(this, "", 0, TOKEN_MONTH_SHORT_NAME, 0), c);
							}
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[12], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_MONTH_2, 2), c);
							iterator.setIndex(iterator.getIndex() + 1);
						}else if((texte.indexOf(SEGMENT_LABELS[7], iterator.getIndex()) == iterator.getIndex()) && isDateTime){
							addToken(new MaskCursorState(this, "", 0, TOKEN_MINUTE, 2), c);
							iterator.setIndex(iterator.getIndex() + 1);
						}else if(texte.indexOf("", iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_MONTH_1, 2), c);
						}else{
							addToken(null, c);
						}
					}else if(texte.indexOf(SEGMENT_LABELS[12], iterator.getIndex()) == iterator.getIndex() ||
							texte.indexOf(SEGMENT_LABELS[7], iterator.getIndex()) == iterator.getIndex()){
						addToken(new MaskCursorState(this, "", 0, TOKEN_MINUTE, 2), c);
						iterator.setIndex(iterator.getIndex() + 1);
					}else{
						addToken(null, c);
					}
					break;

				case 'S' :
					if((isDateOnly) && (!isDateTime)){
						addToken(null, c);
					}else if(texte.indexOf(SEGMENT_LABELS[20], iterator.getIndex()) == iterator.getIndex()){
						addToken(new MaskCursorState(this, "", 0, TOKEN_SECOND, 2), c);
						iterator.setIndex(iterator.getIndex() + 1);
					}else{
						addToken(null, c);
					}
					break;

				case 'Y' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[30], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_YEAR_4, 4), c);
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[18], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_YEAR_2, 2), c);
							iterator.setIndex(iterator.getIndex() + 1);
						}else{
							addToken(null, 'Y');
						}
					}else{
						addToken(null, 'Y');
					}
					break;

				case 'D' :
				case 'd' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[8], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[13], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[74], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_DAY_NAME, 0), c);
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[32], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[25], iterator.getIndex()) == iterator.getIndex() ||
								texte.indexOf(SEGMENT_LABELS[72], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_DAY_SHORT_NAME, 0), c);
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[21], iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_DAY_2, 2), c);
							iterator.setIndex(iterator.getIndex() + 1);
						}else if(texte.indexOf("", iterator.getIndex()) == iterator.getIndex()){
							addToken(new MaskCursorState(this, "", 0, TOKEN_DAY_1, 2), c);
						}else{
							addToken(null, c);
						}
					}else{
						addToken(null, c);
					}
					break;

				case 'C' :
					if((isDateOnly) && (!isDateTime)){
						addToken(null, c);
					}else if(texte.indexOf(SEGMENT_LABELS[31], iterator.getIndex()) == iterator.getIndex()){
						addToken(new MaskCursorState(this, "", 0, TOKEN_MILLISECOND, 3), c);
						iterator.setIndex(iterator.getIndex() + 2);
					}else if(texte.indexOf(SEGMENT_LABELS[5], iterator.getIndex()) == iterator.getIndex()){
						addToken(new MaskCursorState(this, "", 0, TOKEN_CENTISECOND, 2), c);
						iterator.setIndex(iterator.getIndex() + 1);
					}else{
						addToken(null, c);
					}
					break;

				default :
					addToken(null, c);
					break;
			}
			c = iterator.next();

		}

		if(firstTokenIndex == -1){
			firstTokenIndex = 0;
			firstTextIndex = 0;
		}

		if(lastTokenIndex == -1){
			lastTokenIndex = 0;
			lastTextIndex = 0;
		}

		// On ne garde que la partie située entre le premier et le dernier segment
		tokens = new ArrayList(tokens.subList(firstTokenIndex, lastTokenIndex));

		displayBuffer = new StringBuffer(displayBuffer.toString().substring(firstTextIndex, lastTextIndex));

		return displayBuffer.toString();
	}

	/**
	 * Ajoute un token au masque utilisé par le champ.
	 * 
	 * @param statut
	 * Le segment à ajouter, ou null pour un caractère fixe
	 * @param c
	 * Le caractère du masque
	 */
	private void addToken(MaskCursorState statut, char c){
		if(statut != null){
			if(statut.getLimit() != TOKEN_MILLISECOND){
				switch (statut.getLimit()) {
					case TOKEN_YEAR_4 :
					case TOKEN_YEAR_2 :
					case TOKEN_MONTH_NAME :
					case TOKEN_MONTH_SHORT_NAME :
					case TOKEN_MONTH_2 :
					case TOKEN_MONTH_1 :
					case TOKEN_DAY_NAME :
					case TOKEN_DAY_SHORT_NAME :
					case TOKEN_DAY_2 :
					case TOKEN_DAY_1 :
						maxDateWidth = Math.max(maxDateWidth, statut.getLimit());
						break;
					case TOKEN_HOUR_2 :
					case TOKEN_HOUR_1 :
					case TOKEN_MINUTE :
					case TOKEN_SECOND :
					case TOKEN_CENTISECOND :
						maxTimeWidth = Math.max(maxTimeWidth, statut.getLimit());
						break;
					default :
						break;
				}
			}else{
				maxTimeWidth = Math.max(maxTimeWidth, statut.getLimit());
			}
		}

		if(statut == null){
			tokens.add(null);
			if(isSeparator(c)){
				displayBuffer.append("");
				displayBuffer.append(c);

			}else{
				displayBuffer.append(c);
			}
		}else{
			switch (statut.getLimit()) {
				case TOKEN_YEAR_4 :
					if(firstTokenIndex == -1){
						firstTokenIndex = tokens.size();
						firstTextIndex = displayBuffer.length();
					}

					lastTokenIndex = tokens.size() + statut.getSize();
					lastTextIndex = displayBuffer.length() + statut.getSize();

					// Index du premier caractère du segment dans [this].tokens
					statut.setPosition(tokens.size());

					tokens.add(statut);
					tokens.add(statut);
					tokens.add(statut);
					tokens.add(statut);
					displayBuffer.append(SEGMENT_LABELS[80]);
					break;

				case TOKEN_YEAR_2 :
				case TOKEN_MONTH_2 :
				case TOKEN_DAY_2 :
				case TOKEN_HOUR_2 :
				case TOKEN_MINUTE :
				case TOKEN_SECOND :
				case TOKEN_CENTISECOND :
				case TOKEN_MILLISECOND :
					if(firstTokenIndex == -1){
						firstTokenIndex = tokens.size();
						firstTextIndex = displayBuffer.length();
					}

					lastTokenIndex = tokens.size() + statut.getSize();
					lastTextIndex = displayBuffer.length() + statut.getSize();

					// Index du premier caractère du segment dans [this].tokens
					statut.setPosition(tokens.size());

					// On ajoute N fois le token à la liste
					for(int i = 0 ; i < statut.getSize(); i++){
						tokens.add(statut);
						displayBuffer.append("");
					}
					break;

				case TOKEN_MONTH_1 :
				case TOKEN_DAY_1 :
				case TOKEN_HOUR_1 :
					if(firstTokenIndex == -1){
						firstTokenIndex = tokens.size();
						firstTextIndex = displayBuffer.length();
					}

					lastTokenIndex = tokens.size() + statut.getSize();
					lastTextIndex = displayBuffer.length() + statut.getSize();

					// Index du premier caractère du segment dans [this].tokens
					statut.setPosition(tokens.size());

					tokens.add(statut);
					tokens.add(statut);
					displayBuffer.append(SEGMENT_LABELS[78]);
					break;

				case TOKEN_AM_PM :
					if(firstTokenIndex == -1){
						firstTokenIndex = tokens.size();
						firstTextIndex = displayBuffer.length();
					}

					lastTokenIndex = tokens.size() + statut.getSize();
					lastTextIndex = displayBuffer.length() + statut.getSize();

					// Index du premier caractère du segment dans [this].tokens
					statut.setPosition(tokens.size());

					tokens.add(statut);
					tokens.add(statut);
					displayBuffer.append(SEGMENT_LABELS[79]);
					break;

				default :
					break;
			}
		}

	}

	/**
	 * Construit le texte à afficher à partir de la date et de l'heure
	 * courantes, et met à jour le texte de saisie du masque.
	 * 
	 * @param masque
	 * DateTimeMask Le masque dont le texte est utilisé, ou null pour ce
	 * masque
	 * @return La chaine à afficher à l'écran
	 */
	public String buildText(DateTimeMask masque){
		if(masque != null){
			if(masque.literalMask != null){
				buildText(null);
				return buildLiteralValue(masque.literalMask);
			}
			buildText(null);
		}
		if(this.literalMask != null){
			return buildLiteralValue(this.literalMask);
		}

		// Aucune des valeurs de saisie n'est bonne (date ou heure selon le
		// masque)
		if((isDateOnly) && (dateValue == null)){
			if(valueBuffer != null){
				valueBuffer.apply("");
			}
			return "";
		}else if((!isDateOnly) && (timeValue == null)){
			if(valueBuffer != null){
				valueBuffer.apply("");
			}
			return "";
		}

		// sres : texte affiché, nres : texte de saisie du masque
		StringBuffer sres = new StringBuffer(), nres = new StringBuffer();
		String texte;
		if(masque != null){
			texte = masque.toString();
		}else{
			texte = rawText;
		}
		String texteMaj = texte.toUpperCase();
		StringCharacterIterator iterator = new StringCharacterIterator(texte);
		char c = iterator.first();

		while(iterator.getIndex() < iterator.getEndIndex()){
			switch (c) {
				case 'A' :
					if((isDateOnly && !isDateTime) || texte.indexOf(SEGMENT_LABELS[0], iterator.getIndex()) != iterator.getIndex()){
						if(isDateOnly){
							if(texte.indexOf(SEGMENT_LABELS[33], iterator.getIndex()) == iterator.getIndex()){
								sres.append(chiffres(dateValue.getYear(),4));
								nres.append(chiffres(dateValue.getYear(),4));
								iterator.setIndex(iterator.getIndex() + 3);
							}else if(texte.indexOf(SEGMENT_LABELS[19], iterator.getIndex()) == iterator.getIndex()){
								sres.append(chiffres(dateValue.getYear(),4).substring(2, 4));
								nres.append(chiffres(dateValue.getYear(),4).substring(2, 4));
								iterator.setIndex(iterator.getIndex() + 1);
							}else{
								sres.append('A');
							}
						}else{
							sres.append('A');
							nres.append(SEGMENT_LABELS[0]);
						}
					}else{
						// Marqueur AM/PM
						if(timeValue.getAmPm().equals(SEGMENT_LABELS[0])){
							sres.append(SEGMENT_LABELS[0]);
							nres.append(SEGMENT_LABELS[0]);
						}else if(timeValue.getAmPm().equals(SEGMENT_LABELS[1])){
							sres.append(SEGMENT_LABELS[1]);
							nres.append(SEGMENT_LABELS[1]);
						}else{
							sres.append(SEGMENT_LABELS[1]);
							nres.append(SEGMENT_LABELS[1]);
						}
						iterator.setIndex(iterator.getIndex() + 1);
					}
					break;

				case 'H' :
					if(isDateOnly && !isDateTime){
						sres.append('H');
					}else if(texte.indexOf(SEGMENT_LABELS[16], iterator.getIndex()) == iterator.getIndex()){
						if(isDateTime && timeValue == null){
							sres.append(PLACEHOLDER_CHAR);
							sres.append(PLACEHOLDER_CHAR);
						}else{
							sres.append(chiffres(timeValue.getHour(),2));
							nres.append(chiffres(timeValue.getHour(),2));
						}
						iterator.setIndex(iterator.getIndex() + 1);
					}else if(isDateTime && timeValue == null){
						sres.append(PLACEHOLDER_CHAR);
					}else{
						if(Integer.parseInt(chiffres(timeValue.getHour(),2)) < 10){
							sres.append(chiffres(timeValue.getHour(),2).charAt(1));
						}else{
							sres.append(chiffres(timeValue.getHour(),2));
						}
						nres.append(chiffres(timeValue.getHour(),2));
					}
					break;

				case 'J' :
				case 'j' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[6], iterator.getIndex()) == iterator.getIndex()){
							sres.append(StringUtils.capitalize(dateValue.getDayName()));
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[10], iterator.getIndex()) == iterator.getIndex()){
							sres.append(dateValue.getDayName().toUpperCase());
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texteMaj.indexOf(SEGMENT_LABELS[9], iterator.getIndex()) == iterator.getIndex()){
							sres.append(dateValue.getDayName());
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[15], iterator.getIndex()) == iterator.getIndex()){
							String jour = StringUtils.capitalize(dateValue.getShortDayName());
							// Suppression du point final de l'abréviation
							if(jour.indexOf('.') == jour.length() - 1){
								jour = jour.substring(0, jour.length() - 1);
							}
							sres.append(jour);
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[17], iterator.getIndex()) == iterator.getIndex()){
							String jour = dateValue.getShortDayName().toUpperCase();
							if(jour.indexOf('.') == jour.length() - 1){
								jour = jour.substring(0, jour.length() - 1);
							}
							sres.append(jour);
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texteMaj.indexOf(SEGMENT_LABELS[23], iterator.getIndex()) == iterator.getIndex()){
							String jour = dateValue.getShortDayName();
							if(jour.indexOf('.') == jour.length() - 1){
								jour = jour.substring(0, jour.length() - 1);
							}
							sres.append(jour);
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[14], iterator.getIndex()) == iterator.getIndex()){
							sres.append(chiffres(dateValue.getDay(),2));
							nres.append(chiffres(dateValue.getDay(),2));
							iterator.setIndex(iterator.getIndex() + 1);
						}else if(texte.indexOf("", iterator.getIndex()) == iterator.getIndex()){
							if(Integer.parseInt(chiffres(dateValue.getDay(),2)) < 10){
								sres.append(chiffres(dateValue.getDay(),2).charAt(1));
							}else{
								sres.append(chiffres(dateValue.getDay(),2));
							}
							nres.append(chiffres(dateValue.getDay(),2));
						}else{
							sres.append(c);
						}
					}else{
						sres.append(c);
					}
					break;

				case 'M' :
				case 'm' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[27], iterator.getIndex()) == iterator.getIndex()){
							sres.append(StringUtils.capitalize(dateValue.getMonthName()));
							if(!isTwoDigitYear){
								nres.append(chiffres(dateValue.getMonth(),2));
							}
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[34], iterator.getIndex()) == iterator.getIndex()){
							sres.append(dateValue.getMonthName().toUpperCase());
							if(!isTwoDigitYear){
								nres.append(chiffres(dateValue.getMonth(),2));
							}
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texteMaj.indexOf(SEGMENT_LABELS[26], iterator.getIndex()) == iterator.getIndex()){
							sres.append(dateValue.getMonthName());
							if(!isTwoDigitYear){
								nres.append(chiffres(dateValue.getMonth(),2));
							}
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[11], iterator.getIndex()) == iterator.getIndex()){
							String mois = StringUtils.capitalize(dateValue.getShortMonthName());
							// Suppression du point final de l'abréviation
							if(mois.indexOf('.') == mois.length() - 1){
								mois = mois.substring(0, mois.length() - 1);
							}
							sres.append(mois);
							if(!isTwoDigitYear){
								nres.append(chiffres(dateValue.getMonth(),2));
							}
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[28], iterator.getIndex()) == iterator.getIndex()){
							String mois = dateValue.getShortMonthName().toUpperCase();
							if(mois.indexOf('.') == mois.length() - 1){
								mois = mois.substring(0, mois.length() - 1);
							}
							sres.append(mois);
							if(!isTwoDigitYear){
								nres.append(chiffres(dateValue.getMonth(),2));
							}
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texteMaj.indexOf(SEGMENT_LABELS[29], iterator.getIndex()) == iterator.getIndex()){
							String mois = dateValue.getShortMonthName();
							if(mois.indexOf('.') == mois.length() - 1){
								mois = mois.substring(0, mois.length() - 1);
							}
							sres.append(mois);
							if(!isTwoDigitYear){
								nres.append(chiffres(dateValue.getMonth(),2));
							}
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[12], iterator.getIndex()) == iterator.getIndex()){
							sres.append(chiffres(dateValue.getMonth(),2));
							nres.append(chiffres(dateValue.getMonth(),2));
							iterator.setIndex(iterator.getIndex() + 1);
						}else if(texte.indexOf(SEGMENT_LABELS[7], iterator.getIndex()) == iterator.getIndex() && isDateTime){
							WDHeure heure = timeValue;
							if(heure == null){
								sres.append(PLACEHOLDER_CHAR);
								sres.append(PLACEHOLDER_CHAR);
							}else{
								sres.append(chiffres(heure.getMinute(),2));
								nres.append(chiffres(timeValue.getMinute(),2));
							}
							iterator.setIndex(iterator.getIndex() + 1);
						}else if(texte.indexOf("", iterator.getIndex()) == iterator.getIndex()){
							if(Integer.parseInt(chiffres(dateValue.getMonth(),2)) < 10){
								sres.append(chiffres(dateValue.getMonth(),2).charAt(1));
							}else{
								sres.append(chiffres(dateValue.getMonth(),2));
							}
							nres.append(chiffres(dateValue.getMonth(),2));
						}else{
							sres.append(c);
						}
					}else if(texteMaj.indexOf(SEGMENT_LABELS[12], iterator.getIndex()) == iterator.getIndex()){
						sres.append(chiffres(timeValue.getMinute(),2));
						nres.append(chiffres(timeValue.getMinute(),2));
						iterator.setIndex(iterator.getIndex() + 1);
					}else{
						sres.append(c);
					}
					break;

				case 'S' :
					if(isDateOnly && !isDateTime){
						sres.append('S');
					}else if(texte.indexOf(SEGMENT_LABELS[20], iterator.getIndex()) == iterator.getIndex()){
						if(isDateTime && timeValue == null){
							sres.append(PLACEHOLDER_CHAR);
							sres.append(PLACEHOLDER_CHAR);
						}else{
							sres.append(chiffres(timeValue.getSecond(),2));
							nres.append(chiffres(timeValue.getSecond(),2));
						}
						iterator.setIndex(iterator.getIndex() + 1);
					}else{
						sres.append('S');
					}
					break;

				case 'Y' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[30], iterator.getIndex()) == iterator.getIndex()){
							sres.append(chiffres(dateValue.getYear(),4));
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[18], iterator.getIndex()) == iterator.getIndex()){
							sres.append(chiffres(dateValue.getYear(),4));
							nres.append(chiffres(dateValue.getYear(),4));
							iterator.setIndex(iterator.getIndex() + 1);
						}else{
							sres.append('Y');
						}
					}else{
						sres.append('Y');
					}
					break;

				case 'D' :
				case 'd' :
					if(isDateOnly){
						if(texte.indexOf(SEGMENT_LABELS[13], iterator.getIndex()) == iterator.getIndex()){
							sres.append(StringUtils.capitalize(dateValue.getDayName()));
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[22], iterator.getIndex()) == iterator.getIndex()){
							sres.append(dateValue.getDayName().toUpperCase());
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texteMaj.indexOf(SEGMENT_LABELS[8], iterator.getIndex()) == iterator.getIndex()){
							sres.append(dateValue.getDayName());
							iterator.setIndex(iterator.getIndex() + 3);
						}else if(texte.indexOf(SEGMENT_LABELS[25], iterator.getIndex()) == iterator.getIndex()){
							sres.append(StringUtils.capitalize(dateValue.getShortDayName()));
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[24], iterator.getIndex()) == iterator.getIndex()){
							sres.append(dateValue.getShortDayName().toUpperCase());
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texteMaj.indexOf(SEGMENT_LABELS[32], iterator.getIndex()) == iterator.getIndex()){
							sres.append(dateValue.getShortDayName());
							iterator.setIndex(iterator.getIndex() + 2);
						}else if(texte.indexOf(SEGMENT_LABELS[21], iterator.getIndex()) == iterator.getIndex()){
							sres.append(chiffres(dateValue.getDay(),2));
							nres.append(chiffres(dateValue.getDay(),2));
							iterator.setIndex(iterator.getIndex() + 1);
						}else if(texte.indexOf("", iterator.getIndex()) == iterator.getIndex()){
							if(Integer.parseInt(chiffres(dateValue.getDay(),2)) < 10){
								sres.append(chiffres(dateValue.getDay(),2).charAt(1));
							}else{
								sres.append(chiffres(dateValue.getDay(),2));
							}
							nres.append(chiffres(dateValue.getDay(),2));
						}else{
							sres.append(c);
						}
					}else{
						sres.append(c);
					}
					break;

				case 'C' :
					if(isDateOnly && !isDateTime){
						sres.append('C');
					}else if(texte.indexOf(SEGMENT_LABELS[31], iterator.getIndex()) == iterator.getIndex()){
						if(isDateTime && timeValue == null){
							sres.append(PLACEHOLDER_CHAR);
							sres.append(PLACEHOLDER_CHAR);
							sres.append(PLACEHOLDER_CHAR);
						}else{
							sres.append(chiffres(timeValue.getMillisecond(),3));
							nres.append(chiffres(timeValue.getMillisecond(),3));
						}
						iterator.setIndex(iterator.getIndex() + 2);
					}else if(texte.indexOf(SEGMENT_LABELS[5], iterator.getIndex()) == iterator.getIndex()){
						if(isDateTime && timeValue == null){
							sres.append(PLACEHOLDER_CHAR);
							sres.append(PLACEHOLDER_CHAR);
						}else{
							sres.append(chiffres(timeValue.getMillisecond(),3).substring(0, 2));
							nres.append(chiffres(timeValue.getMillisecond(),3).substring(0, 2));
						}
						iterator.setIndex(iterator.getIndex() + 1);
					}else{
						sres.append('C');
					}
					break;

				default :
					sres.append(c);
					break;
			}
			c = iterator.next();
		}

		// Arrivé là, l'affichage est prêt
		if((masque != null) && (masque.valueBuffer != null)){
			masque.valueBuffer.apply(nres.toString());
		}else if(valueBuffer != null){
			valueBuffer.apply(nres.toString());
		}

		return sres.toString();
	}

	/**
	 * Construit la valeur au format de stockage du masque.
	 * 
	 * @param autoComplete
	 * Si vrai, les composantes de l'heure absentes du masque sont mises à
	 * zéro
	 * @param masque
	 * Le masque de saisie, ou null
	 * @return La valeur au format de stockage, ou "" si elle est absente
	 */
	private String buildValue(boolean autoComplete, DateTimeMask masque){
		int maxTime = this.maxTimeWidth;
		if((masque != null) && (masque != this)){
			if(masque.literalMask == null){
				maxTime = masque.maxTimeWidth;
			}else{
				autoComplete = false;
			}
		}else if(literalMask != null){
			autoComplete = false;
		}

		StringBuffer sres = new StringBuffer("");

		if((isDateOnly) && (dateValue == null)){
			return "";
		}
		if((!isDateOnly) && (timeValue == null)){
			return "";
		}

		String hoursNew = "";

		if(timeValue != null){
			hoursNew = chiffres(timeValue.getHour(),2);

			// Conversion de l'heure sur 24H
			try{
				if(timeValue.getAmPm().equals(SEGMENT_LABELS[1])){
					int hour = Integer.parseInt(chiffres(timeValue.getHour(),2));
					if(hour < 12){
						hoursNew = 0 + hour + 12 + "";
					}
				}else if(timeValue.getAmPm().equals(SEGMENT_LABELS[0])){
					int hour = Integer.parseInt(chiffres(timeValue.getHour(),2));
					if(hour == 12){
						hoursNew = SEGMENT_LABELS[37];
					}
				}
			}catch(Exception E){}
		}

		switch (formatCode) {
			case FORMAT_NONE :
				sres.append(valueBuffer.getText());
				break;

			case FORMAT_YYYYMMDD :
				sres.append(chiffres(dateValue.getYear(),4));
				sres.append(chiffres(dateValue.getMonth(),2));
				sres.append(chiffres(dateValue.getDay(),2));
				break;

			case FORMAT_YYMMDD :
				sres.append(chiffres(dateValue.getYear(),4).substring(2, 4));
				sres.append(chiffres(dateValue.getMonth(),2));
				sres.append(chiffres(dateValue.getDay(),2));
				break;

			case FORMAT_YYYY_MM_DD :
				sres.append(chiffres(dateValue.getYear(),4));
				sres.append('-');
				sres.append(chiffres(dateValue.getMonth(),2));
				sres.append('-');
				sres.append(chiffres(dateValue.getDay(),2));
				break;

			case FORMAT_DDMMYYYY :
				sres.append(chiffres(dateValue.getDay(),2));
				sres.append(chiffres(dateValue.getMonth(),2));
				sres.append(chiffres(dateValue.getYear(),4));
				break;

			case FORMAT_DDMMYY :
				sres.append(chiffres(dateValue.getDay(),2));
				sres.append(chiffres(dateValue.getMonth(),2));
				sres.append(chiffres(dateValue.getYear(),4).substring(2, 4));
				break;

			case FORMAT_MMDDYYYY :
				sres.append(chiffres(dateValue.getMonth(),2));
				sres.append(chiffres(dateValue.getDay(),2));
				sres.append(chiffres(dateValue.getYear(),4));
				break;

			case FORMAT_MMDDYY :
				sres.append(chiffres(dateValue.getMonth(),2));
				sres.append(chiffres(dateValue.getDay(),2));
				sres.append(chiffres(dateValue.getYear(),4).substring(2, 4));
				break;

			case FORMAT_YYYYMMDDHHMMSS :
			case FORMAT_YYYYMMDDHHMMSSMMM :

				sres.append(chiffres(dateValue.getYear(),4));
				sres.append(chiffres(dateValue.getMonth(),2));
				sres.append(chiffres(dateValue.getDay(),2));

				if(timeValue == null){
					sres.append(SEGMENT_LABELS[75]);
				}else{
					sres.append(hoursNew);

					// Les minutes
					if((maxTime < TOKEN_MINUTE) && autoComplete){
						sres.append(SEGMENT_LABELS[37]);
					}else{
						sres.append(chiffres(timeValue.getMinute(),2));
					}

					// Les secondes
					if((maxTime < TOKEN_SECOND) && autoComplete){
						sres.append(SEGMENT_LABELS[37]);
					}else{
						sres.append(chiffres(timeValue.getSecond(),2));
					}

					// Les millièmes de seconde
					if(formatCode == FORMAT_YYYYMMDDHHMMSSMMM){
						if((maxTime < TOKEN_MILLISECOND) && autoComplete){
							sres.append(SEGMENT_LABELS[3]);
						}else{
							sres.append(chiffres(timeValue.getMillisecond(),3));
						}
					}

				}

				break;

			case FORMAT_HHMM :
				sres.append(hoursNew);

				if((maxTime < TOKEN_MINUTE) && autoComplete){
					sres.append(SEGMENT_LABELS[37]);
				}else{
					sres.append(chiffres(this.timeValue.getMinute(),2));
				}
				break;

			case FORMAT_HHMMSS :
				sres.append(hoursNew);

				if((maxTime < TOKEN_MINUTE) && autoComplete){
					sres.append(SEGMENT_LABELS[37]);
				}else{
					sres.append(chiffres(this.timeValue.getMinute(),2));
				}

				if((maxTime < TOKEN_SECOND) && autoComplete){
					sres.append(SEGMENT_LABELS[37]);
				}else{
					sres.append(chiffres(this.timeValue.getSecond(),2));
				}
				break;

			case FORMAT_HHMMSSCC :
				sres.append(hoursNew);

				if((maxTime < TOKEN_MINUTE) && autoComplete){
					sres.append(SEGMENT_LABELS[37]);
				}else{
					sres.append(chiffres(this.timeValue.getMinute(),2));
				}

				if((maxTime < TOKEN_SECOND) && autoComplete){
					sres.append(SEGMENT_LABELS[37]);
				}else{
					sres.append(chiffres(this.timeValue.getSecond(),2));
				}

				if((maxTime < TOKEN_CENTISECOND) && autoComplete){
					sres.append(SEGMENT_LABELS[37]);
				}else{
					sres.append(chiffres(this.timeValue.getMillisecond(),3).substring(0, 2));
				}
				break;

			case FORMAT_HH_MM_SS :
				sres.append(hoursNew);
				sres.append(':');

				if((maxTime < TOKEN_MINUTE) && autoComplete){
					sres.append(SEGMENT_LABELS[37]);
				}else{
					sres.append(chiffres(this.timeValue.getMinute(),2));
				}

				sres.append(':');

				if((maxTime < TOKEN_SECOND) && autoComplete){
					sres.append(SEGMENT_LABELS[37]);
				}else{
					sres.append(chiffres(this.timeValue.getSecond(),2));
				}
				break;

			case FORMAT_DD_MM_YYYY :
				sres.append(chiffres(this.dateValue.getDay(),2));
				sres.append('-');
				sres.append(chiffres(this.dateValue.getMonth(),2));
				sres.append('-');
				sres.append(chiffres(this.dateValue.getYear(),4));
				break;

			default :
				break;
		}

		return sres.toString();
	}

	/**
	 * Applique un format de stockage au masque <br>
	 * 
	 * @param format
	 * Le libellé du format de stockage
	 */
	public void setFormat(String format){
		formatCode = getFormatCode(format);
		isDateTime = isDateTimeFormat();
	}

	/**
	 * Indique si le masque contient un marqueur AM/PM (format de l'heure sur
	 * 12H).
	 * 
	 * @return Vrai si le marqueur est présent
	 */
	private boolean isAmPmFormat(){
		int pos = rawText.indexOf(SEGMENT_LABELS[0]);
		if(pos == -1){
			return false;
		}
		if(pos != rawText.length() - 2){
			if(rawText.charAt(pos + 2) == 'M'){
				return false;
			}
		}

		return true;
	}

	@Override
	public int getLength(){
		return cursorEnd;
	}

	/**
	 * Place le curseur sur le segment suivant.
	 * 
	 * @param position
	 * La position à partir de laquelle chercher le segment suivant
	 * @param statut
	 * Le segment courant
	 */
	private void advanceCursor(int position, MaskCursorState statut){
		int i = position;
		while(i < tokens.size()){
			MaskCursorState itok = (MaskCursorState) tokens.get(i);

			if((itok != null) && (itok != statut)){
				cursorStart = i;
				cursorEnd = i + itok.getSize();
				break;
			}

			i++;
		}

		if(i == tokens.size()){
			if((DeviceUtils.getPlatform() != PlatformType.ANDROID)
				&& (field.isFinSaisieAutomatique())){

				((ChampHost) field).transfererFocus();

			}else{
				cursorStart = position + statut.getSize();
				cursorEnd = position + statut.getSize();
			}
		}
	}

	/**
	 * Retourne le code du format de stockage correspondant au libellé
	 * de format souhaité. <br>
	 * 
	 * @param FORMAT
	 * Le libellé du format
	 * @return Le code du format (FORMAT_XXX)
	 */
	public static int getFormatCode(String FORMAT){
		FORMAT = FORMAT.toUpperCase();
		if(FORMAT.equals("")){
			return FORMAT_NONE;
		}
		if(FORMAT.equals(SEGMENT_LABELS[61]) ||
			FORMAT.equals(SEGMENT_LABELS[45])){
			return FORMAT_YYYYMMDD;
		} else if((FORMAT.equals(SEGMENT_LABELS[57])) ||
				(FORMAT.equals(SEGMENT_LABELS[46]))){
			return FORMAT_YYMMDD;
		} else if((FORMAT.equals(SEGMENT_LABELS[49])) ||
				(FORMAT.equals(SEGMENT_LABELS[63]))){
			return FORMAT_YYYY_MM_DD;
		} else if((FORMAT.equals(SEGMENT_LABELS[52])) ||
				(FORMAT.equals(SEGMENT_LABELS[50]))){
			return FORMAT_DDMMYYYY;
		} else if((FORMAT.equals(SEGMENT_LABELS[55])) ||
				(FORMAT.equals(SEGMENT_LABELS[64]))){
			return FORMAT_DD_MM_YYYY;
		} else if((FORMAT.equals(SEGMENT_LABELS[58])) ||
				(FORMAT.equals(SEGMENT_LABELS[59]))){
			return FORMAT_DDMMYY;
		} else if((FORMAT.equals(SEGMENT_LABELS[47])) ||
				(FORMAT.equals(SEGMENT_LABELS[65]))){
			return FORMAT_MMDDYYYY;
		} else if(FORMAT.equals(SEGMENT_LABELS[48]) ||
				FORMAT.equals(SEGMENT_LABELS[44])){
			return FORMAT_MMDDYY;
		} else if(FORMAT.equals(SEGMENT_LABELS[54]) ||
				FORMAT.equals(SEGMENT_LABELS[67])){
			return FORMAT_YYYYMMDDHHMMSS;
		} else if(FORMAT.equals(SEGMENT_LABELS[62]) ||
				FORMAT.equals(SEGMENT_LABELS[68])){
			return FORMAT_YYYYMMDDHHMMSSMMM;
		} else if(FORMAT.equals(SEGMENT_LABELS[56])){
			return FORMAT_HHMM;
		} else if(FORMAT.equals(SEGMENT_LABELS[66])){
			return FORMAT_HHMMSS;
		} else if(FORMAT.equals(SEGMENT_LABELS[60])){
			return FORMAT_HHMMSSCC;
		} else if(FORMAT.equals(SEGMENT_LABELS[51])){
			return FORMAT_HH_MM_SS;
		} else{
			AssertChecks.assertUnconditional(SEGMENT_LABELS[53]);
		}
		return FORMAT_YYYYMMDD;
	}

	/**
	 * Retourne le label du formatage souhaité. <br>
	 * 
	 * @param FORMAT
	 * Le formatage que l'on souhaite récupérer
	 * @return Le label associé au formatage
	 */
	public static String getFormatLabel(int FORMAT){
		switch (FORMAT) {
			case FORMAT_NONE :
				return "";
			case FORMAT_YYMMDD :
				return SEGMENT_LABELS[57];
			case FORMAT_YYYY_MM_DD :
				return SEGMENT_LABELS[49];
			case FORMAT_DDMMYYYY :
				return SEGMENT_LABELS[52];
			case FORMAT_DDMMYY :
				return SEGMENT_LABELS[58];
			case FORMAT_MMDDYYYY :
				return SEGMENT_LABELS[47];
			case FORMAT_MMDDYY :
				return SEGMENT_LABELS[48];
			case FORMAT_YYYYMMDDHHMMSS :
				return SEGMENT_LABELS[82];
			case FORMAT_HHMM :
				return SEGMENT_LABELS[56];
			case FORMAT_HHMMSS :
				return SEGMENT_LABELS[66];
			case FORMAT_HHMMSSCC :
				return SEGMENT_LABELS[60];
			case FORMAT_HH_MM_SS :
				return SEGMENT_LABELS[51];
			case FORMAT_DD_MM_YYYY :
				return SEGMENT_LABELS[55];
			case FORMAT_YYYYMMDDHHMMSSMMM :
				return SEGMENT_LABELS[81];
			default :
				return SEGMENT_LABELS[61];
		}
	}

	@Override
	public String getText(){
		return rawText;
	}

	@Override
	public void setText(String texte){
		if(!(displayBuffer.equals(""))){
			displayBuffer = new StringBuffer();
			tokens.clear();
		}

		WDProjet contexte = WDAppelContexte.getContexte().getProjet();

		maxDateWidth = -1;
		maxTimeWidth = -1;
		if(texte.equals(SEGMENT_LABELS[43])){
			// Masque issu des options linguistiques du projet
			if(isDateTime){
				texte = contexte.getOptionLinguistique(0, 0)
					.toString() + " " +
					contexte
					.getOptionLinguistique(1, 0)
					.toString();
			}else if(isDateOnly){
				texte = contexte.getOptionLinguistique(0, 0).toString();
			}else{
				texte = contexte.getOptionLinguistique(1, 0).toString();
			}

		}else if(texte.equals(MODE_LABEL_ALL)){
			texte = contexte.getOptionLinguistique(0, 0).toString();
			modified = true;
		}else if(texte.equals(MODE_LABEL_TIME)){
			texte = contexte.getOptionLinguistique(1, 0).toString();
			modified = true;
		}else if(texte.equals(MODE_LABEL_BOTH)){
			String date = contexte.getOptionLinguistique(0, 0).toString();
			String time = contexte.getOptionLinguistique(1, 0).toString();
			texte = date + ' ' + StringUtils.replace(time, SEGMENT_LABELS[12], SEGMENT_LABELS[7]);
		}else if(texte.equals(MODE_LABEL_EMPTY)){
			valueBuffer = null;
			literalMask = new RelativeDateFormatter();
			return;
		}
		rawText = texte;
		isTwoDigitYear = isNumericMask() || isDateMask();
		String res = applyMask(texte);
		valueBuffer.setTemplate(res);
		hasAmPm = isAmPmFormat();
	}

	/**
	 * Renvoie le texte de saisie du masque
	 * 
	 * @return Le texte de saisie
	 */
	public String getValue(){
		return valueBuffer.getText();
	}

	@Override
	public void release(){
		rawText = null;
		displayBuffer = null;
		if(tokens != null){
			tokens.clear();
			tokens = null;
		}
		dateValue = null;
		timeValue = null;

		field = null;
		if(valueBuffer != null){
			valueBuffer.clear();
			valueBuffer = null;
		}
	}

	@Override
	public int getPosition(){
		return cursorStart;
	}

	/**
	 * Indique si le texte du masque correspond à l'expression régulière des
	 * masques de date reconnus.
	 * 
	 * @return Booléen vrai si le masque correspond, faux sinon
	 */
	public boolean isDateMask(){
		return (rawText.matches(SEGMENT_LABELS[42]));
	}

	/**
	 * Indique si le texte du masque correspond à l'expression régulière des
	 * masques numériques reconnus.
	 * 
	 * @return Booléen vrai si le masque correspond, faux sinon
	 */
	public boolean isNumericMask(){
		return (rawText.matches(SEGMENT_LABELS[40]));
	}

	public int getMinLength(){
		return 0;
	}

	public String getText(String texte, boolean parseDatePossible){
		parseInput(texte, parseDatePossible, null);
		return ((ChampHost) field).getString();
	}

	private final String buildLiteralValue(RelativeDateFormatter témoin){
		StringBuilder sb = new StringBuilder();
		sb.append((isDateOnly && dateValue != null) ? dateValue.getString() : "");
		sb.append((isDateTime && timeValue != null) ? timeValue.getString() : "");
		String date = sb.toString();
		return témoin.formatRelativeDate(date);
	}

	public final boolean isModified(){
		return modified;
	}

	@Override
	public String toString(){
		return rawText;
	}

	/**
	 * Accesseur retournant la date courante
	 * 
	 * @return Date la date courante
	 */
	public WDDate getDate(){
		return dateValue;
	}

	/**
	 * Accesseur retournant l'heure courante
	 * 
	 * @return L'heure courante
	 */
	public WDHeure getTime(){
		return timeValue;
	}

	private String currentDaySuffix(){
		return String.valueOf(new WDDate().getMonth());
	}

	private String currentYearPart(){
		return String.valueOf(new WDDate().getYear());
	}

	/**
	 * Récupère la partie numérique de la chaine fourni en paramètre
	 * 
	 * @param texte
	 * la chaine contenant une partie numérique en préfixe
	 * @return La partie numérique de la chaine, ou "" si aucun
	 * préfixe numérique n'est trouvé
	 */
	public String digitPrefix(String texte){
		StringBuffer num = new StringBuffer("");
		for(int i = 0 ; i < texte.length(); i++){
			char c = texte.charAt(i);
			if(!Character.isDigit(c)){
				return num.toString();
			}
			num.append(c);
		}
		return num.toString();
	}

	/**
	 * Indique si le texte contient assez de caractères pour le format de
	 * stockage {@link #formatCode}.
	 * 
	 * @param text
	 * Le texte à vérifier
	 * @return Vrai si le texte est assez long
	 */
	private boolean hasEnoughDigits(String text){
		int minToParse = 10;
		switch (formatCode) {
			case FORMAT_YYYYMMDD :
			case FORMAT_DDMMYYYY :
			case FORMAT_MMDDYYYY :
			case FORMAT_HHMMSSCC :
			case FORMAT_HH_MM_SS :
				minToParse = 8;
				break;
			case FORMAT_YYMMDD :
			case FORMAT_DDMMYY :
			case FORMAT_MMDDYY :
			case FORMAT_HHMMSS :
				minToParse = 6;
				break;
			case FORMAT_YYYY_MM_DD :
			case FORMAT_DD_MM_YYYY :
				break;
			case FORMAT_YYYYMMDDHHMMSS :
				minToParse = 14;
				break;
			case FORMAT_HHMM :
				minToParse = 4;
				break;
			case FORMAT_YYYYMMDDHHMMSSMMM :
				minToParse = 17;
				break;
			default :
				minToParse = 0;
				break;
		}

		return (text.length() >= minToParse);

	}

	// Indique si le format de stockage contient la date et l'heure
	private boolean isDateTimeFormat(){
		return formatCode == FORMAT_YYYYMMDDHHMMSS || formatCode == FORMAT_YYYYMMDDHHMMSSMMM;
	}

	private boolean isSeparator(char c){
		return c == '#' || c == '\'' || c == '*' || c == '?' || c == 'A' || c == 'H' || c == 'L' || c == 'U';
	}

	private static String decodeChars(char[] cs){
		int length = cs.length;
		for(int i = 0 ; length > i; i++){
			char c = cs[i];
			int k = i % 5;
			cs[i] = (char) (c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 53 : 96 : 56 : 7 : 125));
		}
		return new String(cs).intern();
	}

	private static char[] toCharArray(String s){
		char[] cs = s.toCharArray();
		if(cs.length == 1){
			cs[0] ^= 0x35;
		}
		return cs;
	}


	/**
	 * Valeur sur le nombre de chiffres donné, complétée par des zéros à gauche.
	 */
	private static String chiffres(int valeur,int nb)
	{
		final StringBuilder sb=new StringBuilder(String.valueOf(valeur));
		while(sb.length()<nb)
			sb.insert(0,'0');
		return sb.toString();
	}
}
