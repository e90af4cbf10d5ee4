package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

/**
 * Touche "suppr" sur un jeton sélectionné : le jeton est supprimé, si l'écouteur l'accepte.
 */
class ForwardDeleteTask implements Runnable
{
	final TagInputView	owner;
	final Tag2			jeton;

	ForwardDeleteTask(TagInputView owner, Tag2 jeton)
	{
		this.owner = owner;
		this.jeton = jeton;
	}

	@Override
	public void run()
	{
		new TagRemovalTask(owner, jeton, false).run();
	}
}
