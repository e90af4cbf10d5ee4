package fr.pcsoft.wdjava.core.utils;

import java.io.IOException;

/**
 * Interface pour les classes qui savent écrire des données.
 * 
 */
public interface DataWriter {

    /**
     * Ecrit un byte (8bits).
     * 
     * @param pByteValue byte.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    void writeByte(int pByteValue) throws IOException;

    /**
     * Ecrit un "boolean".
     * 
     * @param pValue la valeur.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    void writeBoolean(boolean pValue) throws IOException;
    
    /**
     * Ecrit un long.
     * 
     * @param pValue la valeur.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    void writeLong(long pValue) throws IOException;

    /**
     * Ecrit un double.
     * 
     * @param pValue la valeur.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    void writeDouble(double pValue) throws IOException;

    /**
     * Ecrit une chaine de caractères.
     * @param pValue la chaine.
     * @param pMaxLineSize nombre de bytes maximum à écrire (illimité si inférieur ou égal à 0).
     * @return <code>true</code> si la chaine a été entièrement écrite.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    boolean writeString(String pValue, int pMaxLineSize) throws IOException;

    /**
     * Ecrit un tableau de bytes.
     * @param pBytesValue le tableau de bytes.
     * @param pMaxLineSize nombre de bytes maximum à écrire (illimité si inférieur ou égal à 0).
     * @return <code>true</code> si le tableau a été entièrement écrit.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    boolean writeBytes(byte[] pBytesValue, int pMaxLineSize) throws IOException;

    /**
     * Ecrit un int (32bits).
     * 
     * @param pValue la valeur.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    void writeInt(int pValue) throws IOException;
}
