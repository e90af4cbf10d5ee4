package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.EWDPropriete;

class JsonPropertyIndex
{
	static final int[] indexByProperty = new int[EWDPropriete.values().length];
	static{
		try
		{
			indexByProperty[EWDPropriete.PROP_MEMBRE.ordinal()] = 1;
		}catch(NoSuchFieldError $e){
			// Propriété absente de l'énumération
		}
		try
		{
			indexByProperty[EWDPropriete.PROP_NOM.ordinal()] = 2;
		}catch(NoSuchFieldError $e){
			// Propriété absente de l'énumération
		}
		try
		{
			indexByProperty[EWDPropriete.PROP_FORMATJSON.ordinal()] = 3;
		}catch(NoSuchFieldError $e){
			// Propriété absente de l'énumération
		}
		try
		{
			indexByProperty[EWDPropriete.PROP_VALEUR.ordinal()] = 4;
		}catch(NoSuchFieldError $e){
			// Propriété absente de l'énumération
		}
		try
		{
			indexByProperty[EWDPropriete.PROP_VALEURAUTOMATIQUE.ordinal()] = 5;
		}catch(NoSuchFieldError $e){
			// Propriété absente de l'énumération
		}
		try
		{
			indexByProperty[EWDPropriete.PROP_TYPE.ordinal()] = 6;
		}catch(NoSuchFieldError $e){
			// Propriété absente de l'énumération
		}
	}
}
