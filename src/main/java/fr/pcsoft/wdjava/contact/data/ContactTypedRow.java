package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Classe de base modélisant une ligne dans la table ContactsContract.Data, qui dispose 
 * d'un type et d'une valeur
 */
public abstract class ContactTypedRow extends ContactDataRow {
	/**
	 * Les noms des colonnes.
	 */
	private static final String[] columnNames = {
		decode(toChars("")),
		decode(toChars(""))
	};
	
	/**
	 * Le label éventuel.
	 */
	protected String label;
	/**
	 * Le type de l'enregistrement.
	 */
	protected int type;
	
	/**
	 * Constructeur par défaut.
	 */
	public ContactTypedRow() {
		super();
		type  = 0;
		label = "";
	}
	
	/**
	 * Constructeur à partir d'un enregistrement.
	 *  
	 * @param cursor
	 *               	l'enregistrement source.
	 */
	public ContactTypedRow(Cursor cursor) {
		super(cursor);
		type  = convertType( CursorUtils.getInt( cursor, columnNames[1] ));
		label = CursorUtils.getString( cursor, columnNames[0]);
	}
	
	/**
	 * Fournit le type normalisé à partir de la valeur de la base de données.
	 * 
	 * @param typeFromDB
	 *                   le type provenant de la base de données.
	 * @return le type « standard» WinDev.
	 */
	protected abstract int convertType( int typeFromDB );
	
	/**
	 * Change le label.
	 * 
	 * @param valeur
	 *               	le label (ou vide si aucun).
	 */
	private final void setLabel(String valeur) {
		if( !label.equals(valeur) ) {
			label = valeur;
			// On indique que la valeur a été modifiée si l'objet n'est pas nouveau.
			pending = rowId >= 0;
		}
	}
	
	/**
	 * Retourne le label.
	 * 
	 * @return le label (ou vide si aucun).
	 */
	private final String getLabel() {
		return label;
	}
	
	/**
	 * Modifie le type.
	 * 
	 * @param typeWD
	 *               	le type.
	 */
	private void setType(int typeWD) {
		if( type != typeWD ) {
			type = typeWD;
			// On indique que la valeur a été modifiée si l'objet n'est pas nouveau.
			pending = rowId >= 0;
		}
	}
	
	/**
	 * Retourne le type.
	 * 
	 * @return le type.
	 */
	private int getType() {
		return type;
	}
	
	@Override
	public void setProp(EWDPropriete prop, int valeur) {
		switch( EtiquetteTypePropertyMap.PROPERTY_INDEXES[prop.ordinal()] ) {
		case 2:
			// Type.
			setType(valeur);
			break;
        default:
			super.setProp(prop, valeur);
			break;
        }
	}

	@Override
	public void release() {
		label	= null;
	}

	@Override
	public void razVariable() {
		super.razVariable();
		type  = 0;
		label = "";
	}

	/**
	 * Initialise l'enregistrement à partir d'un autre.
	 * 
	 * @param src
	 *            l'enregistrement source.
	 */
	protected void initFrom(ContactTypedRow src) {
		super.initFrom(src);
		type  = convertType(src.type);
		label = src.label;
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate() {
		return super.buildUpdate()
			// Initialisation du type.
			.withValue( columnNames[1], type )
			// Initialisation du label.
			.withValue( columnNames[0], label );
	}
	
	@Override	
	public ContentProviderOperation.Builder buildInsert(long rawContactId) {
		return super.buildInsert(rawContactId)
			// Initialisation du type.
			.withValue( columnNames[1], type )
			// Initialisation du label.
			.withValue( columnNames[0], label );
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur) {
		switch( EtiquetteTypePropertyMap.PROPERTY_INDEXES[prop.ordinal()] ) {
		case 1:
			// Label.
			setLabel(valeur.getString());
			break;
		case 2:
			// Type.
			setType(valeur.getInt());
			break;
        default:
        	super.setProp(prop, valeur);
			break;
        }
	}

	@Override
	public void setProp(EWDPropriete prop, String valeur) {
		switch( EtiquetteTypePropertyMap.PROPERTY_INDEXES[prop.ordinal()] ) {
		case 1:
			// Label.
			setLabel(valeur);
			break;
        default:
			super.setProp(prop, valeur);
            break;
        }
	}

	@Override
	public WDObjet getProp(EWDPropriete prop) {
		WDObjet resultat;
		
		switch( EtiquetteTypePropertyMap.PROPERTY_INDEXES[prop.ordinal()] ) {
		case 1:
			// Label.
			resultat = new WDChaine(getLabel());
			break;
		case 2:
			// Type.
        	resultat = new WDEntier4(getType());
			break;
        default:
        	resultat = super.getProp(prop);
			break;
        }
		return resultat;
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 105;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Prépare une chaîne obfusquée pour son décodage.
	 */
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x69;
		}
		return chars;
	}
}
