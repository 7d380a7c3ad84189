// Stand-in for the form designer's file helper: templates lie under <fdt root>/template.
package net.symevan.fdt.define.designer.utils;

import java.io.File;

public class HtmlFileUtil {

	/** The path of relative under the template folder. */
	public static String getFdtTemplateAbsolutePath(String relative) {
		return new File(Const.ROOT + "/template", relative).getPath();
	}
}
