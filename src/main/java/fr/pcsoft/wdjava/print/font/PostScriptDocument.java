package fr.pcsoft.wdjava.print.font;

/**
 * Dessin sur la page en cours d'un document PDF : les styles (trait, peinture) écrivent leurs
 * opérateurs dans le flux de contenu de la page et s'appuient sur la pile des états graphiques
 * (q / Q) qu'il tient.
 */
final class PostScriptDocument
{
	// Page dont le flux de contenu reçoit le dessin
	GraphicsObject contentHolder;
	// Nombre d'états graphiques sauvés dans le flux de la page
	private int profondeur = 0;

	PostScriptDocument(GraphicsObject page)
	{
		this.contentHolder = page;
	}

	/**
	 * Le dessin passe sur une autre page, dont la pile d'états est vide.
	 */
	void setPage(GraphicsObject page)
	{
		this.contentHolder = page;
		this.profondeur = 0;
	}

	/**
	 * Revient à l'état graphique de rang donné (les états sauvés depuis sont restaurés) ; avec
	 * <code>sauver</code>, cet état est sauvé de nouveau pour que le style qui suit s'y ajoute.
	 */
	void restoreState(int index, boolean sauver)
	{
		if (contentHolder == null)
		{
			return;
		}
		ContentStream contenu = contentHolder.getContent();
		while (profondeur > Math.max(0, index))
		{
			contenu.appendChar('Q').appendChar('\n');
			profondeur--;
		}
		if (sauver)
		{
			contenu.appendChar('q').appendChar('\n');
			profondeur++;
		}
	}

	void release()
	{
		contentHolder = null;
	}
}
