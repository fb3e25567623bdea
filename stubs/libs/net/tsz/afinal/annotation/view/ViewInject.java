// Stand-in for afinal's ViewInject annotation, written for this app.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to be set to the view with the given id; click / itemClick name
 * public methods of the activity to bind as listeners.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();

    /** public void name(View) */
    String click() default "";

    /** public void name(AdapterView<?>, View, int, long) */
    String itemClick() default "";
}
