package fr.pcsoft.wdjava.database.hf.reference;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.source.Source;
import fr.pcsoft.wdjava.database.hyperfile.HFFieldOwner;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;

/**
 * This interface handles a reference to a field of a table or a query.
 */
public interface ValueReference extends Source {
	/**
	 * Define the table of the reference.
	 * 
	 * @param name
	 *            The table name
	 */
	public void setTable(String name);

	/**
	 * Define the field of the reference.
	 * 
	 * @param name
	 *            The field name
	 */
	public void setField(String name);

	/**
	 * Return true if the given name is a known table matching the table of the reference.
	 * 
	 * @param tableName
	 *            The table name
	 */
	public boolean isKnownTable(String tableName);

	/**
	 * Return the type of the field reference.
	 * 
	 * @return true if the value is read through another table.
	 */
	public boolean isChained();

	/**
	 * Return the container table name of the field reference.
	 * 
	 * @return The table name
	 */
	public String getTable();

	/**
	 * return the field owner.
	 * 
	 * @return The owner requete if any.
	 */
	public HFFieldOwner findSource();

	/**
	 * Return the field whose value is read by the reference.
	 * 
	 * @return The field, or null.
	 */
	public RecordInfo getCurrentValue();

	/**
	 * Return the HF field name referenced by the query column.
	 * 
	 * @return The field name
	 */
	public String getField();

	/**
	 * return the field information object matching the table and field of the reference.
	 */
	public RecordInfo getFieldValue();

	/**
	 * Create a traversal of the referenced table on the referenced field.
	 * 
	 * @param rechercheInverse
	 *            Specify the traversal direction.
	 * @param sCmpFourchette
	 *            The searched value, used with iMaxValuesCount.
	 * @param iMaxValuesCount
	 *            Used with sCmpFourchette when greater than zero.
	 * @return a traversal object, or null if the table or the field is not found.
	 */
	public IWDParcours createTraversal(boolean rechercheInverse, String sCmpFourchette, int iMaxValuesCount, boolean bParcoursAnneleArriere);

	/**
	 * Return the evaluated value of the filter column.
	 * 
	 * @return : The evaluated value of the filter column.
	 */
	@Override
	public WDObjet getValue();
}
