/*
 * Models a set of named constant options (Option) that can be combined with '+', tested for
 * membership and converted to a value. Subclasses expose their options as public static Option
 * fields; build and buildFromNames find them by reflection, and resolveClass maps a combination or
 * a name to such a subclass. Every insertion goes through add, which expands nested combinations,
 * drops options whose type or altType does not fit the receiving class, and reports declared
 * exclusions. The options keep insertion order, and that order drives the '+'-joined names, the
 * serialized text and the left-to-right folding of option values in getValeur.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetSimple;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcourable;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WDCombinaison extends WDObjetSimple implements IWDParcourable {

	/**
	 * Named constant of one combination type; equality and hashing depend only on type and name,
	 * so value and altType never make two options different.
	 */
	public static final class Option<T extends WDCombinaison> extends WDObjetSimple {
		/**
		 * Message keys decoded once at class initialization; index 0 is used by setValeur, 1 by
		 * getNomType, 2 by opPlus.
		 */
		private static final String[] messages = { decode(prepare("")), decode(prepare("")),
				decode(prepare("")) };
		private Class<T> type;
		/**
		 * Second class accepted by WDCombinaison.add besides type; may be null.
		 */
		private Class<T> altType;
		/**
		 * Null when the option has no value; when it holds a WDCombinaison, add and contains treat
		 * the option as the set of that combination's options.
		 */
		private WDObjet value;
		private String name;
		/**
		 * Created on the first addExclusion call; null means no exclusions.
		 */
		private List<Option<T>> exclusions = null;

		public Option(Class<T> type,Class<T> altType, String name) {
			this.type = type;
			this.altType = altType;
			this.name = name;
		}

		public Option(Class<T> type, Class<T> altType, String name, int value) {
			this(type, altType, name);
			this.value = new WDEntier4(value);
		}

		public Option(Class<T> type, Class<T> altType, String name, long value) {
			this(type, altType, name);
			this.value = new WDEntier8(value);
		}

		public Option(Class<T> type, Class<T> altType, String name, double value) {
			this(type, altType, name);
			this.value = new WDReel(value);
		}

		public Option(Class<T> type, Class<T> altType, String name, String value) {
			this(type, altType, name);
			this.value = new WDChaine(value);
		}

		public Option(Class<T> type, Class<T> altType, String name, boolean value) {
			this(type, altType, name);
			this.value = new WDBooleen(value);
		}

		public Option(Class<T> type, Class<T> altType, String name, WDObjet value) {
			this(type, altType, name);
			this.value = value;
		}

		@Override
		public String getNomType() {
			return LocalizedMessages.formatMessage(messages[1], new String[0]);
		}

		/**
		 * Options are constants (isConstante returns true), so cloning hands back the same
		 * instance.
		 */
		@Override
		public WDObjet getClone() {
			return this;
		}

		@Override
		public WDObjet getValeur() {
			// Every conversion getter below goes through here, so an option without a value reads
			// as an empty WDChaine.
			return (value == null ? new WDChaine() : new WDVariant(value));
		}

		@Override
		public void setValeur(WDObjet obj) {
			// Options are read-only: any assignment only reports an error.
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[0], new String[0] ));
		}

		@Override
		public boolean isNull() {
			return false;
		}

		@Override
		protected double getValeurReelle(WDObjet operande) {
			throw new IllegalArgumentException();
		}

		/**
		 * Builds a new instance of this option's type through its no-arg constructor; if
		 * instantiation fails, the exception is dropped, the next branch is tried, and the method
		 * ends with an error report and null.
		 */
		@Override
		public WDObjetSimple opPlus(WDObjet operande) {
			WDCombinaison another = operande.checkType(WDCombinaison.class);
			if (another != null) {
				try {
					WDCombinaison result = type.newInstance();
					// add may skip options that do not fit the new instance's class and expands
					// composite options.
					result.add(this);
					for (Option option : another.options) {
						result.add(option);
					}
					return result;
				} catch (Exception e) {
				}
			}
			Option opt = operande.checkType(Option.class);
			if (opt != null) {
				try {
					WDCombinaison result = type.newInstance();
					result.add(this);
					result.add(opt);
					return result;
				} catch (Exception e) {
				}
			}
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[2], "", getNomType(),
					operande.getValeur().getNomType()));
			return null;
		}
		
		
		@Override
		public boolean isConstante() {
			return true;
		}

		@Override
		public long getDuree() {
			return getValeur().getDuree();
		}

		@Override
		public String getDate() {
			return getValeur().getDate();
		}

		@Override
		public String getHeure() {
			return getValeur().getHeure();
		}

		@Override
		public String getDateHeure() {
			return getValeur().getDateHeure();
		}

		@Override
		public BigDecimal getCurrency() {
			return getBigDecimal();
		}

		@Override
		public BigDecimal getBigDecimal() {
			return getValeur().getBigDecimal();
		}

		@Override
		public int getTypeVar()	{
			return 136;
		}

		@Override
		public long getLong() {
			return getValeur().getLong();
		}

		@Override
		public double getDouble() {
			return getValeur().getDouble();
		}

		@Override
		public int getInt() {
			return getValeur().getInt();
		}

		@Override
		public boolean getBoolean() {
			return getValeur().getBoolean();
		}

		@Override
		public String getString() {
			return getValeur().getString();
		}

		@Override
		public Object getJSONValue() {
			// JSON output is the option's name, not its value.
			return name;
		}

		@Override
		public WDObjet getProp(EWDPropriete prop) {
			switch (prop) {
			case PROP_NOM :
				return new WDChaine(name);
			}
			return super.getProp(prop);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = type.hashCode();
			result = prime * result + StringUtils.normalize(name, 20, 0).hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;
			Option rhs = (Option) obj;
			if(!type.equals(rhs.type)) {
				return false;
			}
			return StringUtils.compare(name,rhs.name,20) == 0;
		}

		@Override
		public void release() {
			type = null;
			name = null;
			value = null;
		}

		/**
		 * Exclusions are one-way: add checks only the lists of options already present. Example:
		 * if A excludes B, adding B to {A} is reported, but adding A to {B} is not, because B's
		 * list is empty.
		 */
		public void addExclusion(Option option) {
			if( exclusions == null) {
				exclusions = new ArrayList<WDCombinaison.Option<T>>();
			}
			exclusions.add(option);
		}

		public final boolean hasExclusion(Option option) {
			// contains uses Option.equals, so the match is by type and name.
			return exclusions != null && exclusions.contains(option);
		}

		public final String getName() {
			return name;
		}
		public final Class<T> getType() {
			return type;
		}

		/**
		 * XORs each character in place with one of five constants chosen by its index modulo 5,
		 * then interns the result.
		 */
		private static String decode(char[] chars) {
			int length = chars.length;
			for (int index = 0; length > index; index++) {
				char current = chars[index];
				int key = index % 5;
				chars[index] = (char) (current ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 11 : 61 : 65 : 14 : 118));
			}
			return new String(chars).intern();
		}

		private static char[] prepare(String text) {
			char[] chars = text.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 0xb;
			}
			return chars;
		}
	}
	/**
	 * Insertion-ordered; duplicates by type and name are ignored. Because add expands composite
	 * options, this set never holds an option whose value is a WDCombinaison.
	 */
	Set<Option<WDCombinaison>> options;
	boolean definition;

	public WDCombinaison() {
		options = new LinkedHashSet<Option<WDCombinaison>>();
	}

	
	/**
	 * An existing combination gives its runtime class directly. Otherwise the object's string is
	 * used as a name and looked up under the project root package; if every lookup fails, an error
	 * is reported and null is returned.
	 */
	public static final<T extends WDCombinaison> Class<T> resolveClass(WDObjet obj) {
		WDCombinaison combinaison = obj.checkType(WDCombinaison.class);
		if( combinaison != null) {
			return (Class<T>) combinaison.getClass();
		}
		
			// On doit résoudre le nom....
			String nom = obj.getString();
			
			String basePackage = WDAppelContexte.getContexte().getProjet().getPackageRacine()+""+messages[9];
			Class<T> clazz;
			StringBuilder className;
			// Only a dot after the first character splits the name. "Foo.Bar" gives idx 3, a class
			// part from "Foo" and a member part from "Bar"; ".Bar" and "Bar" both take the
			// single-name branch.
			int idx = nom.indexOf('.');
			if( idx > 0) {
				String nomClasse = ValueConverter.toIdentifier(nom.substring(0, idx),(String) null);
				String nomMembre = ValueConverter.toIdentifier(nom.substring(idx+1),messages[6]);
				
				className = new StringBuilder();
				className.append(messages[8]).append(nomClasse).append("").append(nomMembre);
				try {
					// A missing class is swallowed so the second layout below can be tried.
					clazz = (Class<T>) Class.forName(basePackage+className.toString());
					return clazz;
				} catch (ClassNotFoundException e) {
				}
				
				className = new StringBuilder();
				className.append(messages[5]).append(nomClasse).append("").append(nomMembre);
				try {
					clazz = (Class<T>) Class.forName(basePackage+className.toString());
					return clazz;
				} catch (ClassNotFoundException e) {
				}

				
			} else {
				try {
					clazz = (Class<T>) Class.forName(basePackage+ValueConverter.toIdentifier(nom, messages[6]));
					return clazz;
				} catch (ClassNotFoundException e) {
				}
			}
		
		// Reached only after every Class.forName attempt has failed.
		WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[7], nom));
		return null;
	}

	
	/**
	 * Marks the given instance and returns that same instance, not a copy.
	 */
	public static final WDCombinaison getDefinition(WDCombinaison combinaison) {
		combinaison.definition = true;
		return combinaison;
	}

	/**
	 * Records the exclusion on option1 only; see addExclusion for the resulting order dependence.
	 */
	public static final void declarerExclusion(Option option1, Option option2) {
		option1.addExclusion(option2);
	}
	/**
	 * Scans the public static Option fields of type and adds each one that matches value. Example
	 * with a numeric value of 5 and option values 1, 2 and 4: 5&1=1 and 5&4=4 are added, but 5&2=0
	 * is not. If type cannot be instantiated, a plain WDCombinaison is filled instead.
	 */
	public static final WDCombinaison build(Class<WDCombinaison> type, WDObjet value) {
		WDCombinaison config;
		try {
			config = type.newInstance();
		} catch (Exception e1) {
			// Something goes wrong
			AssertChecks.logError(messages[2]+type.getName(), e1);
			config = new WDCombinaison();
		}
		for (Field field : type.getFields()) {
			if( !Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			// The field must be declared exactly as Option; subclasses of Option in the field type
			// are not matched.
			if (field.getType() == Option.class) {
				Option val;
				try {
					val = (Option) field.get(null);
				} catch (Exception e) {
					AssertChecks.logError(messages[1] + field.getName(), e);
					continue;
				}
				// Option.equals requires the same class, so this branch matches only when value is
				// itself this Option.
				if( val.equals(value)) {
					config.add(val);
				} else if(val.value != null ) {
					NumericValue  entier = value.checkType(NumericValue.class);
					if( entier != null) {
						if( (entier.getInt() & val.value.getInt()) > 0) {
							config.add(val);
						}
					} else if( val.value.getString().equals( value.getString())){
						config.add(val);
					}
				}
			}
		}
		return config;
	}

	/**
	 * Each split item is trimmed, turned into an identifier and looked up as a public field of
	 * type. Non-Option fields are skipped; a missing field throws, and the error is reported
	 * unless silently is set.
	 */
	public static final WDCombinaison buildFromNames(Class<WDCombinaison> type, String value, boolean silently) {
		WDCombinaison config;
		try {
			config = type.newInstance();
		} catch (Exception e1) {
			// Something goes wrong
			AssertChecks.logError(messages[2]+type.getName(), e1);
			config = new WDCombinaison();
		}
		for (String item : StringUtils.split(value, "")) {
			try {
				Field field = type.getField(ValueConverter.toIdentifier(item.trim(),(String) null));

				Object result = field.get(null);
				if (result instanceof Option) {
					config.add((Option) result);
				}
			} catch (Exception e) {
				// Quelque chose qui ne correspond pas à une option
				if( !silently) {
						WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[11],item,ValueConverter.getShortClassName(type)));
				}
			}
		}
		return config;
	}

	
	@Override
	public void razVariable() {
		options.clear();
	}

	public final int size() {
		return options.size();
	}


	/**
	 * Only croissant, pas and fin reach the iterator; debut, exterieur and incExt are not passed
	 * on.
	 */
	@Override
	public IWDParcours creerParcours(WDObjet debut, WDObjet fin, WDObjet pas, WDObjet exterieur, boolean croissant, boolean incExt) {
		return new CombinaisonIterator(this, croissant, pas, fin);
	}


	@Override
	public WDObjet creerValeurBase() {
		return new WDEntier4();
	}

	@Override
	public WDObjet getValeurDefaut() {
		return null;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(messages[3], new String[0]);
	}

	/**
	 * Indexing by a combination or by an option returns the matching boolean wrapper; any other
	 * index yields null.
	 */
	@Override
	public WDObjet get(WDObjet valeur) {
		WDCombinaison another = valeur.checkType(WDCombinaison.class);
		if (another != null) {
			return new CombinaisonAllOptionsBooleen(this, another);
		}
		Option option = valeur.checkType(Option.class);
		if (option != null) {
			return new CombinaisonOptionBooleen(this, option);
		}
		return null;
	}

	@Override
	protected double getValeurReelle(WDObjet operande) {
		throw new IllegalArgumentException();
	}

	@Override
	public WDObjet getProp(EWDPropriete prop) {
		switch (prop) {
		case PROP_NOM :
			return new WDChaine(joinNames());
		}
		return super.getProp(prop);
	}


	/**
	 * Names are joined with '+' in insertion order, e.g. options A then B give "A+B".
	 */
	private final String joinNames() {
		if( size() == 0) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		for (Option<WDCombinaison> option : options) {
			if( result.length()>0) {
				result.append('+');
			}
			result.append(option.getName());
		}
		return result.toString();
	}
	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur) {
		switch (prop) {
		case PROP_NOM :
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[4], prop.getNom() ) );
			return ;
		}
		super.setProp(prop,valeur);
	}

	@Override
	public void release() {
		if (options != null) {
			options.clear();
			options = null;
		}
	}

	/**
	 * These getters convert the folded value from getValeur, so a combination converts as the
	 * opPlus-combination of its option values.
	 */
	@Override
	public BigDecimal getBigDecimal() {
		return getValeur().getBigDecimal();
	}

	@Override
	public long getLong() {
		return getValeur().getLong();
	}

	@Override
	public double getDouble() {
		return getValeur().getDouble();
	}

	@Override
	public int getInt() {
		return getValeur().getInt();
	}

	@Override
	public boolean getBoolean() {
		return getValeur().getBoolean();
	}

	@Override
	public String getString() {
		return getValeur().getString();
	}

	@Override
	public Object getJSONValue() {
		return null;
	}

	/**
	 * An empty combination yields an empty WDChaine. Otherwise the first option's value is
	 * combined with opPlus with each following value, in insertion order.
	 */
	@Override
	public WDObjet getValeur() {
		if (size() == 0) {
			return new WDChaine();
		}
		WDObjet result = null;
		for (Option<WDCombinaison> option : options) {
			if (result == null) {
				result = option.getValeur();
			} else {
				result = result.opPlus(option.getValeur());
			}
		}
		return result;
	}

	/**
	 * A combination or an option replaces the current contents through add, so type checks and
	 * exclusion reports apply. A null value empties the combination; any other value reports an
	 * error and leaves the contents unchanged.
	 */
	@Override
	public void setValeur(WDObjet valeur) {
		WDCombinaison another = valeur.checkType(WDCombinaison.class);
		if (another != null) {
			options.clear();
			for (Option<WDCombinaison> option : another.options) {
				add(option);
			}
		} else {
			Option option = valeur.checkType(Option.class);
			if (option != null) {
				options.clear();
				add(option);
			} else {
				if (valeur.isNull()) {
					options.clear();
				} else {
					WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[12],valeur.getNomType(),getNomType()));
				} 
			}
		}
	}

	/**
	 * A composite option is replaced by its own options, recursively, and is never stored itself.
	 * Otherwise the option is accepted only when its type or altType is assignable from this
	 * runtime class, e.g. an option typed Base is accepted by a subclass Sub. Anything else is
	 * dropped silently.
	 */
	final void add(Option value) {
		if( value.value instanceof WDCombinaison) {
			WDCombinaison combinaison = (WDCombinaison) ((Option)value).value;
			for (Option option : combinaison.options) {
				add(option);
			}
			return ;
		}
		if( !value.type.isAssignableFrom(getClass())) {
			if( value.altType == null || !value.altType.isAssignableFrom(getClass())) {
				return ;
			}
		}

		/* Vérification des options exclues */
		for( WDCombinaison.Option<WDCombinaison> option : options) {
			// A conflict is reported, but add itself does not stop there; the option is still
			// inserted below unless the error manager interrupts.
			if( option.hasExclusion(value)) {
				WDErreurManager.signalerErreurs(new String[] {LocalizedMessages.getMessage(messages[0],new String[0]),
						value.getName(),ValueConverter.getShortClassName(value.getType()),
						option.getName(),ValueConverter.getShortClassName(option.getType())
				});
			}
		}
		options.add(value);
	}

	void remove(WDCombinaison.Option value) {
		options.remove(value);
	}


	/**
	 * check if the options in parameter is part of the current combinaison
	 * @param option Option<T> the option to search in the combinaison
	 * @return boolean true si l'option est présente
	 */
	public final boolean contains(WDCombinaison.Option option) {
		// A composite option is contained only if each of its sub-options is, checked recursively;
		// a composite with no options counts as contained.
		if( option.value instanceof WDCombinaison) {
			WDCombinaison sub = (WDCombinaison) option.value;
			for(Option<WDCombinaison> o : sub.options) {
				if( !this.contains(o) ) {
					return false;
				}
			}
			return true;
		}
		return options.contains(option);
	}

	@Override
	public boolean opEgal(WDObjet valeur, int sensTest) {
		// Only sensTest 0 is handled here; every other test goes to super.
		if (sensTest == 0) {
			WDCombinaison another = valeur.checkType(WDCombinaison.class);
			if (another != null) {
				// Sizes are compared first. Because the sets hold no duplicates and no composites,
				// equal size plus containment of every option means the two sets are identical.
				if (size() == another.size()) {
					for (Option<WDCombinaison> option : options) {
						if (!another.contains(option)) {
							return false;
						}
					}
					return true;
				}
				return false;
			}
			Option option = valeur.checkType(Option.class);
			if (option != null) {
				// Comparing with a single option is a membership test, not an exact match: {A,B}
				// equals A.
				return contains(option);
			}
			if (valeur.isNull()) {
				return isNull();
			} else {
				WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[10],"",
						getNomType(),valeur.getValeur().getNomType()));
			}
			return false;
		}
		return super.opEgal(valeur,sensTest);
	}

	@Override
	public boolean opDiff(WDObjet value) {
		return !opEgal(value);
	}

	@Override
	public boolean isNull() {
		return size() == 0;
	}

	
	@Override
	public int getTypeVar()	{
		return 136;
	}

	@Override
	public String getValeurXMLPourSerialisation() {
		if(size()==0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for(Option<WDCombinaison> option : options) {
			if(sb.length()>0) {
				sb.append('+');
			}
			sb.append(option.getName());
		}
		return sb.toString();
	}

	@Override
	public void setValeurXMLDeserialisation(String sTexte) {
		if(StringUtils.isNullOrEmpty(sTexte)){
			options.clear();
		} else {
			WDCombinaison another = buildFromNames(resolveClass(this),sTexte,true);
			setValeur(another);
		}
	}

	public void setId(String id) {
	}

	/**
	 * Returns a new instance of this runtime class holding this combination's options followed by
	 * the operand's, each inserted through add; the receiver is left unchanged.
	 */
	@Override
	public WDObjetSimple opPlus(WDObjet operande) {
		WDCombinaison another = operande.checkType(WDCombinaison.class); 
		if( another != null) {
			try {
				WDCombinaison result = (WDCombinaison) getClass().newInstance();
				for (Option option : options) {
					result.add(option);
				}
				for (Option option : another.options) {
					result.add(option);
				}
				return result;
			} catch (Exception e) {
			}
		}
		Option option = operande.checkType(Option.class);
		if( option != null) {
			try {
				WDCombinaison result = (WDCombinaison) getClass().newInstance();
				for (Option pasOption : options) {
					result.add(pasOption);
				}
				result.add(option);
				return result;
			} catch (Exception e) {
			}
		}
		WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[10], "", getNomType(), operande.getValeur().getNomType()));
		return null;
	}
	
	/**
	 * Message keys decoded once at class initialization and indexed by the numbers beside them.
	 */
	private static final String[] messages=
		{
		decode(prepare("")),/* =0  */
		decode(prepare("")),/* =1  */
		decode(prepare("")),/* =2  */
		decode(prepare("")),/* =3  */
		decode(prepare("")),/* =4  */
		decode(prepare("")),/* =5  */
		decode(prepare("")),/* =6  */
		decode(prepare("")),/* =7  */
		decode(prepare("")),/* =8  */
		decode(prepare("")),/* =9  */
		decode(prepare("")),/* =10  */
		decode(prepare("")),/* =11  */
		decode(prepare("")),/* =12  */
	};

	/**
	 * Same scheme as Option.decode, with its own five constants.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int key = index % 5;
			chars[index] = (char) (current ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 81 : 70 : 94 : 64 : 104));
		}
		return new String(chars).intern();
	}

	/**
	 * Single-character input is XORed with an extra constant before decode runs.
	 */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x51;
		}
		return chars;
	}


}
