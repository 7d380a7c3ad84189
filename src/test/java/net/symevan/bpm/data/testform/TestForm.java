/*
 * Form with one property of each kind the data factory stores: string, int, string list, map,
 * nested form, list of nested forms, text buffer and DAO. Tests save it under the form id
 * TestForm, and read its inherited isNew flag to tell a form loaded from rows from a new one.
 */
package net.symevan.bpm.data.testform;

import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.xmlproxy.MapdaoBeanAnnotation;
import net.symevan.common.mapdao.MapDAO;

@MapdaoBeanAnnotation(id = "TestForm", name = "TestForm", desc = "a form of every kind of property", jspUrl = "/testform.html")
public class TestForm extends MapDAO {
	private String name;
	private int days;
	private List<String> tags;
	private Map<String, String> extra;
	private ChildForm child;
	private List<ChildForm> children;
	/**
	 * Tests fill this past 500 characters, so it is stored across several rows.
	 */
	private StringBuffer note;
	/**
	 * Stored as a row of its own DAO table, not as property rows.
	 */
	private AttachDAO attach;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, String> extra) {
		this.extra = extra;
	}

	public ChildForm getChild() {
		return child;
	}

	public void setChild(ChildForm child) {
		this.child = child;
	}

	public List<ChildForm> getChildren() {
		return children;
	}

	public void setChildren(List<ChildForm> children) {
		this.children = children;
	}

	public StringBuffer getNote() {
		return note;
	}

	public void setNote(StringBuffer note) {
		this.note = note;
	}

	public AttachDAO getAttach() {
		return attach;
	}

	public void setAttach(AttachDAO attach) {
		this.attach = attach;
	}
}
