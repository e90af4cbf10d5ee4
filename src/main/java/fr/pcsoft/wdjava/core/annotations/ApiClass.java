/*
 * Runtime-visible type annotation naming one class through api(); being Inherited, subclasses of
 * an annotated class report it too.
 */
package fr.pcsoft.wdjava.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Classe des fonctions WLangage associées au type.
 */
@Inherited
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface ApiClass {

    Class api();
}
