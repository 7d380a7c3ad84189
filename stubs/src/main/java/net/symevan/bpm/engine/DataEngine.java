// Stand-in for the workflow engine's data engine: the event the in-memory AdminService hands on.
package net.symevan.bpm.engine;

import java.util.Map;

public interface DataEngine {

	ReturnType completeProcessInst(String processInstID, Map ctx) throws BPMException;
}
