/*
 * Marker annotation for types; with CLASS retention it is kept in class files but cannot be read
 * through reflection at runtime.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface SbbFeatureClass {
}
