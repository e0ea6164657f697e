/* Stands in for the bot host (a plain stand-in world): the label a host lists a script by. */
package org.osbot.script;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScriptManifest {

    String name();

    String author();

    double version();

    String info();
}
