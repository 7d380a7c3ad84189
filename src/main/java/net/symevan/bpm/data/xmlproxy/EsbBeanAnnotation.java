/*
 * A runtime, class-level annotation for expression templates. Every member defaults to an empty
 * string, so a class gives only the members it needs and the rest read as "".
 */
package net.symevan.bpm.data.xmlproxy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares an expression template on its class; read by ExpressionTempAnnotationProxy2Jar.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EsbBeanAnnotation {
	 String id() default "";
	 String name() default "";
	 String desc() default "";
	 String dataType() default "";
	 String expressionArr() default "";
	 String clazz() default "";
	 String jspUrl() default "";

}
