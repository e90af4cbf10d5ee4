/*
 * Contract for a data source that is a Binding over HFFieldOwner. It sets access mode, current
 * index and filters, binds a variable or a RecordInfo file, and exposes the linked and main files.
 * Setter and getter pairs cover the search string, filter string, root name, linked field and
 * display field.
 */
package fr.pcsoft.wdjava.ui.widget.source;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.binding.Binding;
import fr.pcsoft.wdjava.database.hyperfile.HFFieldOwner;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;

public interface DataSourceInterface extends Binding<HFFieldOwner> {

	public void setAccessMode(int pModeAcces, boolean pVariableVerouillage);

	public void setCurrentIndex(int pIndice);

	void defineFilter(String pLibelle, String[] pFiltre, String pNomRacine, boolean pSansValue);

	boolean bindVariable(WDObjet pVariable, boolean pDefinirSource);

	/**
	 * Returns an int, unlike bindVariable's boolean, and its meaning is left to implementers.
	 */
	public int bindFile(RecordInfo pInfoFichier, String pRacine, int pMAj, int pAffichage);

	public RecordInfo getLinkedFile();

	public RecordInfo getFile();

	public AccessMode getAccessMode();

	/**
	 * Each string setter returns a boolean and is mirrored by a getter below.
	 */
	public boolean setSearchString(String pChaine);

	public boolean setFilterString(String pChaine);

	public boolean setRootName(String pRacine);

	public boolean setLinkedField(String pChamp);

	public boolean setDisplayField(String pChamp);

	public String getLinkedField();

	public String getSearchString();

	public String getFilterString();

	public String getRootName();

	public String getDisplayField();
}
