/*
 * Wraps native OCR recognition options as a read-write WLangage object. OCROptionPropertyMap turns
 * a property into slot 1, which is a string, or slot 2 or 3, which are booleans. getProp and
 * setProp route these slots to the native handle and leave every other property to JniContext.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Type WLangage OCR.Option : options de reconnaissance du moteur OCR (objet natif).
 */
@ClassAlias(name = "ocrOption")
public class WDOCROption extends JniContext
{
	public static final EWDPropriete[] PROPERTIES = {
			EWDPropriete.PROP_LISTEMOT, EWDPropriete.PROP_AVECCORRECTEURLINGUISTIQUE, EWDPropriete.PROP_NOMBREUNIQUEMENT
	};

	public static final IdAllocator<WDOCROption> CREATOR = new OCROptionCreator();

	public WDOCROption()
	{
	}

	public WDOCROption(long id)
	{
		super(id);
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	protected int getPropIndex(EWDPropriete propriete)
	{
		// Slots start at 1, so slot minus 1 gives the native index.
		return OCROptionPropertyMap.propertyOrdinals[propriete.ordinal()] - 1;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		try
		{
			switch (OCROptionPropertyMap.propertyOrdinals[propriete.ordinal()])
			{
				case 1:
					return new WDChaine(WDJNIHelper.getStringProperty(nativeHandle, 0));
				case 2:
				case 3:
					// getPropIndex turns slot 2 into native index 1 and slot 3 into index 2, so
					// one branch serves both booleans.
					return new WDBooleen(WDJNIHelper.getBooleanProperty(nativeHandle, getPropIndex(propriete)));
				default:
					return super.getProp(propriete);
			}
		}
		catch (WDJNIException e)
		{
			WDErreurManager.handleJNIException(e);
			// On a native failure the error is reported and the caller receives null.
			return null;
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (OCROptionPropertyMap.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				// Writes use the inherited typed setters, which take the property itself rather
				// than an index.
				setPropString(propriete, valeur.getString());
				break;
			case 2:
			case 3:
				setPropBooleen(propriete, valeur.getBoolean());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}
}
