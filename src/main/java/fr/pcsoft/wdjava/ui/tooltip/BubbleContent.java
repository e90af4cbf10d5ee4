/*
 * Carries one bubble entry: a text, an optional icon and a position integer fixed at construction.
 */
package fr.pcsoft.wdjava.ui.tooltip;

import android.graphics.drawable.Drawable;

public final class BubbleContent
{
	private String text;
	private Drawable icon;
	private int position;
	
	public BubbleContent(int p, String s, Drawable i) 
	{
		text=s;
		position=p;
		icon=i;
	}
	/**
	 * Drops the text and icon references but keeps the position, so both getters then return null.
	 */
	public void clear() 
	{
		text=null;
		icon=null;
	}
	public final int getPosition()
	{
		return position;
	}
	public final Drawable getIcon()
	{
		return icon;
	}
	public final String getText() 
	{
		return text;
	}
}
