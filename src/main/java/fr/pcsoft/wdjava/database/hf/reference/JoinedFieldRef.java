package fr.pcsoft.wdjava.database.hf.reference;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.HFFieldOwner;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

/**
 * Class handling a reference to a field whose value is read through a second table.
 */
public class JoinedFieldRef extends FieldRef {
	protected String parentTable = null;
	protected String parentField = null;
	protected String targetField = null;

	private static final String separator = decode(toChars(""));

	/* Constructors */

	/**
	 * Create a new reference specifying the table name, the field name, along with the second table name, its searched field and its read field.
	 * 
	 * @param tableName
	 *            The table name of the reference.
	 * @param fieldName
	 *            The field name of the reference.
	 * @param parentName
	 *            The name of the second table.
	 * @param sourceFieldName
	 *            The field of the second table searched with the value of the first field.
	 * @param destinationFieldName
	 *            The field of the second table whose value is read.
	 */
	public JoinedFieldRef(String tableName, String fieldName, String parentName, String sourceFieldName, String destinationFieldName) {
		this.table = tableName;
		this.field = fieldName;
		this.parentTable = parentName;
		this.parentField = sourceFieldName;
		this.targetField = destinationFieldName;
	}

	/**
	 * Create a reference from the table and field names, then the names of the second table, its searched field and its read field, each list separated by the
	 * separator.
	 * 
	 * @param tableField
	 *            The table and field names
	 * @param fieldRef
	 *            The second table, searched field and read field names
	 */
	public JoinedFieldRef(String tableField, String fieldRef) {
		super();
		if (tableField != null) {
			String[] split = tableField.split(separator);
			if (split.length > 1) {
				this.table = StringUtils.normalize(split[0].toLowerCase());
				this.field = StringUtils.normalize(split[1].toLowerCase());
				if (fieldRef != null) {
					split = fieldRef.split(separator);
					if (split.length > 1) {
						this.parentTable = StringUtils.normalize(split[0].toLowerCase());
						this.parentField = StringUtils.normalize(split[1].toLowerCase());
						this.targetField = StringUtils.normalize(split[2].toLowerCase());
					}
				}
			}
		}
	}

	/**
	 * Create an empty reference.
	 */
	public JoinedFieldRef() {
		super();
	}

	/* Specific Methods */

	/**
	 * Sets the read field of the second table.
	 * 
	 * @param fieldName
	 *            The name of the field to bind.
	 */
	@Override
	public void setField(String fieldName) {
		this.targetField = StringUtils.normalize(fieldName.toLowerCase());
		setVisible((HFField) ((ClauseParser) getSource()).getColumn(fieldName) != null);
		this.alias = null;
	}

	/**
	 * Clear all the table and field names of the reference.
	 */
	@Override
	public void reset() {
		super.reset();
		this.parentTable = null;
		this.parentField = null;
		this.targetField = null;
	}

	@Override
	public String getField() {
		return this.targetField;
	}

	/**
	 * Return the evaluated value of the reference.
	 * 
	 * @return : The value read in the second table, an empty string when the first field is empty, otherwise the default value.
	 */
	@Override
	public WDObjet getValue() {
		final ClauseParser tbl = (ClauseParser) findSource();
		if (tbl != null) {
			final HFField fi = (HFField) tbl.getColumn(this.field);
			if (fi != null) {
				final ClauseParser parent = (ClauseParser) getSource();
				if (parent != null) {
					final HFField valueField = (HFField) parent.getColumn(this.parentField);
					if (valueField != null) {
						final HFField outputField = (HFField) parent.getColumn(this.targetField);
						if (outputField != null) {
							WDObjet val, result = null;
							int pos = parent.findIndex(valueField, 0);
							val = fi.getValeur();
							if (parent.applyFilter(valueField, val, true, true, 0L) && parent.isEnd())
								result = outputField.getValeur();

							else if (isEmptyValue(val))
								result = new WDChaine();

							if (pos >= 0)
								WDHF_Manager.restorePosition(pos, 0);

							if (result != null)
								return result;
						}
					}
				}
			}
		}
		return NO_VALUE;
	}

	/**
	 * Return the read field of the second table.
	 * 
	 * @return The read field, or null.
	 */
	@Override
	public RecordInfo getCurrentValue() {
		ClauseParser parent = (ClauseParser) getSource();
		if (parent != null)
			return parent.getColumn(this.targetField);
		return null;
	}

	/**
	 * Return the second table (or requete), null if not found.
	 */
	@Override
	public HFFieldOwner getSource() {
		ClauseParser parent = WDHF_Contexte.getCurrent().getHfByName(this.parentTable);
		if (parent != null)
			return parent;
		RequeteHF requete = WDHF_Contexte.getCurrent().getRequeteByName(this.parentTable);
		if (requete != null)
			return requete;
		return null;
	}

	@Override
	protected String buildName() {
		StringBuffer name = new StringBuffer(this.table);
		name.append("").append(this.field);
		name.append("\t").append(this.parentTable).append("").append(this.parentField);
		name.append("").append(this.targetField);
		return name.toString();
	}

	/**
	 * Return true if the value is read through another table.
	 * 
	 * @return true for a joined reference.
	 */
	@Override
	public boolean isChained() {
		return true;
	}

	// Decodes the string constants of this class
	private static String decode(final char[] chars) {
		for (int iCompteur = 0, max = chars.length; max > iCompteur; iCompteur++) {
			int position = iCompteur % 5;
			chars[iCompteur] ^= (char) (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 86 : 42 : 50 : 106 : 13);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(final String pi) {
		char[] k = pi.toCharArray();
		if (k.length == 1) {
			k[0] ^= (char) 0x56;
		}
		return k;
	}

}
