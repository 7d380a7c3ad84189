package net.symevan.bpm.data.xmlproxy.manager;

/**
 * Common type of every template bean.
 */
public interface BUSBean {

}
