package fr.pcsoft.wdjava.ui;

/**
 * Porteur d'une callback de procédure : l'élément dont le pcode est exécuté à la place de la procédure.
 */
class CallbackOwner
{
	final ProcedureHolder fControleur;

	CallbackOwner(ProcedureHolder controleur)
	{
		fControleur = controleur;
	}
}
