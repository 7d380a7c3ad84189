package net.symevan.bpm.example;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.opensymphony.xwork2.ActionContext;

import net.symevan.bpm.data.FormClassBean;
import net.symevan.bpm.data.mapdao.ExplorerDataEngine;
import net.symevan.bpm.engine.database.DbManager;
import net.symevan.bpm.engine.inter.EIActivityDef;
import net.symevan.bpm.engine.inter.EIActivityDefManager;
import net.symevan.bpm.engine.inter.EIActivityInst;
import net.symevan.bpm.engine.inter.EIActivityInstHistory;
import net.symevan.bpm.engine.inter.EIActivityInstHistoryManager;
import net.symevan.bpm.engine.inter.EIActivityInstManager;
import net.symevan.bpm.engine.inter.EIAttributeInst;
import net.symevan.bpm.engine.inter.EIProcessDef;
import net.symevan.bpm.engine.inter.EIProcessDefManager;
import net.symevan.bpm.engine.inter.EIProcessDefVersion;
import net.symevan.bpm.engine.inter.EIProcessInst;
import net.symevan.bpm.engine.inter.EIProcessInstManager;

/**
 * Plays the workflow engine's part for one leave request: the first activity fills the form and
 * routes on, then a new request reads the form back from the process instance.
 * Arguments: user days reason [approver...]
 */
public class LeaveExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: LeaveExample user days reason [approver...]");
			return;
		}
		// the tables, and the request the engine would run in
		Connection c = DbManager.getInstance().getConnection();
		c.createStatement().execute("RUNSCRIPT FROM 'classpath:/bpm_mapdao.sql'");
		DbManager.getInstance().releaseConnection(c);
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));

		// the definitions and instances the engine holds
		EIAttributeInst jdsForm = new EIAttributeInst();
		jdsForm.setName("JDSFORM");
		jdsForm.setInterpretedValue("LeaveForm");
		EIProcessDefVersion version = new EIProcessDefVersion();
		version.setAttribute("APPLICATION", jdsForm);
		EIProcessDefManager.getInstance().save(new EIProcessDef("leave", "oa", version));
		EIActivityDefManager.getInstance().save(new EIActivityDef("apply", "leave"));
		EIActivityDefManager.getInstance().save(new EIActivityDef("approve", "leave"));
		EIProcessInstManager.getInstance().save(new EIProcessInst("leave-1"));
		EIActivityInstManager.getInstance().save(new EIActivityInst("apply-1", "leave-1"));
		EIActivityInstHistoryManager.getInstance().save(new EIActivityInstHistory("apply-1-his", "apply-1", "leave-1"));

		// the first activity fills the form and routes on
		ExplorerDataEngine engine = ExplorerDataEngine.getInstance("oa");
		Map<String, Object> ctx = new HashMap<String, Object>();
		ctx.put("RightEngine.USERID", args[0]);
		LeaveForm form = (LeaveForm) engine.getActivityInstFormById("apply-1", "LeaveForm", ctx);
		form.setDays(Integer.parseInt(args[1]));
		form.setReason(args[2]);
		form.setApprovers(new ArrayList<String>(Arrays.asList(args).subList(3, args.length)));
		engine.routeTo("apply-1", "approve", ctx);
		engine.saveActivityHistoryInst("apply-1", "apply-1-his", ctx);

		// a new request reads the form back
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		LeaveForm saved = (LeaveForm) engine.getProcessInstMapDAOMap("leave-1").get("LeaveForm");
		System.out.println("user: " + args[0]);
		System.out.println("days: " + saved.getDays());
		System.out.println("reason: " + saved.getReason());
		System.out.println("approvers: " + saved.getApprovers());
		FormClassBean mainForm = engine.getProcessDefMainForm("leave", ctx);
		System.out.println("main form: " + mainForm.getId() + " (" + mainForm.getName() + ")");
	}
}
