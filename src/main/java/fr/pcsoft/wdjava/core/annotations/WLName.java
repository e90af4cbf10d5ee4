/*
 * Runtime-visible type annotation carrying a name; it is not marked Inherited, so subclasses do
 * not report it.
 */
package fr.pcsoft.wdjava.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Nom WLangage du type.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface WLName {

    // Required element: it has no default, so every use must supply a name.
    String name();
}
