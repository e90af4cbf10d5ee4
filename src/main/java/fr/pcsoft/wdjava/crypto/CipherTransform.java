package fr.pcsoft.wdjava.crypto;

import java.io.File;

/**
 * Permet d'encoder ou décoder  une application des différents algo de chiffrement
 */
abstract class CipherTransform
{
	/**
	 * applique la méthode d'encodage sur une chaine
	 * @param bytesToEncrypt la chaine à encoder
	 * @return la chaine encodé
	 * @throws Exception en cas d'erreur
	 */
	public abstract byte[] encryptBytes(byte[] bytesToEncrypt) throws Exception;

	/**
	 * applique la méthode de decodage sur une chaine
	 * @param bytesToDecrypt la chaine à décoder
	 * @return la chaine décodée
	 * @throws Exception en cas d'erreur
	 */
	public abstract byte[] decryptBytes(byte[] bytesToDecrypt) throws Exception;

	/**
	 * Applique la méthode d'encodage sur un fichier
	 * @param inFile le fichier à encoder
	 * @param outFile le fichier de resultat
	 * @throws Exception en cas d'erreur
	 */
	public abstract void encryptFile( File inFile, File outFile ) throws Exception;
	
	/**
	 * Applique la méthode de decodage sur un fichier
	 * @param inFile le fichier à decoder
	 * @param outFile le fichier de resultat
	 * @throws Exception en cas d'erreur
	 */
	public abstract void decryptFile( File inFile, File outFile ) throws Exception;
}
