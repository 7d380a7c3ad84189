/*
 * A DataMap from form id to MapDAO that loads entries lazily for a workflow source (an activity
 * instance, an activity history or a process instance) and a user id. get() returns a stored entry
 * or else asks the data factory for the source. When the loaded MapDAO is flagged new, it is
 * replaced by a clone of the same form taken from an earlier source, and the result is stored
 * under the key. clone() copies every entry into a new map for another source.
 */
package net.symevan.bpm.data.mapdao;

import java.util.Iterator;
import java.util.List;

import net.symevan.bpm.client.BPMSessionFactory;
import net.symevan.bpm.data.DataMap;
import net.symevan.bpm.data.mapdao.db.factory.MapDAODataFactory;
import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.bpm.engine.BPMException;
import net.symevan.bpm.engine.WorkflowClientService;
import net.symevan.bpm.engine.WorkflowEngine;
import net.symevan.bpm.engine.inter.EIActivityInst;
import net.symevan.bpm.engine.inter.EIActivityInstHistory;
import net.symevan.bpm.engine.inter.EIProcessInst;
import net.symevan.bpm.engine.inter.EIRouteInst;
import net.symevan.common.mapdao.MapDAO;

public class MapDAODataMap extends DataMap {
 
	private static final long serialVersionUID = 1L;
	/**
	 * Built for the same source and userId as the map, either in the two-argument constructor or
	 * on the first call to getDataFactory().
	 */
	private MapDAODataFactory dataFactory ;
	
	/**
	 * This leaves dataFactory null; get() builds it on first use through getDataFactory().
	 */
	public MapDAODataMap() {}
	
	public MapDAODataMap(Object _source, String _userId) {
		this.source = _source;
		this.userId = _userId;
		dataFactory = new MapDAODataFactory(_source,_userId);
	}
	
	public Object get(Object key) {
		 
		Object data = super.get(key);
		if(data==null){ 
			try {
				// The key is cast to String, so a key of any other type ends in a
				// ClassCastException, which is not caught here.
				data = getDataFactory().getMapDAOByFormId((String) key);
				MapDAO mapdao = (MapDAO)data;
				MapDAODataFactory processFactory = null;
				// A new form borrows its data from a predecessor: for an activity instance, from
				// its route history or from its process instance; for a history or a process
				// instance, from the process instance.
				if(mapdao.isNew){
					 
					if(source instanceof EIActivityInst){ 
						EIActivityInst activityInst = (EIActivityInst)source;
						WorkflowClientService client =new BPMSessionFactory().getClientService(null);
						WorkflowEngine engine = WorkflowEngine.getEngine(client.getSystemCode());
						
						// These are the routes leading into this activity; an empty list sends the
						// lookup to the process instance.
						List<EIRouteInst> routeInstList = engine.getActivityInstInRoute(activityInst.getActivityInstId());
						
						//判断是开始流程节点
						if(routeInstList.size()==0){ 
							 processFactory = new MapDAODataFactory(activityInst.getProcessInst(),userId);
							 		
						}else { 
							
							// Only the first inbound route is consulted, even when there are
							// several.
							EIRouteInst routeInst = routeInstList.get(0);
							try {
								if(routeInst.getFromActivityHistory()!=null){ 
									 processFactory = new MapDAODataFactory(routeInst.getFromActivityHistory(),userId);
									 // For example, if the previous activity saved no forms, its
									 // form map is empty, so the data comes from the process
									 // instance instead.
									 if(processFactory.getFormMap().isEmpty()) //空，则使用流程实例的MAP
										 processFactory = new MapDAODataFactory(activityInst.getProcessInst(),userId);
								  
								}else { 
									 processFactory = new MapDAODataFactory(activityInst.getProcessInst(),userId);
								}
							} catch (BPMException e) {
								// If reading the route fails, the factory falls back to the
								// activity instance itself.
								processFactory = new MapDAODataFactory(activityInst,userId);
							} 
						}
						
					}else if(source instanceof EIActivityInstHistory){ 
						EIActivityInstHistory activityInstHis = (EIActivityInstHistory)source;
						 
						processFactory = new MapDAODataFactory(activityInstHis.getProcessInst(),userId);
					}else if(source instanceof EIProcessInst){ 
						EIProcessInst eiProcessInst = (EIProcessInst)source;
						processFactory = new MapDAODataFactory(eiProcessInst,userId);
					} 
					// The predecessor's entry is cloned rather than stored directly, and the clone
					// takes the place of the new MapDAO under this key.
					mapdao = processFactory.getMapDAOByFormId((String) key).clone();
				}
				
				data = mapdao;
				// After this, later calls for the key return the cached entry without asking the
				// factory. An exception is thrown on to the caller and nothing is cached.
				this.put(key, data);
			} catch (MapDAOException e) {
				// Checked factory and engine errors are wrapped in RuntimeException, so callers of
				// get() see unchecked exceptions.
				throw new RuntimeException(e);
			} catch (BPMException e) {
				throw new RuntimeException(e);
			}
		}
		return data;
	}
	
	public Object put(Object key,Object value){
		
		return super.put(key, value);
	}

	public MapDAODataFactory getDataFactory() {
		// Lazy creation covers maps made with the no-argument constructor, whose source and userId
		// are set elsewhere.
		if(dataFactory==null)
			dataFactory = new MapDAODataFactory(source,userId);
		return dataFactory;
	}

	public void setDataFactory(MapDAODataFactory dataFactory) {
		this.dataFactory = dataFactory;
	}
	public MapDAODataMap clone(Object _source){
		 
		// The copy keeps this map's userId but is bound to the new source.
		MapDAODataMap dataMap = new MapDAODataMap(_source,userId);
		Iterator<String> it = this.keySet().iterator();
		while(it.hasNext()){
			String formId =it.next();
			// Each key is already present, so get() returns the stored entry without loading; the
			// clone of that entry goes into the new map.
			MapDAO mapdao = (MapDAO)get(formId);
			dataMap.put(formId, mapdao.clone());
		}
		
		return dataMap;
	}
	 
}
