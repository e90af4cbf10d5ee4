package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;

import java.util.Iterator;

public class NonInvalidatingView extends ScrollRow
{
	private static final String logTag = decrypt(toXorChars(""));
	final RepeteeRenderer owner;

	public NonInvalidatingView(RepeteeRenderer repeteeRenderer, Context context)
	{
		super(context);
		owner = repeteeRenderer;

		//On laisse invisible dans un premier temps le temps que les composants ne soient prêt
		setVisibility(View.INVISIBLE);
		//On annule le fond possible du composant
		setBackgroundDrawable(null);
		Paint paintHorizontalSeparator = owner.zone.getPaintHorizontalSeparator();
		if (paintHorizontalSeparator != null)
		{
			setPadding(0, 0, 0, (int) paintHorizontalSeparator.getStrokeWidth());
		}
	}

	/**
	 * Ajoute toutes les vues enfants passées à parir de l'itérateur
	 * @param iterateur
	 */
	public void addViews( Iterator<ChampHost> iterateur )
	{
		AssertChecks.assertEquals( getChildCount(), 0L, logTag );
		while( iterateur.hasNext() )
		{
			addView( iterateur.next().getCompConteneur() );
		}
	}

	public void reset()
	{
	}

	@Override
	public void invalidate()
	{
	}

	@Override
	public void invalidate( Rect dirty )
	{
	}

	@Override
	public void invalidate( int l, int t, int r, int y )
	{
	}

	@Override
	public void invalidateDrawable( Drawable drawable )
	{
	}

	@Override
	public ViewParent invalidateChildInParent( final int[] location, final Rect dirty )
	{
		return null;
	}

	@Override
	public void requestLayout()
	{
		//On ne passe pas par là
	}

	// Demande réellement une mise en page
	public void relayout()
	{
		super.requestLayout();
	}

	@Override
	public void forceLayout()
	{
		//On ne passe pas par là
	}

	// Décode une chaîne chiffrée par XOR
	private static String decrypt(char[] chars)
	{
	    int length = chars.length;
	    for (int i = 0;length > i;i++)
	    {
	        char c = chars[i];
	        switch (i%5)
	        {
	            case 0:c ^= 4;break;
	            case 1:c ^= 17;break;
	            case 2:c ^= 107;break;
	            case 3:c ^= 13;break;
	            default:c ^=3;
	        }
	        chars[i]=c;
	    }
	    return new String(chars).intern();
	}

	// Prépare les caractères d'une chaîne chiffrée
	private static char[] toXorChars(String s)
	{
	    char[] chars = s.toCharArray();
	    if (chars.length==1)
	        chars[0]^=3;
	    return chars;
	}

}
