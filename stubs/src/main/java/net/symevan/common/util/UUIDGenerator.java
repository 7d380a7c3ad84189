// Stand-in for the util package's id generator: java.util.UUID text.
package net.symevan.common.util;

import java.util.UUID;

public class UUIDGenerator {

	public static String genUUID() {
		return UUID.randomUUID().toString();
	}
}
