package fr.pcsoft.wdjava.database.hf.reference;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.HFFieldOwner;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

/**
 * Class handling a reference to a field of a table or a query.
 */
public class FieldRef implements ValueReference{
	protected String table = null;
	protected String field = null;

	protected String alias;

	private int index = 0;

	private static final String separator = decode(toChars(""));
	private boolean visible = true;

	// Description (table et rubrique) d'où la référence a été construite
	private String description = null;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/* Constructors */

	/**
	 * ValueReference constructor with explicit reference to the table and field name.
	 * 
	 * @param tableName
	 * @param fieldName
	 */
	public FieldRef(String tableName, String fieldName) {
		this.table = tableName;
		parseField(fieldName);
	}

	/**
	 * do nothing
	 */
	public FieldRef() {
	}

	/**
	 * FieldRef constructor with the table and field names separated by the separator.<br>
	 * A lone field name is resolved through indirection.
	 * 
	 * @param spec
	 *            the table name and the field, or the field alone.
	 */
	public FieldRef(String spec) {
		if (spec != null) {
			String[] split = spec.split(separator);
			if (split.length > 1) {
				this.table = StringUtils.normalize(split[0].toLowerCase());
				/* Parse fieldname and additionnal index */
				parseField(StringUtils.normalize(split[1].toLowerCase()));
			} else {
				parseField(spec);
				HFField fi = (HFField) WDIndirection.get2(field, 6);
				if (fi != null) {
					this.table = StringUtils.normalize(fi.getOwner().getName().toLowerCase());
					this.field = StringUtils.normalize(fi.getName().toLowerCase());
				} else {
					this.field = null;
				}
			}
		}
	}

	/* Specific Methods */

	@Override
	public IWDParcours createTraversal(boolean rechercheInverse, String sCmpFourchette, int iMaxValuesCount, boolean bParcoursAnneleArriere) {
		ClauseParser requete = (ClauseParser) findSource();
		HFField fi = (HFField) getFieldValue();
		if (requete != null && fi != null) {
			if (requete.isRequete()) {
				RequeteHF requeteHF = (RequeteHF) requete;
				if (!requeteHF.isExecutee()) {
					requeteHF.execute("", 0, null, false);
				}
			}
			IWDParcours parcours;
			if (!StringUtils.isNullOrEmpty(sCmpFourchette) && iMaxValuesCount > 0) {
				parcours = WDParcoursFichier.pourTout(requete, fi, new WDChaine(sCmpFourchette), iMaxValuesCount, rechercheInverse);
			} else {
				parcours = WDParcoursFichier.pourTout(requete, fi, rechercheInverse);
			}
			if (bParcoursAnneleArriere) {
				((WDParcoursFichier) parcours).start();
			}
			return parcours;
		}
		return null;
	}

	/**
	 * Sets the field name of the field reference.<br>
	 * The reference is visible only if the field is found in the source.
	 * 
	 * @param fieldName
	 *            The name of the field to bind.
	 */
	@Override
	public void setField(String fieldName) {
		this.field = StringUtils.normalize(fieldName.toLowerCase());
		setVisible((HFField) ((ClauseParser) getSource()).getColumn(fieldName) != null);
		this.alias = null;
	}

	/**
	 * Sets the table name of the field reference.<br>
	 * The reference is visible only if the table is found.
	 * 
	 * @param tableName
	 *            The name of the table to bind.
	 */
	@Override
	public void setTable(String tableName) {
		this.table = StringUtils.normalize(tableName.toLowerCase());
		setVisible(findSource() != null);
		this.alias = null;
	}

	@Override
	public boolean isKnownTable(String tableName) {
		if(tableName == null || tableName.equals("")) {
			return false;
		}else {
			ClauseParser requete = WDHF_Contexte.getCurrent().findHf(tableName, false);
			if(requete != null && StringUtils.compare(requete.getName(), getTable(), 20) == 0) {
				return true;
			}else {
				return false;
			}
		}
	}

	/**
	 * Return the reference name.<br>
	 * To control the reference name, call the method setAlias(String). Otherwise this name is built from the table and the field.
	 */
	@Override
	public String getName() {
		return this.alias != null ? this.alias : buildName();
	}

	/**
	 * Clear the table name, the field name and the alias of the reference.
	 */
	@Override
	public void reset() {
		this.table = null;
		this.field = null;
		this.alias = null;
	}

	/**
	 * Return true if the value is read through another table.
	 * 
	 * @return false for a direct reference.
	 */
	@Override
	public boolean isChained() {
		return false;
	}

	/**
	 * Defines if the reference is visible.
	 * 
	 * @param visible
	 *            The visibility of the reference.
	 */
	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Defines the reference name.
	 * 
	 * @param aliasname
	 *            Any alias to the reference.
	 */
	public void setAlias(String aliasname) {
		this.alias = aliasname;
	}

	/**
	 * Copies the value of the reference into the given object.
	 * 
	 * @param val
	 *            the object receiving the value.
	 */
	@Override
	public void fillValue(WDObjet val) {
		val.setValeur(getValue());
	}

	// Splits an optional index in brackets from the field name
	private void parseField(String field) {
		int brackets = field.indexOf('[');
		if (brackets > 0 && field.endsWith("")) {
			index = ValueConverter.parseInt(field.substring(brackets + 1, field.length() - 1));
			field = field.substring(0, brackets);
		}
		this.field = field;
	}

	protected String buildName() {
		return (this.table + "" + this.field);
	}

	/**
	 * Specifies the value of the referenced field.<br>
	 * A call to this method has no effect for a chained reference.
	 * 
	 * @param val
	 *            The evaluated value to be assigned.
	 */
	@Override
	public void setValue(WDObjet val) {
		if (isChained())
			return;

		RecordInfo fi = getFieldValue();

		if (fi != null)
			((WDObjet) fi).setValeur(val);
	}

	/**
	 * Return true if the reference is visible.
	 * 
	 * @return true if the reference is visible.
	 */
	@Override
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Return true if the given name is a known table matching the table of the reference.
	 */
	@Override
	public boolean isValidValue(String val) {
		return isKnownTable(val);
	}

	/**
	 * Return the table name of the field reference.
	 * 
	 * @return the table name
	 */
	@Override
	public final String getTable() {
		return this.table;
	}

	/**
	 * Return the HF field name referenced by the query column.
	 * 
	 * @return The field name
	 */
	@Override
	public String getField() {
		return this.field;
	}

	/**
	 * Returns the referenced field of the source, or null.
	 */
	@Override
	public RecordInfo getFieldValue() {
		ClauseParser source = (ClauseParser) findSource();
		if (source != null) {
			return source.getColumn(this.field);
		}
		return null;
	}

	/**
	 * return the field whose value is read by the reference.
	 */
	@Override
	public RecordInfo getCurrentValue() {
		return getFieldValue();
	}

	/**
	 * Return the source holding the field read by the reference.
	 */
	public HFFieldOwner getSource() {
		return findSource();
	}

	/**
	 * Return the HF source object associated with the field reference.
	 * 
	 * @return The owner table (or requete), null if not found.
	 */
	@Override
	public final HFFieldOwner findSource() {
		ClauseParser tbl = WDHF_Contexte.getCurrent().getHfByName(this.table);
		if (tbl != null) {
			return tbl;
		} else {
			RequeteHF requete = WDHF_Contexte.getCurrent().getRequeteByName(this.table);
			if (requete != null)
				return requete;
		}
		return null;
	}

	@Override
	public WDObjet getValue() {
		RecordInfo fi = getFieldValue();
		if (fi == null)
			return NO_VALUE;

		if (index > 0 || fi.isEmpty())
			return ((WDObjet) fi).get(index > 0 ? index : 1);
		else
			return ((WDObjet) fi).getValeur();
	}

	/**
	 * Return true if the value is null, a numeric zero or an empty string.
	 */
	protected final boolean isEmptyValue(WDObjet val) {
		if (val != null && !val.isValeurNull()) {
			if (val.isNumerique() && val.getInt() == 0) {
				return true;
			}
			if (val.getString().equals("")) {
				return true;
			}
			return false;
		}
		return true;
	}

	// Decodes the string constants of this class
	private static String decode(final char[] chars) {
		for (int iCompteur = 0, max = chars.length; max > iCompteur; iCompteur++) {
			int position = iCompteur % 5;
			chars[iCompteur] ^= (char) (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 55 : 19 : 89 : 44 : 124);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(final String pi) {
		char[] k = pi.toCharArray();
		if (k.length == 1) {
			k[0] ^= (char) 0x37;
		}
		return k;
	}

}
