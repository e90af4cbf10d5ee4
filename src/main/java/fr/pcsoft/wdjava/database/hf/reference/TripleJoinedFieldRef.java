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
 * Class handling a reference to a field whose value is read through a second and a third table.
 */
public class TripleJoinedFieldRef extends JoinedFieldRef {
	private static final String separator = decode(toChars(""));

	protected String childTable = null;
	protected String childField = null;
	protected String childTarget = null;

	/* Constructors */
	/**
	 * Create a new reference specifying the table name, the field name, the second table with its searched and read fields, and the third table with its searched
	 * and read fields.
	 * 
	 * @param tableName
	 *            The table name of the reference.
	 * @param fieldName
	 *            The field name of the reference.
	 * @param parentName
	 *            The name of the second table.
	 * @param sourceFieldName
	 *            The field of the second table searched with the value of the first field.
	 * @param parentFieldName
	 *            The field of the second table whose value is searched in the third table.
	 * @param childName
	 *            The name of the third table.
	 * @param childFieldName
	 *            The field of the third table searched with the value read in the second table.
	 * @param childTargetName
	 *            The field of the third table whose value is read.
	 */
	public TripleJoinedFieldRef(String tableName, String fieldName, String parentName, String sourceFieldName, String parentFieldName, String childName,
			String childFieldName, String childTargetName) {
		this.table = tableName;
		this.field = fieldName;
		this.parentTable = parentName;
		this.parentField = sourceFieldName;
		this.targetField = parentFieldName;
		this.childTable = childName;
		this.childField = childFieldName;
		this.childTarget = childTargetName;
	}

	/* Specific Methods */
	/**
	 * Clear all the table and field names of the reference.
	 */
	@Override
	public void reset() {
		super.reset();
		this.childTable = null;
		this.childField = null;
		this.childTarget = null;
	}

	/**
	 * Returns the read field name of the third table.
	 */
	@Override
	public String getField() {
		return this.childTarget;
	}

	/**
	 * Returns the read field of the third table, or null.
	 */
	@Override
	public RecordInfo getCurrentValue() {
		ClauseParser parent = (ClauseParser) getSource();
		if (parent != null)
			return parent.getColumn(this.childTarget);
		return null;
	}

	@Override
	public WDObjet getValue() {
		ClauseParser tbl = (ClauseParser) findSource();
		if (tbl != null) {
			final HFField fi = (HFField) tbl.getColumn(this.field);
			if (fi != null) {
				final ClauseParser parent = getParentTable();
				if (parent != null) {
					final HFField valueField = (HFField) parent.getColumn(this.parentField);
					if (valueField != null) {
						final HFField outputField = (HFField) parent.getColumn(this.targetField);
						if (outputField != null) {
							tbl = (ClauseParser) getSource();
							if (tbl != null) {
								final HFField childField = (HFField) tbl.getColumn(this.childField);
								if (childField != null) {
									final HFField childOutputField = (HFField) tbl.getColumn(this.childTarget);
									if (childOutputField != null) {
										WDObjet val, result = null;
										/* First, search for the referenced key within the parent table. */
										int parentPos = parent.findIndex(valueField, 0);
										val = fi.getValeur(); // The field to be read against the parent table.

										if (parent.applyFilter(valueField, val, true, true, 0L) && parent.isEnd()) {
											/* The field has been found within the parent, now read the final value from the child table */
											int childPos = tbl.findIndex(childField, 0);
											val = outputField.getValeur();
											if (tbl.applyFilter(childField, val, true, true, 0L) && tbl.isEnd())
												result = childOutputField.getValeur();

											if (childPos >= 0)
												WDHF_Manager.restorePosition(childPos, 0);
										} else if (isEmptyValue(val))
											result = new WDChaine();

										if (parentPos >= 0)
											WDHF_Manager.restorePosition(parentPos, 0);

										if (result != null)
											return result;
									}
								}
							}
						}
					}
				}
			}
		}
		return NO_VALUE;
	}

	@Override
	protected String buildName() {
		StringBuffer name = new StringBuffer(this.table);
		name.append("").append(this.field);
		name.append("\t").append(this.parentTable).append("").append(this.parentField);
		name.append("").append(this.targetField);
		name.append("\t").append(this.childTable).append("").append(this.childField);
		name.append("").append(this.childTarget);
		return name.toString();
	}

	/**
	 * Create a reference from three lists separated by the separator: the table and field names, then the second table with its searched and read fields, then
	 * the third table with its searched and read fields.
	 * 
	 * @param tableField
	 *            The table and field names
	 * @param fieldRef
	 *            The second table, searched field and read field names
	 * @param childFieldRef
	 *            The third table, searched field and read field names
	 */
	public TripleJoinedFieldRef(String tableField, String fieldRef, String childFieldRef) {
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
						if (childFieldRef != null) {
							split = childFieldRef.split(separator);
							if (split.length > 1) {
								this.childTable = StringUtils.normalize(split[0].toLowerCase());
								this.childField = StringUtils.normalize(split[1].toLowerCase());
								this.childTarget = StringUtils.normalize(split[2].toLowerCase());
							}
						}
					}
				}
			}
		}
	}

	/* Specific Methods */
	/**
	 * Sets the read field of the third table.
	 * 
	 * @param fieldName
	 *            The name of the field to bind.
	 */
	@Override
	public void setField(String fieldName) {
		this.childTarget = StringUtils.normalize(fieldName.toLowerCase());
		this.setVisible((HFField) ((ClauseParser) getSource()).getColumn(fieldName) != null);
		this.alias = null;
	}

	/**
	 * Return the second table (or requete), null if not found.
	 */
	private ClauseParser getParentTable() {
		final ClauseParser result = WDHF_Contexte.getCurrent().getHfByName(this.parentTable);
		if (result != null)
			return result;
		final RequeteHF res = WDHF_Contexte.getCurrent().getRequeteByName(this.parentTable);
		if (res != null)
			return res;
		return null;
	}

	/**
	 * Return the third table (or requete), null if not found.
	 */
	@Override
	public HFFieldOwner getSource() {
		ClauseParser tbl = WDHF_Contexte.getCurrent().getHfByName(this.childTable);
		if (tbl != null)
			return tbl;
		RequeteHF requete = WDHF_Contexte.getCurrent().getRequeteByName(this.childTable);
		if (requete != null)
			return requete;
		return null;
	}

	@Override
	public boolean isChained() {
		return true;
	}

	// Decodes the string constants of this class
	private static String decode(final char[] chars) {
		for (int iCompteur = 0, max = chars.length; max > iCompteur; iCompteur++) {
			int position = iCompteur % 5;
			chars[iCompteur] ^= (char) (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 30 : 92 : 28 : 121 : 46);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(final String pi) {
		char[] k = pi.toCharArray();
		if (k.length == 1) {
			k[0] ^= (char) 0x1E;
		}
		return k;
	}

}
