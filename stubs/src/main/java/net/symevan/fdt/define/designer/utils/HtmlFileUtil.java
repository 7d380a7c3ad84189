// Stand-in for the form designer's file helper: templates lie under <fdt root>/template.
package net.symevan.fdt.define.designer.utils;

import java.io.File;

public class HtmlFileUtil {

	/** The path of relative under the template folder; a path already absolute stays as it is. */
	public static String getFdtTemplateAbsolutePath(String relative) {
		if (new File(relative).isAbsolute())
			return relative;
		return new File(Const.ROOT + "/template", relative).getPath();
	}
}
