package fr.pcsoft.wdjava.nfc;

/**
 * Type d'un enregistrement NDEF d'une donnée NFC.
 */
public enum RecordType
{
	/** Texte (RTD_TEXT) */
	TEXTE,
	/** URI (RTD_URI) */
	URI,
	/** Contenu typé par un type MIME */
	MEDIA,
	/** Enregistrement vide */
	VIDE,
	/** Type non géré */
	INCONNU
}
