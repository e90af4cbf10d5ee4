/*
 * Holds one enumeration constant, an EnumValue, and lets the runtime treat the holder as that
 * constant by proxying to it. Each EnumValue is a shared constant with an ordinal, a name and an
 * optional associated value. Assignment accepts a constant whose enum class matches, or else looks
 * up a member with the same name in this holder's class. Static helpers turn an enumeration object
 * or a dotted name string into a class by reflection, then find members as public static fields,
 * either by name or by associated value. Traversal runs over the members through
 * EnumValueIterator.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetProxy;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.IWDTraversable;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;

public abstract class WDEnumeration extends WDObjetProxy implements IWDTraversable
{
	/**
	 * One member of an enumeration; instances are shared constants, so cloning returns the same
	 * object and assignment into them is refused.
	 */
	public static final class EnumValue<T extends WDEnumeration> extends RuptureRowFactory
	{
		private Class<T> enumClass;
		private Class<T> altEnumClass;
		/**
		 * Used by compare to order members: the result is this ordinal minus the other's.
		 */
		int ordinal;
		private String name;
		/**
		 * Null when built with the four-argument constructor or after razVariable; getValeur then
		 * raises an error.
		 */
		private WDObjet value;
		public EnumValue(Class<T> enumClass, Class<T> altEnumClass, int ordinal, String name)
		{
			this.enumClass = enumClass;
			this.altEnumClass = altEnumClass;
			this.ordinal = ordinal;
			this.name = name;
		}
		/**
		 * Each overload wraps its associated value in the matching WD type: int as WDEntier4,
		 * boolean as WDBooleen, long as WDEntier8, double as WDReel, String as WDChaine.
		 */
		public EnumValue(Class<T> enumClass, Class<T> altEnumClass, int ordinal, String name,int value)
		{
			this(enumClass,altEnumClass,ordinal,name);
			this.value = new WDEntier4(value);
		}		
		public EnumValue(Class<T> enumClass, Class<T> altEnumClass, int ordinal, String name,boolean value)
		{
			this(enumClass,altEnumClass,ordinal,name);
			this.value = new WDBooleen(value);
		}		
		public EnumValue(Class<T> enumClass, Class<T> altEnumClass, int ordinal, String name,long value)
		{
			this(enumClass,altEnumClass,ordinal,name);
			this.value = new WDEntier8(value);
		}		
		
		public EnumValue(Class<T> enumClass, Class<T> altEnumClass, int ordinal, String name,double value)
		{
			this(enumClass,altEnumClass,ordinal,name);
			this.value = new WDReel(value);
		}		
		
		public EnumValue(Class<T> enumClass, Class<T> altEnumClass, int ordinal, String name,String value)
		{
			this(enumClass,altEnumClass,ordinal,name);
			this.value = new WDChaine(value);
		}		
		
		/**
		 * Only members accepted by asEnumValue for enumClass compare; for ordinals 3 and 1 the
		 * result is 2, a positive value meaning this one sorts after. Any other argument throws
		 * IllegalArgumentException.
		 */
		@Override
		protected double compare(WDObjet param) 
		{	
			EnumValue<T> valueParam = asEnumValue(param, enumClass);			
			if(valueParam != null)
			{
				return ordinal - valueParam.ordinal;
			}
			throw new IllegalArgumentException();
		}

		/**
		 * A constant can't be assigned, so this always raises an error.
		 */
		@Override
		public void setValeur(WDObjet param) 
		{
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRINGS[0]));
		}
	
		/**
		 * PROP_NOM_COMPLET_RUPTURE is read-only here; every other property goes to the parent.
		 */
		@Override
		public void setProp(EWDPropriete prop, WDObjet param)
		{
			switch(prop)
			{
				case PROP_NOM_COMPLET_RUPTURE:
					WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRINGS[2], prop.getNom()));
					return;
			}
			super.setProp(prop, param);
		}

		@Override
		public WDObjet getProp(EWDPropriete prop)
		{
			switch(prop)
			{
				case PROP_NOM_COMPLET_RUPTURE:
					return new WDChaine(name);
			}
			return super.getProp(prop);
		}
		
		/**
		 * All conversions read through getValeur, so a member without an associated value raises
		 * the same error for each of them.
		 */
		@Override
		public String getString() 
		{
			return getValeur().getString();
		}

		@Override
		public long getLong() 
		{
			return getValeur().getLong();
		}

		@Override
		public double getDouble() 
		{
			return getValeur().getDouble();
		}

		@Override
		public int getInt() 
		{
			return getValeur().getInt();
		}

		@Override
		public boolean getBoolean() 
		{
			return getValeur().getBoolean();
		}

		@Override
		public String getHeure() 
		{
			return getValeur().getHeure();
		}

		@Override
		public String getDate() 
		{
			return getValeur().getDate();
		}

		@Override
		public String getDateHeure() 
		{
			return getValeur().getDateHeure();
		}

		@Override
		public BigDecimal getBigDecimal()
		{
			return getValeur().getBigDecimal();
		}

		/**
		 * Currency is taken as the associated value's BigDecimal.
		 */
		@Override
		public BigDecimal getCurrency()
		{
			return getBigDecimal();
		}
	
		@Override
		public long getDuree()
		{
			return getValeur().getDuree();
		}	
		
		@Override
		public String getNomType() 
		{
			return LocalizedMessages.formatMessage(STRINGS[1]);
		}

		/**
		 * Addition on a member always raises an error and returns null.
		 */
		@Override
		public RuptureRowFactory opPlus(WDObjet param)
		{
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRINGS[4],"",getNomType(),param.getValeur().getNomType()));
			return null;
		}
		
		@Override
		public boolean isConstant()
		{
			return true;
		}

		/**
		 * JSON carries the member name, not the associated value.
		 */
		@Override
		public Object getJSONValue()
		{
			return name;
		}

		/**
		 * Drops the associated value, so later reads through getValeur raise an error.
		 */
		@Override
		public void razVariable() 
		{
			value = null;
		}

		/**
		 * Wraps the associated value in a new WDVariant on each call.
		 */
		@Override
		public WDObjet getValeur()
		{
			if(this.value == null)
			{
				WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRINGS[3],name,ValueConverter.getWdClassName(enumClass)));
			}
			return new WDVariant(value);
		}
	
		@Override
		public WDObjet getClone() 
		{
			return this;
		}

		@Override
		public int getTypeVar() 
		{
			return 135;
		}
		
		@Override
		public boolean isNull() 
		{
			return false;
		}
		
		/**
		 * altEnumClass is left set; the other reference fields are cleared.
		 */
		@Override
		public void release() 
		{
			this.enumClass = null;
			this.name = null;
			this.value = null;
		}

		// Méthodes et attributs de l'obfuscation des chaines
		private final static String[] STRINGS = {decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")) };
		/**
		 * XORs each char in place with one of five fixed masks, picked by index modulo 5, then
		 * interns the result.
		 */
		private static String decodeChars(char[] values) {
			int l = values.length;
			char mask0 = 21;
			char mask1 = 48;
			char mask2 = 12;
			char mask3 = 73;
			char mask4 = 69;
			char maskk;
			for(int i=0;l>i;i++) {
				switch (i%5) {
					case 0 : maskk = mask0;break;
					case 1 : maskk = mask1;break;
					case 2 : maskk = mask2;break;
					case 3 : maskk = mask3;break;
					default : maskk = mask4;
				}
				values[i] = (char) (values[i]^maskk);
			}
			return new String(values).intern();
		}
		/**
		 * A one-char input has its char XORed with 69 before decodeChars runs.
		 */
		private static char[] prepareChars(String cs) {
			char[] result = cs.toCharArray();
			if(result.length == 1) {
				result[0] ^= 69;
			}
			return result;
		}
	}
	
	/**
	 * The current constant; every proxy call goes to it, and release sets it to null.
	 */
	private EnumValue enumValue;
	public WDEnumeration(EnumValue enumValue)
	{
		this.enumValue = enumValue;
	}
	
	@Override
	public String getNomType() 
	{
		return ValueConverter.getWdClassName(getClass());
	}

	/**
	 * Each primitive setter wraps its value and goes through setValeur(WDObjet), so the same type
	 * check applies to it.
	 */
	@Override
	public void setValeur(String valeur) 
	{
		setValeur(new WDChaine(valeur));
	}

	@Override
	public void setValeur(long valeur) 
	{
		setValeur(new WDEntier8(valeur));
	}

	@Override
	public void setValeur(double valeur) 
	{
		setValeur(new WDReel(valeur));
	}

	@Override
	public void setValeur(int valeur) 
	{
		setValeur(new WDEntier4(valeur));
	}

	@Override
	public void setValeur(boolean entre) 
	{
		setValeur(new WDBooleen(entre));
	}

	@Override
	public WDObjet getProxiedValue() 
	{
		return enumValue;
	}

	/**
	 * The traversal variable is a WDEntier4.
	 */
	public WDObjet createTraversalVariable()
	{
		return new WDEntier4();
	}
	
	/**
	 * A constant whose enumClass is this class or a supertype is taken as is. Otherwise a member
	 * with the same name is looked up in this class and taken if asEnumValue accepts it. For
	 * example, assigning Other.RED to a Color variable stores Color.RED when Color has a RED
	 * member. Anything else raises a type error and leaves the current constant unchanged.
	 */
	@Override
	public void setValeur(WDObjet param)
	{
		EnumValue newEnumValue = param.checkType(EnumValue.class);
		if(newEnumValue != null)
		{
			if(!newEnumValue.enumClass.isAssignableFrom(getClass()))	
			{
				newEnumValue = findValueByName(this, newEnumValue.name, null);
				if(newEnumValue == null || asEnumValue(newEnumValue, getClass()) == null)
				{
					WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRINGS[0],param.getNomType(),getNomType()));
					return;
				}				
			}
			this.enumValue = newEnumValue;
			return;
		}
		WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRINGS[0],param.getNomType(),getNomType()));
	}

	/**
	 * Unknown names are ignored, and the current constant stays.
	 */
	@Override
	public void setValeurXMLDeserialisation(String valeurDeserialisation)
	{
		EnumValue newEnumValue = findValueByName(this,valeurDeserialisation,null);
		if(newEnumValue != null)
		{
			setValeur(newEnumValue);
		}
	}
	
	@Override
	public void release()
	{
		this.enumValue = null;
	}
	
	@Override
	public WDObjet getRefProxy()
	{
		return this.enumValue;
	}

	/**
	 * Walks ascending unless reverse is set; variable, option and part are not used.
	 */
	@Override
	public IWDParcours createTraversal(WDObjet variable, WDObjet index, WDObjet element, WDObjet option, boolean reverse, boolean part)
	{		
		return new EnumValueIterator(this, !reverse, element, index);
	}

	/**
	 * An enumeration object gives its own runtime class. A string is split at its first dot into
	 * enumeration and member identifiers, and up to two class-name prefixes are tried in turn. A
	 * string with no dot is used as one identifier. A class that can't be found raises an error
	 * and returns null.
	 */
	private static final <T extends WDEnumeration> Class<T> resolveEnumClass(WDObjet indexValue)
	{
		Class<T> clazz = null;
		WDEnumeration enumValue = indexValue.checkType(WDEnumeration.class);
		if(enumValue != null)
		{
			clazz = (Class<T>) enumValue.getClass();
		}
		else
		{
			String name=indexValue.getString();

			// Every class lookup is made under the project's root package plus a fixed suffix.
			String pkgWinDev = WDAppelContexte.getContexte().getProjet().getPackageRacine() + "" + STRINGS[3];

			// The dot must come after the first character; a leading dot falls to the
			// single-identifier branch.
			int i=name.indexOf('.');
			if(i>0)
			{
				String enumName =  ValueConverter.toIdentifier(name.substring(0,i), null);
				String memberName = ValueConverter.toIdentifier(name.substring(i+1), STRINGS[2]);
				String enumClassName = STRINGS[4] + enumName+""+memberName;
				try
				{
					clazz = (Class<T>) Class.forName(pkgWinDev+""+enumClassName);
				}
				catch(ClassNotFoundException eR)
				{
					// Second prefix, tried only when the first class is missing.
					enumClassName= STRINGS[5] + enumName+""+memberName;
					try
					{
						clazz = (Class<T>) Class.forName(pkgWinDev+""+enumClassName);
					}
					catch(ClassNotFoundException eR2)
					{
						WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRINGS[1],name));
						return null;
					}
				}
			}
			else
			{
				try
				{
					clazz = (Class<T>) Class.forName(pkgWinDev+""+ValueConverter.toIdentifier(name,STRINGS[2]));
				}
				catch(ClassNotFoundException e)
				{
					WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRINGS[1],name));
					return null;
				}
			}
		}		
		return clazz;
	}	
	
	/**
	 * Reads the public static field named by the identifier form of name. A missing field, a field
	 * that is not an EnumValue, or any other exception falls back to defaultValue as checked by
	 * asEnumValue against the class, or to null.
	 */
	@SuppressWarnings("unchecked")
	public final static EnumValue findValueByName(WDObjet indexValue,String name,WDObjet defaultValue)
	{
		Class<WDEnumeration> clazz = (Class<WDEnumeration>)resolveEnumClass(indexValue);
		Object field = null;
		try
		{
			field = clazz.getField(ValueConverter.toIdentifier(name, null)).get(null);
			if(field instanceof EnumValue)
			{
				return (EnumValue)field;
			}
			throw new Exception();			
		} 
		catch (Exception e) 
		{
			return (defaultValue != null ? asEnumValue(defaultValue,clazz): null);			
		} 
	}

	/**
	 * Returns the first public static field of exact type EnumValue whose associated value is
	 * opEgal to property. Members without a value are skipped. Java's getFields gives no fixed
	 * order, so the first match among equal values is not fixed either. Exceptions end the scan
	 * and the default is used.
	 */
	@SuppressWarnings("unchecked")
	public final static EnumValue findValueByProperty(WDObjet indexValue,WDObjet property,WDObjet defaultValue)
	{
		Class<WDEnumeration> clazz = (Class<WDEnumeration>)resolveEnumClass(indexValue);
		try
		{
			for (Field field : clazz.getFields())
			{
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == EnumValue.class)
				{
					EnumValue value =(EnumValue) field.get(null);
					if(value.value != null && value.value.opEgal(property))
					{
						return value;
					}
				}
			}			
		}
		catch (Exception e)
		{
		}		
		return (defaultValue != null ? asEnumValue(defaultValue,clazz): null);			
	}
	
	/**
	 * Accepts param when cls is its enumClass or a subclass of it, or the same against
	 * altEnumClass. For example, a member of Base is accepted for Derived extends Base, but not
	 * the other way round.
	 */
	public final static <T extends WDEnumeration> EnumValue<T> asEnumValue(WDObjet param, Class<T> cls)
	{
		EnumValue<T> enumValueParam = param.checkType(EnumValue.class);
		if(enumValueParam == null 
			|| !(enumValueParam.enumClass.isAssignableFrom(cls)
			|| (enumValueParam.altEnumClass != null && enumValueParam.altEnumClass.isAssignableFrom(cls))))
		{
			return null;
		}
		return enumValueParam;
	}
	
	/**
	 * A field-by-field copy that shares the same EnumValue; if cloning fails, the error is logged
	 * and this is returned.
	 */
	@Override
	public WDObjet getClone() 
	{
		try 
		{
			return (WDObjet) clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			AssertChecks.logError(STRINGS[6], e);
		}
		return this;
	}
	
	// Méthodes et attributs de l'obfuscation des chaines
	private final static String[] STRINGS = {decodeChars(prepareChars("")),
	decodeChars(prepareChars("")),
	decodeChars(prepareChars("")),
	decodeChars(prepareChars("")),
	decodeChars(prepareChars("")),
	decodeChars(prepareChars("")),
	decodeChars(prepareChars("")) };
	private static String decodeChars(char[] values) {
		int l = values.length;
		char mask0 = 7;
		char mask1 = 97;
		char mask2 = 10;
		char mask3 = 95;
		char mask4 = 79;
		char maskk;
		for(int i=0;l>i;i++) {
			switch (i%5) {
				case 0 : maskk = mask0;break;
				case 1 : maskk = mask1;break;
				case 2 : maskk = mask2;break;
				case 3 : maskk = mask3;break;
				default : maskk = mask4;
			}
			values[i] = (char) (values[i]^maskk);
		}
		return new String(values).intern();
	}
	private static char[] prepareChars(String cs) {
		char[] result = cs.toCharArray();
		if(result.length == 1) {
			result[0] ^= 79;
		}
		return result;
	}
}
