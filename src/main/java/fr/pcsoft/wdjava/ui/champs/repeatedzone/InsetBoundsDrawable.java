package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.ViewGroup;

class InsetBoundsDrawable extends InsetDrawable
{
	private WDAbstractZRRenderer.AbstractRepetitionView repetitionView = null;
	public InsetBoundsDrawable( Drawable drawable )
	{
		super(drawable,0);
	}
	@Override
	public void setBounds( int left, int top, int right, int bottom )
	{
		if( repetitionView!=null )
		{
			ViewGroup vue = repetitionView.getContentView();
			//On se met à la taille de la vue affichée et non à la taille de la cellule en entier
			top+=vue.getTop();//Le décalage
			bottom-=( repetitionView.getHeight()-vue.getBottom() );
		}
		super.setBounds( left, top, right, bottom );
	}
	public final void setRepetitionView( WDAbstractZRRenderer.AbstractRepetitionView vue )
	{
		this.repetitionView=vue;
	}

}
