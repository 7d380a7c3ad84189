/*
 * Second annotated form with one text property, saved and loaded under the form id NoteForm beside
 * TestForm.
 */
package net.symevan.bpm.data.testform;

import net.symevan.bpm.data.xmlproxy.MapdaoBeanAnnotation;
import net.symevan.common.mapdao.MapDAO;

@MapdaoBeanAnnotation(id = "NoteForm", name = "NoteForm", jspUrl = "/noteform.html")
public class NoteForm extends MapDAO {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
