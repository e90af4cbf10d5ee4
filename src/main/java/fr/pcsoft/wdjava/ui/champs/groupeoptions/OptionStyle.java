package fr.pcsoft.wdjava.ui.champs.groupeoptions;

/**
 * Présentation commune aux options d'un groupe d'options.
 */
class OptionStyle
{
	private boolean	cocheADroite	= false;

	/**
	 * @return true si la coche est affichée à droite du libellé de l'option
	 */
	final boolean isCocheADroite()
	{
		return cocheADroite;
	}

	final void setCocheADroite(boolean cocheADroite)
	{
		this.cocheADroite = cocheADroite;
	}
}
