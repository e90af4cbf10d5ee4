package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.poo.cursor.DbRecord;

/**
 * Classe de base modélisant une ligne dans la table ContactsContract.Data
 */
public abstract class ContactDataRow extends DbRecord<WDContact> {
	/**
	 * Les noms des colonnes.
	 */
	private static final String[] columnNames = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	
	/**
	 * Constructeur par défaut.
	 */
	public ContactDataRow() {
		super();
	}
	
	/**
	 * Constructeur à partir d'un enregistrement.
	 *  
	 * @param cursor
	 *               	l'enregistrement source.
	 */
	public ContactDataRow(Cursor cursor) {
		super(cursor);
	}
	
	/**
	 * Fournit la valeur de l'enregistrement sous la forme d'une chaine.
	 * 
	 * @return la valeur du champ.
	 */
	protected abstract String getValue();
	
	@Override
	public ContentProviderOperation.Builder buildUpdate() {
		ContentProviderOperation.Builder builder = null;
		
		if( rowId >= 0 ) {
			// Mise à jour de la ligne existante.
			builder = ContentProviderOperation
				.newUpdate( ContactsContract.Data.CONTENT_URI )
				.withSelection(columnNames[2], new String[] {String.valueOf(rowId)} );
		}
		return builder;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert(long rawContactId) {
		// Ajout d'une nouvelle entrée.
		return ContentProviderOperation
			.newInsert( ContactsContract.Data.CONTENT_URI )
			.withValue( columnNames[1], rawContactId)
			.withValue( columnNames[0], getValue());
	}
	
	@Override	
	public ContentProviderOperation.Builder buildDelete() {
		ContentProviderOperation.Builder builder;
		
		if( rowId >= 0 ) {
			// Suppression de la ligne existante.
			builder = ContentProviderOperation
				.newDelete( ContactsContract.Data.CONTENT_URI )
				.withSelection(columnNames[2], new String[] {String.valueOf(rowId)} );
		}
		else {
			builder = null;
		}
		return builder;
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 19;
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
			chars[0] ^= 0x13;
		}
		return chars;
	}
}
