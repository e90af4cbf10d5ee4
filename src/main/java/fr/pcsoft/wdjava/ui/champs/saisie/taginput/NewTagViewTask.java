package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

/**
 * Après l'ajout d'un jeton verrouillé en fin de zone, fait défiler la zone jusqu'à sa vue.
 */
class NewTagViewTask implements Runnable
{
	final TagInputView	owner;
	final RowGroup		vueJeton;

	NewTagViewTask(TagInputView owner, RowGroup vueJeton)
	{
		this.owner = owner;
		this.vueJeton = vueJeton;
	}

	@Override
	public void run()
	{
		vueJeton.requestRectangleOnScreen(new android.graphics.Rect(0, 0, vueJeton.getWidth(), vueJeton.getHeight()));
	}
}
