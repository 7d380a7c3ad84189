/*
 * Describes a main table and its related tables for template generation, holding template lists
 * for the main table. Table metadata is resolved lazily from the database through TableAndJava
 * with the inherited schema. getMaintable loads the main table by name, and getRefTableMap turns
 * the name pairs given to the constructor into TableInfo pairs.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.symevan.common.dbutil.TableAndJava;
import net.symevan.common.dbutil.TableInfo;

public class USMTempBean extends BaseTableTempBean {
	private Map<TableInfo,TableInfo> tableMap;//关联表
	private TableInfo maintable;
    private Map<String,String> refTableNameMap;//表对应管理的表结构
    private String maintablename;
    private List<ExpressionTempFtlBean> templet;//主表模板配置管理对象
    private List<ExpressionTempFtlBean> listtemplet;//主表模板配置管理对象
	private static final String FDTKEY="bpm";
  
    public USMTempBean() {
    }
    
    public USMTempBean(String maintablename,Map refTableMap) {
    	this.maintablename=maintablename;
        // Keys and values are table names; in getRefTableMap each key table is paired with the
        // table named by its value.
        refTableNameMap = refTableMap;
    }
    
    public Map<TableInfo,TableInfo> getRefTableMap(){
    	// Needs the map from the two-argument constructor, since refTableNameMap is otherwise
    	// null. The map is built once, and a pair whose lookup throws SQLException is left out and
    	// not retried later.
    	if(tableMap==null){
        	TableAndJava tableAndJava = new TableAndJava(schema);
        	tableMap=new HashMap<TableInfo,TableInfo>();
        	Iterator<String> refName=refTableNameMap.keySet().iterator();
        	while (refName.hasNext()) {
        		String tableName=refName.next();
        		 try {
        			 TableInfo tableInfo=tableAndJava.getTableInfoFromDb(tableName);
        			 TableInfo otherTable=tableAndJava.getTableInfoFromDb(refTableNameMap.get(tableName));
                     tableMap.put(tableInfo,otherTable);
                 } catch (SQLException e) {
                     e.printStackTrace();
                 }
				
			}
    	}
		return tableMap;
    }

	public List<ExpressionTempFtlBean> getTemplet() {
		return templet;
	}

	public void setTemplet(List<ExpressionTempFtlBean> templet) {
		this.templet = templet;
	}

	public List<ExpressionTempFtlBean> getListtemplet() {
		return listtemplet;
	}

	public void setListtemplet(List<ExpressionTempFtlBean> listtemplet) {
		this.listtemplet = listtemplet;
	}
	public String getMaintablename() {
		return maintablename;
	}
	
	public void setMaintablename(String maintablename) {
		this.maintablename = maintablename;
	}

	public void setMaintable(TableInfo maintable) {
		this.maintable = maintable;
	}
	
	public TableInfo getMaintable(){
		// Unlike getRefTableMap, a failed lookup leaves maintable null, so the next call queries
		// the database again.
		if(maintable==null){
			TableAndJava tableAndJava = new TableAndJava(schema);
    		 try {
                	maintable=tableAndJava.getTableInfoFromDb(getMaintablename());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
		}
		return maintable;
		
	}
	
}
