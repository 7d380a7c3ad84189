/*
 * Registers a bean for each class that carries MappingType or EsbBeanAnnotation in the inherited
 * nameMap, idMap and expressionTempBeanList, so that later lookups by name or id find it. A class
 * with both annotations yields two beans. The EsbBeanAnnotation bean replaces the MappingType bean
 * in a map only where both share the same name or id.
 */
package net.symevan.bpm.data.xmlproxy;

import java.util.List;

import net.symevan.bpm.data.xmlproxy.manager.AbstractAnnotationExpressionTempManager;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempBean;
import net.symevan.bpm.data.xmlproxy.manager.MappingBUSBean;
import net.symevan.bpm.data.xmlproxy.manager.MappingType;
import net.symevan.common.expression.function.Function;
import net.symevan.common.mapdao.MP;
import net.symevan.common.mapdao.MapdaoProxyInvocationHandler;

public class ExpressionTempAnnotationProxy2Jar extends
		AbstractAnnotationExpressionTempManager {

	public void fillBean(List<Class> classList) {
		for (int i = 0; i < classList.size(); i++) {
			Class clazz = classList.get(i);
			if (clazz.isAnnotationPresent(MappingType.class)) {
				MappingType mappingType = (MappingType) clazz
						.getAnnotation(MappingType.class);
				MappingBUSBean mappingBUSBean = new MappingBUSBean();
				String name = mappingType.name();
				String id = mappingType.id();
				mappingBUSBean.setGroup(mappingType.group());
				mappingBUSBean.setDelete(mappingType.isDelete());
				mappingBUSBean.setAllowDrag(mappingType.allowDrag());
				mappingBUSBean.setAllowDrop(mappingType.allowDrop());
				mappingBUSBean.setName(mappingType.name());
				mappingBUSBean.setConverter(mappingType.converter());
				mappingBUSBean.setEntityType(mappingType.entityType());
				mappingBUSBean.setIcon(mappingType.icon());
				mappingBUSBean.setPriority(mappingType.priority());
				mappingBUSBean.setRegex(mappingType.regex());
				mappingBUSBean.setRegexType(mappingType.regexType());
				mappingBUSBean.setThumb(mappingType.thumb());
				mappingBUSBean.setUserMenu(mappingType.userMenu());
				mappingBUSBean.setDataType("mapping");
				mappingBUSBean.setClazz(clazz.getName());
				// A later class with the same name or id replaces the earlier map entry, while the
				// list keeps both beans.
				nameMap.put(name, mappingBUSBean);
				idMap.put(id, mappingBUSBean);
				expressionTempBeanList.add(mappingBUSBean);
			}
			if (clazz.isAnnotationPresent(EsbBeanAnnotation.class)) {
				EsbBeanAnnotation esbBeanAnnotation = (EsbBeanAnnotation) clazz
						.getAnnotation(EsbBeanAnnotation.class);
				ExpressionTempBean expressionTempBean = new ExpressionTempBean();
				String name = esbBeanAnnotation.name();
				String id = esbBeanAnnotation.id();
				expressionTempBean.setDataType(esbBeanAnnotation.dataType());
				expressionTempBean.setExpressionArr(esbBeanAnnotation
						.expressionArr());
				expressionTempBean.setClazz(esbBeanAnnotation.clazz());
				expressionTempBean.setId(id);

				expressionTempBean.setJspUrl(esbBeanAnnotation.jspUrl());
				expressionTempBean.setDesc(esbBeanAnnotation.desc());
				expressionTempBean.setName(name);
				// For a Function subclass, the class's own name replaces the clazz value taken
				// from the annotation.
				if (Function.class.isAssignableFrom(clazz)) {
					MapdaoProxyInvocationHandler.getInnerClass("perform", clazz);
					expressionTempBean.setClazz(clazz.getName());
				} else if (MP.class.isAssignableFrom(clazz)) {
					String functionClassName = expressionTempBean.getClazz();

					if (functionClassName == null
							|| expressionTempBean.getClazz().equals(""))
						functionClassName = MAPDAOFUNCTION;
					expressionTempBean.setClazz(functionClassName);
				}

				// mainClass always records the annotated class, whatever value clazz ended up
				// with.
				expressionTempBean.setMainClass(clazz.getName());
				// The return type is the text of expressionArr before its first "(", e.g.
				// "String(a,b)" gives "String". Without a "(", indexOf returns -1 and substring
				// throws StringIndexOutOfBoundsException.
				expressionTempBean.setReturntype(esbBeanAnnotation
						.expressionArr().substring(0,
								esbBeanAnnotation.expressionArr().indexOf("(")));
				nameMap.put(name, expressionTempBean);
				idMap.put(id, expressionTempBean);
				expressionTempBeanList.add(expressionTempBean);
			}
		}

	}
}
