package fr.pcsoft.wdjava.core.annotations;

/**
 * Famille d'une fonction WLangage (voir {@link MethodKindMarker}).
 */
public enum MethodKind
{
	/** Fonction standard. */
	STD,
	/** Fonction XML. */
	XML
}
