// Stand-in for the workflow engine's activity right manager: a type only.
package net.symevan.bpm.engine.database.right;

public class DbActivityDefRightManager {
}
