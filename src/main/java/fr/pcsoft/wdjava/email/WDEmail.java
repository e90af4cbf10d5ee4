/*
 * Wraps an email object held by the native library. Each listed property maps, through the
 * parallel properties and numeros arrays, to a native number. getProp and setProp pass that number
 * with the object's JNI identifier to read or write the value as a string. The header property is
 * served instead as a collection that is built on first read and kept until release. Invalid
 * properties and native read errors are passed to WDErreurManager.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Email (type Email) : l'objet vit dans la librairie native (famille 10), qui le lit, l'envoie
 * et le construit ; ses propriétés sont lues et écrites par leur indice.
 */
@DependsOn(types = WDAPIEmail.class)
@ClassAlias(name = "Email")
public class WDEmail extends JniContext
{
	public static final IdAllocator<WDEmail> CREATOR = new WDEmailCreator();

	/**
	 * Parallel to numeros: the entry at index i has the native number numeros[i], so both arrays
	 * must keep the same order and length.
	 */
	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_IDENTIFIANT,
		EWDPropriete.PROP_MESSAGE,
		EWDPropriete.PROP_HTML,
		EWDPropriete.PROP_TEXTEBRUT,
		EWDPropriete.PROP_SOURCE,
		EWDPropriete.PROP_DATE,
		EWDPropriete.PROP_ENTETE };

	/** Numéros natifs des propriétés : ceux des variables Email (WDVariableEmail) des mêmes champs ; l'entête vient après. */
	private static final int[] numeros = {76, 8, 13, 78, 37, 2, 79};

	private JniCollection entetes = null;

	public WDEmail()
	{
		super();
	}

	public WDEmail(long id)
	{
		super(id);
	}

	@Override
	protected int getFamily()
	{
		return 10;
	}

	@Override
	protected int getPropertyIndex(EWDPropriete propriete)
	{
		// Linear search by identity; for example, PROP_HTML sits at index 2, so it maps to
		// numeros[2], which is 13.
		for (int i = 0; i < properties.length; i++)
		{
			if (properties[i] == propriete)
			{
				return numeros[i];
			}
		}
		WDErreurManager.reportInvalidProperty(propriete);
		// Reached only for a property outside the list; 0 is returned after the error is reported.
		return 0;
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return properties;
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_IDENTIFIANT:
			case PROP_MESSAGE:
			case PROP_HTML:
			case PROP_TEXTEBRUT:
			case PROP_SOURCE:
			case PROP_DATE:
				setPropString(propriete, valeur.getString());
				break;
			// PROP_ENTETE is not writable here: it falls to this branch and is reported as
			// invalid, like any unlisted property.
			default:
				WDErreurManager.reportInvalidProperty(propriete);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		try
		{
			switch (propriete)
			{
				case PROP_IDENTIFIANT:
				case PROP_MESSAGE:
				case PROP_HTML:
				case PROP_TEXTEBRUT:
				case PROP_SOURCE:
				case PROP_DATE:
					// A WDJNIException from this native read is caught below and reported, and the
					// method then returns null.
					return new WDChaine(WDJNIHelper.getStringProperty(getIdentifiantJNI(), getPropertyIndex(propriete)));
				case PROP_ENTETE:
					// Built once and reused, so repeated reads return the same collection until
					// release drops it.
					if (entetes == null)
					{
						entetes = new EmailHeaderList(this);
					}
					return entetes;
				default:
					WDErreurManager.reportInvalidProperty(propriete);
			}
		}
		catch (WDJNIException erreur)
		{
			WDErreurManager.reportJniException(erreur);
		}
		return null;
	}

	@Override
	public void release()
	{
		// The native object is released first. The header collection is then released and cleared,
		// so a later read builds a new one.
		super.release();
		if (entetes != null)
		{
			entetes.release();
			entetes = null;
		}
	}
}
