/*
 * Turns a source bill into an unsaved change bill using the change model set up for its entity,
 * and writes an edited change bill back into its source bill. generateXBill loads the model and
 * the source bill, then walks the model's field mappings. Head mappings go to generateXBillHead.
 * Two-part entry mappings go to generateXBillEntry, which creates change rows for plain, tree or
 * sub entries on first use and copies mapped values by row position. reserveSrcBill works the
 * other way: reverseHead copies changed head fields and stamps the version, then reverseEntry or
 * reverseTreeEntry applies each row's change type (update, delete or add), going into detail
 * collections through reverseSubEntry and reverseAddSubEntry. Both directions share the model's
 * entry/op map, which names the per-entry change-type and source-id fields and the head's number
 * and status fields.
 */
package kd.taxc.bdtaxr.business.changemodel.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.TreeEntryType;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.LinkEntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.CommonDataBusiness;
import kd.taxc.bdtaxr.business.changemodel.SrcBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.ChangeModelHelper;
import kd.taxc.bdtaxr.business.changemodel.service.IBillTransferService;
import kd.taxc.bdtaxr.common.enums.changemodel.BillStatusEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeTypeEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizValidStatusEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state; every method works only on its arguments and on configuration fetched
 * through ChangeModelBusiness.
 */
public class BillTransferService implements IBillTransferService {

	private static final Log logger = LogFactory.getLog(BillTransferService.class);

	@Override
	public DynamicObject[] generateXBill(DynamicObject[] srcBills) {
		List<DynamicObject> xBills = new ArrayList<>(16);
		for (DynamicObject srcBill : srcBills) {
			// Only the id and entity name of each input are used, because the single-bill overload
			// reloads the bill by id instead of reading the passed object.
			DynamicObject xBill = generateXBill(srcBill.getLong("id"), srcBill.getDataEntityType().getName());
			// Bills whose entity has no change model, that cannot be loaded, or whose model names
			// no change-bill entity come back as null and are dropped here.
			if (!ChangeModelUtil.isNull(xBill)) {
				xBills.add(xBill);
			}
		}
		// An empty result is returned as null rather than a zero-length array, so two inputs that
		// both lack a model give null.
		return xBills.size() == 0 ? null : xBills.toArray(new DynamicObject[xBills.size()]);
	}

	/**
	 * Returns null at each early exit: no model for the entity, source bill not found, or a model
	 * with no change-bill entity. Otherwise it returns a change bill built in memory and not
	 * saved.
	 */
	@Override
	public DynamicObject generateXBill(Long srcBillId, String srcBillEntiy) {
		//获取转介规则
		DynamicObject changeModel =  ChangeModelBusiness.getChangeModel4SrcBill(srcBillEntiy);
		if (changeModel == null) {
			// 未找到转介规则
			return null;
		}
		// 获取转介规则的所有字段映射
		Map<String,Map<String,String>> entryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel);

		// 获取原始单据的动态对象
		DynamicObject srcBill =  BusinessDataServiceHelper.loadSingle(srcBillId, srcBillEntiy);
		// The before-change plugin hook runs only after the source bill has loaded, so plugins are
		// never called with a missing source bill.
		if (srcBill == null) {
			return null;
		}
		// 转介规则插件方法-原始单据变更将之前
		ChangeModelBusiness.excutePluginMethod(changeModel, "beforeSrcBillChange", srcBill);

		//获取转介规则中的转介单据
		String xbilldtstr = "";
		// Both the reference and its key are checked, because the key is cast to String below and
		// used as the entity name of the change bill.
		if (changeModel.getDynamicObject("xbill") == null || changeModel.getDynamicObject("xbill").getPkValue() == null) {
			// 转介规则不存在变更单
			return null;
		}
		xbilldtstr =  (String)changeModel.getDynamicObject("xbill").getPkValue();
		EntityType xBillDt = MetadataServiceHelper.getDataEntityType(xbilldtstr);
		// Child entity lists for both bills let entry mappings be resolved by alias to concrete
		// entry types later.
		List<EntityType> xBillentryEntitys = ChangeModelBusiness.getChildEntities(xBillDt);

		//获取原单动态对象的所有实体
		IDataEntityType srcBillET = srcBill.getDataEntityType();
		List<EntityType> srcBillentryEntitys = ChangeModelBusiness.getChildEntities(srcBillET);

		// 创建变更单的动态对象
		DynamicObject xBill = new DynamicObject((DynamicObjectType) xBillDt);

		// 获取字段映射关系
		DynamicObjectCollection mapplingEntitys = changeModel.getDynamicObjectCollection("mappingentity");
		// The localized head label: a mapping whose target path starts with any language value of
		// this label is treated as a head field.
		LocaleString headTitle = ResManager.getLocaleString(ResManager.loadKDString("单据头", "BillTransferService_0", "taxc-bdtaxr-base", new Object[0]),
				"BillTransferService_0", "taxc-bdtaxr-base");

		// 遍历字段映射关系
		for (DynamicObject mapplingEntity : mapplingEntitys) {
			// Names are dotted display paths such as label.field; the first segment picks either
			// the head or an entry.
			String targetFieldName = mapplingEntity.getString("targetfieldname");
			String sourceFieldName = mapplingEntity.getString("sourcefieldname");
			// 舍弃一些非单据头-单据体数据
			if (ChangeModelUtil.isNull(sourceFieldName)) {
				// Mapping rows without a source field are skipped, so only rows that map from a
				// source field are processed.
				continue;
			}
			// Split on a literal dot; a name with no dot gives one segment. Only exactly two
			// segments on both sides count as an entry mapping; other non-head paths are ignored.
			String[] targetItems = targetFieldName.split("\\.");
			String[] sourceItems = sourceFieldName.split("\\.");

			// 如果是单据头关系
			if (headTitle != null && headTitle.containsValue(targetItems[0])) {
				// 转介业务
				generateXBillHead(srcBill, xBill, mapplingEntity, entryAndOp);
			} else if (targetItems.length == 2 && sourceItems.length == 2
					&& (headTitle == null || !headTitle.containsValue(targetItems[0]))) {
				// 如果是单据体关系
				Map<String,Object> params = new HashMap<>(10);
				// Entry types are found by alias and either may be null when nothing matches, in
				// which case generateXBillEntry does nothing for this mapping.
				params.put("entryAndOp",entryAndOp);
				params.put("xBillEntryType",ChangeModelHelper.getChildEntitiesByAlias(xBillentryEntitys, targetItems[0]));
				params.put("srcBillEntryType",ChangeModelHelper.getChildEntitiesByAlias(srcBillentryEntitys, sourceItems[0]));
				// 转介业务
				generateXBillEntry(srcBill,xBill,mapplingEntity,params);
			}
		}
		// 转介规则插件方法-原始单据完成变更后
		ChangeModelBusiness.excutePluginMethod(changeModel, "afterSrcBillChange", xBill);
		// The after-change hook receives the same in-memory change bill that is returned; nothing
		// here saves it.
		return xBill;
	}

	/**
	 * Copies one head field, then stamps the standard change-bill header fields. It is called once
	 * per head mapping, so those stamps are rewritten on every call.
	 */
	private void generateXBillHead(DynamicObject srcBill, DynamicObject xBill, DynamicObject mapplingEntity,
			Map<String, Map<String, String>> entryAndOp) {
		DataEntityPropertyCollection headProps = xBill.getDynamicObjectType().getProperties();
		// When the target field does not exist on the change bill, the copy is skipped but the
		// standard fields below are still stamped.
		if (xBill.containsProperty(mapplingEntity.getString("targetfield"))) {
			xBill.set(mapplingEntity.getString("targetfield"), srcBill.get(mapplingEntity.getString("sourcefield")));
			IDataEntityProperty prop = headProps.get(mapplingEntity.getString("targetfield"));
			// Large-text fields keep their full text in a companion field ending in _tag, which is
			// copied together with the visible value.
			if (prop instanceof LargeTextProp) {
				xBill.set(mapplingEntity.getString("targetfield") + "_tag",
						srcBill.get(mapplingEntity.getString("sourcefield") + "_tag"));
			}
		}
		// 处理一些标准的属性: 单据号(加版本)、单据状态、业务发生日期
		String billno = entryAndOp.get("_bill").get("number");
		String billstatus = entryAndOp.get("_bill").get("status");
		String newVersion = SrcBillBusiness.getNewVersion(srcBill);
		// The change bill's number is the source number plus _bg_ plus the new version; for
		// example, number A001 with version 2 becomes A001_bg_2.
		xBill.set(billno, srcBill.get(billno) + "_bg_" + newVersion);
		// New change bills start in SAVE status, marked not valid and not changed, while the
		// source bill's own status is kept in sourcebillstatus.
		xBill.set(billstatus, BillStatusEnum.SAVE.getValue());
		xBill.set("changebizdate", new Date(System.currentTimeMillis()));
		// xBill配置项字段：源单ID
		xBill.set("sourcebillid", srcBill.getPkValue());
		// xBill配置项字段：源单实体
		xBill.set("sourcebillentity", srcBill.getDataEntityType().getName());
		// xBill配置项字段：源单状态
		xBill.set("sourcebillstatus", srcBill.get(billstatus));
		// xBill配置项字段：有效状态
		xBill.set("validstatus", BizValidStatusEnum.UNVALID.getValue());
		// Validator and valid date are cleared explicitly to match the not-valid status set just
		// above.
		xBill.set("valider", null);
		xBill.set("validdate", null);
		// xBill配置项字段：修改状态
		xBill.set("changestatus", BizChangeStatusEnum.UNCHANGE.getValue());
		// 创建者/修改者
		DynamicObject currentUserDO = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(UserServiceHelper.getCurrentUserId()),
                "bos_user");// 使用缓存
		// The current user, read through the cache, is used as both creator and modifier; the two
		// timestamps are taken separately and may differ by milliseconds.
		xBill.set("creator", currentUserDO);
		xBill.set("createtime", new Date(System.currentTimeMillis()));
		xBill.set("modifier", currentUserDO);
		xBill.set("modifytime", new Date(System.currentTimeMillis()));
	}

	/**
	 * Copies one entry-level mapping into the change bill, matching source rows and change rows by
	 * position. The first mapping that reaches an empty change collection creates one row per
	 * source row, each stamped with the source row id and change type UPDATE; later mappings for
	 * the same entry reuse those rows.
	 */
	private void generateXBillEntry(DynamicObject srcBill, DynamicObject xBill, DynamicObject mapplingEntity,Map<String,Object> params) {
		Map<String,Map<String,String>> entryAndOp  =(Map<String,Map<String,String>>)params.get("entryAndOp");
		EntityType xBillEntryType = (EntityType)params.get("xBillEntryType");
		EntityType srcBillEntryType = (EntityType)params.get("srcBillEntryType");
		// If an alias is unresolved on either side, the mapping points at no known entry and is
		// skipped.
		if(xBillEntryType==null||srcBillEntryType==null) {
			return;
		}
		String entryTypeName = xBillEntryType.getName();
		// 变更单分录未配置changetype/srcid时不处理
		if(entryAndOp.get(entryTypeName)==null){
			return;
		}
		// These hold field names, not values: the change-bill field that records each row's change
		// type and the one that records the source row id.
		String entrychangetype = entryAndOp.get(xBillEntryType.getName()).get("changetype");
		String entrysrcid = entryAndOp.get(xBillEntryType.getName()).get("srcid");
		// The exact class comparison means each branch handles only that precise entry type and
		// not its subclasses.
		if(xBillEntryType.getClass() == EntryType.class) {

			// 需要为变更单创建分录行
			DynamicObjectCollection xBillEntrys = xBill.getDynamicObjectCollection(xBillEntryType.getName());
			DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(srcBillEntryType.getName());
			if(entryAndOp.get(xBillEntryType.getName())==null) {
				return;
			}
			// Rows are created only while the change collection is still empty, so each entry gets
			// its rows once however many mappings target it.
			if(srcBillEntrys.size()>0&&xBillEntrys.size()==0){
				for (int i = 0; i < srcBillEntrys.size(); i++) {
					DynamicObject xBillEntry = xBillEntrys.addNew();
					xBillEntry.set(entrysrcid, srcBillEntrys.get(i).getPkValue());
					xBillEntry.set(entrychangetype, BizChangeTypeEnum.UPDATE.getValue());
				}
			}
			DataEntityPropertyCollection entryProps = xBillEntryType.getProperties();
			// Indexing by source position requires the change collection to hold at least as many
			// rows as the source, which is true when both were filled by the loop above.
			for (int i = 0; i<srcBillEntrys.size(); i++) {
				DynamicObject srcBillEntry = srcBillEntrys.get(i);
				DynamicObject xBillEntry = xBillEntrys.get(i);
				// Mappings whose target is the change-type or source-id field are skipped, so they
				// cannot overwrite the values set when the rows were created.
				if (mapplingEntity.getString("targetfield").equals(entrychangetype)
						|| (mapplingEntity.getString("targetfield").equals(entrysrcid))) {
					continue;
				} else if (xBillEntry.containsProperty(mapplingEntity.getString("targetfield"))) {
					xBillEntry.set(mapplingEntity.getString("targetfield"),
							srcBillEntry.get(mapplingEntity.getString("sourcefield")));
					IDataEntityProperty prop = entryProps
							.get(mapplingEntity.getString("targetfield"));
					if (prop instanceof LargeTextProp) {
						xBillEntry.set(mapplingEntity.getString("targetfield") + "_tag",
								srcBillEntry.get(mapplingEntity.getString("sourcefield") + "_tag"));
					}
				}
			}
		}
		else if(xBillEntryType.getClass() == TreeEntryType.class) {

			// 需要为变更单创建分录行
			DynamicObjectCollection xBillEntrys = xBill.getDynamicObjectCollection(xBillEntryType.getName());
			DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(srcBillEntryType.getName());
			if(entryAndOp.get(xBillEntryType.getName())==null) {
				return;
			}
			// srcMap maps a source row id to its new change row id, and pidSrcMap maps a new
			// change row id to its source row's parent id; together they rebuild the tree using
			// change ids.
			Map<Long,Long> srcMap = new HashMap<>(srcBillEntrys.size()) ;
			Map<Long,Long> pidSrcMap =new HashMap<>(srcBillEntrys.size()) ;
			if(srcBillEntrys.size()>0&&xBillEntrys.size()==0){
				// 根据批次生成xbile分录单据体id
				long[] ids = DB.genLongIds(xBill.getDataEntityType().getName()+"."+xBillEntryType.getName(), srcBillEntrys.size());
				int size = srcBillEntrys.size();
				for (int i = 0; i < size; i++) {
					DynamicObject xBillEntry = xBillEntrys.addNew();
					xBillEntry.set("id", ids[i]);
					xBillEntry.set(entrysrcid, srcBillEntrys.get(i).getPkValue());
					xBillEntry.set(entrychangetype, BizChangeTypeEnum.UPDATE.getValue());
					// The key is read back from the source-id field just set, so it equals the
					// source row's primary key.
					srcMap.put(xBillEntry.getLong(entrysrcid),xBillEntry.getLong("id"));
					pidSrcMap.put(xBillEntry.getLong("id"),srcBillEntrys.get(i).getLong("pid"));
				}
			}
			int size = xBillEntrys.size();
			// Example: source rows 10 (a root) and 11 (parent 10) get change ids 100 and 101. Row
			// 101 looks up parent 10, finds 100 and sets pid to 100. Row 100 looks up the root's
			// parent id, which has no mapping, so its pid is set to null. On later mappings both
			// maps are empty and pid is left as it is.
			for(int i=0;i<size;i++) {
				DynamicObject xBillEntry = xBillEntrys.get(i);
				Long srcpid = pidSrcMap.get(xBillEntry.getLong("id"));
				if(srcpid!=null) {
					Long pid = srcMap.get(srcpid);
					xBillEntry.set("pid", pid);
				}
			}
			DataEntityPropertyCollection entryProps = xBillEntryType.getProperties();
			// Field copying works as for plain entries: the same positional match, the same skip
			// of change-type and source-id targets, and the same _tag handling.
			for (int i = 0; i<srcBillEntrys.size(); i++) {
				DynamicObject srcBillEntry = srcBillEntrys.get(i);
				DynamicObject xBillEntry = xBillEntrys.get(i);
				if (mapplingEntity.getString("targetfield").equals(entrychangetype)
						|| (mapplingEntity.getString("targetfield").equals(entrysrcid))) {
					continue;
				} else if (xBillEntry.containsProperty(mapplingEntity.getString("targetfield"))) {
					xBillEntry.set(mapplingEntity.getString("targetfield"),
							srcBillEntry.get(mapplingEntity.getString("sourcefield")));
					IDataEntityProperty prop = entryProps
							.get(mapplingEntity.getString("targetfield"));
					if (prop instanceof LargeTextProp) {
						xBillEntry.set(mapplingEntity.getString("targetfield") + "_tag",
								srcBillEntry.get(mapplingEntity.getString("sourcefield") + "_tag"));
					}
				}
			}
		}

		else if (xBillEntryType.getClass() == SubEntryType.class) {
			// 父分录
			DynamicObjectCollection xBillEntrys = xBill
					.getDynamicObjectCollection(((EntryType) srcBillEntryType.getParent()).getName());
			// Both parent collections are read by the source sub entry's parent name, so the
			// parent entry must have the same name on both bills. Parent rows are matched by
			// position and must already exist on the change bill, for example created by an
			// earlier mapping on the parent entry.
			DynamicObjectCollection srcBillEntrys = srcBill
					.getDynamicObjectCollection(((EntryType) srcBillEntryType.getParent()).getName());
			for (int i = 0; i < srcBillEntrys.size(); i++) {
				DynamicObject srcBillEntry = srcBillEntrys.get(i);
				DynamicObject xBillEntry = xBillEntrys.get(i);
				DynamicObjectCollection subSrcBillEntrys = srcBillEntry
						.getDynamicObjectCollection(srcBillEntryType.getName());
				DynamicObjectCollection subXBillEntrys = xBillEntry
						.getDynamicObjectCollection(xBillEntryType.getName());
				// Sub rows are created per parent row when that row's change sub collection is
				// empty; seq is copied as well so detail order follows the source.
				if (subSrcBillEntrys.size() > 0 && subXBillEntrys.size() == 0) {
					for (int j = 0; j < subSrcBillEntrys.size(); j++) {
						DynamicObject subXBillEntry = subXBillEntrys.addNew();
						subXBillEntry.set("seq", subSrcBillEntrys.get(j).get("seq"));
						// The sub row records its source sub row's id, which the write-back later
						// uses to find the matching source detail.
						subXBillEntry.set(entrysrcid, subSrcBillEntrys.get(j).getPkValue());
						subXBillEntry.set(entrychangetype, BizChangeTypeEnum.UPDATE.getValue());
					}
				}

				// Property types for the "_tag" check come from the target detail type.
				DataEntityPropertyCollection subEntryProps = xBillEntryType.getProperties();
				// Sub-row copying works like the entry branches, matching sub rows by position
				// within the same parent row.
				for (int j = 0; j < subSrcBillEntrys.size(); j++) {
					DynamicObject subSrcBillEntry = subSrcBillEntrys.get(j);
					DynamicObject subXBillEntry = subXBillEntrys.get(j);
					if (mapplingEntity.getString("targetfield").equals(entrychangetype)
							|| (mapplingEntity.getString("targetfield").equals(entrysrcid))) {
						continue;
					} else if (subXBillEntry.containsProperty(mapplingEntity.getString("targetfield"))) {
						subXBillEntry.set(mapplingEntity.getString("targetfield"), subSrcBillEntry.get(mapplingEntity.getString("sourcefield")));
						IDataEntityProperty prop = subEntryProps.get(mapplingEntity.getString("targetfield"));
						if (prop instanceof LargeTextProp) {
							subXBillEntry.set(mapplingEntity.getString("targetfield") + "_tag",
									subSrcBillEntry.get(mapplingEntity.getString("sourcefield") + "_tag"));
						}
					}
				}
			}
		}
	}

    /**
     * Writes each change bill back into its source bill and returns the updated source bills
     * without saving them. All bills are taken to share the first bill's entity, and all sources
     * the first change bill's source entity.
     */
    @Override
    public DynamicObject[] reserveSrcBill(DynamicObject[] bills) {
        // Null or empty input, or no change model for the entity, returns null.
        if (ChangeModelUtil.isNull(bills)) {
            return null;
        }
        // 获取变更单使用的变更规则
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
        if (ChangeModelUtil.isNull(changeModel)) {
            // 变更规则不存在
            return null;
        }
        // 获取当前xBill单据集合
        List<Long> xBillIDs = Stream.of(bills).map(bill -> bill.getLong("id")).collect(Collectors.toList());
        // Change bills are reloaded by id, so the write-back works on loaded data rather than on
        // the passed objects.
        DynamicObject[] xBills = CommonDataBusiness.load(xBillIDs, bills[0].getDataEntityType().getName());
        // Collectors.toMap throws IllegalStateException on duplicate keys, so the loaded bills
        // must have distinct ids; the same applies to the source map below.
        Map<Long, DynamicObject> xBillMap = Stream.of(xBills).collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        // 获取当前xBill对应的源单集合
        List<Long> sourceBillIDs = Stream.of(xBills).map(bill -> bill.getLong("sourcebillid")).collect(Collectors.toList());
        String srcBillEntity = xBills[0].getString("sourcebillentity");
        DynamicObject[] srcBills = CommonDataBusiness.load(sourceBillIDs, srcBillEntity);
        Map<Long, DynamicObject> srcBillMap = Stream.of(srcBills).collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        // 依次处理变更单
        for (DynamicObject bill : xBills) {
            // The lookup returns the loaded instance for this id; null means that id was not
            // loaded.
            bill = xBillMap.get(bill.getLong("id"));
            if (bill == null) {
                // 数据已不存在
                continue;
            }
            // 获取源单
            DynamicObject srcBill = srcBillMap.get((bill.getLong("sourcebillid")));
            if (ChangeModelUtil.isNull(srcBill)) {
                // 源单已不存在
                continue;
            }
            // 单据头同步至源单
            reverseHead(bill,srcBill);
            // 遍历单据体的处理
            List<EntityType> xBillentryEntitys = ChangeModelBusiness.getChildEntities(bill.getDataEntityType());
            // Only plain and tree entries are handled at this level; detail entries are reached
            // through reverseSubEntry from their parent rows.
            for (EntityType xBillentryEntity : xBillentryEntitys) {
                if(xBillentryEntity.getClass() == EntryType.class) {
                    reverseEntry(changeModel,bill,srcBill,xBillentryEntity);
                }
                else if(xBillentryEntity.getClass() == TreeEntryType.class) {
                    reverseTreeEntry(changeModel,bill,srcBill,xBillentryEntity);
                }
            }
        }
        // Source bills whose change bill was skipped are still in the returned array, unchanged.
        return srcBills;
    }

	/**
	 * 单据头数据的回写
	 *
	 * @param bill 发起来源单据
	 * @param srcBill 源单
	 */
	private void reverseHead(DynamicObject bill, DynamicObject srcBill){
		// 获取变更单内可用于回写源单的属性集合
		String[] enablePropertys = ChangeModelBusiness.getCanWritebackProperty(bill.getDynamicObjectType());
        // Only properties the model marks as writable are considered, and each is written only
        // when isRealChanged reports a difference, so unchanged values keep their source state.
        for (String enableProperty : enablePropertys) {
			// 仅针对源单存在的属性数据才进行处理
            if (srcBill.containsProperty(enableProperty)) {
                Object oldObject = srcBill.get(enableProperty);
                Object newObject = bill.get(enableProperty);
                if (ChangeModelUtil.isRealChanged(oldObject, newObject)) {
                    // 新值不一致
                    srcBill.set(enableProperty, bill.get(enableProperty));
                }
            }
        }
		// 获取新的版本
		srcBill.set("version", SrcBillBusiness.getNewVersion(srcBill));
		// After the head copy, the source bill gets a new version, CHANGED status, the current
		// user as changer and the current time; this user is loaded directly rather than from the
		// cache.
		srcBill.set("changestatus", BizChangeStatusEnum.CHANGED.getValue());
		srcBill.set("changer", BusinessDataServiceHelper.loadSingle(Long.valueOf(UserServiceHelper.getCurrentUserId()),"bos_user"));
		srcBill.set("changedate",new Date(System.currentTimeMillis()));
	}

    /**
     * 单据体数据的回写
     *
     * @param changeModel 使用的变更规则
     * @param xbill 发起来源变更单
     * @param srcBill 源单
     * @param xBillentryEntity 变更单分录实体
     */
    private void reverseEntry(DynamicObject changeModel, DynamicObject xbill, DynamicObject srcBill, EntityType xBillentryEntity){
		String xBillEntryEntityKey = xBillentryEntity.getName();
        Map<String, String> xBillEntryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel).get(xBillEntryEntityKey);
        // 获取xBill内可用于回写源单的属性集合
        String[] enableEntryPropertys = ChangeModelBusiness.getCanWritebackProperty(xbill.getDynamicObjectType(),xBillEntryEntityKey);

        DynamicObjectCollection xBillEntrys = xbill.getDynamicObjectCollection(xBillEntryEntityKey);
        // Returns early when the change entry, its writable properties or its
        // change-type/source-id configuration is missing.
        if (ChangeModelUtil.isNull(xBillEntrys) || ChangeModelUtil.isNull(enableEntryPropertys) || ChangeModelUtil.isNull(xBillEntryAndOp)) {
            return;
        }
        DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(xBillentryEntity.getName());
        // The lookup map is built from the source rows before any removal or addition, so rows
        // added during this loop are never matched by id.
        Map<Long, DynamicObject> srcBillMap = srcBillEntrys.stream().collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        String entryChangeType = xBillEntryAndOp.get("changetype");
        String entrySrcId = xBillEntryAndOp.get("srcid");
        // 处理变更单修改的分录行
        for (DynamicObject xBillEntry : xBillEntrys) {
            // Rows whose change type is none of UPDATE, DELETE or ADDNEW are left alone.
            if (BizChangeTypeEnum.UPDATE.getValue().equals(xBillEntry.get(entryChangeType))) {
                // 根据单据体id获取源单分录行
                DynamicObject srcBillEntry = srcBillMap.get(xBillEntry.getLong(entrySrcId));
                if (srcBillEntry == null) {
                    continue;
                }
                // 仅处理单据体非明细的内容
                for (String entryProperty : enableEntryPropertys) {
                	// Writable properties that do not exist on the source row are skipped rather
                	// than set.
                	if (srcBillEntry.containsProperty(entryProperty)){
						srcBillEntry.set(entryProperty, xBillEntry.get(entryProperty));
					}
                }
                // 处理单据体明细
                reverseSubEntry(changeModel, xbill, xBillEntry, srcBillEntry);
            }
            // 处理变更单删除的分录行
            else if (BizChangeTypeEnum.DELETE.getValue().equals(xBillEntry.get(entryChangeType))) {
                // 根据单据体id获取源单分录行
                DynamicObject srcBillEntry = srcBillMap.get(xBillEntry.getLong(entrySrcId));
                if (srcBillEntry == null) {
                    continue;
                }
                // Removing from the source collection does not disturb this loop, which iterates
                // the change bill's rows.
                srcBillEntrys.remove(srcBillEntry);
            }
            // 处理变更单新增的分录行
            else if (BizChangeTypeEnum.ADDNEW.getValue().equals(xBillEntry.get(entryChangeType))) {
                // 源单新增分录行
                DynamicObject srcBillEntry = srcBillEntrys.addNew();
                // A new source row takes every non-collection property the change row has, except
                // that the change-type field is reset to UPDATE; nested collections other than
                // linked entries are copied through reverseAddSubEntry.
                Iterator propertyIterator = srcBillEntry.getDataEntityType().getProperties().iterator();
                // 赋值内部非明细、单据体和自定义变更操作字段
                while (propertyIterator.hasNext()) {
                    IDataEntityProperty entityProperty = (IDataEntityProperty) propertyIterator.next();
                    String newEntityProName = entityProperty.getName();
                    if (!(xBillEntry.get(newEntityProName) instanceof DynamicObjectCollection)) {
                        if (newEntityProName.equals(entryChangeType)) {
                            srcBillEntry.set(newEntityProName, BizChangeTypeEnum.UPDATE.getValue());
                        } else if (srcBillEntry.containsProperty(newEntityProName)) {
							srcBillEntry.set(newEntityProName, xBillEntry.get(newEntityProName));
						}
                    }
                    if (xBillEntry.get(newEntityProName) instanceof DynamicObjectCollection && !(entityProperty instanceof LinkEntryProp)) {
                        reverseAddSubEntry(changeModel, xBillEntry, srcBillEntry, newEntityProName);
                    }
                }
            }
        }
	}

    /**
     * 树形分录上数据的回写
     *
     * @param changeModel 使用的变更规则
     * @param xbill 发起来源变更单
     * @param srcBill 源单
     * @param xBillentryEntity 变更单分录实体
     */
    private void reverseTreeEntry(DynamicObject changeModel, DynamicObject xbill, DynamicObject srcBill, EntityType xBillentryEntity){
    	String xBillEntryEntityKey = xBillentryEntity.getName();
		Map<String, String> xBillEntryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel).get(xBillEntryEntityKey);
		// 获取xBill内可用于回写源单的属性集合
        String[] enableEntryPropertys = ChangeModelBusiness.getCanWritebackProperty(xbill.getDynamicObjectType(),xBillEntryEntityKey);

        DynamicObjectCollection xBillEntrys = xbill.getDynamicObjectCollection(xBillEntryEntityKey);
        if (ChangeModelUtil.isNull(xBillEntrys) || ChangeModelUtil.isNull(enableEntryPropertys) || ChangeModelUtil.isNull(xBillEntryAndOp)) {
            return;
        }
        String entryChangeType = xBillEntryAndOp.get("changetype");
        String entrySrcId = xBillEntryAndOp.get("srcid");
        DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(xBillentryEntity.getName());
        // srcMap collects change row id to source row id for every updated or added row; the final
        // loop uses it to translate pid values from change ids to source ids.
        Map<Long, DynamicObject> srcBillMap = srcBillEntrys.stream().collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        // 变更单分录id与源单分录id映射
        Map<Long, Long> srcMap =new HashMap<>(10) ;
        // 处理变更单修改的分录行
        for (DynamicObject xBillEntry : xBillEntrys) {
            if (BizChangeTypeEnum.UPDATE.getValue().equals(xBillEntry.get(entryChangeType))) {
                // 根据单据体id获取源单分录行
                DynamicObject srcBillEntry = srcBillMap.get(xBillEntry.getLong(entrySrcId));
                if (srcBillEntry == null) {
                    continue;
                }
                // pid is first copied as a change-bill id and is translated in the final loop,
                // once all rows are mapped.
                srcBillEntry.set("pid", xBillEntry.getLong("pid"));
                srcMap.put(xBillEntry.getLong("id"), srcBillEntry.getLong("id"));
                // 仅处理单据体非明细的内容
                for (String entryProperty : enableEntryPropertys) {
                    if (srcBillEntry.containsProperty(entryProperty)){
						srcBillEntry.set(entryProperty, xBillEntry.get(entryProperty));
					}
                }
                // 处理单据体明细
                reverseSubEntry(changeModel, xbill, xBillEntry, srcBillEntry);
            }
            // 处理变更单删除的分录行
            else if (BizChangeTypeEnum.DELETE.getValue().equals(xBillEntry.get(entryChangeType))) {
                // 根据单据体id获取源单分录行
                DynamicObject srcBillEntry = srcBillMap.get(xBillEntry.getLong(entrySrcId));
                if (srcBillEntry == null) {
                    continue;
                }
                srcBillEntrys.remove(srcBillEntry);
            }
            // 处理变更单新增的分录行
            else if (BizChangeTypeEnum.ADDNEW.getValue().equals(xBillEntry.get(entryChangeType))) {
                // 源单新增分录行
                DynamicObject srcBillEntry = srcBillEntrys.addNew();
                Iterator propertyIterator = srcBillEntry.getDataEntityType().getProperties().iterator();
                // 赋值内部非明细和单据体字段
                while (propertyIterator.hasNext()) {
                    IDataEntityProperty entityProperty = (IDataEntityProperty) propertyIterator.next();
                    String newEntityProName = entityProperty.getName();
                    if (!(xBillEntry.get(newEntityProName) instanceof DynamicObjectCollection)) {
						if (newEntityProName.equals(entryChangeType)) {
							srcBillEntry.set(newEntityProName, BizChangeTypeEnum.UPDATE.getValue());
						} else if (srcBillEntry.containsProperty(newEntityProName)) {
							srcBillEntry.set(newEntityProName, xBillEntry.get(newEntityProName));
						}
                    }
                    if (xBillEntry.get(newEntityProName) instanceof DynamicObjectCollection && !(entityProperty instanceof LinkEntryProp)) {
                        reverseAddSubEntry(changeModel, xBillEntry, srcBillEntry, newEntityProName);
                    }
                }
                // The added row's id is read after the property copy, so srcMap records whatever
                // id the new source row ends up with.
                srcBillEntry.set("pid", xBillEntry.getLong("pid"));
                srcMap.put(xBillEntry.getLong("id"), srcBillEntry.getLong("id"));
            }
        }
        // 依据变更单父id重置源单父id
        for (DynamicObject srcBillEntry : srcBillEntrys) {
			// Example: change row 100 updates source row 10, and change row 101 is added with pid
			// 100. srcMap holds 100 to 10, so the added row's pid becomes 10. A pid with no
			// mapping, such as 0 for a root, stays unchanged.
			Long pid = srcBillEntry.getLong("pid");
			if (srcMap.get(pid) != null) {
				srcBillEntry.set("pid", srcMap.get(pid));
			}
		}
    }

    /**
     * 处理单据体明细
     */
    private void reverseSubEntry(DynamicObject changeModel, DynamicObject xbill, DynamicObject xBillEntry, DynamicObject srcBillEntry){
    	// Each collection-valued property of the change row is treated as a detail entry. It is
    	// written back only when the model gives it both writable properties and
    	// change-type/source-id configuration.
    	Iterator propertyIterator = xBillEntry.getDataEntityType().getProperties().iterator();
    	while (propertyIterator.hasNext()) {
             IDataEntityProperty entityProperty = (IDataEntityProperty) propertyIterator.next();
             String entityProName = entityProperty.getName();
             if (xBillEntry.get(entityProName) instanceof DynamicObjectCollection) {
                 // 获取xBill内可用于回写源单的分录内属性集合
                 String[] subEnableEntryPropertys = ChangeModelBusiness.getCanWritebackProperty(xbill.getDynamicObjectType(),entityProName);
                 Map<String, String> xBillEntryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel).get(entityProName);
                 if(subEnableEntryPropertys != null && subEnableEntryPropertys.length != 0 && xBillEntryAndOp != null && xBillEntryAndOp.size() != 0) {
                	 String entryChangeType = xBillEntryAndOp.get("changetype");
                     String entrySrcId = xBillEntryAndOp.get("srcid");
                     //获取当前父分录行的单据体明细
                     DynamicObjectCollection subXBillEntrys = (DynamicObjectCollection)xBillEntry.get(entityProName);
                     DynamicObjectCollection subSrcBillEntrys = srcBillEntry.getDynamicObjectCollection(entityProName);
                     // As in the entry methods, the id map is built before any detail rows are
                     // removed or added.
                     Map<Long, DynamicObject> subSrcBillMap = subSrcBillEntrys.stream().collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
                     // 遍历单据体明细
                     for (DynamicObject subXBillEntry : subXBillEntrys) {
                         // Detail rows are handled by change type: DELETE removes the matched
                         // source detail, ADDNEW creates one and UPDATE copies writable fields;
                         // any other type is ignored.
                         if (BizChangeTypeEnum.DELETE.getValue().equals(subXBillEntry.get(entryChangeType))) {
                             DynamicObject subSrcBillEntry = subSrcBillMap.get(subXBillEntry.getLong(entrySrcId));
                             if (subSrcBillEntry == null) {
                                 continue;
                             }
                             // 变更单删除的明细，源单也删除
                             subSrcBillEntrys.remove(subSrcBillEntry);
                         } else if (BizChangeTypeEnum.ADDNEW.getValue().equals(subXBillEntry.get(entryChangeType))) {
                         	// 变更单新增的单据体数据，源单也新增且赋值
                             DynamicObject subSrcBillEntry = subSrcBillEntrys.addNew();
                             // New detail rows skip id so they keep the id assigned by addNew.
                             // They also skip nested collections and linked entries, and reset the
                             // change-type field to UPDATE.
                             Iterator subPropertyIterator = subSrcBillEntry.getDataEntityType().getProperties().iterator();
                             while(subPropertyIterator.hasNext()) {
                                  IDataEntityProperty subEntityProperty = (IDataEntityProperty)subPropertyIterator.next();
                                  String subEntityProName = subEntityProperty.getName();
                                  if (!(subXBillEntry.get(subEntityProName) instanceof DynamicObjectCollection) && !(subEntityProperty instanceof LinkEntryProp) && !subEntityProName.equals("id")) {
                                      if (subEntityProName.equals(entryChangeType)) {
                                          subSrcBillEntry.set(subEntityProName, BizChangeTypeEnum.UPDATE.getValue());
                                      } else if (subSrcBillEntry.containsProperty(subEntityProName)) { //只能赋值包含属性，否则报错
                                          subSrcBillEntry.set(subEntityProName, subXBillEntry.get(subEntityProName));
                                      }
                                  }
                              }
                         } else if (BizChangeTypeEnum.UPDATE.getValue().equals(subXBillEntry.get(entryChangeType))) {
                             // Updated detail rows copy only the writable properties that exist on
                             // the source detail row.
                             DynamicObject subSrcBillEntry = subSrcBillMap.get(subXBillEntry.getLong(entrySrcId));
                             if (subSrcBillEntry == null) {
                                 continue;
                             }
                             for (String subEnableEntryProperty : subEnableEntryPropertys) {
                                 if (subSrcBillEntry.containsProperty(subEnableEntryProperty)){
									 subSrcBillEntry.set(subEnableEntryProperty, subXBillEntry.get(subEnableEntryProperty));
								 }
                             }
                         }
                     }
                 }

             }
         }
    }

    /**
     * 新增分录行的单据体明细处理
     */
    private void reverseAddSubEntry(DynamicObject changeModel, DynamicObject xBillEntry, DynamicObject srcBillEntry, String newEntityProName){
    	// Every detail row under a newly added change row becomes a new source detail row,
    	// whatever its own change type, since the parent row itself is new in the source.
    	Map<String, String> newSubFieldmap = ChangeModelBusiness.getXBillEntryAndOp(changeModel).get(newEntityProName);
        // With no configuration for this detail entry the change-type name stays null, and no
        // field is treated as the change type.
        String subEntityChangeTypePro = newSubFieldmap == null ? null : newSubFieldmap.get("changetype");

        // 对于分录和明细分录这两种操作，元数据的单据体数据需要的是集合类型的值
        DynamicObjectCollection subXBillEntrys = (DynamicObjectCollection)xBillEntry.get(newEntityProName);
        DynamicObjectCollection subSrcBillEntrys = srcBillEntry.getDynamicObjectCollection(newEntityProName);

        for (DynamicObject subXBillEntry : subXBillEntrys) {
            DynamicObject subSrcBillEntry = subSrcBillEntrys.addNew();
            Iterator subPropertyIterator = subSrcBillEntry.getDataEntityType().getProperties().iterator();
            while (subPropertyIterator.hasNext()) {
                IDataEntityProperty subEntityProperty = (IDataEntityProperty) subPropertyIterator.next();
                String newSubEntityProName = subEntityProperty.getName();
                // 判断是否子表，都不是则正常赋值
                if (!(subXBillEntry.get(newSubEntityProName) instanceof DynamicObjectCollection) && !(subEntityProperty instanceof LinkEntryProp)) {
                    if (StringUtils.isNotEmpty(subEntityChangeTypePro) && subEntityChangeTypePro.equals(newSubEntityProName)) {
                        subSrcBillEntry.set(newSubEntityProName, BizChangeTypeEnum.UPDATE.getValue());
                    } else if (subSrcBillEntry.containsProperty(newSubEntityProName)) {
						subSrcBillEntry.set(newSubEntityProName, subXBillEntry.get(newSubEntityProName));
					}
                }
            }
        }

    }


}
