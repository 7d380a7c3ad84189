// Stand-in for the service bus' value conversion: hands on to ognl.
package net.symevan.esb;

public class OgnlOps {

	public static Object convertValue(Object value, Class toType) {
		return ognl.OgnlOps.convertValue(value, toType);
	}
}
