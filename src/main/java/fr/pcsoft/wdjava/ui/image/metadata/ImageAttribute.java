package fr.pcsoft.wdjava.ui.image.metadata;

import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Attribut EXIF d'une image (élément de la propriété Exif d'une image) : sa valeur est en lecture seule.
 */
public class ImageAttribute extends WDObjet implements ValueHolder<Integer,WDObjet>
{
	private final ImageTag tag;
	private WDObjet value;

	public ImageAttribute(ImageTag tag,WDObjet value)
	{
		super();
		this.tag=tag;
		this.value=value;
	}

	@Override
	public WDObjet getValeur()
	{
		return value!=null?value:WDObjet.NULL;
	}

	@Override
	public boolean isReadOnly()
	{
		return true;
	}

	@Override
	public boolean isNull2()
	{
		return value!=null;
	}

	@Override
	public Integer getKey()
	{
		return Integer.valueOf(tag!=null?tag.getId():-1);
	}

	@Override
	public WDObjet getValue()
	{
		return value;
	}

	@Override
	public void release()
	{
		value=null;
	}
}
