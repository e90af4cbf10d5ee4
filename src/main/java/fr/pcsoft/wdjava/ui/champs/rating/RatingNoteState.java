package fr.pcsoft.wdjava.ui.champs.rating;

/**
 * Etat d'affichage d'une note du champ notation, associé à l'état du drawable découpé dans l'image du champ
 * (vignette 1 : note pleine, 2 : note vide, 3 : note modifiée, 4 : note grisée).
 */
enum RatingNoteState
{
	NOTE_INVISIBLE(null),
	NOTE_PLEINE(new int[0]),
	NOTE_VIDE(new int[] { android.R.attr.state_pressed }),
	NOTE_MODIFIEE(new int[] { android.R.attr.state_selected }),
	NOTE_GRISEE(new int[] { -android.R.attr.state_enabled });

	private final int[] drawableState;

	RatingNoteState(int[] drawableState)
	{
		this.drawableState = drawableState;
	}

	/**
	 * @return l'état à donner au drawable de la note, null si la note n'est pas dessinée
	 */
	int[] getDrawableState()
	{
		return drawableState;
	}
}
