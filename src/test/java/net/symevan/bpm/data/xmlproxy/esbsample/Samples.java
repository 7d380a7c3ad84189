package net.symevan.bpm.data.xmlproxy.esbsample;

import net.symevan.bpm.data.xmlproxy.EsbBeanAnnotation;
import net.symevan.bpm.data.xmlproxy.manager.MappingType;
import net.symevan.common.expression.function.Function;
import net.symevan.common.mapdao.MP;

/**
 * Classes of the jar scan: a mapping type, a function, and MP classes with and without clazz.
 */
@MappingType(id = "xp-map", name = "xp-map-name", group = "g", priority = 5, allowDrag = true)
public class Samples {
}

@EsbBeanAnnotation(id = "xp-fn", name = "xp-fn-name", expressionArr = "List<String>(a,b)", clazz = "x.Ignored")
class FunctionSample implements Function {
}

@EsbBeanAnnotation(id = "xp-mp", name = "xp-mp-name", expressionArr = "MapDAO(request)")
class MpSample implements MP {
}

@EsbBeanAnnotation(id = "xp-mp2", name = "xp-mp2-name", expressionArr = "Own()", clazz = "x.Own")
class OwnMpSample implements MP {
}
