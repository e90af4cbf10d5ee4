package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Interface de chargement d'une librairie JNI.
 */
public interface JniLibrary
{
	void load() throws WDBaseException;
	void unload();
	String getPath();
}
