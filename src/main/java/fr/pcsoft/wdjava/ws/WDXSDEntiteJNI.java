/*
 * Wraps a native XSD entity so it can be used as a value, as a container of named children, as an
 * indexed sibling list and as a binder to record fields. Scalar properties (value, existence,
 * occurrence, type, inner XML) live in native slots 0 to 4. Members, siblings and attributes are
 * served by three Java collection wrappers that are built on first use and freed by release()
 * together with the native object. Children are found by name through findChildEntity and
 * attributes through findAttribute, while a numeric index reaches the sibling collection.
 * setValeur accepts another entity, a collection, a class instance or a plain value, and handles
 * each in its own way.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.element.ElementContainer;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.Traversal;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.database.hyperfile.HFFieldOwner;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.util.Iterator;

@ClassAlias(name="xsdEntité")
public class WDXSDEntiteJNI extends JniContext implements WDElementCle,ElementContainer {
	/**
	 * Five message keys resolved at class load. Index 0 is a special element name checked in
	 * getElement, index 1 the missing-element error, indexes 2 and 3 errors raised in setProp, and
	 * index 4 the type name.
	 */
	private static final String[] decodedStrings = new String[] {
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars(""))
	};
	
	@Override
	protected int getTypeId() {
		return 2009;
	}
	
    @Override
    protected int getVersion() {
        return 4;
    }   
	
	@Override
	protected int getKind() {
		return 15;
	}
	public WDXSDEntiteJNI() {
		super();
	}

	public WDXSDEntiteJNI(long idJni) {
		super(idJni);
	}

	public WDXSDEntiteJNI(String p_id,String p_targetNameSpace,String p_prefix,String p_xmlRoot) {
		// The four strings reach the inherited constructor as one array in this order, together
		// with a false flag.
		super(new String[] {p_id,p_targetNameSpace,p_prefix,p_xmlRoot}, false);
	}
	
	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_VALEUR,
		EWDPropriete.PROP_EXISTE,
		EWDPropriete.PROP_OCCURRENCE,
		EWDPropriete.PROP_TYPE,
		EWDPropriete.PROP_INNERXML,
		EWDPropriete.PROP_MEMBRES,
		EWDPropriete.PROP_FRERE,
		EWDPropriete.PROP_ATTRIBUTS
	};	
	
	@Override
	public EWDPropriete[] getPropertyList() {
		return properties;
	}	
	
	@Override
	protected int getPropertyIndex(EWDPropriete p_property) {
		// Cases 1 to 5 are the scalar properties on native slots 0 to 4. Cases 6 to 8 also map to
		// 0 to 2, but getProp serves those three from Java collections without calling this
		// method.
		switch (XSDEntitePropertyMap.indexTable[p_property.ordinal()]) {
			case 1 :
				return 0;
			case 2 :
				return 1;
			case 3 :
				return 2;
			case 4 :
				return 3;
			case 5 :
				return 4;
			case 6:
				return 0;
			case 7:
				return 1;
			case 8:
				return 2;
			default :
				WDErreurManager.unsupportedProperty(p_property);
				return 0;
		}
	}
   
	@Override
	protected EWDPropriete getDefaultProperty() {
		return EWDPropriete.PROP_VALEUR;
	}
    
	@Override
	public void setProp(EWDPropriete p_property,WDObjet p_value) {
		// Case 1 stores the value, case 2 a boolean flag and case 5 the inner XML as text. Cases 3
		// and 4 raise an error that names the property.
		switch (XSDEntitePropertyMap.indexTable[p_property.ordinal()]) {
			case 1 :
				setPropValeur(p_property, p_value);
				break;
			case 2 :
				setPropBooleen(p_property, p_value.getBoolean());
				break;
			case 3 :
			case 4 :
				WDErreurManager.raiseError(LocalizedMessages.getMessage(decodedStrings[2], p_property.getNom()));
			case 5 :
				setPropString(p_property, p_value.getString());
				break;
			case 6:
			case 7:
			case 8:
				// Any write to the member, sibling or attribute property raises an error.
				WDErreurManager.raiseError(LocalizedMessages.getMessage(decodedStrings[3], new String[0]));
				break;
			default :
				WDErreurManager.unsupportedProperty(p_property);
				break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete p_property) {
		try {
			switch (XSDEntitePropertyMap.indexTable[p_property.ordinal()]) {
				case 1 :
					return getPropValeur(p_property);
				case 2 :
					return new WDBooleen(WDJNIHelper.getPropBooleen(jniId, getPropertyIndex(p_property)));
				case 3 :
					return new WDEntier4(WDJNIHelper.getPropInt(jniId, getPropertyIndex(p_property)));
				case 4 :
					return new WDChaine(WDJNIHelper.getPropString(jniId, getPropertyIndex(p_property)));
				case 5 :
					return new WDChaine(WDJNIHelper.getPropString(jniId, getPropertyIndex(p_property)));
				case 6 :
					// Cases 6 to 8 return cached collection wrappers, each built on its first
					// request.
					return getMemberCollection();
				case 7 :
					return getSiblingCollection();
				case 8 :
					return getAttributeCollection();
				default :
					WDErreurManager.unsupportedProperty(p_property);
			}
		} catch (WDJNIException e) {
			WDErreurManager.reportJniError(e);
		}
		return null;
	}

	@Override
	public final WDXSDEntiteJNI named(String p_name) {
		try {
			long id = WDJNIHelper.findChildEntity(getIdentifiantJNI(), p_name);
			// A zero native id means there is no child with that name, so the result is null. A
			// native failure also gives null, with no report, unlike getMembre.
			return id != 0 ? new WDXSDEntiteJNI(id) : null;
		} catch (WDJNIException e) {
			return null;
		}
	}

    @Override
    public WDObjet getMembre(String p_name) {
        try {
            long l = WDJNIHelper.findAttribute(getIdentifiantJNI(),p_name);
            // Zero means no such attribute. A native failure is reported only as a warning, and
            // then null is returned.
            return l != 0 ? new WDXSDAttributJNI(l) : null;
        } catch (WDJNIException e) {
            WDErreurManager.reportJniWarning(e);
            return null;
        }
    }
    
	@Override
	public WDObjet get(WDObjet p_index) {
		// A numeric index addresses the sibling list; any other index is passed as text to
		// get(String).
		if (p_index.isNumerique()) {
			return get(p_index.getInt());
		}
		return get(p_index.getString());
	}

	@Override
	public WDObjet get(int p_indice) {
		return getSiblingCollection().get(p_indice);
	}

	/**
	 * Each wrapper is created on its first request and kept until release() drops it.
	 */
	private JniCollection memberCollection = null;
	private JniCollection attributeCollection = null;
	private JniCollection siblingCollection = null;
	
	private JniCollection getSiblingCollection() {
		if (siblingCollection == null) {
			siblingCollection = new SiblingCollection(this);
		}
		return siblingCollection;
	}

	private JniCollection getMemberCollection() {
		if (memberCollection == null) {
			memberCollection = new MemberCollection(this);
		}
		return memberCollection;		
	}

	private WDObjet getAttributeCollection() {
		if (attributeCollection == null) {
			attributeCollection = new AttributeCollection(this);
		}
		return attributeCollection;		
	}
	
	@Override
	public WDObjet getElement(String p_elementName, boolean p_mustExists) {
		// Lookup order is: first a child entity with that name, then the special name in
		// decodedStrings[0], which yields this entity's own value, then an inherited property
		// accessor. Only when all of these fail and p_mustExists is set is an error raised;
		// otherwise the result is null.
		WDObjet element = named(p_elementName);
		if (element == null) {
			if (p_elementName.equals(decodedStrings[0])) {
				return getValeur();
			}
			element = getPropertyAccessor(p_elementName);
			if (element == null) {
				if (p_mustExists) {
					WDErreurManager.raiseError(LocalizedMessages.getMessage(decodedStrings[1], p_elementName));
				}
			}
		}
		return element;
	}
	
	@Override
	public WDObjet getElement(String p_elementName) {
		return getElement(p_elementName, true);
	}

    @Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(decodedStrings[4], new String[0]);
	}    
    
	@Override
	public void setValeur(WDObjet p_value) {
		// An entity is assigned directly and a collection replaces the siblings. A class instance
		// is copied member by member through MembreValueVisitor, and anything else is written to
		// the value property.
		WDXSDEntiteJNI entite = p_value.checkType(WDXSDEntiteJNI.class);
		if (entite != null) {
			super.setValeur(entite);
		} else {
			IWDCollection collection = p_value.checkType(IWDCollection.class);
			if (collection != null) {
				JniCollection sblgCollection = getSiblingCollection();
				// The existing siblings are cleared first, so afterwards the list holds only items
				// taken from the collection.
				sblgCollection.clearAll();
				WDXSDEntiteJNI newEntite;
				WDObjet value;
				for (int i = 0,iCount = (int)collection.getNbElementTotal();i<iCount;i++) {
					value = collection.getElementByIndice(i);
					if (value.checkType(WDXSDEntiteJNI.class) == null) {
						// An item that is not an entity is stored in a clone of this entity, which
						// receives the item as its value.
						newEntite = (WDXSDEntiteJNI)getClone();
						newEntite.setValeur(value);
						sblgCollection.insertElement(newEntite,0);
					} else {
						sblgCollection.insertElement(value,0);
					}
				}
			} else {
				WDClasse classe = p_value.checkType(WDClasse.class);
				if (classe != null) {
					classe.visitMembers(new MembreValueVisitor(this));
				} else {
					setProp(EWDPropriete.PROP_VALEUR, p_value);
				}
			}
		}
	}
	
	@Override
	public void release() {
		// The native object is released first. Then each cached collection is released and set to
		// null, so a later access builds a new one.
		super.release();
		if (siblingCollection != null) {
			siblingCollection.release();
			siblingCollection = null;
		}
		if (attributeCollection != null) {
			attributeCollection.release();
			attributeCollection = null;
		}
		if (memberCollection != null) {
			memberCollection.release();
			memberCollection = null;
		}
	}
	
	@SuppressWarnings("unchecked")
    @Override
	public <T> T checkType(Class<T> p_class) {
		// Traversal and collection views of an entity are its sibling collection, so a loop over
		// an entity walks its siblings.
		if (p_class == Traversal.class || p_class == IWDCollection.class) {
			return (T) getSiblingCollection();
		}
		return super.checkType(p_class);
	}
	
	// XOR-decodes an obfuscated string with a five-character key.
	private static String decode(char[] p_c) {
		for (int i = 0,iCount = p_c.length; iCount > i; i++) {
			p_c[i] ^= new char[] {22, 126, 33, 100, 127}[i % 5];
		}
		return new String(p_c).intern();
	}
	
	private static char[] toKeyChars(String p_s) {
		char[] c = p_s.toCharArray();
		if (c.length == 1) {
			// The XOR with 127 applies only to one-character inputs.
			c[0] ^= 127;
		}
		return c;
	}
	
	@Override
	public void binderFichier(HFFieldOwner p_recordFile, boolean p_bPush) {
		// Each record field is matched to a child entity with the same name, and fields without a
		// match are skipped. When p_bPush is true, field values are copied into the entities; when
		// it is false, entity values are copied back into the fields.
		for (Iterator<? extends RecordInfo> iterator = p_recordFile.recordIterator(); iterator.hasNext();) {
			RecordInfo recordInfo = iterator.next();
			WDXSDEntiteJNI entity = named(recordInfo.getName());
			if (entity != null) {
				if (p_bPush) {
					entity.setValeur(((WDObjet)recordInfo).getValeur());
				} else {
					((WDObjet)recordInfo).setValeur(entity.getValeur());
				}
			}
		}
	}
	
	public static final IdAllocator<WDXSDEntiteJNI> CREATOR = new XSDEntiteCreator();
}
