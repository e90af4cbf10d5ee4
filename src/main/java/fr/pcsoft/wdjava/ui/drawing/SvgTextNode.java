package fr.pcsoft.wdjava.ui.drawing;

/**
 * Texte d'un élément text ou tspan (les caractères entre les balises).
 */
final class SvgTextNode extends ShapeNode implements ClipNode
{
	private String text;
	private TransformedPath textRoot = null;

	SvgTextNode(final String text)
	{
		this.text = text;
	}

	@Override
	public void setOwner(final ChildHolder parent) throws SvgException
	{
		super.setOwner(parent);
		// l'élément text racine : le conteneur lui-même ou celui de son tspan
		if(parent instanceof TransformedPath)
			textRoot = (TransformedPath) parent;
		else if(parent instanceof ClipNode)
			textRoot = ((ClipNode) parent).getClipPath();
	}

	public final String getText()
	{
		return text;
	}

	public final void setText(final String text)
	{
		this.text = text;
	}

	public final void appendText(final String text)
	{
		this.text = this.text != null ? this.text + text : text;
	}

	@Override
	public TransformedPath getClipPath()
	{
		return textRoot;
	}

	@Override
	public void setTransform(final TransformedPath textRoot)
	{
		this.textRoot = textRoot;
	}

	@Override
	public void clear()
	{
		super.clear();
		text = null;
		textRoot = null;
	}
}
