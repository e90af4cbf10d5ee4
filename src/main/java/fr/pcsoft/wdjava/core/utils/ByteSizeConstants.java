package fr.pcsoft.wdjava.core.utils;

/**
 * Ensemble de constantes définissant la taille en bytes de différents types de données.
 * 
 */
public class ByteSizeConstants {

    private static final int BYTES_PER_INT = 4;
}
