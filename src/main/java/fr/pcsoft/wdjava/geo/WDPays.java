/*
 * Exposes a country as a read-only object backed by a native handle. getProp maps each of the
 * eight listed properties to an index through getPropIndex, then reads the value with the
 * WDJNIHelper getter that matches its type. Strings, the continent, the flag buffer and the nation
 * number are wrapped in runtime types. setProp refuses all eight with a localized error, and any
 * other property falls through to JniContext.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.api.WDAPIDiversSTD;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@DependsOn(types = WDAPIDiversSTD.class)
@ClassAlias(name = "Pays")
public class WDPays extends JniContext
{
    /**
     * Index 0 is the message for the type name. Index 1 is the error that setProp formats with the
     * property name.
     */
    private final static String[] STRINGS = {
            decodeString(prepareChars("")), //0
            decodeString(prepareChars("")), //1
    };

	/**
	 * Listed in the same order as indices 0 to 7 from getPropIndex. A new property needs an entry
	 * here plus cases in getPropIndex, getProp and setProp.
	 */
	public static final EWDPropriete[] PROPERTIES = {
            EWDPropriete.PROP_CODEISO2, EWDPropriete.PROP_CODEISO3,
            EWDPropriete.PROP_CODEISONUM, EWDPropriete.PROP_CONTINENT,
            EWDPropriete.PROP_DRAPEAU, EWDPropriete.PROP_NATION,
            EWDPropriete.PROP_PREFIXENUMERODETELEPHONE, EWDPropriete.PROP_NOM
	};

	public static final IdAllocator<WDPays> CREATOR = new RowGroup();

	/**
	 * Wraps an existing native object identified by the handle. The no-argument constructor relies
	 * on JniContext's default constructor instead.
	 */
	public WDPays(long paramLong)
    {
        super(paramLong);
    }

	public WDPays()
    {
	}

	@Override
    public String getNomType()
    {
        return LocalizedMessages.formatMessage(STRINGS[0], new String[0]);
    }

	@Override
    public WDObjet getProp(EWDPropriete propriete)
    {
        try
        {
            // The five text properties share the string getter. The continent comes back as a
            // handle wrapped in a new WDContinent, the flag as raw bytes and the nation as an int.
            switch (propriete)
            {
                case PROP_CODEISO2:
                case PROP_CODEISO3:
                case PROP_CODEISONUM:
                case PROP_PREFIXENUMERODETELEPHONE:
                case PROP_NOM:
                {
                    return new WDChaine(WDJNIHelper.getStringProperty(nativeHandle, getPropIndex(propriete)));
                }

                case PROP_CONTINENT:
                {
                    return new WDContinent(WDJNIHelper.getObjectProperty(nativeHandle, getPropIndex(propriete)));
                }

                case PROP_DRAPEAU:
                {
                    return new WDBuffer(WDJNIHelper.getBufferProperty(nativeHandle, getPropIndex(propriete)));
                }

                case PROP_NATION:
                {
                    return new WDEntier4(WDJNIHelper.getIntProperty(nativeHandle, getPropIndex(propriete)));
                }

                default:
                {
                    return super.getProp(propriete);
                }
            }
        }
        catch (WDJNIException e)
        {
            // The native failure goes to WDErreurManager. If that call returns, this method yields
            // null, so callers must accept a null result.
            WDErreurManager.handleException(e);
        }
        return null;
    }

	@Override
    public EWDPropriete[] getProperties()
    {
        return PROPERTIES;
    }

	@Override
    protected int getPropIndex(EWDPropriete prop)
    {
        // Indices follow the PROPERTIES order. For example, PROP_CONTINENT maps to 3, which
        // getProp passes to getObjectProperty.
        switch (prop)
        {
            case PROP_CODEISO2:
            {
                return 0;
            }

            case PROP_CODEISO3:
            {
                return 1;
            }

            case PROP_CODEISONUM:
            {
                return 2;
            }

            case PROP_CONTINENT:
            {
                return 3;
            }

            case PROP_DRAPEAU:
            {
                return 4;
            }

            case PROP_NATION:
            {
                return 5;
            }

            case PROP_PREFIXENUMERODETELEPHONE:
            {
                return 6;
            }

            case PROP_NOM:
            {
                return 7;
            }

            default:
            {
                // An unknown property is reported, and 0 is returned so the method still yields a
                // value.
                WDErreurManager.handleInvalidProperty(prop);
                return 0;
            }
        }
    }

	@Override
    public void setProp(EWDPropriete propriete, WDObjet valeur)
    {
        // Assigning any of the eight country properties reports an error naming it and changes
        // nothing. Other properties go to JniContext.
        switch (propriete)
        {
            case PROP_CODEISO2:
            case PROP_CODEISO3:
            case PROP_CODEISONUM:
            case PROP_CONTINENT:
            case PROP_DRAPEAU:
            case PROP_NATION:
            case PROP_PREFIXENUMERODETELEPHONE:
            case PROP_NOM:
            {
                WDErreurManager.handleError(LocalizedMessages.getMessage(STRINGS[1], propriete.getNom()));
                break;
            }

            default:
            {
                super.setProp(propriete, valeur);
                break;
            }
        }
    }

	@Override
    protected int getPropertyCount()
    {
        return 2105;
    }

	@Override
    protected int getTypeCode()
    {
        return 8;
    }

	@Override
    protected int getFlags()
    {
        return 5;
    }

    /**
     * Keys cycle 39, 23, 17, 50, 123 by index modulo 5, and applying the same pass twice restores
     * the input.
     */
    private static /**
     * Méthode de décodage des chaines de caractères
     * encode la chaine de caractères
     * (il faudrait plutot dire décodage et encodage puisque la méthode fait les deux).
     * @param encodedArray tableau des caractères à encoder
     * @return la chaine encodée
     */
    String decodeString(char[] encodedArray)
    {
        for(int dwIndice = 0, sizeArray = encodedArray.length ; sizeArray > dwIndice ; dwIndice++)
        {
            int nCode = 0;

            //En fonction de la position du caractère,
            //on détermine le code servant à l'encodage
            switch (dwIndice % 5)
            {
                case 0:
                    nCode = 39;
                    break;
                case 1:
                    nCode = 23;
                    break;
                case 2:
                    nCode = 17;
                    break;
                case 3:
                    nCode = 50;
                    break;
                case 4:
                default:
                    nCode = 123;
                    break;
            }

            //on encode le caractère
            encodedArray[dwIndice] = (char)(encodedArray[dwIndice]  ^ nCode);
        }
        return new String(encodedArray).intern();
    }

    private static /**
     * Méthode permettant de préparer le tableau des caractères encodés
     * @param string chaine de caractères à encoder
     * @return tableau des caractères
     */
    char[] prepareChars(String string)
    {
        final char[] chars = string.toCharArray();
        // A lone character is XORed with 123 here, before decodeString applies 39 at index 0.
        if(chars.length == 1)
        {
            chars[0] ^= 123;
        }
        return chars;
    }
}
