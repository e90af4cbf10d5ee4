package fr.pcsoft.wdjava.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation décrivant les classes utilisées par la classe.
 */
@Inherited
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface DependsOn {

    /**
     * Liste des classes utilisées.
     */
    Class[] types() default {};

    /**
     * Liste des identifiants (champ ou méthode).
     */
    String[] names() default {};

    /** Autre nom de {@link #types()}. */
    Class[] dependsOn() default {};
}
