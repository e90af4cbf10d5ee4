/*
 * Exposes a read-only continent object backed by the native library. getProp reads the code and
 * the name as strings from the native object, using getPropIndex to turn each property into its
 * native slot. setProp rejects both properties, and any other property falls through to
 * JniContext.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.api.WDAPIDiversSTD;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Type Continent : objet de la librairie native (voir {@link WDPays}), propriétés en lecture seule.
 */
@DependsOn(types = WDAPIDiversSTD.class)
public class WDContinent extends JniContext
{
	public static final EWDPropriete[] PROPERTIES = { EWDPropriete.PROP_CODE, EWDPropriete.PROP_NOM };

	public static final IdAllocator<WDContinent> CREATOR = new WDContinentAllocator();

	public WDContinent(long paramLong)
	{
		super(paramLong);
	}

	public WDContinent()
	{
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_CODE:
			case PROP_NOM:
				try
				{
					// getPropIndex maps PROP_CODE to slot 0 and PROP_NOM to slot 1 of the native
					// object.
					return new WDChaine(WDJNIHelper.getStringProperty(nativeHandle, getPropIndex(propriete)));
				}
				catch (WDJNIException e)
				{
					// A native failure is reported through the error manager and the property then
					// reads as null, so callers must accept a null result.
					WDErreurManager.handleException(e);
					return null;
				}
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	protected int getPropIndex(EWDPropriete prop)
	{
		switch (prop)
		{
			case PROP_CODE:
				return 0;
			case PROP_NOM:
				return 1;
			default:
				// Only reached for a property other than code or name; after the error is
				// reported, slot 0 is returned so the caller still gets a usable index.
				WDErreurManager.handleInvalidProperty(prop);
				return 0;
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_CODE:
			case PROP_NOM:
				// propriétés en lecture seule
				WDErreurManager.unsupportedProperty(propriete);
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	protected int getTypeCode()
	{
		return 8;
	}
}
