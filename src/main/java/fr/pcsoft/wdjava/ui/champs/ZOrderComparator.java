package fr.pcsoft.wdjava.ui.champs;

import java.util.Comparator;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Tri des éléments par altitude (ordre d'empilement), les éléments qui ne sont pas des champs en premier.
 */
public class ZOrderComparator implements Comparator<UIElement>
{
	@Override
	public int compare(UIElement premier, UIElement second)
	{
		final int altitude1 = premier instanceof ChampHost ? ((ChampHost) premier).getAltitude() : Integer.MIN_VALUE;
		final int altitude2 = second instanceof ChampHost ? ((ChampHost) second).getAltitude() : Integer.MIN_VALUE;
		return Integer.compare(altitude1, altitude2);
	}
}
