/*
 * Finds the enabled change model for a source bill or a change bill and reads its settings: tag
 * mappings for entries and operations, per-field flags from its mapping rows, plugin class names,
 * and validation conditions. Models are read with loadFromCache from "bdtaxr_changemodel",
 * filtered by bill and by enabled status. Tag mappings come first from plugins called through
 * reflection, then from the JSON custom parameter, then from built-in defaults. The field-flag
 * methods share getMappingColFromXBillDT and split each target field name at its dot. The first
 * part is checked against the header title or against the display names of child entities.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.ListDcxmlBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.enums.changemodel.EnableStatusEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 变更模型业务类
 *
 */
public class ChangeModelBusiness {
	
	/**
	 * Used only by excutePluginMethod, which logs plugin failures instead of rethrowing them.
	 */
	private static final Log logger = LogFactory.getLog(ChangeModelBusiness.class);
	
	/**
	 * 根据源单获取启用的变更模型
	 * @param srcBillEntiyId
	 * @return
	 */
	public static DynamicObject getChangeModel4SrcBill(String srcBillEntiyId) {
		// The model must point at this source bill and also be enabled.
		QFilter qf1 = new QFilter("srcbill", "=", srcBillEntiyId);
		QFilter qf2 = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
		
		// Delegates to getChangeModel, so the caller gets the first cached row that matches.
		return getChangeModel(new QFilter[]{qf1,qf2});
	}
	
	/**
	 * 根据条件获取变更模型
	 * @param qFilter
	 * @return
	 */
	public static DynamicObject getChangeModel(QFilter[] qFilter) {
		// The returned map is keyed by primary key, and each value is a full change model row.
		Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("bdtaxr_changemodel",qFilter);
		if (!ChangeModelUtil.isNull(map)) {
			// When several models match, the iteration order of the map's values decides which one
			// is returned, because the list is not sorted here.
			ArrayList<DynamicObject> list = new ArrayList<DynamicObject>(map.values());
			return  list.get(0);
		}
		// Returns null when no model matches the filters.
		return null;
	}
	
	/**
	 * 根据变更单获取启用的变更模型
	 * @param xBillEntiyId
	 * @return
	 */
	public static DynamicObject getChangeModel4XBill(String xBillEntiyId) {
		QFilter qf1 = new QFilter("xbill", "=", xBillEntiyId);
		QFilter qf2 = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
		
		// Runs the same cached lookup as getChangeModel, but keyed by the change bill.
		Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("bdtaxr_changemodel",new QFilter[]{qf1,qf2});
		if (!ChangeModelUtil.isNull(map)) {
			ArrayList<DynamicObject> list = new ArrayList<DynamicObject>(map.values());
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 获取变更单分录及操作映射，优先取插件，其次取自定义参数，最后取默认值
	 * @param changeModel
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map<String, Map<String, String>> getXBillEntryAndOp(DynamicObject changeModel){
		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>(10);
		// A null model gives an empty map, not the defaults, unlike getExtendParam.
		if(changeModel == null) {
			return result;
		}
		// Holds only the class names from plugin rows that are enabled.
		String[] plugins = getChangeService(changeModel);
		if(plugins == null || plugins.length == 0) {
			// Returns null when the model has no custom parameter text.
			result = getXBillEntryAndOpFromCustpama(changeModel);
			if(result == null || result.size() == 0) {
				// 如果自定义参数也没有，用默认的
				result = getDefaultXBillEntryAndOp();
			}
			// Makes sure the "_bill" key exists when a custom parameter is used. For example, a
			// parameter that only defines "entryentity" still gets the default number/status
			// mapping. The plugin path below does not add this key.
			result.putIfAbsent("_bill", getDefaultXBillEntryAndOp().get("_bill"));
			return result;
		}
		// Each plugin is created through its no-argument constructor. Its Map result is merged
		// with putAll, so a later plugin replaces an earlier one's value for the same entry key.
		// Results that are not a Map are ignored.
		for (String plugin : plugins) {
		    try {
		        Class<?> c = Class.forName(plugin);
		        Method m = c.getMethod("getXBillEntryAndOp");
		        Object r = m.invoke(c.newInstance());
		        if(r instanceof Map) {
		        	result.putAll((Map)r);
		        }
		    }catch(Exception e){
		    	// Any reflection failure, such as a missing class or method or an exception thrown
		    	// inside the plugin, becomes this business exception. The original cause is not
		    	// attached.
		    	String errMsg = ResManager.loadKDString("变更模型“插件”配置不正确，请检查。", "ChangeModelBusiness_0", "taxc-bdtaxr-base");
		    	throw new KDBizException(errMsg);
		    }
		}
		return result;
	}
	
	
	/**
	 * Returns the mapping for the source bill's enabled change model, or the default mapping when
	 * there is none.
	 */
	public static Map<String, Map<String, String>> getExtendParam4SrcBill(String billFormId) {
		return getExtendParam(getChangeModel4SrcBill(billFormId));
	}

	/**
	 * Returns the mapping for the change bill's enabled change model, or the default mapping when
	 * the change bill has no enabled model.
	 */
	public static Map<String, Map<String, String>> getExtendParam4XBill(String billFormId) {
		return getExtendParam(getChangeModel4XBill(billFormId));
	}

	/**
	 * A model that exists goes through the full plugin → custom parameter → default chain. A
	 * missing model goes straight to the defaults.
	 */
	private static Map<String, Map<String, String>> getExtendParam(DynamicObject changeModel) {
		Map<String, Map<String, String>> result = null;
		if(changeModel != null) {
			result = ChangeModelBusiness.getXBillEntryAndOp(changeModel);
		}else {
			result = ChangeModelBusiness.getDefaultXBillEntryAndOp();
		}
		return result;
	}
	
	/**
	 * 获取默认的标签映射
	 * @return
	 */
	public static Map<String, Map<String, String>> getDefaultXBillEntryAndOp() {
		// A new map is built on every call, so callers can change it without affecting later
		// calls. It holds one entry key ("entryentity") and the "_bill" key.
		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>(2);
		Map<String, String> value = new HashMap<String, String>(10);
		value.put("entity", "entryentity");
		value.put("entry_toolbar", "tool_entry");
		value.put("btn_add", "addentry");
		value.put("btn_delete", "delentry");
		value.put("btn_modify", "modifyrow");
		
		value.put("changetype", "entrychangetype");
		value.put("srcid", "entrysrcid");
		// Keys the entry mapping by its own "entity" value, so the map key and that value always
		// agree.
		result.put(value.get("entity"), value);
		
		Map<String, String> billValue = new HashMap<String, String>(10);
		billValue.put("number", "number");
		billValue.put("status", "status");
		result.put("_bill", billValue);
		
		return result;
	}
	
	
	/**
	 * 从自定参数解析数据
	 * @param changeModel
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Map<String, String>> getXBillEntryAndOpFromCustpama(DynamicObject changeModel){
		// The tag holds a JSON list of objects with "name" and "val", and each "val" is itself a
		// JSON string of a map.
		String customparameter = changeModel.getString("customparameter_tag");
		if(customparameter == null || customparameter.isEmpty()) {
			return null;
		}
		String xbilldtstr = "";
		// The change bill's primary key serves as the entity number for the metadata lookup, and
		// the cast assumes a string key.
		if(changeModel.getDynamicObject("xbill")!=null && changeModel.getDynamicObject("xbill").getPkValue() != null) {
			xbilldtstr = (String)changeModel.getDynamicObject("xbill").getPkValue();
		}
		EntityType xBillDt = (EntityType)MetadataServiceHelper.getDataEntityType(xbilldtstr);
		// Includes nested entries at every depth, so a custom parameter can address a sub-entry.
		List<EntityType> xBillentryEntitys = getChildEntities(xBillDt);
		List<Map<String,String>> customparameters = new ArrayList<Map<String,String>>(16);
		try {
			// Deserializes into the raw ArrayList class, so each element is read back as a generic
			// map.
			customparameters = (List<Map<String,String>>)SerializationUtils.fromJsonString(customparameter, customparameters.getClass());
			Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>(10);
			for(Map<String,String> map:customparameters) {
				
				// An item is kept only when its name matches an entry entity of the change bill
				// (ignoring case) or equals "_bill". For example, in
				// [{"name":"entryentity",…},{"name":"foo",…}] the "foo" item is dropped when the
				// bill has no entity named foo.
				for(EntityType xBillentryEntity:xBillentryEntitys) {
					if(xBillentryEntity.getName().equalsIgnoreCase(map.get("name"))) {
						try {
							Map<String, String> propertymapping = (Map<String, String>)SerializationUtils.fromJsonString(map.get("val"),Map.class);
							// The key is the name as written in the parameter, not the entity's
							// own casing.
							result.put(map.get("name"), propertymapping);
						}catch (Exception ee) {
							String errMsg = ResManager.loadKDString("变更模型“自定义参数”配置不正确，请检查。", "ChangeModelBusiness_1", "taxc-bdtaxr-base");
					    	throw new KDBizException(errMsg);
						}
					}
				}
				
				if("_bill".equalsIgnoreCase(map.get("name"))) {
					try {
						Map<String, String> propertymapping = (Map<String, String>)SerializationUtils.fromJsonString(map.get("val"),Map.class);
						result.put(map.get("name"), propertymapping);
					}catch (Exception ee) {
						String errMsg = ResManager.loadKDString("变更模型“自定义参数”配置不正确，请检查。", "ChangeModelBusiness_1", "taxc-bdtaxr-base");
				    	throw new KDBizException(errMsg);
					}
				}
			}
			return result;
		}catch (Exception ee) {
			String errMsg = ResManager.loadKDString("变更模型“自定义参数”配置不正确，请检查。", "ChangeModelBusiness_1", "taxc-bdtaxr-base");
	    	throw new KDBizException(errMsg);
		}
	}
	
	/**
	 * 取得不可启用的属性
	 * @param xbillDt
	 * @return
	 */
	public static String[] getUnEnableProperty(IDataEntityType xbillDt) {
		
		// Collects header fields whose mapping row has canenable set to false.
		DynamicObjectCollection mappingEntitys = getMappingColFromXBillDT( xbillDt);
		if(mappingEntitys == null || mappingEntitys.size() < 1) {
			// Returns null, not an empty array, when there is no model or no mapping rows.
			return null;
		}
		ArrayList<String> arPropName = new ArrayList<String>(30);
		// Builds the localized "单据头" title. A target field name such as "单据头.金额" counts as a
		// header field when its first part equals that title in any locale.
		LocaleString headTitle = ResManager.getLocaleString(ResManager.loadKDString("单据头", "ChangeModelBusiness_2", "taxc-bdtaxr-base"), "ChangeModelBusiness_2", "taxc-bdtaxr-base");
		for (DynamicObject mappingEntity : mappingEntitys) {
			String targetField = mappingEntity.getString("targetfield");
			String targetFieldname = mappingEntity.getString("targetfieldname");
			Boolean canEnable = mappingEntity.getBoolean("canenable");
			String[] targetItems = targetFieldname.split("\\."); 
			if((headTitle!=null) && headTitle.containsValue(targetItems[0])) {
				if(!canEnable) {
					arPropName.add(targetField);
				}
				
			}
		}
		return arPropName.toArray(new String[0]);
	}
	
	/**
	 * Finds the model by the change bill type's entity name.
	 */
	private static DynamicObjectCollection getMappingColFromXBillDT(IDataEntityType xBillDt) {
		if(xBillDt == null) {
			return null;
		}
		
		DynamicObject changeModel = getChangeModel4XBill(xBillDt.getName());
		if(changeModel == null) {
			return null;
		}
		DynamicObjectCollection mappingEntitys = changeModel.getDynamicObjectCollection("mappingentity");
		
		
		return mappingEntitys;
	}

	/**
	 * Works like the header version, but for one entry: it collects that entry's fields whose
	 * canenable is false.
	 */
	public static String[] getUnEnableProperty(IDataEntityType xBillDt, String entryEntity) {
		DynamicObjectCollection mappingEntitys = getMappingColFromXBillDT(xBillDt);
		if(mappingEntitys == null || mappingEntitys.size() < 1) {
			return null;
		}
		ArrayList<String> arPropName = new ArrayList<String>(30);
		LocaleString headTitle = ResManager.getLocaleString(ResManager.loadKDString("单据头", "ChangeModelBusiness_2", "taxc-bdtaxr-base"), "ChangeModelBusiness_2", "taxc-bdtaxr-base");
		for (DynamicObject mappingEntity : mappingEntitys) {
			String targetField = mappingEntity.getString("targetfield");
			String targetFieldname = mappingEntity.getString("targetfieldname");
			Boolean canEnable = mappingEntity.getBoolean("canenable");
			String[] targetItems = targetFieldname.split("\\."); 
			List<EntityType> xBillentryEntitys = getChildEntities(xBillDt);
			// Matches the first part of the name against child entity display names in every
			// locale, and the first match wins.
			EntityType xBillEntryType = getChildEntitiesByAlias(xBillentryEntitys, targetItems[0]);
			// The name must have exactly two parts, and the first part must not be the header
			// title. For example, "明细.税额" qualifies when some entry's display name is "明细".
			if(xBillEntryType!=null && targetItems.length == 2 && (headTitle==null || !headTitle.containsValue(targetItems[0]))) {
				// Compares against the entity's internal name, not its display name, ignoring
				// case.
				if(entryEntity.equalsIgnoreCase(xBillEntryType.getName())) {
					if(!canEnable) {
						arPropName.add(targetField);
					}
				}
				
			}
		}
		return arPropName.toArray(new String[0]);
	}

	/**
	 * Collects header fields whose mapping row has canlog set to true, using the same header test
	 * as getUnEnableProperty.
	 */
	public static String[] getCanLogProperty(IDataEntityType xbillDt) {
		DynamicObjectCollection mappingEntitys = getMappingColFromXBillDT(xbillDt);
		if(mappingEntitys == null || mappingEntitys.size() < 1) {
			return null;
		}
		ArrayList<String> arPropName = new ArrayList<String>(30);
		LocaleString headTitle = ResManager.getLocaleString(ResManager.loadKDString("单据头", "ChangeModelBusiness_2", "taxc-bdtaxr-base"), "ChangeModelBusiness_2", "taxc-bdtaxr-base");
		for (DynamicObject mappingEntity : mappingEntitys) {
			String targetField = mappingEntity.getString("targetfield");
			String targetFieldname = mappingEntity.getString("targetfieldname");
			Boolean canLog = mappingEntity.getBoolean("canlog");
			String[] targetItems = targetFieldname.split("\\."); 
			if((headTitle!=null) && headTitle.containsValue(targetItems[0])) {
				if(canLog) {
					arPropName.add(targetField);
				}
				
			}
			
		}
		
		return arPropName.toArray(new String[0]);
	}
	
	/**
	 * For one entry, collects fields whose canlog is true, using the same entry matching as the
	 * entry version of getUnEnableProperty.
	 */
	public static String[] getCanLogProperty(IDataEntityType xBillDt, String entryEntity) {
		DynamicObjectCollection mappingEntitys = getMappingColFromXBillDT(xBillDt);
		if(mappingEntitys == null || mappingEntitys.size() < 1) {
			return null;
		}
		ArrayList<String> arPropName = new ArrayList<String>(30);
		LocaleString headTitle = ResManager.getLocaleString(ResManager.loadKDString("单据头", "ChangeModelBusiness_2", "taxc-bdtaxr-base"), "ChangeModelBusiness_2", "taxc-bdtaxr-base");
		for (DynamicObject mappingEntity : mappingEntitys) {
			String targetField = mappingEntity.getString("targetfield");
			String targetFieldname = mappingEntity.getString("targetfieldname");
			Boolean canLog = mappingEntity.getBoolean("canlog");
			String[] targetItems = targetFieldname.split("\\."); 
			List<EntityType> xBillentryEntitys = getChildEntities(xBillDt);
			EntityType xBillEntryType = getChildEntitiesByAlias(xBillentryEntitys, targetItems[0]);
			if(xBillEntryType!=null && targetItems.length == 2 && (headTitle==null || !headTitle.containsValue(targetItems[0]))) {
				if(entryEntity.equalsIgnoreCase(xBillEntryType.getName())) {
					if(canLog) {
						arPropName.add(targetField);
					}
				}
				
			}
			
		}
		
		return arPropName.toArray(new String[0]);
	}

	/**
	 * Collects header fields whose mapping row has canwriteback set to true.
	 */
	public static String[] getCanWritebackProperty(IDataEntityType xbillDt) {
		DynamicObjectCollection mappingEntitys = getMappingColFromXBillDT(xbillDt);
		if(mappingEntitys == null || mappingEntitys.size() < 1) {
			return null;
		}
		ArrayList<String> arPropName = new ArrayList<String>(30);
		LocaleString headTitle = ResManager.getLocaleString(ResManager.loadKDString("单据头", "ChangeModelBusiness_2", "taxc-bdtaxr-base"), "ChangeModelBusiness_2", "taxc-bdtaxr-base");
		for (DynamicObject mappingEntity : mappingEntitys) {
			String targetField = mappingEntity.getString("targetfield");
			String targetFieldname = mappingEntity.getString("targetfieldname");
			Boolean canWriteback = mappingEntity.getBoolean("canwriteback");
			String[] targetItems = targetFieldname.split("\\."); 
			if((headTitle!=null) && headTitle.containsValue(targetItems[0])) {
				if(canWriteback) {
					arPropName.add(targetField);
				}
				
			}
		}
		return arPropName.toArray(new String[0]);
	}
	
	/**
	 * For one entry, collects fields whose canwriteback is true, using the same entry matching as
	 * the other entry-scoped methods.
	 */
	public static String[] getCanWritebackProperty(IDataEntityType xBillDt, String entryEntity) {
		DynamicObjectCollection mappingEntitys = getMappingColFromXBillDT(xBillDt);
		if(mappingEntitys == null || mappingEntitys.size() < 1) {
			return null;
		}
		ArrayList<String> arPropName = new ArrayList<String>(30);
		LocaleString headTitle = ResManager.getLocaleString(ResManager.loadKDString("单据头", "ChangeModelBusiness_2", "taxc-bdtaxr-base"), "ChangeModelBusiness_2", "taxc-bdtaxr-base");
		for (DynamicObject mappingEntity : mappingEntitys) {
			String targetField = mappingEntity.getString("targetfield");
			String targetFieldname = mappingEntity.getString("targetfieldname");
			Boolean canWriteback = mappingEntity.getBoolean("canwriteback");
			String[] targetItems = targetFieldname.split("\\."); 
			List<EntityType> xBillentryEntitys = getChildEntities(xBillDt);
			EntityType xBillEntryType = getChildEntitiesByAlias(xBillentryEntitys, targetItems[0]);
			if(xBillEntryType!=null && targetItems.length == 2 && (headTitle==null || !headTitle.containsValue(targetItems[0])) ) {
				if(entryEntity.equalsIgnoreCase(xBillEntryType.getName())) {
					if(canWriteback) {
						arPropName.add(targetField);
					}
				}
				
			}
		}
		return arPropName.toArray(new String[0]);
	}

	public static String[] getProperty4Entry(IDataEntityType dt,String entryName) {
		// The cast requires the type's properties to be a DynamicPropertyCollection.
		DynamicPropertyCollection  dynPropColl = (DynamicPropertyCollection) dt.getProperties(); 
		Iterator<IDataEntityProperty> it = dynPropColl.iterator(); 
		ArrayList<String> arPropName = new ArrayList<String>(50);
		while(it.hasNext()) { 
			IDataEntityProperty dataEntityProp=it.next(); 
			// The first case handles a top-level entry with the requested name: its plain fields
			// are collected, and its own nested entries are skipped.
			if(dataEntityProp instanceof EntryProp && dataEntityProp.getName().equals(entryName)) {
				
				DataEntityPropertyCollection entry = ((EntryProp)dataEntityProp).getDynamicCollectionItemPropertyType().getProperties();
				Iterator<IDataEntityProperty> itEntry = entry.iterator();
				while(itEntry.hasNext()) {
					IDataEntityProperty 	dataEntityPropEntry = itEntry.next();
					if(!(dataEntityPropEntry instanceof EntryProp)) {
						arPropName.add(dataEntityPropEntry.getName());
					}
				}
			}else if(dataEntityProp instanceof EntryProp) {
				DataEntityPropertyCollection entry = ((EntryProp)dataEntityProp).getDynamicCollectionItemPropertyType().getProperties();
				Iterator<IDataEntityProperty> itEntry = entry.iterator();
				while(itEntry.hasNext()) {
					IDataEntityProperty 	dataEntityPropEntry = itEntry.next();
					if(dataEntityPropEntry instanceof EntryProp && dataEntityPropEntry.getName().equals(entryName)) {
						DataEntityPropertyCollection subEntry =  ((EntryProp)dataEntityPropEntry).getDynamicCollectionItemPropertyType().getProperties();
						Iterator<IDataEntityProperty> itSubEntry = subEntry.iterator();
						while(itSubEntry.hasNext()) {
							IDataEntityProperty 	dataEntityPropSubEntry = itSubEntry.next();
							if(!(dataEntityPropSubEntry instanceof EntryProp)) {
								arPropName.add(dataEntityPropSubEntry.getName());
							}
						}
					}
				}
			}
		} 
		return arPropName.toArray(new String[0]);
	}
	
	
	          
	/**
	 * 获取所有子单据体
	 *             
	 * @param entityType
	 * @return
	 */
	public static List<EntityType> getChildEntities(IDataEntityType entityType) {
		// Walks depth-first, so each entry is followed by its own sub-entries in the list.
		List<EntityType> childEntities = new ArrayList<EntityType>(10);
		for (IDataEntityProperty property : entityType.getProperties()) {
			if (property instanceof ICollectionProperty) {
				ICollectionProperty collProp = ((ICollectionProperty) property);
				if (collProp.getItemType() instanceof EntityType) {
					EntityType childEntity = (EntityType) collProp
							.getItemType();
					childEntities.add(childEntity);
					childEntities.addAll(getChildEntities(childEntity));
				}
			}
		}
		return childEntities;
	}

	public static FilterBuilder convertStringToQFilter(String runcondition, String srcType) {
		// A null or empty condition string gives null.
		if (StringUtils.isNotEmpty(runcondition)) {
			FilterCondition condition = SerializationUtils.fromJsonString(runcondition, FilterCondition.class);
			// Metadata is created on the condition before the builder reads it.
			condition.createMetaData();
			
			FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(srcType),condition);
			// The filter is built here, so the builder is returned ready to use.
			fb.buildFilter();
			return fb;
		} 
		return null;
	}

	/**
	 * 执行插件的某个方法
	 * @param changeModel
	 * @param methodName
	 * @param arg
	 */
	public static void excutePluginMethod(DynamicObject changeModel,String methodName, DynamicObject arg) {
		// Unlike getXBillEntryAndOp, a failing plugin is only logged and the remaining plugins
		// still run. The method is looked up with an exact DynamicObject parameter type.
		String[] plugins = getChangeService(changeModel);
		if(plugins == null || plugins.length == 0) {
			return;
		}
		for (String plugin : plugins) {
		    try {
		        Class<?> c = Class.forName(plugin);
		        Method m = c.getMethod(methodName,DynamicObject.class);
		        m.invoke(c.newInstance(),arg);
		    }catch(Exception e){
		    	logger.error(e.getMessage(),e);
		    }
		}
		
	}
	

	/**
	 * 获取变更模型服务端类全名
	 * @param changeModel
	 * @return
	 */
	public static String[] getChangeService(DynamicObject changeModel) {
		if(ChangeModelUtil.isNull(changeModel)) {
			return null;
		}
		// Only enabled rows with a class name are kept, in row order.
		DynamicObjectCollection plugins = changeModel.getDynamicObjectCollection("pluginentity");
		if(ChangeModelUtil.isNull(plugins)) {
			return null;
		}
		ArrayList<String> res = new ArrayList<String>(10);
		for (DynamicObject plugin : plugins) {
			Boolean pluginenable = plugin.getBoolean("pluginenable");
			String classname = plugin.getString("classname");
			if(pluginenable && !ChangeModelUtil.isNull(classname)) {
				res.add(classname);
			}
		}
		
		// Returns null instead of an empty array, which callers test together with length 0.
		if(res.size()!=0) {
			return res.toArray(new String[res.size()]);
		}else {
			return null;
		}
	}
	
	public static List<ConditionValidation> getValidConditionList(String xBillEntiyId, String opkey){
		Object changmodel =   ChangeModelBusiness.getChangeModel4XBill(xBillEntiyId);
		// Returns null when the change bill has no enabled model, or when the operation is not
		// listed in validoptype.
		if(changmodel != null) {
			DynamicObject changemodelDO = (DynamicObject)changmodel;
			String validoptype = changemodelDO.getString("validoptype");
			// validoptype holds whole keys between commas, e.g. ",save,submit,", so "audit" does
			// not match "unaudit".
			if(org.apache.commons.lang3.StringUtils.isNotEmpty(validoptype) && ("," + validoptype + ",").contains("," + opkey + ",")) {
				DynamicObjectCollection validcol = changemodelDO.getDynamicObjectCollection("validentity");
				List<ConditionValidation> vallist = new ArrayList<ConditionValidation>(10);
				for(DynamicObject valid:validcol) {
					ConditionValidation validation = ChangeModelBusiness.convertStringToValidate(valid.getString("validconditionjson_tag"));
					// Skips rows whose JSON is empty and conditions that are disabled.
					if(validation!=null && validation.getEnabled()) {
						vallist.add(validation);
					}
				}
				return vallist;
			}
		}
		return null;
	}

	/**
	 * Returns every enabled condition, whatever the operation.
	 */
	public static List<ConditionValidation> getValidConditionList(String xBillEntiyId) {
		Object changmodel =   ChangeModelBusiness.getChangeModel4XBill(xBillEntiyId);
		if(changmodel != null) {
			DynamicObjectCollection validcol = ((DynamicObject)changmodel).getDynamicObjectCollection("validentity");
			List<ConditionValidation> vallist = new ArrayList<ConditionValidation>(10);
			for(DynamicObject valid:validcol) {
				ConditionValidation validation = ChangeModelBusiness.convertStringToValidate(valid.getString("validconditionjson_tag"));
				if(validation!=null && validation.getEnabled()) {
					vallist.add(validation);
				}
			}
			return vallist;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static ConditionValidation convertStringToValidate(String validconditionjson) {
		if (StringUtils.isNotEmpty(validconditionjson)) {
			// The binder knows only the ConditionValidation type, so the serializer maps the JSON
			// onto that class.
			List<IDataEntityType> dTypes = new ArrayList<IDataEntityType>(10);
	        dTypes.add(DataEntityType.getDataEntityType(ConditionValidation.class));
	        ListDcxmlBinder binder = new ListDcxmlBinder(false,dTypes);
			Map<String, Object> parameter = (Map<String, Object>) SerializationUtils.fromJsonString(validconditionjson, Map.class);
			DcJsonSerializer ds = new DcJsonSerializer(binder);
			// Asks the serializer for full multi-language values when reading locale strings.
			ds.setIsLocaleValueFull(true);
			ConditionValidation validation = (ConditionValidation) ds.deserializeFromMap(parameter, null);
			// When deserialization leaves the description or message null but the JSON holds it as
			// a plain string, the string is wrapped in a LocaleString.
			if(validation.getDescription()==null && org.apache.commons.lang3.StringUtils.isNotBlank((String)parameter.get("Description")) &&
					parameter.get("Description") instanceof String) {
				validation.setDescription(new LocaleString((String) parameter.get("Description")));
			}
			if(validation.getMessage()==null && org.apache.commons.lang3.StringUtils.isNotBlank((String)parameter.get("Message")) &&
					parameter.get("Message") instanceof String) {
				validation.setMessage(new LocaleString((String) parameter.get("Message")));
			}
			return validation;
		}else {
			return null;
		}
	}

	/**
	 * Returns the first entity whose display name has the alias in any locale. A null alias or no
	 * match gives null.
	 */
	public static EntityType getChildEntitiesByAlias(List<EntityType> childEntities, String alias) {
		for (EntityType childEntity : childEntities) {
			LocaleString childEntityDisName = childEntity.getDisplayName();
			if(alias!=null && (childEntityDisName!= null) && childEntityDisName.containsValue(alias)) {
				return childEntity;
			}
		}
		return null;
	}
}
