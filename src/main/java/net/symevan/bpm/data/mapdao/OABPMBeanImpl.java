package net.symevan.bpm.data.mapdao;

import net.symevan.bpm.data.BPMBean;
import net.symevan.bpm.data.FormClassBean;

/**
 * Adds nothing to FormClassBean; it only tags it with the BPMBean marker.
 */
public class OABPMBeanImpl  extends FormClassBean implements BPMBean {

}
