/*
 * Reads values from an XML configuration file on the classpath, loading it lazily on the first
 * getValue or getValues call. A static instance is shared and replaced whenever a different file
 * name is requested, so callers alternating between two files reload each time. setValue instead
 * opens the file by its resolved filesystem path before setting a property.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.property.XMLProperties;
import net.symevan.common.util.ClassUtility;

/**
 * 表现层相关配置
 */
public class ServiceConfig {

    private XMLProperties properties = null;
    private String fileName = "expressiontemplet_config.xml";
    private static ServiceConfig serviceConfig;

    
    /** Logger can be used store a reference to the Logger for this class. */
    private static final Log logger = LogFactory.getLog("bpm",ServiceConfig.class);
    /**
     * singleton单例获得ServiceConfig
     * @param fileName
     * @return
     */
    public static ServiceConfig getServiceConfig(String fileName){
    	// A null name never equals the cached one, so each null call builds a fresh instance with
    	// the default file name.
    	if(serviceConfig == null || !serviceConfig.fileName.equals(fileName)){
    		serviceConfig = new ServiceConfig(fileName);
    	}
        return serviceConfig;
    }

    public ServiceConfig(String fileName) {
        if (fileName != null)
            this.fileName = fileName;
         properties = null;
    }

    public void setValue(String key, String value) {
        ClassUtility.loadResource(fileName);
        // The file must exist as a classpath resource, otherwise getAbsolutePath throws a
        // NullPointerException.
        File file = new File(getAbsolutePath(fileName));
        try {
            properties = new XMLProperties(file);
        } catch (FileNotFoundException e) {
             throw new IllegalStateException(e);
        }
        properties.setProperty(key, value);
    }

    /**
     * 获得xml值
     * @param name xml 取值路径
     * @return
     */
    public String getValue(String name) {
         init();
        if (properties != null) {
            return properties.getProperty(name);
        } else {
            return null;
        }
    }
    /**
     * 获得list值
     * @param name xml list路径
     * @return
     */
    public String[] getValues(String name) {
        init();
        if (properties != null) {
            return properties.getProperties(name);
        } else {
            return new String[0];
        }
    }

    private void init() {
        // If the resource is missing, properties stays null, so getValue returns null and
        // getValues an empty array, and every later call tries to load again.
        if (properties == null) {
            InputStream is = ClassUtility.loadResource(fileName);
            if (is != null) {
                properties = new XMLProperties(is);
            } else {
                logger.error("ESB "+"ServiceConfig " + "[" + fileName + "] " + "NotFound" + " ");
            }
        }
    }
    public String getFileName() {
        return fileName;
    }
    

    /**
     * Changes only the name; properties already loaded are kept until setValue reloads them.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    
    public static String getAbsolutePath(String relativePath) {  
        try {  
            // toURI().getPath() decodes escapes such as %20 in the resource URL; the fallback
            // returns the raw, still encoded path.
            return Thread.currentThread().getContextClassLoader().getResource(relativePath).toURI().getPath();  
        } catch(URISyntaxException e) {  
            return Thread.currentThread().getContextClassLoader().getResource(relativePath).getPath();  
        }  
    }
    
    
    
}
