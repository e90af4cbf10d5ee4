package fr.pcsoft.wdjava.database.hyperfile;

public interface RecordInfo {
	boolean isEmpty();

	int getCount();

	String getName();

	boolean isReadOnly();

	boolean isOpen();

	boolean isNumeric();

	// Vrai si une recherche peut se faire sur l'élément (clé ou index)
	boolean isSearchable();
}
