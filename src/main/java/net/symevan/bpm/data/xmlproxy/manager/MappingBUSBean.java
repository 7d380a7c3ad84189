/*
 * A mapping bean that keeps every property as a String. The flags delete, allowDrag and allowDrop,
 * and the priority, each have a second setter that takes a boolean or an int. Both setters write
 * the same field, so the getter returns text whichever one was used. The other properties are
 * plain text holders.
 */
package net.symevan.bpm.data.xmlproxy.manager;

/**
 * 映射类型，属性都存为字符串，以便从配置文件逐项填入
 */
public class MappingBUSBean implements BUSBean {
	private String group;
	private String delete;
	private String allowDrag;
	private String allowDrop;
	private String name;
	private String converter;
	private String entityType;
	private String icon;
	private String priority;
	private String regex;
	private String regexType;
	private String thumb;
	private String userMenu;
	private String dataType;
	private String clazz;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public String getAllowDrag() {
		return allowDrag;
	}

	public void setAllowDrag(String allowDrag) {
		this.allowDrag = allowDrag;
	}

	public String getAllowDrop() {
		return allowDrop;
	}

	public void setAllowDrop(String allowDrop) {
		this.allowDrop = allowDrop;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConverter() {
		return converter;
	}

	public void setConverter(String converter) {
		this.converter = converter;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public String getRegexType() {
		return regexType;
	}

	public void setRegexType(String regexType) {
		this.regexType = regexType;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUserMenu() {
		return userMenu;
	}

	public void setUserMenu(String userMenu) {
		this.userMenu = userMenu;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	/**
	 * The annotation gives these as boolean or int; they are kept as text like the config values.
	 */
	public void setDelete(boolean delete) {
		// For example, setDelete(true) stores "true", and getDelete returns that string.
		this.delete = String.valueOf(delete);
	}

	public void setAllowDrag(boolean allowDrag) {
		this.allowDrag = String.valueOf(allowDrag);
	}

	public void setAllowDrop(boolean allowDrop) {
		this.allowDrop = String.valueOf(allowDrop);
	}

	/**
	 * For example, setPriority(5) stores "5". Text that is not a number can still come in through
	 * setPriority(String), because nothing is parsed.
	 */
	public void setPriority(int priority) {
		this.priority = String.valueOf(priority);
	}
}
