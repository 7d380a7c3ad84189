/*
 * Describes one database table for template use, loading its TableInfo lazily through TableAndJava
 * under the bean's schema, which defaults to "bpm".
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.sql.SQLException;

import net.symevan.common.dbutil.TableAndJava;
import net.symevan.common.dbutil.TableInfo;

public class TableTempBean extends ExpressionTempBean {
    private TableInfo tableInfo ;
    private String packageName ;
    private String tableName ; //datebase table name
    private String className ;
    private String schema;
    private static final String FDTKEY="bpm";//默认schema
    public TableTempBean() {
    }
    
    public String getClassName() {
        return className;
    }

    
    public void setClassName(String className) {
        this.className = className;
    }

    public TableTempBean(String tableName) {
        this.tableName = tableName ;
    }

    public TableInfo getTableInfo() {
        // The table name comes only from the constructor; without it this returns null. After an
        // SQLException it also returns null and queries again on the next call.
        if(tableInfo==null){
            TableAndJava tableAndJava = new TableAndJava(getSchema());
            if(tableName!=null){
                try {
                    tableInfo=tableAndJava.getTableInfoFromDb(tableName);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return tableInfo;
    }
    public String getPackageName() {
        return packageName;
    }
	public String getSchema() {
		// A null or empty schema is replaced by "bpm" and stored, so later reads see "bpm".
		if(schema==null||schema.equals("")){
			schema=FDTKEY;
		}
		return schema;
	}
	
	public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
	
	public void setSchema(String schema) {
		this.schema = schema;
	}
}
