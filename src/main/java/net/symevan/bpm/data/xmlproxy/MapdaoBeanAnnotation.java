/*
 * Runtime annotation on types, mapped to MapDAOTempBean through ClassMappingAnnotation, carrying a
 * template's id, expression, filter, names, flow type, class, data type and JSP URL. Every element
 * defaults to empty except dataType, which defaults to "action".
 */
package net.symevan.bpm.data.xmlproxy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.symevan.bpm.data.xmlproxy.manager.ClassMappingAnnotation;
import net.symevan.bpm.data.xmlproxy.manager.MapDAOTempBean;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@ClassMappingAnnotation(clazz=MapDAOTempBean.class)
public @interface MapdaoBeanAnnotation {
	 String id() default "";
	 String expressionArr() default "";
	 String filter() default "";
	 String name() default "";
	 String desc() default "";
	 String flowType() default "";
	 String clazz() default "";
	 String dataType() default "action";
	 String jspUrl() default "";

}
