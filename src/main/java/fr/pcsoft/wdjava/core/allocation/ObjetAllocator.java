/*
 * Turns integer type codes into WDObjet values for the runtime. allocate builds ordinary values,
 * or class instances shaped by an IWDAllocateur and the FLAG_* bits. createByType,
 * createByTypeFromObjet and createByTypeFromString build the Internal* variants for the same
 * codes, and small helpers such as chaine, entier4 and booleen wrap a single Java value. Classes
 * the code does not name directly are reached by reflection: their names and a field name come
 * from the chaines table, decoded once when the class loads, and each class's factory is read
 * through that field and kept in a static cache shared by instantiate and loadInstance after its
 * first successful read.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.IWDFactoryMarker;
import fr.pcsoft.wdjava.core.poo.IWDInstanceWrapper;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.WDInstanceDynamique;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier1;
import fr.pcsoft.wdjava.core.types.WDEntier2;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.WDMonetaire;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.WDRectangle;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDUUID;
import fr.pcsoft.wdjava.core.types.WDUUID256;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauObserver;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ObjetAllocator
{
	/**
	 * Flag indiquant l'appel de la fonction d'initialisation de l'instance dynamique.
	 */
	public static final int FLAG_INITIALISER=0x01;

	/**
	 * Flag indiquant la creation de l'instance via l'allocateur.
	 */
	public static final int FLAG_CREER_INSTANCE=0x02;
	
	/**
	 * Combinaison de FLAG_INITIALISER et FLAG_CREER_INSTANCE.
	 */
	public static final int FLAG_COMBINE=0x03;

	// Chaines chiffrees (messages, noms de classes et de champ)
	private static final String[] chaines=new String[]
	{
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") ),
			decodeString( toCharBuffer("") )
	};
	
	
	/**
	 * Cache des factories associees aux classes des objets WD.
	 */
	private static HashMap<Class<? extends WDObjet>, ObjetFactory<WDObjet>> cacheFactories=null;
	
	/**
	 * Switches on the type code, and several codes share one class: 2 and 6 both give WDEntier1,
	 * and 5, 9 and 14 all give WDEntier8. Codes 36, 37 and 111 build class instances from the
	 * allocator and flags. An unknown code reports an error and yields an empty WDChaine instead
	 * of null.
	 */
	public static WDObjet allocate(final int typeVariable_, final IWDAllocateur allocateurClasse_, final int flags_)
	{
		int typeVariableinterne_= typeVariable_;
		WDObjet rc_ = null;
		switch (typeVariableinterne_)
		{
			case 1:
				rc_ = new WDBooleen();
				break;
			case 2:
			case 6:
				rc_ = new WDEntier1();
				break;
			case 3:
			case 7:
				rc_ = new WDEntier2();
				break;
			case 4:
			case 8:
				rc_ = new WDEntier4();
				break;
			case 5:
			case 9:
			case 14:
				rc_ = new WDEntier8();
				break;
			case 10:
				rc_ = new WDMonetaire();
				break;
			case 12:
				rc_ = new WDReel();
				break;
			case 13:
				rc_ = new WDNumerique();
				break;
			case 16:
			case 81:
				rc_ = new WDChaineU();
				break;
			case 17:
			case 19:
				rc_ = new WDChaineA();
				break;
			case 20:
				// instantiateByName returns null when the named class cannot be loaded or built,
				// so these reflective codes are the ones in this switch where rc_ can come back
				// null.
				rc_ = instantiateByName(chaines[12]);
				break;
			case 24:
				rc_= new WDDate();
				break;
			case 25:
				rc_= new WDHeure();
				break;
			case 26:
				rc_= new WDDateHeure();
				break;
			case 27:
				rc_ = new WDDuree();
				break;
			case 28:
			case 30:
				rc_ = new WDBuffer();
				break;
			case 31:
				rc_ = instantiateByName(chaines[10]);
				break;
			case 61:
				rc_ = new WDProcedure();
				break;
			case 70:
				rc_ = instantiateByName(chaines[8]);
				break;
			case 138:
				rc_ = instantiateByName(chaines[9]);
				break;
			case 150:
				rc_ = new WDPoint();
				break;
			case 151:
				rc_ = new WDRectangle();
				break;
			case 154:
				rc_ = new WDUUID();
				break;
			case 155:
				rc_ = new WDUUID256();
				break;
			case 36:
			case 37:
			case 111:
				try
				{	
					// With no allocator there is no class to build, so an empty dynamic instance
					// is returned whatever the flags.
					if (allocateurClasse_ == null)
					{
						rc_= new WDInstanceDynamique();
					}
					else
					{
						// Dynamic classes are wrapped by class, and allouer runs only when the
						// FLAG_INITIALISER bit is set: allocateDefault passes 0x03, and 0x03 &
						// 0x01 = 1 > 0, so it initialises, while allocate(type, alloc) passes
						// 0x02, and 0x02 & 0x01 = 0, so it does not.
						if (allocateurClasse_.isDynamique())
						{
							rc_= new WDInstanceDynamique(allocateurClasse_.getClasseWD());
							if( (flags_& FLAG_INITIALISER)>0)
							{
								((WDInstanceDynamique)rc_).allouer();
							}
						}
						else
						{
	 						// The creation bit decides whether the allocator itself builds the
	 						// object; for example FLAG_COMBINE 0x03 & 0x02 = 2 > 0 takes this
	 						// path.
	 						if( (flags_& FLAG_CREER_INSTANCE)>0)
							{
 								WDObjet valeur_=allocateurClasse_.creerInstance();
								// A null result from creerInstance falls back to an empty dynamic
								// instance, so this branch never yields null.
								if (valeur_ == null)
								{
									rc_= new WDInstanceDynamique();
								}
								else 
								{
									// Classes marked with IWDFactoryMarker return the created
									// value unchanged.
									if (IWDFactoryMarker.class.isAssignableFrom(allocateurClasse_.getClasseWD()))
									{
										rc_= valeur_;
									}
									else
									{
										if (IWDFactoryMarker.class.isAssignableFrom(allocateurClasse_.getClasseWD()))
										{
											rc_ = valeur_;
										}
										else
										{
											// A value that is an IWDInstanceWrapper is wrapped in
											// a WDInstance; any other value is returned as
											// created.
											rc_= ((valeur_ instanceof IWDInstanceWrapper)?new WDInstance((IWDInstanceWrapper)valeur_):valeur_);										
										}
									}
								}
							}
							else
							{
								// Without the creation bit, only a WDInstance bound to the
								// allocator's class is built, and creerInstance is never called.
								rc_= new WDInstance(allocateurClasse_.getClasseWD());
							}
						}
					}
				}
				catch (Exception e)
				{
                    // Any exception raised while building the instance is reported with a
                    // localized message, and an empty WDChaine is returned so the caller still
                    // gets an object.
                    WDErreurManager.signalerErreur(LocalizedMessages.getMessage(chaines[11]));
					rc_=new WDChaine();
				}
				break;
			default:
				
                // The error message includes the readable label of the unsupported code, taken
                // from ValueConverter.getTypeLabel.
                WDErreurManager.signalerErreur(LocalizedMessages.getMessage(chaines[7],ValueConverter.getTypeLabel(typeVariableinterne_)));
				rc_=new WDChaine();
		}
		return rc_;
	}
		
	/**
	 * Creation d'un WDObjet a partir du nom de sa classe et d'un identifiant.
	 * @param p_szClasseName Nom complet de la classe à instancier
	 */
	public static WDObjet loadInstance(String p_szClasseName,long p_lId)
	{ 
		try
		{ 
			// The class is loaded by name, and its cached factory is used if it has one. If that
			// factory is not an IdAllocator, the cast throws, which the catch below turns into
			// null.
			ObjetFactory<WDObjet>	factory_=getCachedFactory((Class<? extends WDObjet>)Class.forName( p_szClasseName));
			AssertChecks.assertNotNull(factory_, chaines[3]);
			if (factory_ == null)//Sans factory, on appelle directement le constructeur prenant l'identifiant
			{
				// getConstructor(Long.class) finds only a public constructor taking a boxed
				// java.lang.Long; one taking a primitive long is not matched, and the id is
				// autoboxed for the call.
				return (WDObjet)(Class.forName( p_szClasseName).getConstructor(Long.class).newInstance(p_lId));
			}
			else
			{
				return ((IdAllocator)factory_).allocateById(p_lId);
			}
		}
		catch(Exception e_)
		{
			// Any failure, whether class not found, no matching constructor or a constructor
			// error, is logged with the class name and gives null.
			AssertChecks.logError(chaines[2]+p_szClasseName, e_);
			return null;
		}
		
	}
	
	/**
	 * Instancie un WDObjet a partir du nom complet de sa classe.
	 * @param p_szClasseName Nom complet de la classe à instancier
	 */
	private static final WDObjet instantiateByName(String p_szClasseName)
	{
		try
		{
			// A failed Class.forName is caught here; instantiate handles its own failures, so this
			// method returns null instead of throwing.
			return instantiate((Class< ? extends WDObjet>)Class.forName(p_szClasseName));
		}
		catch(Exception e)
		{
			AssertChecks.logError(chaines[2]+p_szClasseName, e);
			return null;
		}
	}
	
	/**
	 * Instancie un WDObjet a partir de sa classe, via sa factory si elle existe.
	 * @param clazz
	 */
	@SuppressWarnings("unchecked")
	public static WDObjet instantiate( Class< ? extends WDObjet > clazz)
	{
		// Prefers the class's cached factory, and falls back to reflection when no factory field
		// can be read.
		ObjetFactory<WDObjet>	factory_=null;
		factory_ = getCachedFactory((Class<? extends WDObjet>)clazz);
		AssertChecks.assertNotNull(factory_, chaines[1]);
		if (factory_ == null)//Sans factory, on appelle directement le constructeur par defaut
		{
			try
			{
				// Class.newInstance needs an accessible no-argument constructor; any failure is
				// logged and gives null.
				return clazz.newInstance();
			}
			catch(Exception e)
			{
				AssertChecks.logError(chaines[2]+clazz.getName(), e);
				return null;
			}
		}
		else
		{
			return factory_.create(); 
		}		
	}
	
	/**
	 * Retourne la factory de la classe, lue par reflexion puis mise en cache.
	 * @param p_class
	 */
	private static ObjetFactory<WDObjet>  getCachedFactory(final Class<? extends WDObjet> p_class)
	{
		// The map is created lazily on the first lookup and then shared by every caller for the
		// life of the class.
		if (cacheFactories == null) {
			cacheFactories = new HashMap<Class<? extends WDObjet>, ObjetFactory<WDObjet>>();
		}
		try {
			// On a cache miss, the factory is read from a public static field whose name comes
			// from chaines[6], which is why get receives null as the target object.
			ObjetFactory<WDObjet> factory_ = cacheFactories.get(p_class);
			if (factory_ == null) {
				/*
				 * On recupere la fabrique du type
				 */
				factory_ = (ObjetFactory<WDObjet>) p_class.getField(chaines[6]).get(null);
				cacheFactories.put(p_class, factory_);
			}
			return factory_;
		} catch (Exception e) {
			// A missing field or any other reflection failure returns null without caching, so the
			// lookup is retried on every later call for that class.
			return null;
		}
	}
	
	/**
	 * Alloue une variable interne du type fourni.
	 * @param p_iType
	 */
	public static final WDObjet createByType( int p_iType)
	{
		// Returns the Internal* variant for each code handled by allocate's plain cases. Codes 20,
		// 27, 31, 36, 37, 70, 111 and 138, which allocate handles, fall to the default here, which
		// asserts and returns null.
		switch( p_iType )
		{
			case 16:
			case 81:
				return new InternalChaineUVar( ) ;
			case 17:
			case 19:
				return new InternalChaineAVar( );
			case 28:
			case 30:
				return new InternalCle();
			case 61:
				return new InternalProcedure();
			case 1:
				return new InternalBooleenDefault( );
			case 2:
			case 6:
				return new InternalEntier1();
			case 3:
			case 7:
				return new InternalEntier2Var( );
			case 4:
			case 8:
				return new InternalEntier4Var( );
			case 5:
			case 9:
			case 14:
				return new InternalEntier8Var();
			case 10:
				return new InternalWDMonetaire( );
			case 12:
				return new InternalReelVar( );
			case 13:
				return new InternalNumeriqueVar();
			case 24:
				return new InternalDateVar( );
			case 25:
				return new InternalHeureVar( );
			case 26:
				return new InternalDateHeure( );
			case 150:
				return new InternalPoint( );
			case 151:
				return new InternalRectangle();
			case 154:
				return new InternalUUIDVar();
			case 155:
				return new InternalUUID256Var();
			default:
				AssertChecks.assertAlways(chaines[0]);
				return null;// type non gere
		}
	}
	
	
	/**
	 * Allocation sans allocateur de classe, avec creation d'instance.
	 * @param p_iType Le type d'objet a instancier
	 * */
	public static WDObjet createByTypeDefault(int p_iType )
	{
		// A null allocator means codes 36, 37 and 111 give an empty WDInstanceDynamique.
		return allocate( p_iType, null, FLAG_CREER_INSTANCE );
	}

	public static WDObjet allocate(final int typeVariable_, final IWDAllocateur allocateurClasse_)
	{
		// Passes only FLAG_CREER_INSTANCE, so dynamic instances are created but allouer is not
		// called.
		return allocate( typeVariable_, allocateurClasse_, FLAG_CREER_INSTANCE );
	}

	/**
	 * Alloue la valeur par défaut d'un élément : instance créée et initialisée.
	 */
	public static WDObjet allocateDefault(final int typeVariable_, final IWDAllocateur allocateurClasse_)
	{
		// FLAG_COMBINE sets both bits, so dynamic instances are also initialised, and non-dynamic
		// ones are built through creerInstance.
		return allocate( typeVariable_, allocateurClasse_, FLAG_COMBINE );
	}

	/**
	 * @see #entier4(int)
	 */
	public static final WDEntier4 createEntier(final int p_lVal)
	{
		return entier4(p_lVal);
	}

	
	/**
	 * Cree une chaine a partir d'octets, du meme genre (ANSI ou Unicode) que la valeur fournie.
	 * */
	public static final WDChaine chaineFromBytesTyped(final byte p_abBytes[], WDObjet p_value)
	{
		// checkType is non-null when the value is of the requested kind. ANSI is tested before
		// Unicode, and a value that is neither gives a WDBuffer built from the bytes.
		final WDChaineA wdRef=p_value.checkType(WDChaineA.class);
		if (null!=wdRef) {return new InternalChaineAFromBytes(p_abBytes);}
		else if (null!=p_value.checkType( WDChaineU.class)) {return new InternalChaineUFromBytes(p_abBytes);}
		return buffer(p_abBytes);
	}
	
	/**
	 * Cree une chaine a partir d'une String, du meme genre (ANSI ou Unicode) que la valeur fournie.
	 * */
	public static final WDChaine chaineFromStringTyped(final String p_apsValue, WDObjet p_value)
	{
		Object rc_ = null;
		WDChaineA wdRef=null;
		wdRef=(WDChaineA)p_value.checkType(WDChaineA.class);
		// The ANSI copy reuses the reference string's charset, so the new value encodes the same
		// way as p_value.
		if (null!=wdRef) {rc_ = new InternalChaineAFromString( p_apsValue, wdRef.getCharset() );}
		else if (null!=p_value.checkType( WDChaineU.class)) {rc_ = new InternalChaineUFromString(p_apsValue);}
		// A value that is neither ANSI nor Unicode falls back to chaine, whose class then depends
		// on the current call context.
		if(rc_==null) {rc_ = chaine(p_apsValue); }
		return (WDChaine)rc_ ;
	}
	
	public static final WDObjet createByTypeFromObjet(
		final int             p_iType,
		final WDObjet p_wdObjet_ )
	{
		// Converts an existing WDObjet into the Internal* variant of the target code. The UUID
		// codes take the object's UUID through getUUID or getUUID256 instead of the object itself.
		// Codes not listed, including 20, 31, 150 and 151, assert and return null.
		int iType_= p_iType;
		switch( iType_ )
		{
			case 16:
			case 81:
				return new InternalChaineUObjet( p_wdObjet_ );
			case 17:
			case 19:
				return new InternalChaineAObjet( p_wdObjet_ );
			case 28:
			case 30:
				return new InternalCleObjet( p_wdObjet_ );
			case 61:
				return new InternalProcedureObjet( p_wdObjet_ );
			case 154:
				return new InternalUUIDObjet( p_wdObjet_.getUUID());
			case 155:
				return new InternalUUID256Objet( p_wdObjet_.getUUID256());
			case 1:
				return new InternalBooleenObjet( p_wdObjet_ );
			case 2:
			case 6:
				return new InternalEntier1Objet( p_wdObjet_ );
			case 3:
			case 7:
				return new InternalEntier2Objet( p_wdObjet_ );
			case 4:
			case 8:
				return new InternalEntier4Objet( p_wdObjet_ );
			case 5:
			case 9:
			case 14:
				return new InternalEntier8Objet( p_wdObjet_ );
			case 10:
				return new InternalMonetaireObjet( p_wdObjet_ );
			case 12:
				return new InternalReelObjet( p_wdObjet_ );
			case 13:
				return new InternalNumeriqueObjet( p_wdObjet_ );
			case 24:
				return new InternalDate( p_wdObjet_ );
			case 25:
				return new InternalHeureObjet( p_wdObjet_ );
			case 26:
				return new InternalDateHeureObjet( p_wdObjet_ );
			case 27:
				return new InternalDuree( p_wdObjet_ );
			default:
				AssertChecks.assertAlways(chaines[0]);
				return null;// type non gere
		}// switch
	}
	
	public static final WDObjet createByTypeFromString(
			final int       p_iType,
			final String p_apsValue_ )
	{
		// Parses a String into the Internal* variant of the target code. Unlike
		// createByTypeFromObjet, code 27 is not handled here, and it and any other unlisted code
		// assert and return null.
		switch( p_iType )
		{
			case 16:
			case 81:
				return new InternalChaineUString(p_apsValue_);
			case 17:
			case 19:
				return new InternalChaineAString(p_apsValue_);
			case 28:
			case 30:
				return new InternalCleString( p_apsValue_);
			case 61:
				return new InternalProcedureString( p_apsValue_);
			case 1:
				return new InternalBooleenString(p_apsValue_);
			case 2:
			case 6:
				return new InternalEntier1String(p_apsValue_);
			case 3:
			case 7:
				return new InternalEntier2String(p_apsValue_);
			case 4:
			case 8:
				return new InternalEntier4String(p_apsValue_);
			case 5:
			case 9:
			case 14:
				return new InternalEntier8String(p_apsValue_);
			case 10:
				return new InternalMonetaire(p_apsValue_);
			case 12:
				return new InternalReelString(p_apsValue_);
			case 13:
				return new InternalNumeriqueString(p_apsValue_);
			case 24:
				return new InternalWDDate(p_apsValue_);
			case 25:
				return new InternalHeureString(p_apsValue_);
			case 26:
				return new InternalDateHeureString(p_apsValue_);
			default:
				AssertChecks.assertAlways(chaines[0]);
				return null;// type non gere
		}
	}
		
	/**
	 * Return a typed WDChaine depending of the current context.
	 */
	public static final WDChaine chaine(String p_value)
	{		
		WDChaine rc_ = null;
		// The string class follows the current WDAppelContexte: a string context gives
		// InternalChaineContexte, and otherwise rc_ stays null and the default class is used.
		if (WDAppelContexte.getContexte().isChaineContexte())
		{
			rc_ = new InternalChaineContexte(p_value);
		}		
		
		if (rc_ == null)
		{
			rc_ = new InternalChaineDefault(p_value);
		}		
		return rc_;
	}
	
	public static final WDReel reel(double p_val) {
		return new InternalReelValeur(p_val);
	}

	/**
	 * Return a typed WDEntier4.
	 */
	public static final WDEntier4 entier4(final int p_lVal)
	{		
		return new InternalEntier4Valeur(p_lVal);
	}
	
	public static final WDEntier8 entier8(final long val) { return new InternalEntier8Valeur(val);	}

	public static final WDBuffer buffer(byte buffer[])
	{
		return new InternalBufferBytes(buffer);
	}

	public static final WDBooleen booleen(boolean i)
	{
		// Each call creates a new InternalBooleen, and isVariableInterne reports it as internal.
		return new InternalBooleen(i);
	}

	// Dechiffrement des chaines par XOR avec un masque cyclique
	private static String decodeString( char[] p_sz )
	{
		// Decodes in place: each char is XORed with a mask chosen by its index modulo 5, so
		// indexes 0 and 5 share a mask, and 4, 9 and 14 use the default one. The array passed in
		// is overwritten, not copied.
		int length_=p_sz.length;
		int masque_=0;
		
		for( int i=0; length_>i; ++i)
		{
			switch (i%5)
			{
				case 0:
					masque_=0x7f;
					break;
				case 1:
					masque_=0x7C;
					break;
				case 2:
					masque_=0x02;
					break;
				case 3:
					masque_= 0x75;
					break;
				default:
					masque_=0x0d;
					break;
			}
			// XOR is its own inverse, so applying the same mask twice restores the original char.
			p_sz[i]=(char)(p_sz[i]^masque_);
		}
		// Interning makes equal decoded strings share one String instance.
		return (new String(p_sz)).intern();	
	}

	private static char[] toCharBuffer(String p_sz) {
		// Only a one-character input is XORed with 0x0d here, before decodeString applies its own
		// mask; empty or longer input passes through unchanged.
		char[] s = p_sz.toCharArray();
		if(s.length==1){
			s[0]=(char)(s[0]^0x0d);                        
		}
		return s;
	}
	
	
	// Instanciation du tableau par reflexion via son constructeur non public
	public static final WDTableauObserver tableau(int[] p_lDimension, int p_iType, IWDAllocateur p_alloc) {
		
		try {
			// Loads the class named by chaines[5] and calls its non-public constructor (int,
			// int[], int, int, IWDAllocateur) after setAccessible. For dimensions {3, 4} the
			// arguments are 2, {3, 4}, 0, p_iType and p_alloc.
			Class<?> claz = Class.forName(chaines[5]);
			Constructor<?> invoker = claz.getDeclaredConstructor(new Class[]{Integer.TYPE, int[].class, Integer.TYPE,Integer.TYPE, IWDAllocateur.class});
			invoker.setAccessible(true);
			return (WDTableauObserver) invoker.newInstance(new Object[] { p_lDimension.length, p_lDimension, 0, p_iType,p_alloc});
			
		} catch (Exception e) {
			// Any reflection or constructor failure is logged and the method returns null.
			AssertChecks.logError(chaines[4], e);
		}
		return null;
	}
	
	/**
	 * Indique si deux allocateurs partagent le meme type WL, le meme mode de creation et la meme classe.
	 * @param a 
	 * @param b
	 * @return true si le contenu des allocateurs sont identique, false sinon.
	 */
	public static final boolean sameAllocateur(IWDAllocateur a, IWDAllocateur b) {
		
		// Two null allocators count as equal, while a null paired with a non-null one does not.
		if (a == null || b == null) {
			return a == null && b == null;
		}
		
		if (a.getTypeWL() != b.getTypeWL()) {
			return false;
		}
		
		if (a.isDynamique() != b.isDynamique()) {
			return false;
		}
		
		// Once both are non-null, a's getClasseWD must be non-null, since equals is called on it.
		if (!a.getClasseWD().equals(b.getClasseWD())) {
			return false;
		}
		
		return true;
	}

	/** @see #chaine(String) */
	public static final WDChaine wrap(String p_value)
	{
		// Each overload of wrap forwards to chaine, entier4 or entier8, so its result follows the
		// same rules, including the context-dependent string class.
		return chaine(p_value);
	}

	/** @see #entier4(int) */
	public static final WDEntier4 wrap(int p_lVal)
	{
		return entier4(p_lVal);
	}

	/** @see #entier8(long) */
	public static final WDEntier8 wrapLong(long val)
	{
		return entier8(val);
	}
}
