/*
 * Holds one port of the WSDL model and owns its descriptor plus four lazily created maps of
 * operations, bindings, elements and messages. Each map is keyed by the key its child reports. The
 * create methods build a child, set this port as its owner and store it. The String overloads
 * qualify the local name with the port name, so setName must come before them. The service
 * searches across ports through the get and find methods, and reset cascades to every child before
 * dropping the maps.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.xml.FullScreenView;

import java.util.HashMap;
import java.util.Map;

public class Port implements Node2
{
	
	private static final String[]	ASSERT_MESSAGES={decode(toChars("")),decode(toChars(""))};

	private Service2 service;
	private String name;
	private Descriptor binding;
	private Map<FullScreenView, RowGroup> operations;
	private Map<FullScreenView, ZRScrollListener> bindings;
	private Map<FullScreenView, XmlElement> elements;
	private Map<FullScreenView, ZoneRecyclerView> messages;

	/**
	 * <br>Constructeurs de la classe Port<br>
	 */
	public Port()
	{
		super();
		service=null;
		binding=null;
		name="";
		// The maps start null and are created on first insert, so lookups on a port that has no
		// such children return null.
		operations=null;
		bindings=null;
		elements=null;
		messages=null;
	}

	public final Descriptor getBinding()
	{
		return binding;
	}

	public final Service2 getService()
	{
		return service;
	}

	public String getName()
	{
		return name;
	}

	final void setName(String name)
	{
		// A null name becomes the empty string, so keys built from it never carry a null port
		// name; reset later sets the field to null directly.
		this.name = (null!=name)?name:"";
	}

	public void reset()
	{
		service=null;
		name=null;
		if (null!=binding)
		{
			binding.reset();
			binding=null;
		}
		// Each child is reset before its map is cleared, so children drop their own references
		// too.
		if (null!=operations)
		{
			for(RowGroup p:operations.values())
			{
				p.reset();
			}
			operations.clear();
			operations=null;
		}
		if (null!=bindings)
		{
			for(ZRScrollListener p:bindings.values())
			{
				p.reset();
			}
			bindings.clear();
			bindings=null;
		}
		if (null!=elements)
		{
			for(XmlElement p:elements.values())
			{
				p.reset();
			}
			elements.clear();
			elements=null;
		}
		if (null!=messages)
		{
			for(ZoneRecyclerView p:messages.values())
			{
				p.reset();
			}
			messages.clear();
			messages=null;
		}
	}

	final void setService(Service2 service)
	{
		// The assertion reports a second assignment, but the new service is still stored.
		AssertChecks.assertNull(this.service,ASSERT_MESSAGES[0]);
		this.service = service;
	}

	private final void attachDescriptor(Descriptor binding)
	{
		AssertChecks.assertNull(this.binding,ASSERT_MESSAGES[1]);
		// Unlike setService, a second descriptor is ignored and the first one is kept.
		if (null==this.binding)
		{
			this.binding=binding;
		}
	}

	final Descriptor createDescriptor()
	{
		Descriptor r=new Descriptor();
		r.setOwner(this);
		attachDescriptor(r);
		return r;
	}

	final RowGroup getOperation(FullScreenView name)
	{
		return (null==operations)?null:operations.get(name);
	}

	final RowGroup createOperation(FullScreenView name)
	{
		RowGroup r=new RowGroup(name);
		r.setOwner(this);
		putOperation(r);
		return r;
	}

	private final void putOperation(RowGroup p)
	{
		if (null==operations)
		{
			operations=new HashMap<FullScreenView,RowGroup>();
		}
		// An operation with an equal key replaces the earlier one in the map without resetting it;
		// the same holds for the other put methods.
		operations.put(p.getKey(),p);
	}

	final RowGroup createOperation(String name)
	{
		// A null local name becomes empty here, while createBinding, createElement and
		// createMessage pass the name unchanged.
		return createOperation(new FullScreenView(this.name,(null!=name)?name:""));
	}

	final ZRScrollListener createBinding(FullScreenView name)
	{
		ZRScrollListener r=new ZRScrollListener(name);
		r.setOwner(this);
		putBinding(r);
		return r;
	}

	final ZRScrollListener createBinding(String name)
	{
		return createBinding(new FullScreenView(this.name,name));
	}

	private final void putBinding(ZRScrollListener p)
	{
		if (null==bindings)
		{
			bindings=new HashMap<FullScreenView,ZRScrollListener>();
		}
		bindings.put(p.getKey(),p);
	}

	final ZRScrollListener findBinding(FullScreenView name)
	{
		return (null==bindings)?null:bindings.get(name);
	}

	final XmlElement getElement(FullScreenView name)
	{
		return (null==elements)?null:elements.get(name);
	}

	final XmlElement createElement(FullScreenView name)
	{
		XmlElement r=new XmlElement(name);
		r.setOwner(this);
		putElement(r);
		return r;
	}

	final XmlElement createElement(String name)
	{
		return createElement(new FullScreenView(this.name,name));
	}

	private final void putElement(XmlElement p)
	{
		if (null==elements)
		{
			elements=new HashMap<FullScreenView,XmlElement>();
		}
		elements.put(p.getKey(),p);
	}

	final ZoneRecyclerView getMessage(FullScreenView name)
	{
		return (null==messages)?null:messages.get(name);
	}

	final ZoneRecyclerView createMessage(String name)
	{
		// Messages can only be created from a local name, which is always qualified with the
		// current port name.
		ZoneRecyclerView r=new ZoneRecyclerView(new FullScreenView(this.name,name));
		r.setOwner(this);
		putMessage(r);
		return r;
	}

	private final void putMessage(ZoneRecyclerView p)
	{
		if (null==messages)
		{
			messages=new HashMap<FullScreenView,ZoneRecyclerView>();
		}
		messages.put(p.getKey(),p);
	}

	private static String decode(char[] p){int l=p.length;for(int i=0;l>i;i++)p[i]=(char)(p[i]^"$\u0019Hu\u0018".charAt(i%5));return new String(p).intern();}
	private static char[] toChars(String p){char[] r= p.toCharArray();if (r.length==1) {r[0]^=24;}return r;}

}
