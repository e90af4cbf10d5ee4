/*
 * Describes one SOAP operation of the WSDL model, filled through package-private setters for
 * style, binding, request, response, parts and the one-way flag. getSoapActionForStyle and
 * getEndpointName append suffixes chosen by style. getValue resolves the response's first
 * argument, and getResultTypes resolves each request argument, to schema types. Built-in type
 * names are resolved directly and other names through the owning service. Both results are cached
 * on the first call, so the request, response and binding must be set before either is first used.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.xml.FullScreenView;
import fr.pcsoft.wdjava.ws.schema.AnyType;
import fr.pcsoft.wdjava.ws.schema.ElementItem;
import fr.pcsoft.wdjava.ws.schema.SchemaItem;
import fr.pcsoft.wdjava.ws.schema.SimpleType;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Définit une opération SOAP.
 */
public class Operation implements Node2
{
	private static final String	ASSERT_MESSAGE = decode(toChars(""));
	private	static final String	SOLICIT_RESPONSE_SUFFIX = decode(toChars(""));
	private	static final String	REQUEST_RESPONSE_SUFFIX = decode(toChars(""));
	private	static final String	RESPONSE_SUFFIX = decode(toChars(""));

	/**
	 * Shared zero-length result used when there is no request or it has no arguments; every such
	 * operation returns this same instance.
	 */
	private	static final Storable	EMPTY_RESULT=new Storable(0);

	private ZRScrollListener binding;
	private String name;
	private Element2 style;
	private Request request;
	private Response response;
	private LinkedList<Part> parts;
	private String soapAction;
	private boolean oneWay;
	/**
	 * cachedValue and resultTypes are filled lazily and are cleared neither by reset nor by later
	 * setters.
	 */
	private Object cachedValue;
	private Storable resultTypes;

	void setResponse(Response p)
	{
		response=p;
	}

	public final String getName()
	{
		return name;
	}

	public final Element2 getStyle()
	{
		return style;
	}

	public final Response getResponse()
	{
		return response;
	}

	public final ZRScrollListener getBinding()
	{
		return binding;
	}
	final String getSoapActionForStyle()
	{
		// A null style makes this switch throw NullPointerException; the constructor starts it at
		// NONE. Request-response and solicit-response share one suffix here, and other styles keep
		// the bare name.
		switch(style)
		{
		default:
			return name;
		case REQUEST_RESPONSE:
		case SOLICIT_RESPONSE:
			return name+RESPONSE_SUFFIX;
		}
	}

	final String getEndpointName()
	{
		// Unlike getSoapActionForStyle, each of the two response styles gets its own suffix.
		switch(style)
		{
		default:
			return name;
		case REQUEST_RESPONSE:
			return name+REQUEST_RESPONSE_SUFFIX;
		case SOLICIT_RESPONSE:
			return name+SOLICIT_RESPONSE_SUFFIX;
		}
	}

	public final boolean isOneWay()
	{
		return oneWay;
	}
	/**
	 * <br>Constructeurs de la classe Operation<br>
	 */
	public Operation(String namespace)
	{
		super();
		name=(null!=namespace)?namespace:"";
		binding=null;
		parts = null;
		request=null;
		response=null;
		soapAction=null;
		style=Element2.NONE;
		oneWay=false;
		cachedValue=null;
		resultTypes=null;
	}

	/**
	 * Resets the children and then drops them. Style, soapAction, oneWay and both caches are left
	 * as they are.
	 */
	public void reset()
	{
		binding=null;
		name=null;
		if (null!=request)
		{
			request.reset();
			request=null;
		}
		if (null!=response)
		{
			response.reset();
			response=null;
		}
		if (null!=parts)
		{
			for(Part p:parts)
			{
				p.reset();
			}
			parts.clear();
			parts=null;
		}
	}

	void setStyle(Element2 p)
	{
		style=p;
	}

	void setSoapAction(String p)
	{
		soapAction=p;
	}

	void setRequest(Request p)
	{
		request=p;
	}

	public final Request getRequest()
	{
		return request;
	}

	void setBinding(ZRScrollListener p)
	{
		binding=p;
	}

	void setParts(Collection<Part> p)
	{
		// Copies into a new list, so later changes to the caller's collection are not seen here.
		parts=new LinkedList<Part>(p);
	}

	void setOneWay(boolean p)
	{
		oneWay=p;
	}

	public Service2 getService()
	{
		return (null!=binding)?binding.getService():null;
	}

	public final Object getValue()
	{
		if (null!=cachedValue)
		{
			return cachedValue;
		}
		else
		{
			Response r=getResponse();
			RowGroup rg;
			// Only the first argument of the response's row group is used as the return type.
			if (null!=r && null!=(rg=r.getRowGroup()))
			{
				Argument res=rg.getItem(0);
				if (null!=res)
				{
					FullScreenView fsv=res.getElement();
					// Built-in type names map straight to a SimpleType value. Other names need the
					// owning service, so the binding must be set first.
					if (SimpleType.isTypeName(fsv))
					{
						cachedValue=SimpleType.fromTypeName(fsv.getLocalName());
					}
					else
					{
						Service2 ws=getService();
						// On récupère le type de la réponse
						cachedValue=ws.resolveValue(fsv);
						// When the lookup returns null, cachedValue stays null. The method then
						// returns null and repeats the lookup on the next call.
						AssertChecks.assertNotNull(cachedValue,ASSERT_MESSAGE);
					}
					return cachedValue;
				}
			}
			// With no response, no row group or no first argument, the type falls back to AnyType,
			// and that choice is cached as well.
			cachedValue=AnyType.INSTANCE;
			return cachedValue;
		}
	}

	private static String decode(char[] p){int l=p.length;for(int i=0;l>i;i++)p[i]=(char)(p[i]^"FCG\u0019=".charAt(i%5));return new String(p).intern();}
	private static char[] toChars(String p){char[] r= p.toCharArray();if (r.length==1) {r[0]^=61;}return r;}

	/**
	 * Les paramètres dont le type n'est pas trouvé sont ignorés.
	 */
	public final Storable getResultTypes()
	{
		if (null==resultTypes)
		{
			Request req=getRequest();
			if (null!=req)
			{
				RowGroup rg=req.getRowGroup();
				if (null!=rg && rg.size()>0)
				{
					// The arrays are sized to the argument count, but idx advances only for
					// resolved arguments, so unresolved ones leave unset slots at the end. For
					// example, with three arguments where the second is unknown, slots 0 and 1
					// hold the first and third, and slot 2 stays unset.
					resultTypes=new Storable(rg.size());
					int idx=0;
					String name=null;
					FullScreenView type=null;
					Iterator<Argument> it=rg.iterator();
					while (it.hasNext())
					{
						Argument r=it.next();
						type=r.getElement();
						if (SimpleType.isTypeName(type))
						{
							resultTypes.names[idx]=r.getName();				
							resultTypes.types[idx++]=SimpleType.fromTypeName(type.getLocalName());
						}
						else
						{
							Service2	ws=getService();
							// On récupère le type de l'élément
							SchemaItem item=ws.resolveValue(type);
							AssertChecks.assertNotNull(item,ASSERT_MESSAGE);
							if (null!=item)
							{
								// A schema element supplies its own name; any other item keeps the
								// argument's name.
								name = item instanceof ElementItem?item.getName():r.getName();
								resultTypes.names[idx]=name;
								resultTypes.types[idx++]=item.getType();
							}
						}
					}
				}
				else
				{
					resultTypes=EMPTY_RESULT;
				}
			}
			else
			{
				resultTypes=EMPTY_RESULT;
			}
		}
		return resultTypes;
	}

}
