/*
 * Gives the scan an annotated class whose expression has no parentheses.
 */
package net.symevan.bpm.data.xmlproxy.esbbad;

import net.symevan.bpm.data.xmlproxy.EsbBeanAnnotation;

@EsbBeanAnnotation(id = "xp-bad", name = "xp-bad", expressionArr = "noParen")
public class NoParen {
}
