/*
 * Builds template beans from the annotations on the classes of one package. init turns the package
 * into a resource path and collects every .class entry under it from each class-path folder or
 * jar. It loads those classes and passes the list to the subclass's fillBean(List), which calls
 * fillBean(Class, Map) for each class. That method fills nameMap, idMap and
 * expressionTempBeanList, and the getters return these collections themselves, not copies.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.symevan.bpm.data.xmlproxy.JDSBusException;
import net.symevan.esb.OgnlOps;
import net.sf.cglib.beans.BeanMap;

/**
 * Templates declared by annotations on the classes of one package. init("*" + packageName) finds
 * the classes in folders and jars of the class path and hands them to fillBean(List).
 */
public abstract class AbstractAnnotationExpressionTempManager implements ExpressionTempManager {

	/**
	 * 通用MapDAO取值函数
	 */
	public static final String MAPDAOFUNCTION = "net.symevan.service.mapdao.GetSampleMapdao";

	/**
	 * A later bean with the same name or id replaces the earlier one here, while
	 * expressionTempBeanList keeps both.
	 */
	protected Map<String, BUSBean> nameMap = new HashMap<String, BUSBean>();
	protected Map<String, BUSBean> idMap = new HashMap<String, BUSBean>();
	protected List<BUSBean> expressionTempBeanList = new ArrayList<BUSBean>();

	protected abstract void fillBean(List<Class> classList);

	public void init(String path) throws JDSBusException {
		// The path is "*" followed by the package name.
		String packagePath = path.substring(1).replace('.', '/');
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		List<Class> classList = new ArrayList<Class>();
		try {
			// There is one URL for each class-path root that holds the folder, so a package split
			// across folders and jars is scanned in each of them. For "*net.symevan.x" the
			// resource is "net/symevan/x".
			Enumeration<URL> urls = loader.getResources(packagePath);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				List<String> classNames = new ArrayList<String>();
				// The prefix test ends in a slash, so it matches classes in subpackages too, as
				// the folder walk does.
				if ("jar".equals(url.getProtocol())) {
					JarFile jarFile = ((JarURLConnection) url.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jarFile.entries();
					while (entries.hasMoreElements()) {
						String entryName = entries.nextElement().getName();
						if (entryName.startsWith(packagePath + "/") && entryName.endsWith(".class"))
							classNames.add(entryName);
					}
				} else {
					findClassFiles(new File(url.toURI()), packagePath, classNames);
				}
				for (int i = 0; i < classNames.size(); i++) {
					String className = classNames.get(i);
					// Turns an entry name into a class name: "net/symevan/x/A.class" becomes
					// "net.symevan.x.A". Nested classes keep their "$".
					className = className.substring(0, className.length() - ".class".length()).replace('/', '.');
					// Passing false loads the class without running its static initializers.
					classList.add(Class.forName(className, false, loader));
				}
			}
		} catch (Exception e) {
			// Any listing or loading failure ends the whole scan with a JDSBusException, and
			// fillBean is then never called.
			throw new JDSBusException(e);
		}
		fillBean(classList);
	}

	private void findClassFiles(File dir, String path, List<String> classNames) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			String name = path + "/" + files[i].getName();
			if (files[i].isDirectory()) {
				findClassFiles(files[i], name, classNames);
			} else if (name.endsWith(".class")) {
				classNames.add(name);
			}
		}
	}

	/**
	 * For each annotation of the class whose type carries ClassMappingAnnotation, makes a bean of
	 * the mapped class, fills it from the annotation's values and the valueMap, and registers it by
	 * id and name.
	 */
	protected void fillBean(Class clazz, Map valueMap) {
		Annotation[] annotations = clazz.getAnnotations();
		for (int i = 0; i < annotations.length; i++) {
			Annotation annotation = annotations[i];
			ClassMappingAnnotation mapping = annotation.annotationType().getAnnotation(ClassMappingAnnotation.class);
			if (mapping == null)
				continue;
			Map<String, Object> values = new HashMap<String, Object>();
			Method[] methods = annotation.annotationType().getDeclaredMethods();
			try {
				for (int k = 0; k < methods.length; k++) {
					// Annotation members go in first, so valueMap entries, and then mainClass,
					// override them.
					values.put(methods[k].getName(), methods[k].invoke(annotation));
				}
				values.putAll(valueMap);
				values.put("mainClass", clazz.getName());
				BUSBean bean = (BUSBean) mapping.clazz().newInstance();
				BeanMap beanMap = BeanMap.create(bean);
				for (String key : values.keySet()) {
					Class type = beanMap.getPropertyType(key);
					if (type != null)
						beanMap.put(key, OgnlOps.convertValue(values.get(key), type));
				}
				nameMap.put((String) values.get("name"), bean);
				idMap.put((String) values.get("id"), bean);
				expressionTempBeanList.add(bean);
			} catch (Exception e) {
				// A failure stops the loop, so this annotation and any later ones on the class are
				// not registered.
				throw new RuntimeException(e);
			}
		}
	}

	public BUSBean getExpressionTempBeanInst(String id) {
		return idMap.get(id);
	}

	public BUSBean getExpressionTempByName(String name) {
		return nameMap.get(name);
	}

	public Map<String, BUSBean> getAllExpressionTempMapByName() {
		return nameMap;
	}

	public Map<String, BUSBean> getAllExpressionTempMapById() {
		return idMap;
	}

	public List<BUSBean> getAllExpressionTempList() {
		return expressionTempBeanList;
	}
}
