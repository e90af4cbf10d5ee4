package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.ws.schema.ComplexType;
import fr.pcsoft.wdjava.ws.schema.SchemaContext;
import fr.pcsoft.wdjava.ws.schema.SchemaItem;
import fr.pcsoft.wdjava.ws.schema.SimpleType;
import fr.pcsoft.wdjava.ws.schema.ValueType;
import fr.pcsoft.wdjava.xml.QName;

import java.util.LinkedList;

/**
 * Document WSDL d'un port : les schémas XSD qu'il déclare ou importe, où sont cherchés types et éléments.
 */
public class Descriptor implements Node2
{
	private Port owner;
	private LinkedList<SchemaContext> schemas;

	Descriptor()
	{
		owner = null;
		schemas = new LinkedList<SchemaContext>();
	}

	final void setOwner(Port owner)
	{
		this.owner = owner;
	}

	@Override
	public Service2 getService()
	{
		return owner != null ? owner.getService() : null;
	}

	/**
	 * Crée le schéma lu à l'emplacement donné et le rattache au document.
	 */
	public final SchemaContext createSchemaContext(String location)
	{
		SchemaContext ctx = new SchemaContext(location);
		ctx.setParent(this);
		schemas.add(ctx);
		return ctx;
	}

	/**
	 * Registre des types où les éléments des schémas résolvent leur type : le document lui-même.
	 */
	public final Descriptor getTypeRegistry()
	{
		return this;
	}

	/**
	 * @return le type de ce nom : un type simple XSD, ou un type défini par un schéma du service ; null si inconnu
	 */
	public final ValueType findType(QName name)
	{
		if(name == null)
		{
			return null;
		}
		if(SimpleType.isTypeName(name))
		{
			return SimpleType.fromTypeName(name.getLocalPart());
		}
		Service2 service = getService();
		ComplexType t = findLocalType(name);
		if(t == null && service != null)
		{
			// Type défini par le schéma d'un autre port du service (WSDL importé)
			SchemaItem item = service.resolveValue(name);
			return item instanceof ComplexType ? (ComplexType) item : null;
		}
		return t;
	}

	private ComplexType findLocalType(QName name)
	{
		for(SchemaContext ctx : schemas)
		{
			ComplexType t = ctx.findComplexType(name);
			if(t != null)
			{
				return t;
			}
		}
		return null;
	}

	/**
	 * @param path nom qualifié, ou nom local (cherché dans l'espace de noms de chaque schéma)
	 * @return l'élément global ou le type de ce nom, null si inconnu
	 */
	public final SchemaItem findItem(Object path)
	{
		if(path == null)
		{
			return null;
		}
		for(SchemaContext ctx : schemas)
		{
			QName name = path instanceof QName ? (QName) path : new QName(ctx.getTargetNamespace(), path.toString());
			SchemaItem item = ctx.findItem(name);
			if(item != null)
			{
				return item;
			}
		}
		return null;
	}

	@Override
	public void reset()
	{
		owner = null;
		if(schemas != null)
		{
			for(SchemaContext ctx : schemas)
			{
				ctx.clear();
			}
			schemas.clear();
		}
	}
}
