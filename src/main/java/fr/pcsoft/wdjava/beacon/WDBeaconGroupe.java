/*
 * Holds a beacon group definition (a UUID string, major and minor numbers and a description) as a
 * runtime object whose fields are read through getProp and written through the three setProp
 * overloads. It can be filled from a BeaconGroupData, and buildBeacon turns it back into one,
 * checking each field and converting it to an AltBeacon Identifier. Major and minor use -1 as "not
 * set", both initially and after razVariable, and buildBeacon maps that -1 to a null identifier.
 * setValeur copies all four fields from another group and hands any other value to the base class.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.UUID;

import org.altbeacon.beacon.Identifier;

@ClassAlias(name="beaconGroupe")
public class WDBeaconGroupe
		extends WDObjectBase
{
	/**
	 * Returned by getPropertyList, so these four are the properties this type exposes by name.
	 */
	public static final EWDPropriete[] properties = new EWDPropriete[]{EWDPropriete.PROP_UUID,EWDPropriete.PROP_MAJOR,EWDPropriete.PROP_MINOR,EWDPropriete.PROP_DESCRIPTION};

	public static final ObjetFactory<WDBeaconGroupe> CREATOR = new WDBeaconGroupeCreator();
	/**
	 * Looked up by position: 0 for the getValeur error, 1 for the type name, 2 for a bad UUID, 3
	 * for a bad major, 4 for an empty UUID and 5 for a bad minor; each entry is decoded once, when
	 * the class loads.
	 */
	private static final String[] messageKeys= new String[]{unscramble(toScrambledChars("")),unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars(""))};
	private String uuid= "";

	/**
	 * -1 means unset; buildBeacon accepts -1 through 65535 and turns -1 into a null identifier.
	 */
	private int major= -1;

	private int      minor = -1;
	private String description = "";

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return properties;
	}

	public WDBeaconGroupe()
	{
		super();
	}

	private void setUuid(String in_uuid)
	{
		this.uuid= in_uuid;
	}

	private final String getUuid()
	{
		return this.uuid;
	}

	private void setMajor(int in_major)
	{
		this.major= in_major;
	}

	private final int getMajor()
	{
		return this.major;
	}

	private void setMinor(int in_minor)
	{
		this.minor= in_minor;
	}

	private final int getMinor()
	{
		return this.minor;
	}

	private void setDescription(String in_description)
	{
		this.description= in_description;
	}

	private final String getDescription()
	{
		return this.description;
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(messageKeys[1],new String[0]);
	}

	@Override
	protected int getTypeId()
	{
		// Fixed type id; the detection class uses 2061.
		return 2060;
	}

	@Override
	public WDObjet getClone()
	{
		return ((WDBeaconGroupe)super.getClone());
	}

	@Override
	public void setValeur(WDObjet in_wdObjet)
	{
		// checkType yields the object only when it is a group; any other value falls through to
		// the base class's conversion.
		WDBeaconGroupe local_wdBeaconGroupe = in_wdObjet.checkType(WDBeaconGroupe.class);
		if(local_wdBeaconGroupe != null)
		{
			this.uuid = local_wdBeaconGroupe.uuid;
			this.major = local_wdBeaconGroupe.major;
			this.minor = local_wdBeaconGroupe.minor;
			this.description = local_wdBeaconGroupe.description;
		}
		else
		{
			super.setValeur(in_wdObjet);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		// A group has no single scalar value, so reading one raises an error and returns null;
		// isEvaluable also reports false.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messageKeys[0],getNomType()));
		return null;
	}

	@Override
	public void razVariable()
	{
		this.uuid = "";
		this.major = -1;
		this.minor = -1;
		this.description = "";
	}

	@Override
	public void setProp(EWDPropriete in_propriete, WDObjet in_wdObjet)
	{
		switch(in_propriete)
		{
			case PROP_UUID:
				this.setUuid(in_wdObjet.getString());
				break;
			case PROP_MAJOR:
				this.setMajor(in_wdObjet.getInt());
				break;
			case PROP_MINOR:
				this.setMinor(in_wdObjet.getInt());
				break;
			case PROP_DESCRIPTION:
				this.setDescription(in_wdObjet.getString());
				break;
			default:
				super.setProp(in_propriete, in_wdObjet);
				break;
		}
	}

	/**
	 * Only major and minor take a plain int; any other property, including UUID, goes to the base
	 * class.
	 */
	@Override
	public void setProp(EWDPropriete in_propriete, int in_param)
	{
		switch(in_propriete)
		{
			case PROP_MAJOR:
				this.setMajor(in_param);
				break;
			case PROP_MINOR:
				this.setMinor(in_param);
				break;
			default:
				super.setProp(in_propriete, in_param);
				break;
		}
	}

	/**
	 * Only UUID and description take a plain string; major and minor sent as text go to the base
	 * class.
	 */
	@Override
	public void setProp(EWDPropriete in_propriete, String in_param)
	{
		switch(in_propriete)
		{
			case PROP_UUID:
				this.setUuid(in_param);
				break;
			case PROP_DESCRIPTION:
				this.setDescription(in_param);
				break;
			default:
				super.setProp(in_propriete, in_param);
				break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete in_propriete)
	{
		switch(in_propriete)
		{
			case PROP_UUID:
				// Each call builds a new wrapper from the current field.
				return new WDChaine(this.getUuid());

			case PROP_MAJOR:
				return new WDEntier4(this.getMajor());

			case PROP_MINOR:
				return new WDEntier4(this.getMinor());

			case PROP_DESCRIPTION:
				return new WDChaine(this.getDescription());

			default:
				return super.getProp(in_propriete);
		}
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	public WDBeaconGroupe(BeaconGroupData in_beaconGroupData)
	{
		this();
		Identifier local_id1 = in_beaconGroupData.getId1();
		// A missing identifier falls back to "" or -1, the same values razVariable uses, so a
		// group read without a major gives a null major again in buildBeacon.
		this.uuid = local_id1 != null ? local_id1.toString() : "";
		Identifier local_id2 = in_beaconGroupData.getId2();
		this.major = local_id2 != null ? local_id2.toInt() : -1;
		Identifier local_id3 = in_beaconGroupData.getId3();
		this.minor = local_id3 != null ? local_id3.toInt() : -1;
		this.description = in_beaconGroupData.getDescription();
	}

	@Override
	public void release()
	{
		// Drops the string references; major and minor keep their values.
		this.uuid = null;
		this.description = null;
	}

	/**
	 * The caller's in_description is passed as the first BeaconGroupData argument, and this
	 * group's own description is passed as the last.
	 */
	final BeaconGroupData buildBeacon(String in_description) throws BeaconException
	{
		if(StringUtils.isEmpty(this.uuid))
		{
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messageKeys[4],new String[0]));
		}
		Identifier local_idUuid;
		try
		{
			// Any parse failure becomes a BeaconException, such as a malformed UUID ("1234") or a
			// null uuid after release.
			local_idUuid = Identifier.fromUuid(UUID.fromString(this.uuid));
		}
		catch(Exception local_exception)
		{
			throw new BeaconException(LocalizedMessages.getMessage(messageKeys[2],new String[0]));
		}

		// The upper bound 65535 is the largest 16-bit value. For example, 70000 and -2 both throw,
		// -1 gives no identifier, and 0 gives Identifier 0.
		if(this.major < -1 || this.major>65535)
		{
			throw new BeaconException(LocalizedMessages.getMessage(messageKeys[3],new String[0]));
		}

		// A negative value (-1) leaves the identifier unset
		Identifier local_idMajor = this.major<0 ? null : Identifier.fromInt(this.major);
		if(this.minor < -1 || this.minor>65535)
		{
			throw new BeaconException(LocalizedMessages.getMessage(messageKeys[5],new String[0]));
		}

		// Minor gets the same range check and the same -1 mapping as major.
		Identifier local_idMinor = this.minor<0 ? null : Identifier.fromInt(this.minor);
		return new BeaconGroupData(in_description,local_idUuid,local_idMajor,local_idMinor,this.description);
	}



	// XOR-decodes the characters with a repeating five-value key
	private static java.lang.String unscramble(char[] in_data)
	{
		int size = in_data.length;
		for(int i= 0; size>i; i++)
		{
			char c = in_data[i];
			int p = i%5;
			int x= p==0 ? 18 : p==1 ? 6 : p==2 ? 75 : p==3 ? 31 : 12;
			in_data[i]= (char) (c ^ x);
		}
		// Interning makes decoded keys that are equal share one String instance.
		return new String(in_data).intern();
	}

	private static char[] toScrambledChars(String in_str)
	{
		// Only a one-character input is XORed with 12 first; empty and longer strings pass through
		// unchanged.
		char[] local_chars = in_str.toCharArray();
		if(local_chars.length==1)
		{
			local_chars[0] ^= 12;
		}
		return local_chars;
	}
}
