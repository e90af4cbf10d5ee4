package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.xml.FullScreenView;
import fr.pcsoft.wdjava.ws.schema.SchemaItem;
import fr.pcsoft.wdjava.ws.schema.SimpleType;
import fr.pcsoft.wdjava.ws.schema.ValueType;

import java.util.LinkedList;

/**
 * Descripteur d'un service WSDL et de ses ports.
 */
public class Service2
{
	private	static final String	ERROR_CONTEXT = decode(toChars(""));

	private String name;
	private LinkedList<Port> ports;

	/**
	 * Indique le nom du service.
	 */
	public final String getName()
	{
		return name;
	}
	/**
	 * Indique le nom du service.
	 */
	public final void setName(String p)
	{
		name=p;
	}

	private final void addPort(Port p)
	{
		ports.add(p);
	}

	public final ZoneRecyclerView findPort(String name)
	{
		ZoneRecyclerView r = null;
		FullScreenView k=null;
		for(Port p:ports)
		{
			k=new FullScreenView(p.getName(),name);
			if (null!=(r=p.getMessage(k)))
			{
				return r;
			}
		}
		return r;
	}

	Service2()
	{
		super();
		name="";
		ports=new LinkedList<Port>();
	}

	public void clear()
	{
		name=null;
		if (null!=ports)
		{
			for(Port p:ports)
			{
				p.reset();
			}
			ports.clear();
			ports=null;
		}
	}

	final Port createPort()
	{
		Port r=new Port();
		r.setService(this);
		addPort(r);
		return r;
	}

	final RowGroup findMessage(FullScreenView name)
	{
		RowGroup r=null;
		for(Port p:ports)
		{
			if (null!=(r=p.getOperation(name)))
			{
				return r;
			}
		}
		return r;
	}

	final RowGroup findRequest(String name)
	{
		RowGroup r=null;
		for(Port p:ports)
		{
			if (null!=(r=p.getOperation(new FullScreenView(p.getName(),name))))
			{
				return r;
			}
		}
		return r;
	}

	/**
	 * Une clé qui n'est pas déjà qualifiée l'est avec le nom de chaque port.
	 */
	final XmlElement findElement(Object name)
	{
		XmlElement r=null;
		for(Port p:ports)
		{
			if (null!=(r=p.getElement(name instanceof FullScreenView?(FullScreenView)name:new FullScreenView(p.getName(),name.toString()))))
			{
				return r;
			}
		}
		return r;
	}

	/**
	 * Une clé qui n'est pas déjà qualifiée l'est avec le nom de chaque port.
	 */
	final ZRScrollListener findPortByValue(Object name)
	{
		ZRScrollListener r=null;
		for(Port p:ports)
		{
			if (null!=(r=p.findBinding(name instanceof FullScreenView?(FullScreenView)name:new FullScreenView(p.getName(),name.toString()))))
			{
				return r;
			}
		}
		return r;
	}
	/**
	 * Indique le nom du services.
	 */
	@Override
	public String toString()
	{
		return name;
	}
	/**
	 * Obtenir le descripteur d'un service WSDL.
	 * @param so source du descripteur WSDL.
	 * @return le descripteur d'un services, ou null en cas d'erreur.
	 */
	public final static Service2 parse(String so)
	{
		Service2 r=null;
		try
		{
			r=new WsdlParser().parseWsdl(so);
		}
		catch(fr.pcsoft.wdjava.ws.WsException wde)
		{
			WDErreurManager.raiseErrorCode(wde.getErrorCode(),new String[]{LocalizedMessages.getMessage(ERROR_CONTEXT,so),wde.getMessage()});
		}
		return r;
	}

	public final ValueType findOperation(FullScreenView name)
	{
		ValueType r=null;
		if (SimpleType.isTypeName(name))
		{
			r=SimpleType.fromTypeName(name.getLocalName());
		}
		else
		{
			for(Port p:ports)
			{
				if (null!=(r=p.getBinding().findType(name)))
				{
					return r;
				}
			}
		}
		return r;
	}

	private static String decode(char[] p){int l=p.length;for(int i=0;l>i;i++)p[i]=(char)(p[i]^"9\tP,l".charAt(i%5));return new String(p).intern();}
	private static char[] toChars(String p){char[] r= p.toCharArray();if (r.length==1) {r[0]^=108;}return r;}

	public final SchemaItem resolveValue(Object path)
	{
		SchemaItem r=null;
		for(Port p:ports)
		{
			if (null!=(r=p.getBinding().findItem(path)))
			{
				return r;
			}
		}
		return r;
	}
}
