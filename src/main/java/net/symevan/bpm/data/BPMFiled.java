/*
 * Contract for a form field description, exposing its id, name, description and class type as
 * plain get and set pairs.
 */
package net.symevan.bpm.data;

public interface BPMFiled {
	
	public String getDesc();

	public void setDesc(String desc);

	public String getId();
	public void setId(String id);

	public String getName();
	public void setName(String name);
	
	public String getClassType() ;

	public void setClassType(String classType) ;

}
