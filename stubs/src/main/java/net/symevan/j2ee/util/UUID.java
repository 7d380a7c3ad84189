// Stand-in for the j2ee package's id: java.util.UUID text.
package net.symevan.j2ee.util;

public class UUID {
	private String id = java.util.UUID.randomUUID().toString();

	public String toString() {
		return id;
	}
}
