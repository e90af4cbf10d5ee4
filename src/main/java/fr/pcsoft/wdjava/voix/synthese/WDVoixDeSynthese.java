/*
 * Holds one text-to-speech voice as six WLangage properties, filled either from an Android Voice
 * or by assigning properties. getProp and setProp turn each property into a case number through
 * PropertyOrdinalMap and hand every unnumbered property to the base class. setValeur copies
 * another voice field by field, and razVariable restores the default-constructor values.
 * getVoiceName gives the name to pass back to the engine, preferring the identifier.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.Voice;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.InstanceFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.LanguageUtils;

import java.util.Locale;

/**
 * Type WLangage VoixDeSynthèse : une voix du moteur de synthèse vocale (TextToSpeech).
 */
@ClassAlias(name = "VoixDeSynthese")
public class WDVoixDeSynthese extends WDObjectBase
{
	/**
	 * List returned by getProperties, naming the properties this type exposes.
	 */
	public static final EWDPropriete[] PROPERTIES = {
			EWDPropriete.PROP_QUALITE, EWDPropriete.PROP_NOM, EWDPropriete.PROP_LANGUE,
			EWDPropriete.PROP_SOUSLANGUE, EWDPropriete.PROP_GENRE, EWDPropriete.PROP_IDENTIFIANT
	};

	public static final InstanceFactory<WDVoixDeSynthese> CREATOR = new VoiceAllocator();

	private int qualite = 0;
	private String nom = "";
	private int langue = 0;
	private String sousLangue = "";
	private int genre = 0;
	private String identifiant = "";

	public WDVoixDeSynthese()
	{
	}

	public WDVoixDeSynthese(Voice voice)
	{
		// Name and identifier both start as Voice.getName(); gender is not read from the Voice and
		// stays 0.
		qualite = voice.getQuality();
		identifiant = voice.getName();
		nom = voice.getName();
		Locale locale = voice.getLocale();
		// Without a locale, the language stays 0 and the sub-language stays empty.
		if (locale != null)
		{
			langue = LanguageUtils.getLocaleIndex(locale);
			// The sub-language is the locale's country code, empty if the locale has none.
			sousLangue = locale.getCountry();
		}
	}

	/**
	 * @return le nom de la voix pour le moteur (Voice.getName())
	 */
	public final String getVoiceName()
	{
		// Falls back to the name when the identifier is empty, for example for a voice built by
		// assigning only the name property.
		return identifiant.length() > 0 ? identifiant : nom;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Case numbers come from PropertyOrdinalMap; a property it leaves at 0 reaches the default
		// branch.
		switch (PropertyOrdinalMap.ordinalMap[propriete.ordinal()])
		{
			case 1:
				return new WDEntier4(qualite);
			case 2:
				return new WDChaine(nom);
			case 3:
				return new WDEntier4(langue);
			case 4:
				return new WDChaine(sousLangue);
			case 5:
				return new WDEntier4(genre);
			case 6:
				return new WDChaine(identifiant);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (PropertyOrdinalMap.ordinalMap[propriete.ordinal()])
		{
			case 1:
				qualite = valeur.getInt();
				break;
			case 2:
				nom = valeur.getString();
				break;
			case 3:
				langue = valeur.getInt();
				break;
			case 4:
				sousLangue = valeur.getString();
				break;
			case 5:
				genre = valeur.getInt();
				break;
			case 6:
				identifiant = valeur.getString();
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Only another voice is copied field by field; any other value goes to the base class.
		WDVoixDeSynthese voix = valeur.checkType(WDVoixDeSynthese.class);
		if (voix != null)
		{
			qualite = voix.qualite;
			nom = voix.nom;
			langue = voix.langue;
			sousLangue = voix.sousLangue;
			genre = voix.genre;
			identifiant = voix.identifiant;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public void razVariable()
	{
		qualite = 0;
		nom = "";
		langue = 0;
		sousLangue = "";
		genre = 0;
		identifiant = "";
	}

	@Override
	public boolean isEvaluable()
	{
		// The voice is not evaluable as a single value.
		return false;
	}
}
