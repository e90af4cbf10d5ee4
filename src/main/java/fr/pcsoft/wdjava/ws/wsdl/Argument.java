package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.xml.FullScreenView;

public class Argument implements Node2
{
	private static final String ASSERT_MESSAGE = decode(toChars(""));

	private RowGroup operation;
	private String name;
	private FullScreenView element;

	public Argument(String name)
	{
		super();
		operation = null;
		this.name = (null!=name)?name:"";
	}

	public final RowGroup getOperation()
	{
		return operation;
	}

	final void setOperation(RowGroup operation)
	{
		this.operation = operation;
	}

	public final String getName()
	{
		return name;
	}

	public void reset()
	{
		operation=null;
		name=null;
	}

	public Service2 getService()
	{
		return operation.getService();
	}

	public final FullScreenView getElement()
	{
		return element;
	}

	/**
	 * L'élément n'est affecté qu'une seule fois.
	 */
	final void setElement(FullScreenView element)
	{
		AssertChecks.assertNull(this.element,ASSERT_MESSAGE);
		if (null==this.element)
		{
			this.element = element;
		}
	}

	private static String decode(char[] p){int l=p.length;for(int i=0;l>i;i++)p[i]=(char)(p[i]^"\u0001,yc\u001d".charAt(i%5));return new String(p).intern();}
	private static char[] toChars(String p){char[] r= p.toCharArray();if (r.length==1) {r[0]^=29;}return r;}

}
