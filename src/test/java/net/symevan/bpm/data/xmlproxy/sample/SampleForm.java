package net.symevan.bpm.data.xmlproxy.sample;

import net.symevan.bpm.data.xmlproxy.MapdaoBeanAnnotation;
import net.symevan.common.mapdao.MapDAO;
import net.symevan.j2ee.dao.annotation.DBTable;

/**
 * Templates of the xmlproxy tests: one with a table, one without.
 */
@MapdaoBeanAnnotation(id = "xp-ann", name = "xp-ann", desc = "annotated", jspUrl = "/xp-ann.html")
@DBTable(tableName = "XP_MAIN", schema = "xps")
public class SampleForm extends MapDAO {
}

@MapdaoBeanAnnotation(id = "xp-plain", name = "xp-plain", dataType = "view")
class PlainForm extends MapDAO {
}
