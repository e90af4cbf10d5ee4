/*
 * Manages the app's SQLite database through SQLiteOpenHelper and builds content Uris from the
 * running package name. Every SQL text, the database name, the Uri prefix and the authority come
 * from string fields filled once in the static initializer. onCreate runs one statement assembled
 * from eleven of those entries. onUpgrade runs a single stored statement and then calls onCreate
 * again on the same connection.
 */
package fr.pcsoft.wdjava.core.application;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public final class AppDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on existing
	 * databases created with a lower version.
	 */
	private static final int DB_VERSION = 100;
	private static final String authority;
	private static final String[] strings;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statement is eleven table entries joined in a fixed, non-sequential order, so
		// changing any index or the order changes the SQL text that runs.
		db.execSQL(strings[1] + strings[9] + "" + strings[0] + strings[5] + strings[6] + strings[3]
				+ strings[7] + strings[2] + strings[10] + strings[4] + strings[8]);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The stored statement must run before onCreate, because onCreate then builds the schema
		// again on this same connection.
		db.execSQL(strings[12]);
		onCreate(db);
	}

	public final Uri buildUri(String name) {
		// The Uri text is strings[13], then the runtime's package name, the authority and the
		// caller's name; the empty appends add nothing, so any separators must already be inside
		// those pieces.
		return Uri.parse(
				new StringBuilder(strings[13]).append(ApplicationRuntime.getInstance().getPackageName()).append("").append(authority).append("")
						.append(name).toString());
	}

	public AppDatabaseHelper(Context context) {
		// The database name comes from strings[11]; the null factory makes SQLiteOpenHelper use
		// its default cursor factory.
		super(context, strings[11], null, DB_VERSION);
	}

	static {
		{
			// Every entry is written into tmp before strings is assigned, so the field is complete
			// once class initialization ends.
			String[] tmp = new String[14];
			authority = decrypt(decodeChars(""));
			tmp[0] = decrypt(decodeChars(""));
			tmp[1] = decrypt(decodeChars(""));
			tmp[2] = decrypt(decodeChars(""));
			tmp[3] = decrypt(decodeChars(""));
			tmp[4] = decrypt(decodeChars(""));
			tmp[5] = decrypt(decodeChars(""));
			tmp[6] = decrypt(decodeChars(""));
			tmp[7] = decrypt(decodeChars(""));
			tmp[8] = decrypt(decodeChars(""));
			tmp[9] = decrypt(decodeChars(""));
			tmp[10] = decrypt(decodeChars(""));
			tmp[11] = decrypt(decodeChars(""));
			tmp[12] = decrypt(decodeChars(""));
			tmp[13] = decrypt(decodeChars(""));
			strings = tmp;
		}
	}

	// XOR-decodes an obfuscated string with a five-character rolling key
	private static java.lang.String decrypt(char[] cyphered_chars) {
		// Works in place on the array it receives: each char is XORed with a key picked by index
		// modulo 5 (0x3, 0x78, 0x3, 0x2b, 0x34), so index 7 gives remainder 2 and uses 0x3; the
		// result is interned.
		char[] cyphered_string = cyphered_chars;
		int size = cyphered_string.length;
		int character_index = 0;
		while (size > character_index) {
			char descipher_character;
			int cyphered_character = cyphered_string[character_index];
			switch (character_index % 0x5) {
			case 0x0:
				descipher_character = 0x3;
				break;
			case 0x1:
				descipher_character = 0x78;
				break;
			case 0x2:
				descipher_character = 0x3;
				break;
			case 0x3:
				descipher_character = 0x2b;
				break;
			default:
				descipher_character = 0x34;
				break;
			}
			switch (cyphered_character = cyphered_character ^ descipher_character) {
			default:
				cyphered_string[character_index] = (char) cyphered_character;
				break;
			}
			character_index++;
		}
		return new String(cyphered_string).intern();
	}

	private static char[] decodeChars(String encoded_string) {
		char[] return_value = encoded_string.toCharArray();
		// Only a one-character input gets an extra XOR with 0x34 here, before decrypt applies its
		// index-0 key; longer inputs pass through unchanged.
		if (1 == return_value.length) {
			return_value[0] = (char) (return_value[0] ^ 0x34);
		}
		return return_value;
	}

}
