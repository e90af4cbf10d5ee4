/*
 * Represents one XSD schema element of a Service2 document, together with its current value held
 * as a WSProperty node. named resolves child elements through the element's ComplexDefinition and
 * hands each child the matching sub-node of this value, or lets it create its own. Resolved
 * children are kept in a softly referenced cache that setValeur and release clear. setValeur
 * copies the value from another entity of the same document when the element types match, or walks
 * down single-child wrappers of that entity to find a match; other values are filled directly.
 * binderFichier copies values between the node and same-named fields of an HFFieldOwner, in either
 * direction.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.binding.FileBindable;
import fr.pcsoft.wdjava.core.element.ElementContainer;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.HFFieldOwner;
import fr.pcsoft.wdjava.ws.soap.ListValueNode;
import fr.pcsoft.wdjava.ws.soap.WSComplexProperty;
import fr.pcsoft.wdjava.ws.soap.WSProperty;
import fr.pcsoft.wdjava.ws.wsdl.Service2;
import fr.pcsoft.wdjava.ws.schema.ComplexDefinition;
import fr.pcsoft.wdjava.ws.schema.ElementItem;
import fr.pcsoft.wdjava.ws.schema.SchemaItem;
import fr.pcsoft.wdjava.ws.schema.ValueType;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

@ClassAlias(name = "xsdEntité")
public class WDWSEntiteXSD extends WDObjectBase implements FileBindable,NamedBuilder,ElementContainer {
    /**
     * Indices used in this class: 0 and 10 for assertion texts, 1 for an unknown element name, 2
     * for a missing member, 3 for the key that returns the value itself, 4 to 8 for error
     * messages, and 9 for the type name.
     */
    private static final String[] messages=
     {decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))
     ,decodeString(toCharArray(""))};




	/**
	 * No value is loaded here; named supplies one afterwards, either with setValueNode or with
	 * loadValue.
	 */
	protected WDWSEntiteXSD(Service2 wsdlDocument, SchemaItem wsdlElement) {
		this.wsdlDocument = wsdlDocument;
		this.wsdlElement = wsdlElement;
	}

	/**
	 * Only PROP_EXISTE and PROP_TYPE are answered directly in getProp; PROP_VALEUR and
	 * PROP_OCCURRENCE fall through to the base class.
	 */
	public static final EWDPropriete[] properties = { EWDPropriete.PROP_VALEUR,
			EWDPropriete.PROP_EXISTE, EWDPropriete.PROP_OCCURRENCE,EWDPropriete.PROP_TYPE };


	Service2 wsdlDocument = null;
	SchemaItem wsdlElement = null;
	WSProperty valueNode = null;
	private boolean modified = false;
	
	/**
	 * Created lazily by named and keyed by child name. The soft references let unused children be
	 * reclaimed, and a cleared entry is dropped on the next lookup.
	 */
	private Map<String,SoftReference<WDWSEntiteXSD>> childCache=null; 

	public WDWSEntiteXSD(Service2 wsdlDocument, String name) {
		this.wsdlDocument = wsdlDocument;
		// The name is resolved to a schema item of the document; if none is found, messages[1] is
		// raised with that name.
		this.wsdlElement  = wsdlDocument.resolveValue((Object) name);
		if (wsdlElement==null)
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1], name));
		// Creates a fresh value from the element's type; loadValue asserts that no value was set
		// before.
		loadValue();
	}


	public WDWSEntiteXSD(String wsdlUrl, String serviceName) {
		// The document is fetched by URL from WDWSManager, and then the name-based constructor
		// runs.
		this(WDWSManager.getDocumentWSDL(wsdlUrl), serviceName);
	}

	public SchemaItem getWsdlElement()
	{
	 return wsdlElement;
	}

	@Override
	public EWDPropriete[] getPropList() {
		return WDWSEntiteXSD.properties;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(messages[9], new String[0]);
	}

	@Override
	public boolean isEvaluable() {
		return true;
	}

	@Override
	protected int getTypeCode() {
		return 2009;
	}

	@Override
	public void razVariable() {
	}

	@Override
	public WDObjet get(int index) {
		// Index access is not supported on a plain entity; the error names the element.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[8], getName()));
		return null;
	}

	public WDEntier4 getOccurrence()
	{
		// A plain entity always reports one occurrence.
		return new WDEntier4(1);
	}

	@Override
	public WDObjet get(WDObjet key) {
		// Numeric keys go to get(int), which raises an error here; all other keys go to the string
		// overload.
		if (key.isNumerique())
			return get(key.getInt());
		return get(key.getString());
	}

	@Override
	public WDObjet getElement(String key,boolean optional) {
		// Lookup order: first a named child element, then the special messages[3] key that returns
		// the value, then a property accessor. The error is raised only when all three fail and
		// optional is true.
		WDObjet res = named(key);
		if (res==null) {
	        if (key.equals(messages[3]))
	          return getValeur();
	        res=getPropertyAccessor(key);
			if (res == null && optional)
				WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[2], key));
		}
		return res;
	}

	@Override
	public WDObjet getElement(String key) {
		return getElement(key, true);
	}


	final boolean isModified()
	{
	 return modified;
	}
	final void markModified(boolean b)
	{
	 modified=true;
	}
	
	
	private WSProperty cloneValue()
	{
	  // Gives a detached copy, so getClone and setValeur do not share the node with the source
	  // entity.
	  return valueNode.copy();
	}

	final String getName()
	{
	 return wsdlElement.getName();
	}


	@Override
	public WDWSEntiteXSD named(String nom)
	{
	 // A cache hit returns the same child object; a reference already cleared by the garbage
	 // collector is removed and the child is rebuilt.
	 if (childCache!=null)
	 {
		 SoftReference<WDWSEntiteXSD> ref=childCache.get(nom);
		 if (ref!=null)
		 {
			 WDWSEntiteXSD cached=ref.get();
			 if (cached!=null)
			   return cached;
			 else
			   childCache.remove(nom);
		 }
	 }

	 WDWSEntiteXSD res=null;
	 ValueType type = getElementDefinition();

	 if (type instanceof ComplexDefinition)
	 {
		 ComplexDefinition ct = (ComplexDefinition) type;
		 ElementItem element = ct.findElement(nom);
		 if (element != null)
		 {
			 // An element that occurs at most once is a single entity (a maximum of -1 stands for an unbounded number of occurrences)
			 if (element.getMaxOccurs() <= 1 && element.getMaxOccurs() != -1 || !(valueNode instanceof WSComplexProperty))
				 res = new WDWSEntiteXSD(wsdlDocument, element);
			 else
				 res=createChild(element);

			 AssertChecks.assertNotInstance(valueNode, WSComplexProperty.class, messages[0]);
			 if (valueNode instanceof WSComplexProperty)
				 res.setValueNode(((WSComplexProperty) valueNode).findChild(nom, false));
			 else
				 res.loadValue();
		 } else
		 {
			 // Without a named match, a content item still yields a child, and that child shares
			 // this entity's whole complex value.
			 if (ct.hasContentItem())
			 {
				 res = createChild((SchemaItem)ct.getContentItem());
				 AssertChecks.assertNotInstance(valueNode, WSComplexProperty.class, messages[0]);
				 if (valueNode instanceof WSComplexProperty)
					 res.setValueNode((WSComplexProperty) valueNode);
				 else
					 res.loadValue();
			 }
		 }
		 if (res!=null)
		 {
			 if (childCache==null)
				 childCache=new WeakHashMap<>();
			 // A non-null result is cached under the requested name, so repeated lookups reuse it.
			 childCache.put(nom, new SoftReference<>(res));
		 }
	 }
	 return res;
	}

	final ValueType getElementDefinition() {
		return wsdlElement.getType();
	}

	final void loadValue()
	{
	 // Precondition: valueNode is null; the value is always rebuilt from the element's type.
	 AssertChecks.assertNull(valueNode,messages[10]);
	 valueNode=wsdlElement.getType().createValue();
	}
	

	@Override
	public void release()
	{
	 // Drops the schema references, resets the value node and empties the child cache.
	 wsdlDocument=null;
	 wsdlElement=null;
	 if (valueNode!=null)
	 {
		 valueNode.reset();
		 valueNode=null;
	 }
	 if (childCache!=null)
	 {
		 childCache.clear();
		 childCache=null;
	 }
	}

	@Override
	public WDObjet getValeur() {
		
		WDObjet res=valueNode != null ? valueNode.getWDValue() : null;
		// An entity with no value, or whose node yields null, reads as an empty WDChaine instead
		// of null.
		return res==null?new WDChaine():res;
	}

	@Override
	public void setValeur(WDObjet val) {
		// Cached children are dropped before the value changes, so later named calls rebuild them
		// against the new value.
		if (childCache!=null)
			childCache.clear();
		
		WDWSEntiteXSD other = val.checkType(WDWSEntiteXSD.class);
		if (other != null) {

			if (other.wsdlDocument == wsdlDocument) {
				

				// Same document and matching type: the other entity's value is copied into this
				// one with loadFrom.
				if (other.getElementDefinition().matches(getElementDefinition()))
				{
					valueNode.loadFrom(other.cloneValue());
					return;
				}
				else
				{
					if (other.isModified())
					{
						// Walks down single-child wrappers looking for a matching type
						SchemaItem otherElement=other.getWsdlElement();
						WSProperty noeudOther = other.getRawValue();
						// Example: the other entity is a wrapper with exactly one item whose type
						// matches this entity's type. That child node's copy is loaded here, and
						// the walk continues only while each level has a single item and a complex
						// node.
						while (otherElement.countItems()==1 && noeudOther instanceof WSComplexProperty)
						{
							WSProperty noeudddOtherChild = ((WSComplexProperty) noeudOther).getChild(0);
							otherElement=otherElement.getItem(0);
							ValueType otherValueType=otherElement.getType();
							if (otherValueType.matches(getElementDefinition()))
							{
							 valueNode.loadFrom(noeudddOtherChild.copy());
							 return;
							}
							noeudOther=noeudddOtherChild;
						}
					}
				}
					
			}
			// Reached when the other entity comes from a different document or no type match was
			// found; both the mismatch error and a second error naming this element are raised.
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[5], other.getName(), getName()));
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[6], getName()));
		} else
		{
			AssertChecks.assertNotInstance(valueNode,ListValueNode.class,messages[4]);
			IWDCollection list = val.checkType(IWDCollection.class);
			// A collection is handed to fill only when this entity is a WSCollectionEntite; any
			// other value is converted by the node's fillFrom.
			if (list==null || !(this instanceof WSCollectionEntite)) 
				valueNode.fillFrom(val);
			else
				((WSCollectionEntite)this).fill(list);
		}

	}

	@Override
	public void binderFichier(HFFieldOwner owner, boolean fromFile)
	{
	 if (valueNode!=null)
	 {
		 // For a complex value, each child is matched to a field by the child's name; a simple
		 // value is matched by the node's own name. Entries without a matching field are skipped.
		 if (valueNode instanceof WSComplexProperty)
		 {
			 int propertyCount = ((WSComplexProperty) valueNode).getPropertyCount();
			 for (int i=0;i<propertyCount;i++)
			 {
				 WSProperty child = ((WSComplexProperty) valueNode).getChild(i);
				 HFField field = owner.getField(child.getName());
				 if (field!=null)
				 {
					 // A fromFile value of true copies the field into the value; false writes the
					 // value into the field.
					 if (fromFile)
						 child.fillFrom(((WDObjet) field).getValeur());
					 else
						 ((WDObjet) field).setValeur(child.getWDValue());
				 }
			 }
		 } else
		 {
			 HFField field = owner.getField(valueNode.getName());
			 if (field!=null)
			 {
				 if (fromFile)
					 valueNode.fillFrom(((WDObjet) field).getValeur());
				 else
					 ((WDObjet) field).setValeur(valueNode.getWDValue());
			 }
		 }
	 }
	}

	@Override
	public WDObjet getClone()
	{
	 WDWSEntiteXSD clone = (WDWSEntiteXSD) super.getClone();
	 // The base clone is given its own copied value node, so edits to the clone leave this
	 // entity's value untouched.
	 clone.valueNode = cloneValue();
	 return clone;
	}


    WSProperty getRawValue()
	{
	 return valueNode;
	}

	@Override
	public void setProp(EWDPropriete p, WDObjet val)
	{
		switch (p)
		{
		// These properties are read-only; setting one raises an error naming the property.
		case PROP_EXISTE:
		case PROP_OCCURRENCE:
		case PROP_TYPE:
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[7], p.getNom()));
			break;
		default:
			super.setProp(p,val);
			break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete p)
	{
		WDObjet res = null;
		switch (p)
		{
		case PROP_EXISTE:
			// True only when a value node exists and that node reports itself as not modified.
			res=new WDBooleen(valueNode!=null && valueNode.isModified()==false);
			break;
		case PROP_TYPE:
			// PROP_TYPE reports the schema element's name, not the name of its type definition.
			res=new WDChaine(getName());
			break;
		default:
			res=super.getProp(p);
			break;
		}
		return res;
	}


	// Decodes an obfuscated string literal
	private static String decodeString(char[] data)
	{
		int i=0;
		final int i4 = data.length;
		for (;i4>i;i++) 
		{
			char c=data[i];
			int i1=i%5;
			// Example: at i=4, i%5 is 4, so that character is XORed with 56.
			data[i] = (char)(c^(i1==0?92:i1==1?42:i1==2?107:i1==3?38:56));
		}
		return new String(data).intern();
	}


	private static char[] toCharArray(String value)
	{
		char[] data=value.toCharArray();
		// A single-character input gets an extra XOR with 0x38 before decoding.
		if (data.length==1)
			data[0]=(char) (data[0]^0x38);
		return data;
	}


	void setValueNode(WSProperty valueNode)
	{
		this.valueNode = valueNode;
	}
	
	
	private WDWSEntiteXSD createChild(SchemaItem item)
	{
		// Used by named for repeatable elements and for content items; item is passed in twice,
		// along with this entity and its document.
		return new ZROuterHolder(this,wsdlDocument,item, item);
	}
	
	
}
