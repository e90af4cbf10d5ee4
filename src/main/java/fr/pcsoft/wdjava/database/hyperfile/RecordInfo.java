package fr.pcsoft.wdjava.database.hyperfile;

public interface RecordInfo {
	boolean isEmpty();

	int getCount();

	String getName();

	boolean isReadOnly();

	boolean isOpen();
}
