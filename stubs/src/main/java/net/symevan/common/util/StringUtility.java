// Stand-in for the util package's string helper.
package net.symevan.common.util;

public class StringUtility {

	/** Replaces every occurrence of from in text with to. */
	public static String replace(String text, String from, String to) {
		return text.replace(from, to);
	}
}
