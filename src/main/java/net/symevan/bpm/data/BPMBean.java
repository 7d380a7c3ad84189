/*
 * Marker interface with no methods; MainForm and OABPMBeanImpl implement it.
 */
package net.symevan.bpm.data;

public interface BPMBean {

}
