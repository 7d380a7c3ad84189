/*
 * Declares type-level metadata for a mapping type: names and ids, a path regex with its type,
 * grouping, display hints such as icon and thumb, drag and drop flags, and a priority.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@ClassMappingAnnotation(clazz=MappingBUSBean.class)
public @interface MappingType {
	/**
	 * 类型名称
	 */
	public String name() default ""; 
	
	/**
	 * id
	 */
	public String id() default ""; 
	
	/**
	 * 路径正则
	 */
	public String regex() default "";

	/***
	 * 正则类型
	 */
	public String regexType() default "";
	
	/**
	 * 如果使用regex的正则方式，则可以在这实现一个当前请求和菜单名称的转换类
	 * @return 选择转换类的path ，如：com.common.something.DateRegex
	 */
	public String userMenu() default "";
	/**
	 * 分组名称
	 * @return	返回分组名称，如果配置了组，则界面可以分组配置
	 */
	public String group() default "";
	
	/**
	 * 删除或显示属性
	 */
	public boolean isDelete() default true;

    /**
     * 表达式模板类型
    */
    public String entityType() default ""; 

    /**
     * 数据类型
     */
    public String dataType() default "mapping"; 
    
	/**
	 * 映射类属性
	 */
	public String converter() default "";
	
	/**
	 * 对象类名
	 */
	public String clazz() default "";
	/**
	 * 优先级
	 */
	public int priority() default 0;
	
	/**
	 * 图片空间的索引
	 */
	public String thumb() default "";
	
	/**
	 * 图标样式名
	 */
	public String icon() default "";
	
	/**
	 * 允许拖动为文件夹
	 */
	public boolean allowDrag() default false;
	/**
	 * 允许文件夹下面拖动节点
	 */
	public boolean allowDrop() default false;

}
