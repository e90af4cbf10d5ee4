/*
 * Pairs a name with a wrapped PaintSource. reset() nulls the name, then resets the wrapped source
 * and drops the reference to it.
 */
package fr.pcsoft.wdjava.ui.drawing;

final class NamedChild implements PaintSource
{
	private PaintSource paintShader;
	private String name;

	public final PaintSource getChild()
	{
		return paintShader;
	}

	public NamedChild(final String sName, final PaintSource paintShader)
	{
		name = sName;
		this.paintShader = paintShader;
	}

	@Override
	public void reset()
	{
		name = null;
		// The wrapped source is reset only when present, so reset() can be called more than once.
		if(paintShader != null)
		{
			paintShader.reset();
			paintShader = null;
		}
	}

	public final String getName()
	{
		return name;
	}
}
