package net.symevan.bpm.data.mapdao;

/**
 * 数据配置常量
 * @ClassName: MapDAODataConstants
 */
public class MapDAODataConstants {
	
	/**
	 * 应用程序代码
	 */
	public final static String  DEFAULTAPP="jdsbpm";
 
	/**
	 * BPM内部类前缀
	 */
	public final static String  BPMINNER="BPMINNER";
	/**
	 * 组织与用户配置信息前缀
	 */
	public final static String  ORG="ORG";
	/**
	 * 自定义实体类的配置前缀
	 */
	public final static String  USERDEF="USERDEF";
 
	/**
	 * MapDAO的数据配置前缀
	 */
	public final static String  MAPDAO="MAPDAO";
 
	/**
	 * 表单类型
	 */
	public final static String  FORM="FORM";
	/**
	 * JDS FORM 表单类型
	 */
	public final static String  JDSFORM="JDSFORM";
	/**
	 * MApDAO 的数据配置前缀
	 */
	public final static String  MAINBEAN="MAINBEAN";
	
	/**
	 * Unlike the other fields this is not final, so any assignment changes the charset for every
	 * user of the class.
	 */
	public static String DEFAULT_CHARSET = "utf-8";

}
