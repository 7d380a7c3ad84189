/*
 * Leave request form that MapdaoBeanAnnotation registers under the id "LeaveForm". The engine
 * hands it out by that id, and LeaveExample casts it, fills days, reason and approvers, and reads
 * them back from the process instance.
 */
package net.symevan.bpm.example;

import java.util.List;

import net.symevan.bpm.data.xmlproxy.MapdaoBeanAnnotation;
import net.symevan.common.mapdao.MapDAO;

/**
 * 请假单
 */
@MapdaoBeanAnnotation(id = "LeaveForm", name = "LeaveForm", desc = "leave request")
public class LeaveForm extends MapDAO {
	private String reason;
	private int days;
	private List<String> approvers;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public List<String> getApprovers() {
		return approvers;
	}

	/**
	 * The caller's list is kept as is, not copied.
	 */
	public void setApprovers(List<String> approvers) {
		this.approvers = approvers;
	}
}
