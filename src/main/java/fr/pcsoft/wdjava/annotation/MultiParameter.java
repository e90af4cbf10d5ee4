package fr.pcsoft.wdjava.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marque une fonction d'API dont un paramètre tableau reçoit la suite variable des paramètres WLangage.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.METHOD } )
public @interface MultiParameter {
}
