// Stand-in for the form designer's constants: paths under one root folder.
package net.symevan.fdt.define.designer.utils;

import java.io.File;

public class Const {

	/** Root of design and template files: system property fdt.home, by default <java.io.tmpdir>/fdt. */
	static final String ROOT = System.getProperty("fdt.home",
			new File(System.getProperty("java.io.tmpdir"), "fdt").getPath());

	/** Folder of the design files. */
	public static final String TEMP_PREFIX = ROOT + "/temp";

	/** Folder of process definitions' design files, under TEMP_PREFIX. */
	public static final String PROCESSDEF_PREFIX = "/processdef";

	/** Folder of form templates, under the template folder. */
	public static final String FORMPATH = "form";
}
