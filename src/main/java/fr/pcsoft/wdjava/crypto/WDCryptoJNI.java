/*
 * Declares three static native methods whose bodies are supplied through JNI; they exchange raw
 * byte buffers and strings, and two of them also take an int hash algorithm selector.
 */
package fr.pcsoft.wdjava.crypto;

public class WDCryptoJNI {

    public static native boolean jniCertificatDeConfianceAjouteBuffer( String buffer, byte[] data );
    public static native byte[] jniCertificatSigneBuffer( byte[] certificatSigneSha1 , String cheminKeystore, byte[] motDePasse, String typeDeStockageId, int hashalg );
    public static native int jniCertificatVerifieSignatureBuffer( byte[] data, byte[] signature, String chemin, byte[] certif ,String typeDeStockage , String[] principal, byte[][] retour, int hashalg );

}
