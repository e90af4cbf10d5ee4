/*
 * A JSON element made of a key (its name) and a wrapped WDObjet value. assign decides how an
 * incoming value is stored: another element's value is shared or cloned, JsonContent is kept as
 * is, ISerializable objects are serialized and reparsed, strings are parsed as JSON when
 * requested, and anything else is cloned. When the value is null, index access, member access and
 * checkType create an empty collection, so an empty element takes its structure from the first
 * access. getProp and setProp dispatch on the codes 1 to 6 in JsonPropertyIndex.indexByProperty,
 * and code 0 falls through to the superclass.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDElementCle;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.serialization.ISerializable;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.serialization.json.JsonSerializer;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDKeyValueCollection;
import fr.pcsoft.wdjava.core.types.WDNull;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

import org.json.JSONException;

public class WDJSON 
extends WDElementCle<String>
implements JsonItem
{
	private static final String decoder(final char[] buf0)
	{
		for(int i = 0,len = buf0.length;len > i;i++){
			final int key;
			switch(i % 5){
				case 0 : key = 14; break;
				case 1 : key = 37; break;
				case 2 : key = 7; break;
				case 3 : key = 91; break;
				default : key = 124;
			}
			buf0[i] ^= key;
		}
		return new String(buf0).intern();
	}
	private static final char[] toChars(final String str)
	{
		final char[] buf;
		buf = str.toCharArray();
		if(buf.length == 1){
			buf[0] ^= 124;
		}
		return buf;
	}
	private static final String[] decodedStrings = {
			decoder(toChars("")),
			decoder(toChars("")),
			decoder(toChars("")),
			decoder(toChars("")),
			decoder(toChars("")),
			decoder(toChars(""))
	};	
	
	
	/**
	 * Writes the key directly. setProp uses this for the name property.
	 */
	protected void setNom(final String nom)
	{
		cle = nom;
	}

	@Override
	public WDObjet getValeur()
	{
		return super.getValeur();
	}

	/**
	 * Dropping the value makes isNull true, and the next access creates a new collection.
	 */
	@Override
	public void razVariable()
	{
		valeur = null;
	}
	
	@Override
	protected int getTypeCode()
	{
		return 2066;
	}

	@Override
	public boolean isEvaluable()
	{
		return true;
	}

	@Override
	public WDKeyValueCollection<String, WDObjet, ?> createMemberCollection()
	{
		return new JsonMemberCollection(null);
	}

	@Override
	public WDObjet createArrayCollection(int i)
	{
		return new JsonArrayCollection(i);
	}


	public static final ObjetFactory<WDJSON> CREATOR = new FullScreenView();

	/**
	 * Propriétés gérées par le type JSON
	 */
	public  static final EWDPropriete[] propertyList = {
		EWDPropriete.PROP_EXISTE, 
		EWDPropriete.PROP_FORMATJSON,
		EWDPropriete.PROP_NOM, 
		EWDPropriete.PROP_OCCURRENCE,
		EWDPropriete.PROP_TYPE,
		EWDPropriete.PROP_VALEUR,
		EWDPropriete.PROP_VALEURAUTOMATIQUE};

	/**
	 * Indique si une chaîne affectée à la valeur est interprétée comme du JSON
	 */
	private boolean formatJson;
	
	@Override
	public EWDPropriete[] getManagedProperties()
	{
		return propertyList;
	}

	/**
	 * Constructeur par défaut : les chaînes affectées sont interprétées comme du JSON.
	 */
	public WDJSON()
	{
		// With true, strings assigned through setValeur are parsed as JSON.
		this(true);
	}

	public WDJSON(boolean modeAttribut)
	{
		formatJson = modeAttribut;
	}
	
	/**
	 * Sets formatJson to false, so elements built this way, including clones, store strings as
	 * plain values.
	 */
	public WDJSON(String nomAttribut, WDObjet valeur)
	{
		super(nomAttribut, valeur);
		formatJson = false;
	}

	
	@Override
	public void setValeur(WDObjet zValeur)
	{
		assign(zValeur, formatJson);
	}

	/**
	 * Opérateur de mise en reference
	 */
	@Override
	public void opPriseReference(WDObjet zValeur, boolean newReference)
	{
		// Shares the other element's key and value object without cloning. Any other source is
		// copied through setValeur instead.
		WDJSON objetElementJSON = zValeur.checkType(WDJSON.class);
		if (objetElementJSON != null)
		{
			cle = objetElementJSON.cle;
			valeur = objetElementJSON.valeur;
		}
		else 
		{
			setValeur(zValeur);
		}
	}
	
	/**
	 * renvoiJSONsiErreur controls only the string case. For example, the string [1,2] with true is
	 * parsed into an array. If parsing throws a JSONException, the error is logged and the string
	 * is cloned and stored as the value.
	 */
	public void assign(WDObjet zSource, boolean renvoiJSONsiErreur)
	{
		WDJSON objetElementJSON = zSource.checkType(WDJSON.class);
		if (objetElementJSON != null)
		{
			// Internal variables are shared and other values are cloned, so later changes to the
			// source value do not reach this element.
			valeur = objetElementJSON.valeur != null ? 
			(objetElementJSON.valeur.isVariableInterne() ? objetElementJSON.valeur : objetElementJSON.valeur.getClone()) : null;
		}
		else 
		{
			if(zSource instanceof JsonContent){
				valeur = zSource;
			}else{
				// The object is serialized to JSON text and parsed back into this element. On
				// failure, the error is logged and the string or clone handling below is used.
				ISerializable jsonSerializable = zSource.checkType(ISerializable.class);
				if(jsonSerializable != null)
				{
					try
					{
						JsonSerializer serializer = new JsonSerializer();
						jsonSerializable.serialize(serializer);
						new JsonStringParser(serializer.toString()).fill(this);
						return;
					}catch(Exception e){
						AssertChecks.logError(decodedStrings[2], e);
					}
				}	
				if(renvoiJSONsiErreur){
					// La chaîne est analysée comme du JSON
					WDChaine objetChaine = zSource.checkType(WDChaine.class);
					if (objetChaine != null){
						// While fill runs, setValeur calls on this element store strings without
						// parsing them. The finally block sets the flag to true whether or not
						// parsing succeeded.
						formatJson = false;
						try
						{
							new JsonStringParser(JsonTools.getText(objetChaine)).fill(this);
							return;
						}catch(JSONException e){
							AssertChecks.logError(decodedStrings[2], e);
						}finally{
							formatJson = true;
						}
					}
				}
				valeur = !zSource.isVariableInterne() ? zSource.getClone() : zSource;
			}
		}
	}
	
	@Override
	public WDObjet getClone()
	{
		// Copies the key and a clone of the value. The copy has formatJson false because of the
		// constructor it uses.
		return new WDJSON(cle, valeur != null ? valeur.getClone() : null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T checkType(Class<T> zClass)
	{
		T o;
		// As a side effect, asking an empty element for IWDCollection turns it into an empty
		// array.
		if(valeur == null && zClass == IWDCollection.class){
			valeur = createArrayCollection(0);
			o = (T) valeur;
		}else{
			o = super.checkType(zClass);
		}
		return o;
	}
	
	@Override
	public WDObjet get(int nIndice)
	{
		// Indexing an empty element first turns it into an empty array collection.
		if(valeur == null){
			valeur = createArrayCollection(0);
		}
		return valeur.get(nIndice);
	}

	@Override
	public WDObjet get(WDObjet zIndice)
	{
		WDObjet valeurElement = null;
		// A numeric index such as 2 goes to array access through get(2). Any other index is taken
		// as a member name and passed to getElement.
		NumericValue numeric = zIndice.checkType(NumericValue.class);
		if(numeric != null){
			valeurElement = get(numeric.getInt());
		}else{
			valeurElement = getElement(zIndice.getString());
		}
		return valeurElement;
	}

	@Override
	public WDObjet getElement(String zString)
	{
		return getElement(zString, true);
	}
	
	@Override
	public WDObjet getElement(String zString, boolean onErreurSiInconnu)
	{
		WDObjet valeurElement;
		// A null value becomes an empty member collection before the lookup. Any other non-member
		// value makes the name be treated as a property, and an error is reported when it is
		// unknown and onErreurSiInconnu is true.
		if(valeur == null || valeur instanceof JsonMemberCollection){
			if(valeur == null){
				valeur = new JsonMemberCollection(null);
			}
			valeurElement = valeur.getElement(zString);
		}else{
			valeurElement = getPropertyAccessor(zString);
			if(valeurElement == null && onErreurSiInconnu){
				WDErreurManager.reportError(LocalizedMessages.getMessage(decodedStrings[3], new String[0]));
			}
		}	
		return valeurElement;
	}

	@Override
	public boolean isNull()
	{
		return valeur == null || valeur.isValeurNull();
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		// The bytes are the JSON text from getString, encoded by ValueConverter.
		return ValueConverter.encodeString(getString(), decodedStrings[5]);
	}

	@Override
	public String getString() {
		try {
			String str;
			if(valeur == null || valeur.isValeurNull()){
				// Traitement standardisé d'un JSON nul
				str = JsonTools.NULL_VALUE.toString();
			}else{
				// L'objet contenu est sérialisable
				ISerializable jsonSerializable = null;
				// A serializable value is written through JsonSerializer. Other values use
				// getJSONValue, and nested WDJSON or JsonContent text is formatted through
				// JsonTools.formatValue.
				jsonSerializable = valeur.checkType(ISerializable.class);
				if(jsonSerializable != null){
					JsonSerializer serializer = new JsonSerializer();
					jsonSerializable.serialize(serializer);
					str = serializer.toString();
				}else{
					Object o = valeur.getJSONValue();
					if(o == null){
						str = WDNull.getInstance().toString();
					}else{
						if(o instanceof WDJSON 
						|| o instanceof JsonContent){
							str = JsonTools.formatValue(o.toString());
						}else{
							str = o.toString();
						}
					}
				}
			}
			return str;
		} catch (SerializationException e) {
			return "";
		}
	}

    /**
     * Retourne le nom de l'élément, ou une chaîne vide.
     */
	private String getStringOrEmpty(){
		final String str;
		str = getKey();
		return (str != null ? str : "");
	}
	
	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		return propertyList;
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(decodedStrings[4], new String[0]);
	}

	@Override
	public WDObjet getProp(EWDPropriete zEWDPropriete)
	{
		WDObjet o;
		// Properties that have no code in indexByProperty map to 0 and reach the default branch.
		switch(JsonPropertyIndex.indexByProperty[zEWDPropriete.ordinal()]){
			case 1 : // Membres de l'objet JSON
				if(valeur != null){
					IWDCollection col = valeur.checkType(IWDCollection.class);
					// Only a collection of WDJSON elements is returned as the members. When some
					// other value is present, the new collection is not attached, so changes to it
					// do not reach this element.
					if(col != null && col.getElementClass() == WDJSON.class){
						return (WDObjet)col;
					}
				}
				// La nouvelle collection ne devient la valeur que si aucune valeur n'est définie
				JsonMemberCollection membres = new JsonMemberCollection(null);
				if(valeur == null){
					valeur = membres;
				}
				o = membres;
				break;
			case 2 : // Nom de l'élément
				o = new WDChaine(getStringOrEmpty());
				break;
			case 3 : // Contenu au format JSON
				o = new WDChaineA(getString(), decodedStrings[1]);
				break;
			case 5 : // Valeur automatique
				o = getValeur();
				break;
			case 6 : // Type
				// The type property always returns 0.
				o = new WDEntier4(0);
				break;
			// Code 4 is not handled here, so PROP_VALEUR is read through the superclass.
			default : // Autres propriétés
				o = super.getProp(zEWDPropriete);
		}
		return o;
	}

	@Override
	public void setProp(EWDPropriete zEWDPropriete, WDObjet valeur)
	{		
		// Codes 3, 4 and 5 all assign the value. Code 3 forces JSON parsing of strings, code 4
		// disables it, and code 5 follows formatJson.
		switch(JsonPropertyIndex.indexByProperty[zEWDPropriete.ordinal()]){
			case 1 : // Membres : non modifiable
				WDErreurManager.reportError(LocalizedMessages.getMessage(decodedStrings[0], zEWDPropriete.getNom()));
				break;
			case 2 : // Nom de l'élément
				// The name is converted to a string and handled by the String overload.
				setProp(zEWDPropriete, valeur.getString());
				return;
			case 3 : // Contenu au format JSON
				assign(valeur, true);
				break;
			case 5 : // Valeur automatique
				setValeur(valeur);
				break;
			case 4 : // Valeur sans interprétation JSON des chaînes
				assign(valeur, false);
				break;
			default : // Autres propriétés
				super.setProp(zEWDPropriete, valeur);
		}
	}

	@Override
	public void setProp(EWDPropriete zEWDPropriete, String chaineProprietes)
	{
		// Only the name property is handled here. Every other property goes to the superclass.
		switch(JsonPropertyIndex.indexByProperty[zEWDPropriete.ordinal()]){
			case 2 : // Nom de l'élément
				setNom(chaineProprietes);
				break;
			default :
			super.setProp(zEWDPropriete, chaineProprietes);
		}		
	}

	@Override
	public void release()
	{
		super.release();
	}
}
