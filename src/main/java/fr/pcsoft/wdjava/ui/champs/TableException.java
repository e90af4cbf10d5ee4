package fr.pcsoft.wdjava.ui.champs;

/**
 * Erreur d'une opération sur les lignes d'une table ou d'une zone répétée (déplacement de ligne impossible...).
 */
public class TableException extends Exception
{
	public TableException(String message)
	{
		super(message);
	}
}
