/*
 * Form plugin for a change bill that tracks edits to its entry rows. It blocks opening an existing
 * bill, and blocks the save, submit, audit and related operations, when no enabled change model is
 * found for the bill's entity. It keeps each configured entry row's change-type field in step with
 * what the user does: adding, deleting or modifying rows. It then locks those rows, disables
 * fields on them and recolours them by that type. The per-entry settings map from
 * getXBillEntryAndOp is read again in each handler that touches entries. It decides which grids,
 * fields and toolbar buttons are handled. After a successful "bizchangeresume" operation, the
 * plugin opens the change resume form for this bill.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeTypeEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;
import kd.taxc.bdtaxr.formplugin.changemodel.helper.XBillChangeHelper;

/**
 * One instance serves as the data-bind and row-click listener for every configured entry grid. It
 * keeps no per-form state of its own, so each handler recomputes what it needs from the model and
 * the settings map.
 */
public class XBillChangePlugin extends AbstractBillPlugIn implements RowClickEventListener, EntryGridBindDataListener {

    private static Log logger = LogFactory.getLog(XBillChangePlugin.class);

    /**
     * Cancels opening, with a message, when the entity type has no enabled change model. New bills
     * and forms without an entity type id are let through unchecked.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // 增加新数据时，不用判断变更方案，直接打开单据
        FormShowParameter formShowPar = e.getFormShowParameter();
        OperationStatus operationStatus = formShowPar.getStatus();
        // Statuses are compared by their numeric value. A bill opened in ADDNEW status skips the
        // change model check here; beforeDoOperation still checks it on save and the other listed
        // operations.
        if (OperationStatus.ADDNEW.getValue() == operationStatus.getValue()) {
            return;
        }
        // Without a form config or an entity type id there is no bill type to look up, so the form
        // opens normally.
        if (formShowPar.getFormConfig() == null || ChangeModelUtil.isNull(formShowPar.getFormConfig().getEntityTypeId())) {
            return;
        }
        // 根据单据类型，判断是否有带启用的变更方案，如果没有，直接提示报错，如果有变更方案且启用，则继续打开单据页面。
        String billtype = formShowPar.getFormConfig().getEntityTypeId();
        // Only null or non-null matters here. A null result cancels the open, and any returned
        // model lets it proceed without being read further.
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(billtype);
        if (changeModel == null) {
            e.setCancelMessage(ResManager.loadKDString("当前单据没有启用的变更方案，请联系开发服务人员维护变更方案数据。", "XBillChangePlugin_0", "taxc-bdtaxr-base", new Object[0]));
            e.setCancel(true);
        }
    }

    /**
     * Returns a map from entry key to that entry's settings, such as "changetype", "btn_modify",
     * "btn_delete" and "entry_toolbar", looked up by the model's entity name. Being protected, a
     * subclass may override it, and every use below goes through this method with no caching.
     */
    protected Map<String, Map<String, String>> getXBillEntryAndOp(){
        return XBillChangeHelper.getXBillEntryAndOp(this.getModel().getDataEntityType().getName());
    }

    // 根据分录属性的变更类型，设置前端页面上属性的enable
    @Override
    public void entryGridBindData(EntryGridBindDataEvent e) {

        // Ends before any settings lookup when the grid binds no rows.
        List<RowDataEntity> rows = e.getRows();
        if (rows == null || rows.size() == 0) {
            return;
        }

        Map<String, Map<String, String>> xBillEntrys = this.getXBillEntryAndOp();
        if (xBillEntrys == null || xBillEntrys.isEmpty()) {
            return;
        }

        // The event source is treated as an EntryGrid; this listener is only added to controls
        // that passed an EntryGrid check in registerListener and initialize.
        EntryGrid entryGrid = (EntryGrid)e.getSource();
        String entryEntity = entryGrid.getKey();
        if (!xBillEntrys.containsKey(entryEntity)) {
            return;
        }
        Map<String, String> xBillEntry = xBillEntrys.get(entryEntity);

        // 如果分录变更类型为修改时，不可编辑的属性列表
        IDataEntityType dt = this.getModel().getDataEntity().getDataEntityType();
        // Fields that must stay disabled on rows whose change type is UPDATE, listed separately
        // for each entry key.
        String[] unEnableEntryPropertys = ChangeModelBusiness.getUnEnableProperty(dt, entryEntity);

        // Each bound row's index is used to read that row's change type from the model. UPDATE
        // disables the listed fields on just that row, DELETE locks the whole row, and any other
        // value leaves the row as bound.
        for (RowDataEntity row : rows) {
            int index = row.getRowIndex();
            String changeType = (String) this.getModel().getValue(xBillEntry.get("changetype"), index);
            if (BizChangeTypeEnum.UPDATE.getValue().equals(changeType)) {
                // 更新操作
                getView().setEnable(Boolean.FALSE, index, unEnableEntryPropertys);
            } else if (BizChangeTypeEnum.DELETE.getValue().equals(changeType)) {
                // 删除操作 ，不可编辑
                entryGrid.setRowLock(true,index);
            }
        }
    }

    /**
     * Makes the bill entity type use the configured field as its bill number before data is bound.
     */
    @Override
    public void beforeBindData(EventObject e) {
        // 重置BillNo
        Map<String, Map<String, String>> entryAndOp = this.getXBillEntryAndOp();
        if (entryAndOp == null || entryAndOp.isEmpty()) {
            return;
        }

        // Requires a "_bill" entry whenever the map is non-empty; its "number" value names the
        // field used as the bill number.
        String billno = entryAndOp.get("_bill").get("number");
        MainEntityType entityType = this.getModel().getDataEntityType();
        // Only a BillEntityType carries a bill number setting, so other main entity types are left
        // as they are.
        if (entityType instanceof BillEntityType){
            ((BillEntityType) entityType).setBillNo(billno);
        }
    }

    /**
     * On a new bill, every row of each top-level entry and each of their sub-entries is marked
     * dirty and business-changed, so all rows count as changes. Header-level fields named by the
     * change model are then disabled.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        IDataModel bill = this.getModel();
        // 将新增数据的分录及子分录都标记为已变更
        for(IDataEntityProperty entityProperty : bill.getDataEntityType().getProperties()) {
            // Sub-entry properties are not handled as top-level entries; they are reached only
            // through each parent row in the inner loop below.
            if (entityProperty instanceof SubEntryProp){
                continue;
            }
            if (entityProperty instanceof EntryProp){
                DynamicObjectCollection entrys = (DynamicObjectCollection)bill.getValue(entityProperty.getName());
                for (DynamicObject entry : entrys) {
                    // 设置分录状态为 dirty，并标记业务变更
                    entry.getDataEntityState().setDirty(true);
                    entry.getDataEntityState().setBizChanged(true);
                    // setDirty(true) runs first, so the business-change flags copied here are the
                    // dirty flags just set, and both record the same properties.
                    entry.getDataEntityState().setBizChangeFlags(entry.getDataEntityState().getDirtyFlags());

                    // Only one level of nesting is walked; each sub-entry row gets the same three
                    // marks as its parent row.
                    for (IDataEntityProperty subEntityProperty : entry.getDataEntityType().getProperties()) {
                        if (subEntityProperty instanceof SubEntryProp){
                            DynamicObjectCollection subEntrys = entry.getDynamicObjectCollection(subEntityProperty.getName());
                            for (DynamicObject subEntry : subEntrys) {
                                subEntry.getDataEntityState().setDirty(true);
                                subEntry.getDataEntityState().setBizChanged(true);
                                subEntry.getDataEntityState().setBizChangeFlags(subEntry.getDataEntityState().getDirtyFlags());
                            }
                        }
                    }
                }
            }
        }

        // 设置从方案中不可编辑的属性为不可编辑
        IDataEntityType dt = this.getModel().getDataEntity().getDataEntityType();
        // This overload takes no entry key and returns the header-level list, as opposed to the
        // per-entry lists used elsewhere.
        String[] unEnablePropertys = ChangeModelBusiness.getUnEnableProperty(dt);

        // Fields are disabled only when ChangeModelUtil.isNull does not flag the list.
        if (!ChangeModelUtil.isNull(unEnablePropertys)) {
            getView().setEnable(Boolean.FALSE, unEnablePropertys);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        // Runs once binding has finished and hands the view to the helper to set up field edit
        // states.
        XBillChangeHelper.initFieldsEdit(this.getView());
    }

    // 点击行，设置属性的可编辑状态
    @Override
    public void entryRowClick(RowClickEvent evt) {

        RowClickEventListener.super.entryRowClick(evt);

        IDataEntityType dt = this.getModel().getDataEntity().getDataEntityType();
        // 获取鼠标的选择行
        int row = evt.getRow();
        // A click whose source is not a grid, or whose row index is negative, carries no data row
        // to process.
        if (!(evt.getSource() instanceof EntryGrid) || row <= -1) {
            return;
        }
        EntryGrid entrygrid = (EntryGrid) evt.getSource();
        String clickEntryKey = entrygrid.getKey();

        // Collects the clicked grid and its sub-entry grids, so one click re-applies locks to the
        // child rows shown for the clicked parent row.
        List<String> clickEntryAndSubList = new ArrayList<>();
        clickEntryAndSubList.add(clickEntryKey);
        List<String> subEntryGrids = entrygrid.getSubEntryGrids();
        if (subEntryGrids != null) {
            clickEntryAndSubList.addAll(subEntryGrids);
        }

        // 查询登录页面上所有需要被变更的分录，及分录的变更类型的字符
        Map<String, Map<String, String>> xBillEntrys = this.getXBillEntryAndOp();

        for (String entryKey : clickEntryAndSubList) {

            if (!xBillEntrys.containsKey(entryKey)) {
                continue;
            }
            Map<String, String> xBillEntry = xBillEntrys.get(entryKey);

            // The disable list is fetched per key, so sub-entries get their own list rather than
            // the parent's.
            String[] unEnableEntryPropertys = ChangeModelBusiness.getUnEnableProperty(dt, entryKey);

            // For the clicked grid itself, only the clicked row is processed; continue then skips
            // the sub-grid handling meant for child grids.
            if (entryKey.equals(clickEntryKey)) {

                // 如果点击的是分录分录，则查询被点击行的变更类型是否进行更新，如果是，将不可编辑列表设置为不可编辑
                String changeType = (String) this.getModel().getValue(xBillEntry.get("changetype"), row);

                if (BizChangeTypeEnum.UPDATE.getValue().equals(changeType)) {
                    // 更新操作
                    getView().setEnable(Boolean.FALSE, row, unEnableEntryPropertys);
                } else if (BizChangeTypeEnum.DELETE.getValue().equals(changeType)) {
                    // 删除操作 ，不可编辑
                    entrygrid.setRowLock(true,row);
                }

                continue;
            }

            // 设置子分录的属性是否可以被锁定
            EntryGrid subEntrygrid = (EntryGrid)this.getControl(entryKey);
            if (subEntrygrid == null || subEntrygrid.getEntryData() == null) {
                continue;
            }

            // 判断是否 有分页
            EntryData subEntryData = subEntrygrid.getEntryData();
            // With paging, only the current page is processed, from the start index up to the end
            // index exclusive. For example, start 20 and end 40 cover rows 20 to 39. Nothing is
            // processed when the page count is zero.
            boolean isSplitPage = subEntrygrid.isSplitPage();
            int pageCount = subEntryData.getPageCount();
            if (isSplitPage) {
                // 当前分录包含 多页
                if (pageCount > 0) {
                    int startIdx = subEntryData.getStartIndex();
                    int endIdx = subEntryData.getEndIndex();
                    for (int i = startIdx; i < endIdx; i++) {
                        String changeType = (String) this.getModel().getValue(xBillEntry.get("changetype"), i);
                        if (BizChangeTypeEnum.UPDATE.getValue().equals(changeType)) {
                            // 更新操作
                            getView().setEnable(Boolean.FALSE, i, unEnableEntryPropertys);
                        } else if (BizChangeTypeEnum.DELETE.getValue().equals(changeType)) {
                            // 删除操作 ，不可编辑
                            subEntrygrid.setRowLock(true,i);
                        }
                    }
                }
            }else {
                // 当前分录不包含 多页
                if (subEntryData.getDataEntitys() != null) {
                    // Without paging, positions 0 to length-1 of the bound data array are used
                    // directly as model row indices for the change-type lookup.
                    DynamicObject[] dynamicObjects = subEntryData.getDataEntitys();

                    if (dynamicObjects.length > 0) {
                        for (int i = 0; i < dynamicObjects.length; i++) {
                            String changeType = (String) this.getModel().getValue(xBillEntry.get("changetype"), i);
                            if (BizChangeTypeEnum.UPDATE.getValue().equals(changeType)) {
                                // 更新操作
                                getView().setEnable(Boolean.FALSE, i, unEnableEntryPropertys);
                            } else if (BizChangeTypeEnum.DELETE.getValue().equals(changeType)) {
                                // 删除操作 ，不可编辑
                                subEntrygrid.setRowLock(true,i);
                            }
                        }
                    }
                }
            }
        }
    }

    // 新增一行数据
    @Override
    public void afterAddRow(AfterAddRowEventArgs evt) {

        // Entries not in the settings map are ignored. Every added row gets the change type
        // ADDNEW, and then every row of the entry has its field enable state re-applied.
        IDataModel xBill = this.getModel();
        String entryEntity = evt.getEntryProp().getName();
        Map<String, String> xBillEntry = this.getXBillEntryAndOp().get(entryEntity);
        if (xBillEntry == null) {
            return ;
        }

        RowDataEntity[] rowDataEntitys = evt.getRowDataEntities();
        // A batch add may bring several rows, and each one's own row index receives ADDNEW.
        for (RowDataEntity rowDataEntity : rowDataEntitys) {
            // 设置当前属性变更类型为 新增
            xBill.setValue(xBillEntry.get("changetype"), BizChangeTypeEnum.ADDNEW.getValue(), rowDataEntity.getRowIndex());
        }

        // 根据分录变更类型的分录，更新dataentity中属性的不可编辑为
        Map<String, Map<String, String>> result = this.getXBillEntryAndOp();
        // This is the same "changetype" field name as in xBillEntry above, read from a freshly
        // fetched map.
        String changeType = result.get(entryEntity).get("changetype");

        IDataEntityType dt = this.getModel().getDataEntity().getDataEntityType();
        String[] unEnableProperty = ChangeModelBusiness.getUnEnableProperty(dt, entryEntity);

        int rowCount = this.getModel().getEntryRowCount(entryEntity);
        // All rows are rescanned, not just the added ones. For example, with row 0 UPDATE, row 1
        // DELETE and row 2 just added as ADDNEW, rows 0 and 2 get the disable list and row 1 is
        // left untouched.
        for (int i = 0; i < rowCount; i++) {
            if (BizChangeTypeEnum.UPDATE.getValue().equals(xBill.getValue(changeType, i)) ||
                    BizChangeTypeEnum.ADDNEW.getValue().equals(xBill.getValue(changeType, i))){
                // 更新 与  新增的分录行 设置enable为0
                if (!ChangeModelUtil.isNull(unEnableProperty)) {
                    getView().setEnable(Boolean.FALSE, i, unEnableProperty);
                }
            }
        }
    }

    // 删除一行数据
    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs evt) {

        // Rows already of type UPDATE or DELETE are not removed. They are marked DELETE, locked,
        // and the deletion is cancelled. Rows of any other type are gathered in addRows for
        // removal.
        IDataModel xBill = this.getModel();
        String entryEntity = evt.getEntryProp().getName();
        this.getModel().getDataEntity().getDataEntityType();
        Map<String, String> xBillEntry = this.getXBillEntryAndOp().get(entryEntity);
        if (xBillEntry == null) {
            return ;
        }

        int[] rowIndexs = evt.getRowIndexs();

        List<Integer> addRows = new ArrayList<>(rowIndexs.length);
        // Trace: with rows 1 (UPDATE) and 3 (ADDNEW) selected, row 1 becomes DELETE and is locked,
        // and the event is cancelled. Row 3 goes into addRows and is deleted explicitly after the
        // loop.
        for (int curRow: rowIndexs) {
            // 判断是否需要做清除删除数据：如果变更类型为更新或删除，则标识为删除后，取消删除
            if (BizChangeTypeEnum.UPDATE.getValue().equals(xBill.getValue(xBillEntry.get("changetype"), curRow)) ||
                    BizChangeTypeEnum.DELETE.getValue().equals(xBill.getValue(xBillEntry.get("changetype"), curRow))){

                // 设置分录变更类型为 删除
                xBill.setValue(xBillEntry.get("changetype"), BizChangeTypeEnum.DELETE.getValue(), curRow);
                // 设置当前分录行锁定
                EntryGrid entryGrid = (EntryGrid)this.getView().getControl(entryEntity);
                entryGrid.setRowLock(true,curRow);
                // 取消当前行的删除
                evt.setCancel(true);
            } else {
                addRows.add(curRow);
            }
        }
        // 取消删除后，选中的新增行仍然删除
        if (evt.isCancel() && !addRows.isEmpty()) {
            // The gathered indices are passed in the order the event listed them.
            xBill.deleteEntryRows(entryEntity, addRows.stream().mapToInt(Integer::intValue).toArray());
        }
    }

    // 注册监听
    @Override
    public void registerListener(EventObject e) {

        // Each configured entry grid gets this plugin as its data-bind and row-click listener.
        // When the entry names a toolbar, that toolbar's clicks are routed to beforeItemClick and
        // itemClick.
        Map<String, Map<String, String>> xBillEntrys = this.getXBillEntryAndOp();
        for (Map.Entry<String, Map<String, String>> entry : xBillEntrys.entrySet()) {
            String entryEntity = entry.getKey();

            Control entryGrid = getView().getControl(entryEntity);
            // Keys whose control is missing or is not an entry grid are skipped, so the casts
            // below always hold.
            if (entryGrid == null || !(entryGrid instanceof EntryGrid)) {
                continue;
            }
            ((EntryGrid) entryGrid).addDataBindListener(this);
            ((EntryGrid) entryGrid).addRowClickListener(this);

            String entryToolBar = entry.getValue().get("entry_toolbar");
            if (!ChangeModelUtil.isNull(entryToolBar)) {
                this.addItemClickListeners(entryToolBar);
            }
        }
    }

    /**
     * Only fields whose parent is a configured entry are handled. Of those, only the entry's
     * configured "changetype" field recolours its rows, once per changed row.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        String entryKeyName = e.getProperty().getParent().getName();

        Map<String, Map<String, String>> result = this.getXBillEntryAndOp();
        if (!result.containsKey(entryKeyName)) {
            return;
        }

        // Each ChangeData carries its own row index, so a change spanning several rows recolours
        // each of them.
        ChangeData[] changeSet = e.getChangeSet();
        for (int i = 0; i < changeSet.length; i++) {
            ChangeData changeData = changeSet[i];
            Object newValue = changeData.getNewValue();
            int rowIndex = changeData.getRowIndex();

            if (fieldKey.equals(result.get(entryKeyName).get("changetype"))) {
                changeEntryChangeType(entryKeyName, newValue, rowIndex);
            }
        }
    }

    // =========================  内部方法 =============================
    private void changeEntryChangeType(String entryEntityName, Object newValue, int rowIndex) {
        EntryGrid entryGrid = (EntryGrid)this.getView().getControl(entryEntityName);
        if (newValue instanceof String) {

            String entryChangeType = (String) newValue;
            if (BizChangeTypeEnum.UPDATE.getValue().equalsIgnoreCase(entryChangeType)) {
                String color = "#ecf6ff";
                // 设置当前行背景颜色
                entryGrid.setRowBackcolor(color, rowIndex );
            }

            // A value that matches none of UPDATE, DELETE or ADDNEW leaves the row colour
            // unchanged.
            if (BizChangeTypeEnum.DELETE.getValue().equals(entryChangeType)) {
                // 变更类型：删除
                String color = "#fef1d0";
                entryGrid.setRowBackcolor(color, rowIndex );
            } else if (BizChangeTypeEnum.ADDNEW.getValue().equals(entryChangeType)) {
                // 变更类型：新增
                String color = "#d5fbe2";
                entryGrid.setRowBackcolor(color, rowIndex );
            }
        }
    }

    /**
     * Adds only the data-bind listener to each configured entry grid; registerListener later adds
     * it again together with the row-click listener.
     */
    @Override
    public void initialize() {
        Map<String, Map<String, String>> xBillEntrys = this.getXBillEntryAndOp();
        for (Map.Entry<String, Map<String, String>> entry : xBillEntrys.entrySet()) {
            String entryEntity = entry.getKey();

            Control entryGrid = getView().getControl(entryEntity);
            if (entryGrid == null || !(entryGrid instanceof EntryGrid)) {
                continue;
            }
            ((EntryGrid) entryGrid).addDataBindListener(this);
        }
    }


    /**
     * For the modify or delete button of any configured entry, the click is cancelled with a tip
     * when that entry's grid has no selected rows.
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);

        String evtItemKey = evt.getItemKey();

        Map<String, Map<String, String>> result = this.getXBillEntryAndOp();
        for (Map.Entry<String, Map<String, String>> entry : result.entrySet()){
            // Checks each entry's own button keys, so a click is matched against every entry that
            // uses this item key.
            if (!(evtItemKey.equals(entry.getValue().get("btn_modify")) || evt.getItemKey().equals(entry.getValue().get("btn_delete")))) {
                continue;
            }
            String entryEntity = entry.getKey();

            Control entryGrid = getView().getControl(entryEntity);
            if (entryGrid == null || !(entryGrid instanceof EntryGrid)) {
                continue;
            }

            // 判断分录中是否有选中的行
            int[] selectRows = ((EntryGrid) entryGrid).getSelectRows();
            // An empty selection shows the tip and cancels the click; a non-empty one lets it
            // continue.
            if (selectRows.length <= 0) {
                String message = ResManager.loadKDString("请先选择分录行。", "XBillChangePlugin_1", "taxc-bdtaxr-base");
                this.getView().showTipNotification(message);
                evt.setCancel(true);
            }
        }
    }

    /**
     * Handles only each entry's modify button. Selected rows of types other than ADDNEW and UPDATE
     * are unlocked and set to UPDATE, and then the entry's disable list is applied to them.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {

        Map<String, Map<String, String>> result = this.getXBillEntryAndOp();

        IDataModel xBill = this.getModel();
        for (Map.Entry<String, Map<String, String>> entry : result.entrySet()){
            if (evt.getItemKey().equals(entry.getValue().get("btn_modify"))){
                String entryEntity = entry.getKey();

                Control entryGrid = getView().getControl(entryEntity);
                if (entryGrid == null || !(entryGrid instanceof EntryGrid)) {
                    continue;
                }

                EntryGrid grid = (EntryGrid) entryGrid;
                int[] selectRows = grid.getSelectRows();
                if (selectRows.length <= 0) {
                    continue;
                }

                // Stays true only when every selected row is already ADDNEW or UPDATE, which
                // triggers the tip below.
                boolean nocanmodidataflag = true;// 无操作变更表标志
                IDataEntityType dt = this.getModel().getDataEntity().getDataEntityType();
                // 不可编辑的属性列表
                String[] unEnableProperty = ChangeModelBusiness.getUnEnableProperty(dt, entryEntity);

                // Trace: with rows 0 (DELETE) and 2 (ADDNEW) selected, row 0 is unlocked, set to
                // UPDATE and gets the disabled fields. Row 2 is left unchanged, the flag becomes
                // false, and no tip is shown.
                for (int selectRow : selectRows) {
                    // 判断变更类型，如果是新增或修改，则不处理，如果是其他，则设置为修改，并设置行不锁定
                    if (!(BizChangeTypeEnum.ADDNEW.getValue().equals(this.getModel().getValue(result.get(entryEntity).get("changetype"), selectRow)) ||
                            BizChangeTypeEnum.UPDATE.getValue().equals(this.getModel().getValue(result.get(entryEntity).get("changetype"), selectRow)))){
                        // 设置选中行，不锁住
                        grid.setRowLock(false, selectRow);

                        IClientViewProxy viewProxy = getView().getService(IClientViewProxy.class);
                        viewProxy.getLockState("entryentity");

                        EntityMetadata entityMetadata = (EntityMetadata)MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(dt.getName(), MetaCategory.Entity), MetaCategory.Entity);

                        // 设置当前行为修改
                        xBill.setValue(result.get(entryEntity).get("changetype"), BizChangeTypeEnum.UPDATE.getValue(), selectRow);

                        // 将不可编辑的属性列表进行禁用
                        getView().setEnable(Boolean.FALSE, selectRow, unEnableProperty);
                        // 此处不可break，是因为修改状态，可以修改多条数据。
                        nocanmodidataflag = false;
                    }
                }
                // 选中行的变更类型均为新增或修改状态时，提示
                if (nocanmodidataflag){
                    String message = ResManager.loadKDString("请选择变更方式为“删除”状态的分录行进行修改操作。", "XBillChangePlugin_2", "taxc-bdtaxr-base");
                    this.getView().showTipNotification(message);
                    return ;
                }
            }
        }
    }

    /**
     * For the listed operation keys, the operation is cancelled with a tip when the entity has no
     * enabled change model. This also covers new bills, which preOpenForm lets through.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();

        String xBillEntity = this.getModel().getDataEntityType().getName();

        // Operation keys not listed here pass through without the check.
        switch (operate.getOperateKey()){
            case "save":
            case "submit":
            case "unsubmit":
            case "audit":
            case "unaudit":
            case "bizvalid":
                // 根据单据类型，判断是否有带启用的变更方案，如果没有，直接提示报错并取消操作。
                DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(xBillEntity);
                if (changeModel == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("当前单据没有启用的变更方案，请联系开发服务人员维护变更方案数据。", "XBillChangePlugin_0", "taxc-bdtaxr-base", new Object[0]));
                    args.setCancel(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        // A missing or failed operation result ends the handler, so the change resume form opens
        // only after a successful operation.
        if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()){
            return ;
        }

        //  需要构造 {changeresumeform 变更说明单} 的参数格式： {"srcbillentity","srcbillid","xbillid","srcbillno"}
        if (operate.getOperateKey().equals("bizchangeresume")){

            // Requires the bill's "id" value to be a non-null Long; it is the key for finding the
            // change resume record.
            long xBillID = (Long)this.getModel().getValue("id");
            // A null result means no change record exists for this bill, which leads to the tip in
            // the else branch.
            DynamicObject changerecord = ChangeResumeBusiness.getChangeResumeByXBillId(xBillID);
            if (changerecord != null){
                // 如果存在变更数据，则打开变更说明单，并传入所需参数
                FormShowParameter changeResume = new FormShowParameter();
                changeResume.setFormId("bdtaxr_changeresumeform");
                changeResume.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                changeResume.setStatus(OperationStatus.VIEW);
                changeResume.setCustomParam("srcbillid", changerecord.get("srcbillid"));
                changeResume.setCustomParam("srcbillno", changerecord.get("srcbillno"));
                changeResume.setCustomParam("srcbillentity", changerecord.get("srcbillentity"));
                changeResume.setCustomParam("xbillid", xBillID);
                this.getView().showForm(changeResume);
            }else {
                String msg = ResManager.loadKDString("没有实际发生的变更数据，暂未记录变更详情信息。", "XBillChangePlugin_3", "taxc-bdtaxr-base");
                this.getView().showTipNotification(msg);
            }
        }
    }
}
