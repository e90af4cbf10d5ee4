/*
 * Presents a native OCR text block as a WLangage object whose three listed properties are
 * read-only. OCRResultPropertyMap turns a property into slot 1, 2 or 3, getProp reads that slot
 * from the native handle, and setProp refuses it. Any other slot value goes to JniContext.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.ui.dessin.WDPolygone;

/**
 * Type WLangage OCR.BlocTexte : bloc de texte reconnu dans une image (objet natif, lecture seule).
 */
@ClassAlias(name = "ocrBlocTexte")
public class WDOCRBlocTexte extends JniContext
{
	public static final EWDPropriete[] PROPERTIES = {
			EWDPropriete.PROP_POLYGONE, EWDPropriete.PROP_TEXTE, EWDPropriete.PROP_INDICECONFIANCE
	};

	public static final IdAllocator<WDOCRBlocTexte> CREATOR = new OCRBlocTexteCreator();

	public WDOCRBlocTexte()
	{
	}

	public WDOCRBlocTexte(long id)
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
		// Slots start at 1, so slot minus 1 is the native index: slots 1 to 3 give indices 0 to 2.
		return OCRResultPropertyMap.propertyOrdinals[propriete.ordinal()] - 1;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		try
		{
			switch (OCRResultPropertyMap.propertyOrdinals[propriete.ordinal()])
			{
				case 1:
					// Slot 1 wraps native object 0 in a polygon, slot 2 reads string 1, and slot 3
					// reads double 2.
					return new WDPolygone(WDJNIHelper.getObjectProperty(nativeHandle, 0));
				case 2:
					return new WDChaine(WDJNIHelper.getStringProperty(nativeHandle, 1));
				case 3:
					return new WDReel(WDJNIHelper.getDoubleProperty(nativeHandle, 2));
				default:
					return super.getProp(propriete);
			}
		}
		catch (WDJNIException e)
		{
			// A native failure is reported through the error manager, and the getter returns null.
			WDErreurManager.handleJNIException(e);
			return null;
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// Writing any mapped slot raises a localized error keyed by the property name, so nothing
		// reaches the native object.
		if (OCRResultPropertyMap.propertyOrdinals[propriete.ordinal()] > 0)
			WDErreurManager.handleError(LocalizedMessages.getMessage(propriete.getNom()));
		else
			super.setProp(propriete, valeur);
	}
}
