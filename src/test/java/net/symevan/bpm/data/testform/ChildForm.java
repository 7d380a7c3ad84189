/*
 * Nested MapDAO form with a title, used for TestForm's child properties.
 */
package net.symevan.bpm.data.testform;

import net.symevan.common.mapdao.MapDAO;

public class ChildForm extends MapDAO {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
