package fr.pcsoft.wdjava.crypto;

/**
 * Calcul d'empreinte (Hash...) : même traitement que {@link CryptoHelper3#transform(byte[], int, fr.pcsoft.wdjava.core.WDObjet)}.
 */
public class HashCalculator extends CryptoHelper3
{
}
