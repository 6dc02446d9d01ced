/*
 * Builds the change rows of a target bill against its source bill, then styles the entry grid.
 * setEntryChangeType marks existing entry rows as added or updated, depending on whether they
 * carry a source-row id. It appends a delete row for each source row whose key value is no longer
 * kept, copying the mapped entry fields into it, and for tree entries it points those rows' parent
 * ids at target rows. It then refreshes the entry and calls initFieldsEdit. initFieldsEdit uses
 * getXBillEntryAndOp to find each entry's change-type field, then locks fields and sets the row
 * background by change type.
 */
package kd.taxc.bdtaxr.formplugin.changemodel.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.TreeEntryType;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.EntryGrid;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.CommonDataBusiness;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeTypeEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 *
 * <b>应用单据处理类</b>
 *
 */
public class XBillChangeHelper {

    private static final Log logger = LogFactory.getLog(XBillChangeHelper.class);

    /**
     *
     * 设置目标单据的变更类型
     *
     * @param field 用于比较两个单据的关键字段
     * @param fieldValues 目标单据中保留的关键字段值
     */

    public static void setEntryChangeType(IFormView view,String entryName,String field,List<String> fieldValues) {
        // 加载源单据
        String sourcebillentity = view.getModel().getDataEntity().getString("sourcebillentity");
        // The source bill is located through the "sourcebillentity" and "sourcebillid" values on
        // the target bill header.
        final DynamicObject srcBill = CommonDataBusiness.loadSingle(view.getModel().getDataEntity().getLong("sourcebillid"), sourcebillentity);
        // 找寻对应的单据变更模型
        final DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(view.getEntityId());
        DynamicObjectCollection xBillEntrys = view.getModel().getDataEntity(true).getDynamicObjectCollection(entryName);
        DynamicObjectCollection srcBillEntries = srcBill.getDynamicObjectCollection(entryName);
        String xBillEntryName = xBillEntrys.getDynamicObjectType().getName();
        //先根据变更模型，取得变更类型及源分录id字段
        Map<String,Map<String,String>> entryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel);
        // The map is keyed by entry name; each inner map gives the field names for the change type
        // and the source-row id on that entry.
        final String entrychangetype = entryAndOp.get(xBillEntryName).get("changetype");
        final String entrysrcid = entryAndOp.get(xBillEntryName).get("srcid");

        Map<Long,Long> srcMap = new HashMap<>(10);
        for (DynamicObject entry : xBillEntrys) {
            // A zero source id means the row exists only in the target bill, so it is treated as
            // added; any other id means it changes an existing source row.
            if (entry.getLong(entrysrcid) == 0) {
                entry.set(entrychangetype, BizChangeTypeEnum.ADDNEW.getValue());
            } else {
                entry.set(entrychangetype, BizChangeTypeEnum.UPDATE.getValue());
            }

            // srcMap maps source row id to target row id for the parent remapping below. All added
            // rows share key 0, so each one overwrites the last.
            srcMap.put(entry.getLong(entrysrcid),entry.getLong("id"));

        }
       boolean isTreeEntry  = false;

       // This is an exact class comparison, so only entries whose type is exactly TreeEntryType
       // get parent handling.
       if(xBillEntrys.getDynamicObjectType().getClass() == TreeEntryType.class){
            isTreeEntry = !isTreeEntry;
        }

        // With no source rows there is nothing deleted; the view is still refreshed.
        if (srcBillEntries.size() == 0) {
            // 源单据分录为空
            view.updateView(entryName);
            XBillChangeHelper.initFieldsEdit(view);
            return;
        }
        // Source rows whose key field value, compared as a string, is absent from fieldValues are
        // treated as deleted. For example, with fieldValues ["A","B"] and source rows valued A, B
        // and C, only the C row yields a new delete row.
        List<DynamicObject> deleleRows = srcBillEntries.stream().filter(v -> !fieldValues.contains(String.valueOf(v.get(field))))
                .collect(Collectors.toList());
        if (deleleRows.size() > 0) {
            // One id per deleted row is generated in a single batch; ids[i] belongs to
            // deleleRows.get(i).
            long[] ids = DB.genLongIds(view.getEntityId()+"."+xBillEntryName, deleleRows.size());

            DynamicObject deleleRow = null;
            for (int i = 0, size = deleleRows.size(); i < size; i++) {

                //源单据中被删除的行
                deleleRow = deleleRows.get(i);
                DynamicObjectCollection mapplingEntitys = changeModel.getDynamicObjectCollection("mappingentity");

                DynamicObject xBillEntry = xBillEntrys.addNew();

                xBillEntry.set("id", ids[i]);
                // The new row records the removed source row's id, which is also why srcMap gets
                // that id as a key.
                xBillEntry.set(entrysrcid, deleleRow.get("id"));
                xBillEntry.set(entrychangetype, BizChangeTypeEnum.DELETE.getValue());

                if(isTreeEntry){
                    // For now pid holds the source parent id; the loop after this block translates
                    // it to a target row id.
                    xBillEntry.set("pid",deleleRow.getLong("pid"));
                }

                srcMap.put(deleleRow.getLong("id"),xBillEntry.getLong("id"));

                // This text is the localized label for the bill header. A mapping whose target
                // prefix matches any of its values belongs to the header and is skipped.
                LocaleString headTitle = ResManager.getLocaleString(
                        ResManager.loadKDString("单据头", "XBillChangeHelper_0", "taxc-bdtaxr-base"), "BillTransferService_0", "taxc-bdtaxr-base");
                for (DynamicObject mapplingEntity : mapplingEntitys) {
                    String targetFieldName = mapplingEntity.getString("targetfieldname");
                    String sourceFieldName = mapplingEntity.getString("sourcefieldname");

                    if (ChangeModelUtil.isNull(sourceFieldName)) {
                        continue;
                    }
                    String[] targetItems = targetFieldName.split("\\.");
                    String[] sourceItems = sourceFieldName.split("\\.");
                    // Only mappings written as "entry.field" on both sides are copied into the
                    // delete row.
                    if ((targetItems.length != 2) || (sourceItems.length != 2)) {
                        // 只面向分录字段赋值
                        continue;
                    }
                    if (headTitle != null && headTitle.containsValue(targetItems[0])) {
                        // 只处理分录字段
                        continue;
                    }
                    DataEntityPropertyCollection entryProps =  xBillEntrys.getDynamicObjectType().getProperties();
                    // The change-type and source-id fields were already set above, so they are
                    // excluded so that source values do not overwrite them.
                    if(!mapplingEntity.getString("targetfield").equals(entrychangetype)
                            && !mapplingEntity.getString("targetfield").equals(entrysrcid)){
                        if (xBillEntry.containsProperty(mapplingEntity.getString("targetfield"))) {
                            xBillEntry.set(mapplingEntity.getString("targetfield"), deleleRow.get(mapplingEntity.getString("sourcefield")));
                            IDataEntityProperty prop = entryProps.get(mapplingEntity.getString("targetfield"));
                            // 如果是长文本
                            if (prop instanceof LargeTextProp) {
                                // For a large-text field, the companion "_tag" field is copied
                                // along with the main value.
                                xBillEntry.set(mapplingEntity.getString("targetfield") + "_tag",deleleRow.get(mapplingEntity.getString("sourcefield") + "_tag"));
                            }

                        }
                    }
                }
            }
        }

        //树形分录：将删除行的父id映射为目标分录的id
        if(isTreeEntry){
            // Each delete row's pid is replaced by the target row id mapped from its source
            // parent. For example, if source parent 500 maps to target row 900, a deleted child
            // gets pid 900. A parent missing from srcMap gives null.
            for (DynamicObject entry : xBillEntrys) {
                if(BizChangeTypeEnum.DELETE.getValue().equalsIgnoreCase(entry.getString(entrychangetype))){
                    entry.set("pid",srcMap.get(entry.getLong("pid")));
                }
            }
        }

        // The entry is refreshed before initFieldsEdit so that the grid already holds the appended
        // delete rows when they are styled.
        view.updateView(entryName);

        XBillChangeHelper.initFieldsEdit(view);
    }

    /**
     * 根据变更类型设置字段可编辑性及分录行颜色
     */

    public static void initFieldsEdit(IFormView view) {

        IDataEntityType dt = view.getModel().getDataEntity().getDataEntityType();
        // 处理表头，不可修改的字段
        final String[] unEnablePropertys = ChangeModelBusiness.getUnEnableProperty(dt);
        // Header fields that the change model marks as not editable are locked first, then each
        // entry row is handled.
        if (!ChangeModelUtil.isNull(unEnablePropertys)) {
            // 将这些字段设为不可编辑
            view.setEnable(false, unEnablePropertys);
        }

        // 变更模型的分录操作
        Map<String, Map<String, String>> result = getXBillEntryAndOp(dt.getName());

        // 根据具体选中的变更项设定分录是否可编辑
        for (Map.Entry<String, Map<String, String>> entry : result.entrySet()) {
            String entryEntity = entry.getKey();
            EntryGrid entrygrid = (EntryGrid)view.getControl(entryEntity);
            // Entries without a grid control or without loaded grid data are skipped.
            if(entrygrid == null || entrygrid.getEntryData() == null){
                continue;
            }
            Map<String, String> xBillEntry = result.get(entryEntity);

            // 分录上的哪些字段不可编辑
            final String[] unEnableEntryPropertys = ChangeModelBusiness.getUnEnableProperty(dt, entryEntity);
            // 分录上的全部字段
            final String[] allEntryProperties = ChangeModelBusiness.getProperty4Entry(dt, entryEntity);
            EntryData entrydata = entrygrid.getEntryData();
            boolean isSplitPage = entrygrid.isSplitPage();
            int pageCount = entrydata.getPageCount();
            // For a paged grid, only the rows of the current page, from startIdx up to but not
            // including endIdx, are locked and colored.
            if(isSplitPage){
                if(pageCount <= 0){
                    continue;
                } else {
                    int startIdx = entrydata.getStartIndex();
                    int endIdx = entrydata.getEndIndex();
                    for (int i = startIdx; i < endIdx; i++) {
                        // Updated rows lock only the configured fields, and deleted rows lock
                        // every entry field. Added rows stay editable and only get a background
                        // color; any other value is left untouched.
                        String changeType = (String)view.getModel().getValue(xBillEntry.get("changetype"),i);
                        if(BizChangeTypeEnum.UPDATE.getValue().equals(changeType)){
                            view.setEnable(false,i, unEnableEntryPropertys);
                            entrygrid.setRowBackcolor("#ecf6ff", new int[]{i});
                        } else if(BizChangeTypeEnum.DELETE.getValue().equals(changeType)){
                            view.setEnable(false,i, allEntryProperties);
                            entrygrid.setRowBackcolor("#fef1d0", new int[]{i});
                        } else if(BizChangeTypeEnum.ADDNEW.getValue().equals(changeType)){
                            entrygrid.setRowBackcolor("#d5fbe2", new int[]{i});

                        }
                    }
                }

            } else {
                if(entrydata.getDataEntitys() == null){
                    continue;
                }
                // For a grid without paging, the row index runs over every loaded row.
                DynamicObject[] dynamicObjects = entrydata.getDataEntitys();
                if(dynamicObjects.length <= 0){
                    continue;
                } else {
                    for (int i = 0; i < dynamicObjects.length; i++) {
                        String changeType = (String)view.getModel().getValue(xBillEntry.get("changetype"),i);
                        if(BizChangeTypeEnum.UPDATE.getValue().equals(changeType)){
                            view.setEnable(false,i, unEnableEntryPropertys);
                            entrygrid.setRowBackcolor("#ecf6ff", new int[]{i});
                        } else if(BizChangeTypeEnum.DELETE.getValue().equals(changeType)){
                            view.setEnable(false,i, allEntryProperties);
                            entrygrid.setRowBackcolor("#fef1d0", new int[]{i});
                        } else if(BizChangeTypeEnum.ADDNEW.getValue().equals(changeType)){
                            entrygrid.setRowBackcolor("#d5fbe2", new int[]{i});

                        }
                    }
                }
            }
        }
    }


    public static Map<String, Map<String, String>> getXBillEntryAndOp(String xBillEntity) {

        // If no change model exists, the empty map is returned, so initFieldsEdit styles no
        // entries.
        Map<String, Map<String, String>> result = new HashMap<>(2);

        // 查找应用单据对应的变更模型
        final DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(xBillEntity);
        if (changeModel != null) {
            result = ChangeModelBusiness.getXBillEntryAndOp(changeModel);
            // A change model with no entry configuration falls back to the default entry settings.
            if (result.size() == 0) {
                // 未配置分录时使用默认分录设置
                result = ChangeModelBusiness.getDefaultXBillEntryAndOp();
            }
        }
        return result;
    }

}
