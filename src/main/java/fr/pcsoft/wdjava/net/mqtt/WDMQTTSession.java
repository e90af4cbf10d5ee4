/*
 * Holds the broker connection parameters of a session as a scripting object with six readable and
 * writable properties, plus the live client that MQTTManager stores in connexion. The fields are
 * package-private so MQTTManager reads them directly when connecting. Property values are stored
 * as given; MQTTManager replaces a port of 0 or less with PORT_DEFAUT and a timeout of 0 or less
 * with 30000 ms.
 */
package fr.pcsoft.wdjava.net.mqtt;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Session MQTT (type mqttSession) : paramètres de connexion au broker et connexion en cours.
 */
@ClassAlias(name = "mqttSession")
public class WDMQTTSession extends WDObjectBase
{
	/** Port MQTT par défaut. */
	public static final int PORT_DEFAUT = 1883;

	/**
	 * getProp and setProp each handle exactly these six properties; any other property goes to the
	 * base class.
	 */
	public static final EWDPropriete[] SUPPORTED_PROPERTIES = new EWDPropriete[] {EWDPropriete.PROP_ADRESSESERVEUR,
			EWDPropriete.PROP_PORT, EWDPropriete.PROP_IDENTIFIANT, EWDPropriete.PROP_UTILISATEUR,
			EWDPropriete.PROP_MOTDEPASSE, EWDPropriete.PROP_TIMEOUTCONNEXION};

	String adresseServeur = "";
	int port = PORT_DEFAUT;
	String identifiant = "";
	String utilisateur = "";
	String motDePasse = "";
	/** Délai de connexion en millisecondes. */
	int timeoutConnexion = 30000;

	/** Connexion ouverte par mqttConnecte (null si déconnectée). */
	MqttAsyncClient connexion = null;

	public WDMQTTSession()
	{
		super();
	}

	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		return SUPPORTED_PROPERTIES;
	}

	@Override
	public boolean isEvaluable()
	{
		// Returns false, so a session is never evaluable.
		return false;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_ADRESSESERVEUR:
				// Each read builds a new WDChaine or WDEntier4 from the current field value.
				return new WDChaine(adresseServeur);
			case PROP_PORT:
				return new WDEntier4(port);
			case PROP_IDENTIFIANT:
				return new WDChaine(identifiant);
			case PROP_UTILISATEUR:
				return new WDChaine(utilisateur);
			case PROP_MOTDEPASSE:
				return new WDChaine(motDePasse);
			case PROP_TIMEOUTCONNEXION:
				return new WDEntier4(timeoutConnexion);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_ADRESSESERVEUR:
				// The values are stored without checks, so an empty address or a negative port is
				// only detected when MQTTManager connects.
				adresseServeur = valeur.getString();
				break;
			case PROP_PORT:
				port = valeur.getInt();
				break;
			case PROP_IDENTIFIANT:
				identifiant = valeur.getString();
				break;
			case PROP_UTILISATEUR:
				utilisateur = valeur.getString();
				break;
			case PROP_MOTDEPASSE:
				motDePasse = valeur.getString();
				break;
			case PROP_TIMEOUTCONNEXION:
				timeoutConnexion = valeur.getInt();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public void setValeur(WDObjet source)
	{
		// Copies every parameter and also the connexion reference, so both sessions then drive the
		// same Paho client rather than opening a new one.
		WDMQTTSession s = source.checkType(WDMQTTSession.class);
		if (s != null)
		{
			adresseServeur = s.adresseServeur;
			port = s.port;
			identifiant = s.identifiant;
			utilisateur = s.utilisateur;
			motDePasse = s.motDePasse;
			timeoutConnexion = s.timeoutConnexion;
			connexion = s.connexion;
		}
		else
		{
			// A source that is not a session is handled by the base class.
			super.setValeur(source);
		}
	}
}
