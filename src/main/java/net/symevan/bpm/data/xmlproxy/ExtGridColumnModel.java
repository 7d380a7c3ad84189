/*
 * Runtime-retained annotation for types that carries one grid column's settings as attributes,
 * which reflection can read. Unset strings default to empty; fixed, hideable, menuDisabled and
 * resizable default to true; hidden and sortable default to false.
 */
package net.symevan.bpm.data.xmlproxy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtGridColumnModel {
	String align() default "";

	String css() default "";

	String dataIndex() default "";

	String editor() default "";

	boolean fixed() default true;

	String header() default "";

	boolean hidden() default false;

	boolean hideable() default true;

	String listeners() default "";

	boolean menuDisabled() default true;

	String renderer() default "";

	boolean resizable() default true;

	boolean sortable() default false;

	String tooltip() default "";
}
