// Stand-in for the j2ee package's table annotation of DAO classes.
package net.symevan.j2ee.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBTable {

	String tableName();

	String schema() default "";
}
