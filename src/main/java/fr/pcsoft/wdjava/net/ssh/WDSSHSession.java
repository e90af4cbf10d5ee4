/*
 * Exposes an SSH session whose state lives in the native library. SshPropertyMap.propertyIndexes,
 * indexed by property ordinal, gives each supported property a 1-based native index, with 0
 * meaning unsupported. getProp and setProp use that value to pick the string or integer native
 * accessor, and getPropertyIndex turns it into the 0-based index the native calls expect.
 */
package fr.pcsoft.wdjava.net.ssh;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Session SSH (type sshSession) : l'objet vit dans la librairie native (famille 10),
 * ses propriétés sont lues et écrites par leur indice (voir {@link SshPropertyMap}).
 */
public class WDSSHSession extends JniContext
{
	public static final IdAllocator<WDSSHSession> CREATOR = new SshSessionAllocator();

	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_ADRESSE,
		EWDPropriete.PROP_PORT,
		EWDPropriete.PROP_UTILISATEUR,
		EWDPropriete.PROP_MOTDEPASSEUTILISATEUR,
		EWDPropriete.PROP_CLEPRIVEE,
		EWDPropriete.PROP_MOTDEPASSECLEPRIVEE,
		EWDPropriete.PROP_TIMEOUTCONNEXION };

	public WDSSHSession()
	{
		super();
	}

	public WDSSHSession(long id)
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
		// The table stores the index plus one so that 0 can mark an unsupported property. A stored
		// 2 gives native index 1; a stored 0 reports an error and then returns -1.
		int indice = SshPropertyMap.propertyIndexes[propriete.ordinal()];
		if (indice == 0)
		{
			WDErreurManager.reportInvalidProperty(propriete);
		}
		return indice - 1;
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return properties;
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// Values 2 and 7 are written as integers, while 1 and 3 to 6 are written as strings. Any
		// other value reports an invalid property and writes nothing.
		switch (SshPropertyMap.propertyIndexes[propriete.ordinal()])
		{
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
				setPropString(propriete, valeur.getString());
				break;
			case 2:
			case 7:
				setPropInt(propriete, valeur.getInt());
				break;
			default:
				WDErreurManager.reportInvalidProperty(propriete);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		try
		{
			switch (SshPropertyMap.propertyIndexes[propriete.ordinal()])
			{
				case 1:
				case 3:
				case 4:
				case 5:
				case 6:
					return new WDChaine(WDJNIHelper.getStringProperty(getIdentifiantJNI(), getPropertyIndex(propriete)));
				case 2:
				case 7:
					return new WDEntier4(WDJNIHelper.getIntProperty(getIdentifiantJNI(), getPropertyIndex(propriete)));
				default:
					WDErreurManager.reportInvalidProperty(propriete);
			}
		}
		catch (WDJNIException erreur)
		{
			// A native failure is reported, and execution then falls through to the null return.
			WDErreurManager.reportJniException(erreur);
		}
		// null is the result for an unsupported property and for a failed native read.
		return null;
	}
}
