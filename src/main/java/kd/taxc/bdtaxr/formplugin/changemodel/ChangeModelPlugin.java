/*
 * Configures a change model in a form: the user picks a source bill ("srcbill") and a change bill
 * ("xbill"), and the code builds a field-mapping entry ("mappingentity") from xbill metadata, lets
 * the user pick source fields from a property tree or auto-match them by key, and keeps plugin
 * rows, validation rules, extension parameters and a range filter on srcbill. Shared state lives
 * in the data model and in the form's custom parameters, where the design context is stored under
 * "MetaContext". Choosing srcbill resets xbill and the filter, and xbill can only be picked once
 * srcbill is set. Popups report back through closedCallBack, keyed by action id. Saving serializes
 * the filter into "areaconditionjson_tag", and afterBindData restores it.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.ListDcxmlBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.botp.EntityParseHelper;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRPlugin;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.plugin.support.core.MethodParameter;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

import org.apache.commons.lang.ArrayUtils;

/**
 * 变更单模型配置
 */
public class ChangeModelPlugin extends AbstractFormPlugin implements BeforeF7SelectListener, ItemClickListener, HyperLinkClickListener, RowClickEventListener {
    /**
     * Toolbar keys handed to addItemClickListeners in registerListener, so clicks on items inside
     * these bars reach beforeItemClick and itemClick.
     */
    private static final String TOOBARAP = "toobarap";
    /**
     * Form that shows a property tree; it receives the serialized tree under CUSTPARAM_TREENODES
     * and returns the picked dotted field path.
     */
    private static final String FORMID_SELECTFIELD = "botp_selectfield";
    /**
     * Plugin registration popup, opened both for adding a plugin and for modifying one; the modify
     * case also passes CUSTPARAM_ROWKEY and CUSTPARAM_PLUGIN.
     */
    private static final String FORMID_REGISETERPLUGIN = "ide_registerplugin";
    private static final String CUSTPARAM_TREENODES = "treenodes";

    private static final String TBAR_MAPPINGENTITY = "tbar_mappingentity";
    /**
     * Item key handled in itemClick, which runs autoMatchFields.
     */
    private static final String BTN_AUTOMATCHFIELD = "btn_automatchfield";
    private static final String TBAR_PLUGIN = "tbar_plugin";
    public static final String BARADDPLUGIN = "baraddplugin";
    public static final String BARADDJSPLUGIN = "baraddjsplugin";
    public static final String BARMODIFYPLUGIN = "barmodifyplugin";
    public static final String BARDELPLUGIN = "bardelplugin";
    public static final String BARUPPLUGIN = "barupplugin";
    public static final String BARDOWNPLUGIN = "bardownplugin";
    public static final String TBAR_VALID = "tbar_validcondition";
    public static final String TBAR_CUSPARM="tbar_cusparm";
    public static final String TBAR_REVISENTITY="tbar_revisentity";
    /**
     * Item key checked in beforeItemClick, which cancels the click while srcbill is empty.
     */
    public static final String ADDREVISENTRY="addrevisentry";
    public static final String REFRESHRENTRY="refreshrentry";

    /**
     * Keys of the map exchanged with the registration popup; convertToPlugin reads the same three
     * literal keys back.
     */
    private static final String PLUGINPARAM_CLASSNAME = "ClassName";
    private static final String PLUGINPARAM_DESCRIPTION = "Description";
    /**
     * Also the key read from and written to each validation rule's JSON in propertyChanged and
     * afterBindData, so the row checkbox and the stored rule stay in step.
     */
    private static final String PLUGINPARAM_ENABLED = "Enabled";
    /**
     * Action ids for CloseCallBack; closedCallBack switches on them to decide how the returned
     * data is applied.
     */
    private static final String CALLBACK_SOURCEFIELD = "sourcefieldcallback";
    private static final String CALLBACK_ADDPLUGIN = "addplugincallback";
    private static final String CALLBACK_MODIFYPLUGIN = "modifyplugincallback";
    private static final String CUSTPARAM_ROWKEY = "rowKey";

    private static final String CUSTPARAM_PLUGIN = "plugin";
    /**
     * Modal popup used both to create and to edit validation rules; closing it returns a
     * ConditionValidation.
     */
    private static final String FORM_VALIDEDIT = "bdtaxr_validationedit";
    private static final String CALLBACK_NEWVALID = "newValidCallBack";
    private static final String CALLBACK_EDITVALID = "editValidCallBack";

    /**
     * Custom parameter key for the design context: a list holding one list of item maps built by
     * buildDesignContext.
     */
    public static final String  META_CONTEXT ="MetaContext";
    /**
     * Model field that holds the full extension-parameter JSON; CUSTOMPARAMETER holds a shortened
     * display copy and also serves as that popup's callback id.
     */
    public static final String  CUSTOMPARAMETER_TAG="customparameter_tag";
    public static final String  CUSTOMPARAMETER="customparameter";


    /**
     * Text written into "clearsourcefield" on each new mapping row; clicking that hyperlink cell
     * empties the row's source field in hyperLinkClick.
     */
    public static final String  CLEAR ="clear";


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Every change record is walked, and records that ChangeModelUtil.isRealChanged rejects
        // are skipped, so setting a field to its current value has no effect.
        String fieldName = e.getProperty().getName();
        ChangeData[] valueSet = e.getChangeSet();
        for (int i = 0; i < valueSet.length; i++) {
            if (!ChangeModelUtil.isRealChanged(valueSet[i])) {
                continue;
            }
            Object newValue = valueSet[i].getNewValue();
            IDataModel model = this.getView().getModel();

            switch (fieldName) {
                case "xbill":
                    // Both entries are cleared before anything else, so rows built from a previous
                    // xbill never mix with the new ones; this also happens when xbill is cleared.
                    getModel().deleteEntryData("mappingentity");
                    getModel().deleteEntryData("validentity");

                    if (newValue == null) {
                        // This return leaves the whole method, not just the switch, so any later
                        // change records in valueSet are not processed.
                        return;
                    }
                    //变更单的交互模型
                    Object srcBill = model.getValue("srcbill");
                    if (ChangeModelUtil.isNull(srcBill)) {
                        this.getView().showTipNotification(ResManager.loadKDString("\u9009\u62e9\u53d8\u66f4\u5355\u524d\uff0c\u8bf7\u5148\u9009\u62e9\u53d8\u66f4\u5355\u636e\u3002", "ChangeModelPlugin_0", "taxc-bdtaxr-base", new Object[0]));
                    }
                    //生成映射实体数据
                    createMappingEntity((String) ((DynamicObject) newValue).getPkValue());
                    //基于业务单据设计元数据的outjson
                    buildMetaContext(newValue);

                    break;

                case "srcbill":
                    clearDatas();
                    break;

                case "isenable":
                    // Keeps the stored rule in step with the checkbox: the row's JSON is parsed,
                    // its Enabled key is overwritten and it is written back. For example,
                    // {"Enabled":false,...} becomes {"Enabled":true,...} when the box is ticked;
                    // rows with no JSON are left alone.
                    if (((newValue instanceof Boolean)) && getModel().getValue("validconditionjson_tag", valueSet[i].getRowIndex()) != null) {
                        String validjson = (String) getModel().getValue("validconditionjson_tag", valueSet[i].getRowIndex());
                        // The rule is parsed as a generic Map, so every other key round-trips as
                        // it was.
                        Map<String, Object> rule = (Map<String, Object>) SerializationUtils.fromJsonString(validjson, Map.class);
                        rule.put(PLUGINPARAM_ENABLED, newValue);
                        getModel().setValue("validconditionjson_tag", SerializationUtils.toJsonString(rule), valueSet[i].getRowIndex());
                    }
                    break;

                case "sourcefieldname": // 映射字段清空后，清空管连映射字段

                    if (ChangeModelUtil.isNull(newValue)) {
                        // The change record's row index ties the cleanup to the same mapping row
                        // only.
                        getModel().setValue("sourcefield", null, valueSet[i].getRowIndex());
                    }
                    break;
                case "canrevise": //取值“是否允许修改”改变时，更新“允许修改" 字段

                    // Mirrors the new value into "canreviselog" on the same row, including null.
                    getModel().setValue("canreviselog",newValue,valueSet[i].getRowIndex());
                    break;

                default:
                    break;

            }

        }

    }

    /**
     * Resets everything that depends on srcbill and rebuilds the range filter's columns for the
     * newly chosen srcbill; the column logic matches setFilterGrid, but here the condition is also
     * emptied and the grid is refreshed in both branches.
     */
    private void clearDatas() {

        // xbill is cleared because its F7 list is filtered by srcbill in beforeF7Select, so an old
        // choice may no longer fit.
        getModel().setValue("xbill", null);
        //范围条件
        getModel().setValue("mul_areaconditiondesc", null);
        getModel().setValue("areaconditionjson_tag", null);
        //清空插件页签
        if (getModel().getEntryEntity("pluginentity") != null) {
            getModel().deleteEntryData("pluginentity");
        }
        //事务状态
        if (getModel().getEntryEntity("billtypeentity") != null) {
            getModel().deleteEntryData("billtypeentity");
        }
        // 清空已配范围条件字段
        FilterGrid filterGrid = (FilterGrid) this.getView().getControl("areafilter");
        // An empty FilterCondition drops any conditions built against the previous srcbill's
        // fields.
        FilterCondition condition = new FilterCondition();
        filterGrid.SetValue(condition);
        DynamicObject srcBillObj = (DynamicObject) getModel().getValue("srcbill");
        if (srcBillObj == null) {
            // With no srcbill the grid gets no entity and no columns, so no filter field can be
            // chosen.
            filterGrid.setEntityNumber(null);
            filterGrid.setFilterColumns(Collections.emptyList());
            getView().updateView("areafilter");
            return;
        }
        String srcbill = (String) srcBillObj.getPkValue();
        // The grid first gets the primary key as its entity number and, below, the runtime type's
        // name; if that name is blank, the first value stays and the columns are not refreshed.
        filterGrid.setEntityNumber(srcbill);
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(srcbill);
        String entityNumber = dataEntityType.getName();
        if (StringUtils.isNotBlank(entityNumber)) {
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
            EntityTypeUtil helper = new EntityTypeUtil();

            // Filter columns come from the cached runtime type, with the second argument of
            // getFilterColumns set to false.
            List<Map<String, Object>> cols = helper.getFilterColumns(entityType, false);
            filterGrid.setFilterColumns(cols);
            filterGrid.setEntityNumber(entityNumber);
            getView().updateView("areafilter");
        }
    }

    @Override
    public void registerListener(EventObject e) {
        // Each control is null-checked before a listener is added, because a control missing from
        // the layout makes getControl return null.
        BasedataEdit srcBillEdit = (BasedataEdit) this.getView().getControl("srcbill");
        if (srcBillEdit != null) {
            // All four basedata fields are routed to beforeF7Select, but only xbill is acted on
            // there; the other keys fall through to the default branch.
            srcBillEdit.addBeforeF7SelectListener(this);
        }

        BasedataEdit xBillEdit = (BasedataEdit) this.getView().getControl("xbill");
        if (xBillEdit != null) {
            xBillEdit.addBeforeF7SelectListener(this);
        }

        BasedataEdit srcBillTypeEdit = (BasedataEdit) this.getView().getControl("srcbilltype");
        if (srcBillTypeEdit != null) {
            srcBillTypeEdit.addBeforeF7SelectListener(this);
        }

        BasedataEdit xBillTypeEdit = (BasedataEdit) this.getView().getControl("xbilltype");
        if (xBillTypeEdit != null) {
            xBillTypeEdit.addBeforeF7SelectListener(this);
        }
        // A click on "sourcefieldname" reaches click(), which opens the source field tree.
        addClickListeners("sourcefieldname");

        // Toolbar clicks go first to beforeItemClick, which can cancel them, and then to
        // itemClick.
        addItemClickListeners(TBAR_MAPPINGENTITY, TBAR_PLUGIN, TBAR_VALID, TOOBARAP, TBAR_CUSPARM, TBAR_REVISENTITY);

        EntryGrid entryGrid = (EntryGrid) this.getView().getControl("mappingentity");
        if (entryGrid != null) {
            // Hyperlink cells in the mapping grid route to hyperLinkClick, which handles
            // "clearsourcefield".
            entryGrid.addHyperClickListener(this);

        }

        EntryGrid validentryGrid = (EntryGrid) this.getView().getControl("validentity");
        if (validentryGrid != null) {

            // Row events on the validation grid route to entryRowDoubleClick, where a double click
            // edits the rule.
            validentryGrid.addRowClickListener(this);
        }
    }

    @Override
    public void click(EventObject evt) {
        Control c = (Control) evt.getSource();
        // The control key is lower-cased before matching, so the case labels must be written in
        // lower case.
        String key = c.getKey().toLowerCase();

        switch (key) {
            case "sourcefieldname":
                openSrcFieldList();
                break;
            default:
                break;

        }

    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String barItemKey = evt.getItemKey();

        switch (barItemKey) {
            case "barenable":
            case "bardisable":

                // ADDNEW status means the record has not been saved yet, so enabling or disabling
                // it is blocked and the click is cancelled.
                OperationStatus ostatus = this.getView().getFormShowParameter().getStatus();
                if (ostatus == OperationStatus.ADDNEW) {
                    this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u4fdd\u5b58\u6570\u636e\u3002", "ChangeModelPlugin_1",
                            "taxc-bdtaxr-base", new Object[0]));
                    evt.setCancel(true);
                }
                break;
            case ADDREVISENTRY:

                //点新增按钮校验是否选择变更单据
                DynamicObject srcBill = (DynamicObject) getModel().getValue("srcbill");
                // Adding an entry row is cancelled while srcbill is empty.
                if(srcBill==null){
                    this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u53d8\u66f4\u5355\u636e\u3002", "ChangeModelPlugin_2",
                            "taxc-bdtaxr-base", new Object[0]));
                    evt.setCancel(true);
                }

                break;

        }

        // super runs after the checks, so it sees the cancel flag set here.
        super.beforeItemClick(evt);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String barItemKey = evt.getItemKey();
        // The focused row of "validentity" is read once, before the switch, and used only by
        // "btnedit"; a negative value is treated as no selection.
        AbstractGrid grid = (AbstractGrid) this.getView().getControl("validentity");
        int rowKey = grid.getEntryState().getFocusRow();
        switch (barItemKey) {
            case BTN_AUTOMATCHFIELD:
                autoMatchFields();
                break;
            case BARADDPLUGIN:
                showAddPlugForm();
                break;
            case BARADDJSPLUGIN:
                showAddJSPlugForm();
                break;
            case BARMODIFYPLUGIN:
                showModifyPlugForm();
                break;
            case "btnadd": // 新增验证规则
                DynamicObject validBill=null;
                    // New rules need srcbill; its runtime metadata becomes the popup's design
                    // context.
                    validBill = (DynamicObject) getModel().getValue("srcbill");
                   if(validBill==null){
                       this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u53d8\u66f4\u5355\u636e\u3002", "ChangeModelPlugin_2",
                               "taxc-bdtaxr-base", new Object[0]));
                       return;
                   }
                FormShowParameter addValidRulePara = new FormShowParameter();
                addValidRulePara.getOpenStyle().setShowType(ShowType.Modal);
                addValidRulePara.setFormId(FORM_VALIDEDIT);
                List<List<Map<String, Object>>>  formContext=new ArrayList<>();
                // The context is wrapped in an outer list, the same shape buildMetaContext stores
                // on this form.
                formContext.add(buildDesignContext(validBill));
                addValidRulePara.setCustomParam(META_CONTEXT,formContext);
                // The popup's result comes back in closedCallBack under CALLBACK_NEWVALID, where a
                // new row is appended.
                addValidRulePara.setCloseCallBack(new CloseCallBack(this, CALLBACK_NEWVALID));
                this.getView().showForm(addValidRulePara);
                break;
            case "btnedit": // 编辑验证规则

                DynamicObject bill= (DynamicObject) getModel().getValue("srcbill");

                // Unlike "btnadd", editing with no srcbill returns without a notification.
                if (bill == null) {
                    return;
                }
                FormShowParameter editValidRulePara = new FormShowParameter();
                editValidRulePara.getOpenStyle().setShowType(ShowType.Modal);
                editValidRulePara.setFormId(FORM_VALIDEDIT);
                if(rowKey > -1) {
                    // The focused row's stored rule JSON is handed to the popup under "Rule" so it
                    // opens pre-filled.
                    editValidRulePara.setCustomParam("Rule", getModel().getValue("validconditionjson_tag",rowKey));
                } else {
                    this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u4e00\u884c\u3002", "ChangeModelPlugin_3",
                            "taxc-bdtaxr-base", new Object[0]));
                    return;
                }
                List<List<Map<String, Object>>>  editFormContext=new ArrayList<>();
                editFormContext.add(buildDesignContext(bill));
                editValidRulePara.setCustomParam(META_CONTEXT,editFormContext);
                // On close, CALLBACK_EDITVALID writes back into whichever row has focus at that
                // moment, not necessarily the one read here.
                editValidRulePara.setCloseCallBack(new CloseCallBack(this, CALLBACK_EDITVALID));
                this.getView().showForm(editValidRulePara);
                break;
            //扩展参数
            case "barcusparm":
                FormShowParameter customParameter = new FormShowParameter();
                customParameter.getOpenStyle().setShowType(ShowType.Modal);
                customParameter.setFormId("bdtaxr_customparameter");
                // Saved parameters, when present, are shown again; otherwise defaults are built
                // from xbill's child entities.
                String customParameterStr = (String) getModel().getValue(CUSTOMPARAMETER_TAG);
                if(!ChangeModelUtil.isNull(customParameterStr)){
                    // The stored JSON is read back as a list of maps, one map per parameter.
                    List<?> customParameterList = (List<?>) SerializationUtils.fromJsonStringToList(customParameterStr, Map.class);

                    customParameter.setCustomParam(CUSTOMPARAMETER,customParameterList);
                }else{
                    // 按变更单的分录初始化扩展参数默认值
                    String xbilldtstr = "";
                    // If xbill or its key is missing, no CUSTOMPARAMETER value is set and the
                    // popup opens without defaults.
                    if(getModel().getValue("xbill")!=null && ((DynamicObject)getModel().getValue("xbill")).getPkValue()!=null) {
                        xbilldtstr = (String) ((DynamicObject) getModel().getValue("xbill")).getPkValue();
                        EntityType xBillDt = MetadataServiceHelper.getDataEntityType(xbilldtstr);
                        List<EntityType> xBillentryEntitys = ChangeModelBusiness.getChildEntities(xBillDt);
                        List<Map<String,String>> customParameterList = new ArrayList<>(16);
                        Map<String,String> map;
                        for(EntityType xBillentryEntity:xBillentryEntitys){
                            map = new HashMap<>();
                            // Entities whose names end in "_lk" get no default parameter, the same
                            // exclusion used for mapping rows.
                            if(xBillentryEntity.getName().endsWith("_lk")){
                                continue;
                            }
                            map.put("name",xBillentryEntity.getName());
                            map.put("type","jsonarray");
                            // Each default is a JSON text with empty toolbar, button, source id
                            // and change-type keys, plus the entity name; an entity named
                            // "entryentity" ends with "entity":"entryentity".
                            map.put("val","{\"entry_toolbar\":\"\",\"btn_add\":\"\",\"btn_modify\":\"\",\"srcid\":\"\",\"changetype\":\"\",\"btn_delete\":\"\",\"entity\":\"" + xBillentryEntity.getName() + "\"}");
                            customParameterList.add(map);
                        }

                        customParameter.setCustomParam(CUSTOMPARAMETER, customParameterList);
                    }

                }

                // The callback id reuses CUSTOMPARAMETER, which closedCallBack handles by storing
                // the returned list.
                customParameter.setCloseCallBack(new CloseCallBack(this, CUSTOMPARAMETER));
                this.getView().showForm(customParameter);
                break;
            default:
                break;

        }
    }

    @Override
    public void entryRowDoubleClick(RowClickEvent e) {
        // The interface's default handling runs first, then the rule editor is opened for the
        // double-clicked row.
        RowClickEventListener.super.entryRowDoubleClick(e);
        EntryGrid entry = (EntryGrid) e.getSource();
        String entrykey = entry.getEntryKey();
        int row = e.getRow();
        switch (entrykey) {
            case "validentity": // 编辑验证规则

                // This path builds the design context from xbill, whereas the toolbar "btnedit"
                // path uses srcbill.
                DynamicObject bill= (DynamicObject) getModel().getValue("xbill");

                if (bill == null) {
                    return;
                }
                FormShowParameter editValidRulePara = new FormShowParameter();
                editValidRulePara.getOpenStyle().setShowType(ShowType.Modal);
                editValidRulePara.setFormId(FORM_VALIDEDIT);
                // The row comes from the event itself rather than the grid's focus; a negative row
                // shows a notification and stops.
                if(row > -1) {
                    editValidRulePara.setCustomParam("Rule", getModel().getValue("validconditionjson_tag",row));
                } else {
                    this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u4e00\u884c\u3002", "ChangeModelPlugin_3",
                            "taxc-bdtaxr-base", new Object[0]));
                    return;
                }
                List<List<Map<String, Object>>>  editFormContext=new ArrayList<>();
                editFormContext.add(buildDesignContext(bill));
                editValidRulePara.setCustomParam(META_CONTEXT,editFormContext);
                // Saving goes through the same CALLBACK_EDITVALID handler, which writes to the
                // grid's focus row.
                editValidRulePara.setCloseCallBack(new CloseCallBack(this, CALLBACK_EDITVALID));
                this.getView().showForm(editValidRulePara);
                break;
        }

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String key = e.getProperty().getName();
        IDataModel model = this.getModel();
        Object srcBill = model.getValue("srcbill");
        // The cast assumes every F7 field registered in registerListener opens a list form.
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();

        switch (key) {
            case "xbill":
                // xbill cannot be chosen before srcbill, because the list filter below is derived
                // from srcbill.
                if (ChangeModelUtil.isNull(srcBill)) {
                    this.getView().showTipNotification(ResManager.loadKDString("\u9009\u62e9\u53d8\u66f4\u5355\u524d\uff0c\u8bf7\u5148\u9009\u62e9\u53d8\u66f4\u5355\u636e\u3002", "ChangeModelPlugin_0", "taxc-bdtaxr-base", new Object[0]));
                    e.setCancel(true);
                    return;
                }

                // The srcbill key is used as an entity number and turned into its metadata id,
                // because the inheritance path stores ids.
                String srcBillId = MetadataDao.getIdByNumber(((DynamicObject) srcBill).getPkValue().toString(), MetaCategory.Entity);
                // 以变更单的基础实体是否包含当前模型单据设置为过滤条件;
                QFilter qf1 = new QFilter("inheritpath", "ftlike", srcBillId);
                QFilter qf2 = new QFilter("istemplate", "=", false);

                DynamicObjectCollection dyos = QueryServiceHelper.query("bos_formmeta", "number", new QFilter[]{qf1.and(qf2)});
                if (!ChangeModelUtil.isNull(dyos)) {
                    // Form numbers are collected into a set, so duplicates collapse before they
                    // become an "in" filter.
                    Set<String> ids = new HashSet<>();
                    for (DynamicObject dyo : dyos) {

                        ids.add(dyo.getString("number"));
                    }

                    // The list is narrowed to those numbers through its "id" column, consistent
                    // with the rest of this code, which treats a bill's primary key as its entity
                    // number.
                    showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", ids));
                } else {
                    this.getView().showTipNotification(
                            ResManager.loadKDString("\u6ca1\u6709\u53ef\u7528\u7684\u53d8\u66f4\u5355\uff0c\u8bf7\u5148\u9009\u62e9\u6b63\u786e\u7684\u53d8\u66f4\u5355\u636e\u3002", "ChangeModelPlugin_4", "taxc-bdtaxr-base",
                                    new Object[0]));
                    // With no matching form the F7 list is not opened at all.
                    e.setCancel(true);
                }
                break;
            default:
                break;

        }

    }

    /**
     * 取业务单据所有字段生成映射字段实体数据
     */
    private void createMappingEntity(String billId) {
        // A blank key adds no rows; the caller has already emptied "mappingentity".
        if (StringUtils.isBlank(billId)) {
            return;
        }
        // Header fields are added first and entry fields after them, one mapping row per field,
        // each with its target key, label and the clear link.
        MainEntityType xBillEntity = MetadataServiceHelper.getDataEntityType(billId);
        Map<String, IDataEntityProperty> fields = xBillEntity.getFields();
        int rowIndex = 0;
        for (Map.Entry<String, IDataEntityProperty> field : fields.entrySet()) {
            String fieldKey = field.getKey();
            //排除单据类型、事务状态、创建者、创建时间、修改者、修改日期、审核人、审核日期
            if ("billtype".equalsIgnoreCase(fieldKey) || "billstatus".equalsIgnoreCase(fieldKey)
                    || "creator".equalsIgnoreCase(fieldKey) || "createtime".equalsIgnoreCase(fieldKey)
                    || "modifier".equalsIgnoreCase(fieldKey) || "modifytime".equalsIgnoreCase(fieldKey)
                    || "auditor".equalsIgnoreCase(fieldKey) || "auditdate".equalsIgnoreCase(fieldKey)) {
                continue;
            }

            // createNewEntryRow returns the index of the appended row, and every setValue below
            // targets that index.
            rowIndex = getModel().createNewEntryRow("mappingentity");
            getModel().setValue("targetfield", fieldKey, rowIndex); //单据头
            DynamicProperty findProperty = (DynamicProperty) xBillEntity.findProperty(fieldKey);
            // The field's display name is placed into the localized resource pattern through %s;
            // the cast expects each field to be a DynamicProperty.
            getModel().setValue("targetfieldname", String.format(ResManager.loadKDString("\u5355\u636e\u5934.%s", "ChangeModelPlugin_5", "taxc-bdtaxr-base", new Object[0]), findProperty.getDisplayName()), rowIndex); //单据头.字段名
            getModel().setValue("clearsourcefield", CLEAR, rowIndex);

        }

        // getAllEntities also returns the main entity, so the EntryType check keeps only entries,
        // and "_lk" entries are skipped as well.
        Map<String, EntityType> entityTypes = xBillEntity.getAllEntities();

        for (EntityType entityType : entityTypes.values()) {
            if (!(entityType instanceof EntryType) || entityType.getName().endsWith("_lk")) {
                continue;
            }
            fields = entityType.getFields();

            // Entry fields are not checked against the system field list; every field of each kept
            // entry gets a row.
            for (Map.Entry<String, IDataEntityProperty> entity : fields.entrySet()) {
                String fieldKey = entity.getKey();

                rowIndex = getModel().createNewEntryRow("mappingentity");
                getModel().setValue("targetfield", fieldKey, rowIndex);
                DynamicProperty findProperty = (DynamicProperty) xBillEntity.findProperty(fieldKey);
                // The label is the entry's display name, a dot, and the field's display name, for
                // example "Entry.Amount".
                getModel().setValue("targetfieldname", entityType.getDisplayName() + "." + findProperty.getDisplayName(), rowIndex);
                getModel().setValue("clearsourcefield", CLEAR, rowIndex);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        String actionId = e.getActionId();
        Object returnData = e.getReturnData();
        // A null result skips every action below; no row or field is touched.
        if (returnData == null) {
            return;
        }
        switch (actionId) {
            case CALLBACK_SOURCEFIELD:
                // The picked value is a dotted field path from the tree form, applied to the
                // mapping row that is current when the popup closes.
                String fieldId = returnData.toString();
                int row = getModel().getEntryCurrentRowIndex("mappingentity");
                DynamicObject srcBill = (DynamicObject) getModel().getValue("srcbill");
                String srcBillId = (String) srcBill.getPkValue();
                MainEntityType srcbillMainType = MetadataServiceHelper.getDataEntityType(srcBillId);
                // The caption is built from srcbill's metadata before the depth check, so it is
                // simply discarded when the path is rejected.
                String fieldCaption = EntityParseHelper.buildPropFullCaption(srcbillMainType, fieldId);

                String[] sourceItems = fieldId.split("\\.");
                // Splitting on dots counts the segments: "material.name" has 2 and is accepted,
                // while "entry.material.name" has 3 and is rejected with a notification.
                if (sourceItems.length > 2) {
                    this.getView().showTipNotification(ResManager.loadKDString("\u9009\u62e9\u7684\u5c5e\u6027\u5c42\u7ea7\u4e0d\u80fd\u8d85\u8fc73\u7ea7\u3002", "ChangeModelPlugin_6", "taxc-bdtaxr-base",
                            new Object[0]));
                    return;
                }
                // A single key that the source bill does not know leaves the row unchanged. The
                // path is kept as picked, relative to the entity that holds its first field, which
                // is how the change bill's header and entry rows read it from the source bill.
                if (sourceItems.length == 1 && srcbillMainType.findProperty(fieldId) == null) {
                    return;
                }
                getModel().setValue("sourcefield", fieldId,row);
                getModel().setValue("sourcefieldname", fieldCaption,row);

                break;

            case CALLBACK_ADDPLUGIN:
                // Only Map results are applied; any other return type is ignored.
                if (returnData instanceof Map) {
                    Map<String, Object> tmpPlugParams = (Map<String, Object>) returnData;
                    receiveNewPlug(tmpPlugParams);
                }
                break;

            case CALLBACK_MODIFYPLUGIN:
                if (returnData instanceof Map) {
                    Map<String, Object> tmpPlugParams = (Map<String, Object>) returnData;
                    receiveModifyPlug(tmpPlugParams);
                }

                break;

            case CALLBACK_NEWVALID:
                if (returnData instanceof  ConditionValidation) {
                    ConditionValidation validnew = (ConditionValidation) returnData;
                    // A newly created rule is always stored as enabled, and its row's checkbox is
                    // ticked to match.
                    validnew.setEnabled(true);
                    int rowKey = getModel().createNewEntryRow("validentity");
                    if(rowKey >= 0) {
                        getModel().setValue("isenable", true, rowKey);
                        // The grid shows the description in the current language, taken from the
                        // multi-language value.
                        getModel().setValue("desc", validnew.getDescription().getItem(Lang.get().toString()), rowKey);
                        DcJsonSerializer ds = new DcJsonSerializer(new ListDcxmlBinder(false, new ArrayList<>()));
                        // Full locale values keep every language's text in the stored JSON;
                        // afterBindData later picks the current language from that map.
                        ds.setIsLocaleValueFull(true);
                        getModel().setValue("validconditionjson_tag", ds.serializeToString(validnew, null), rowKey);
                    }
                }
                break;

            case CALLBACK_EDITVALID:

                if (returnData instanceof  ConditionValidation) {
                    ConditionValidation validedit = (ConditionValidation) returnData;
                    AbstractGrid grid = (AbstractGrid) this.getView().getControl("validentity");
                    // The rule is written to the grid's focus row at close time; with no focus row
                    // the result is dropped.
                    int selrowkey = grid.getEntryState().getFocusRow();
                    if(selrowkey >= 0) {
                        validedit.setEnabled((Boolean) getModel().getValue("isenable"));
                        getModel().setValue("desc", validedit.getDescription().getItem(Lang.get().toString()), selrowkey);
                        DcJsonSerializer ds = new DcJsonSerializer(new ListDcxmlBinder(false, new ArrayList<>()));
                        ds.setIsLocaleValueFull(true);
                        getModel().setValue("validconditionjson_tag", ds.serializeToString(validedit, null), selrowkey);
                    }
                }
                break;

            case CUSTOMPARAMETER:
                // The result is cast to a list of MethodParameter; a non-empty list is stored, and
                // an empty one clears both fields.
                List<MethodParameter> methodParameterList = (List<MethodParameter>) returnData;
                if(methodParameterList!=null && methodParameterList.size()>0){
                    String methodParameterListStr = SerializationUtils.toJsonString(methodParameterList);
                    getModel().setValue(CUSTOMPARAMETER_TAG,SerializationUtils.toJsonString(methodParameterList));
                    // Only the display field is shortened, while the tag field keeps the full
                    // JSON. A 600-character text becomes its first 500 characters plus "..." (503
                    // in all); texts up to 512 characters are kept whole.
                    if(methodParameterListStr.length()>512) {
                        methodParameterListStr = methodParameterListStr.substring(0, 500).concat("...");
                    }
                    getModel().setValue(CUSTOMPARAMETER,methodParameterListStr);
                }else{
                    getModel().setValue(CUSTOMPARAMETER_TAG,null);
                    getModel().setValue(CUSTOMPARAMETER,null);
                }
                // Both fields are refreshed explicitly after the change.
                this.getView().updateView(CUSTOMPARAMETER_TAG);
                this.getView().updateView(CUSTOMPARAMETER);
                break;

            default:
                break;
        }

    }

    /**
     * 处理字段映射关系
     */
    private void openSrcFieldList() {
        // The picked field is written back to this same current row in closedCallBack.
        int row = this.getModel().getEntryCurrentRowIndex("mappingentity");
        Object srcBill = getModel().getValue("srcbill");
        Object xBill = getModel().getValue("xbill");
        String targetFieldValue = (String) getModel().getValue("targetfield", row);
        // srcbill and the row's target key are checked first and xbill second, each with its own
        // notification.
        if (ChangeModelUtil.isNull(srcBill) || ChangeModelUtil.isNull(targetFieldValue)) {
            this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u53d8\u66f4\u5355\u636e\u3001\u53d8\u66f4\u5355\u548c\u53d8\u66f4\u5355\u5b57\u6bb5\u3002", "ChangeModelPlugin_7", "taxc-bdtaxr-base",
                    new Object[0]));
            return;
        }
        if (ChangeModelUtil.isNull(xBill)) {
            this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u53d8\u66f4\u5355\u3002", "ChangeModelPlugin_8", "taxc-bdtaxr-base", new Object[0]));
            return;
        }

        String srcBillId = (String) ((DynamicObject) srcBill).getPkValue();
        String xBillId = (String) ((DynamicObject) xBill).getPkValue();
        MainEntityType srcbillMainType = MetadataServiceHelper.getDataEntityType(srcBillId);
        MainEntityType xBillMainType = MetadataServiceHelper.getDataEntityType(xBillId);

        TreeNode srcBillNode;
        // The target field is looked up on xbill, and its type decides which source properties the
        // tree offers.
        IDataEntityProperty targetProperty = xBillMainType.findProperty(targetFieldValue);
        // A BigIntProp target accepts both BigIntProp and LongProp source properties, so id-like
        // long fields can be mapped to it.
        if (targetProperty instanceof BigIntProp) {
            PropTreeBuildOption optionid = new PropTreeBuildOption(null, BigIntProp.class);
            optionid.setIncludeParentEntity(true);
            optionid.setIncludeChildEntity(true);
            // Parent and child entities and the primary key field are included, so header, entry
            // and id fields can all be picked.
            optionid.setIncludePKField(true);
            optionid.addMatchedClassTypes(LongProp.class);
            srcBillNode = FormTreeBuilder.buildDynamicPropertyTree(srcbillMainType, optionid);
        } else {
            // For any other target, the option is built from the target property itself.
            PropTreeBuildOption option = new PropTreeBuildOption(null, targetProperty);
            option.setIncludeParentEntity(true);
            option.setIncludeChildEntity(true);
            option.setIncludePKField(true);
            srcBillNode = FormTreeBuilder.buildDynamicPropertyTree(srcbillMainType, option);
        }
        // The chosen path returns through CALLBACK_SOURCEFIELD and is applied in closedCallBack.
        showSrcFieldForm(srcBillNode, CALLBACK_SOURCEFIELD);
    }

    private void showSrcFieldForm(TreeNode srcBillNode, String callBack) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(FORMID_SELECTFIELD);
        // The tree is serialized to JSON, because custom parameters carry plain values to the
        // popup form.
        String nodesJson = SerializationUtils.toJsonString(srcBillNode);
        showParameter.getCustomParams().put(CUSTPARAM_TREENODES, nodesJson);
        showParameter.setCloseCallBack(new CloseCallBack(this, callBack));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(showParameter);
    }

    /**
     * 自动匹配字段关系
     */
    public void autoMatchFields() {
        // Both bills are needed, because existing rows are checked against xbill and source keys
        // are resolved on srcbill.
        Object srcBill = getModel().getValue("srcbill");
        Object xBill = getModel().getValue("xbill");
        if (ChangeModelUtil.isNull(srcBill) || ChangeModelUtil.isNull(xBill)) {
            this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u53d8\u66f4\u5355\u636e\u548c\u53d8\u66f4\u5355\u3002", "ChangeModelPlugin_9", "taxc-bdtaxr-base",
                    new Object[0]));
            return;
        }
        String srcBillId = (String) ((DynamicObject) srcBill).getPkValue();
        String xBillId = (String) ((DynamicObject) xBill).getPkValue();
        MainEntityType srcbillMainType = MetadataServiceHelper.getDataEntityType(srcBillId);
        MainEntityType xBillMainType = MetadataServiceHelper.getDataEntityType(xBillId);
        int rowCount = getModel().getEntryRowCount("mappingentity");
        // Rows to delete are only collected here, because deleting inside this loop would shift
        // the indexes still to be visited; buildDiffMappingEntity deletes them afterwards.
        Map<String, Integer> delFieldMap = new HashMap<>(16);
        Set<String> stayFieldSet = new HashSet<>(16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            String targetFieldKey = (String) getModel().getValue("targetfield", rowIndex);
            DynamicProperty targetField = (DynamicProperty) xBillMainType.findProperty(targetFieldKey);
            if (targetField == null) {// 原有次行字段已不存在
                delFieldMap.put(targetFieldKey, rowIndex);
                continue;
            }
            // Target keys still present on xbill are remembered so buildDiffMappingEntity adds no
            // second row for them.
            stayFieldSet.add(targetFieldKey);
            String targetFieldName = EntityParseHelper.buildPropFullCaption(targetField); // 全名称（包含所属实体）
            getModel().setValue("targetfieldname", targetFieldName, rowIndex);
            // 更新源字段名称
            String sourceOldFieldKey = (String) getModel().getValue("sourcefield", rowIndex);
            // An existing mapping keeps its source key; only its caption is refreshed, and it is
            // left unchanged when srcbill no longer has that field.
            if (!ChangeModelUtil.isNull(sourceOldFieldKey)) {
                DynamicProperty sourceOldField = (DynamicProperty) srcbillMainType.findProperty(sourceOldFieldKey);
                if (sourceOldField != null) {// 老字段存在时才更新名称
                    String sourceOldFieldNewName = EntityParseHelper.buildPropFullCaption(sourceOldField); // 全名称（包含所属实体）
                    getModel().setValue("sourcefieldname", sourceOldFieldNewName, rowIndex);
                }
            } else {
                // Unmapped rows are matched by identical key: target "amount" gets source "amount"
                // when srcbill has a field with that key, otherwise the row stays unmapped.
                DynamicProperty sourceNewField = (DynamicProperty) srcbillMainType.findProperty(targetFieldKey);
                if (sourceNewField != null) {// 新字段在源单中存在
                    String sourceNewFieldName = EntityParseHelper.buildPropFullCaption(sourceNewField); // 全名称（包含所属实体）
                    getModel().setValue("sourcefield", sourceNewField.getName(), rowIndex); // 默认选最顶级字段
                    getModel().setValue("sourcefieldname", sourceNewFieldName, rowIndex);// 源字段名称
                }

            }
        }
        // The deletions and kept keys are passed on so that rows are removed and new xbill fields
        // are appended in one pass.
        buildDiffMappingEntity(xBillId, srcBillId, stayFieldSet, delFieldMap);

    }

    private void buildDiffMappingEntity(String xBillId, String srcBillId, Set<String> stayFieldSet, Map<String, Integer> delFieldsMap) {
        // 删除不存在字段-分录行
        if (delFieldsMap != null && delFieldsMap.size() > 0) {
            // The collected Integer row indexes are unboxed to int[] and deleted in one call, so
            // the indexes gathered before any deletion stay valid.
            int[] delrow = ArrayUtils.toPrimitive(delFieldsMap.values().toArray(new Integer[] {}));
            getModel().deleteEntryRows("mappingentity", delrow);
            // The caller's map is emptied after use.
            delFieldsMap.clear();
        }

        MainEntityType xBillEntity = MetadataServiceHelper.getDataEntityType(xBillId);
        MainEntityType srcbillMainType = MetadataServiceHelper.getDataEntityType(srcBillId);

        // 生成字段映射关系-差异
        Map<String, IDataEntityProperty> fields = xBillEntity.getFields();
        int newRowIndex;
        for (Map.Entry<String, IDataEntityProperty> field : fields.entrySet()) {
            // 排除单据类型、事务状态、创建者、创建时间、修改者、修改日期、审核人、审核日期、最后更新人、最后更新时间
            String fieldKey = field.getKey();
            if ("billtype".equalsIgnoreCase(fieldKey) || "billstatus".equalsIgnoreCase(fieldKey) || "creator".equalsIgnoreCase(fieldKey)
                    || "createtime".equalsIgnoreCase(fieldKey) || "modifier".equalsIgnoreCase(fieldKey) || "modifytime".equalsIgnoreCase(fieldKey)
                    || "auditor".equalsIgnoreCase(fieldKey) || "auditdate".equalsIgnoreCase(fieldKey)
                    || "lastupdateuser".equalsIgnoreCase(fieldKey) || "lastupdatetime".equalsIgnoreCase(fieldKey)) {
                continue;
            }
            // Keys found in the first pass already have a row, so they are skipped to avoid
            // duplicate mappings.
            if (stayFieldSet.contains(fieldKey)) { // 老字段不在新增
                continue;
            }
            // 新增字段-分录行
            newRowIndex = getModel().createNewEntryRow("mappingentity");

            DynamicProperty findProperty = (DynamicProperty) xBillEntity.findProperty(fieldKey);
            String targetFieldName = EntityParseHelper.buildPropFullCaption(findProperty); // 全名称（包含所属实体）
            getModel().setValue("targetfield", fieldKey, newRowIndex);
            getModel().setValue("targetfieldname", targetFieldName, newRowIndex);
            getModel().setValue("clearsourcefield", CLEAR, newRowIndex);
            // 自动默认选中源字段
            DynamicProperty sourceField = (DynamicProperty) srcbillMainType.findProperty(fieldKey);
            // When srcbill lacks the key, the new row keeps only its target side and the clear
            // link.
            if (sourceField == null) { // 原单据中不存在此字段
                continue;
            }
            String sourceFieldName = EntityParseHelper.buildPropFullCaption(sourceField); // 全名称（包含所属实体）
            // The source is defaulted to the field of the same key, as autoMatchFields does for
            // unmapped rows.
            getModel().setValue("sourcefield", sourceField.getName(), newRowIndex); // 默认选最顶级字段
            getModel().setValue("sourcefieldname", sourceFieldName, newRowIndex);// 源字段名称

        }

        // Entry fields follow the same rules, except that the system field list is not applied,
        // and "_lk" entries are skipped as before.
        Map<String, EntityType> entityTypes = xBillEntity.getAllEntities();

        for (EntityType entityType : entityTypes.values()) {
            if (!(entityType instanceof EntryType) || entityType.getName().endsWith("_lk")) {
                continue;
            }
            Map<String, IDataEntityProperty> entryFields = entityType.getFields();

            for (Map.Entry<String, IDataEntityProperty> entryField : entryFields.entrySet()) {
                String entryFieldKey = entryField.getKey();

                if (stayFieldSet.contains(entryFieldKey)) { // 老字段不在新增
                    continue;
                }
                // 新增字段-分录行
                int newentryRowIndex = getModel().createNewEntryRow("mappingentity");
                getModel().setValue("targetfield", entryFieldKey, newentryRowIndex);
                DynamicProperty findEntryProperty = (DynamicProperty) xBillEntity.findProperty(entryFieldKey);
                String targetEntryFieldName = EntityParseHelper.buildPropFullCaption(findEntryProperty); // 全名称（包含所属实体）
                getModel().setValue("targetfieldname", targetEntryFieldName, newentryRowIndex);
                getModel().setValue("clearsourcefield", CLEAR, newentryRowIndex);
                // 自动默认选中源字段
                DynamicProperty sourceEntryField = (DynamicProperty) srcbillMainType.findProperty(entryFieldKey);
                if (sourceEntryField == null) { // 原单据中不存在此字段
                    continue;
                }
                String sourceEntryFieldName = EntityParseHelper.buildPropFullCaption(sourceEntryField); // 全名称（包含所属实体）
                getModel().setValue("sourcefield", sourceEntryField.getName(), newentryRowIndex); // 默认选最顶级字段
                getModel().setValue("sourcefieldname", sourceEntryFieldName, newentryRowIndex);// 源字段名称

            }
        }

        // The grid is refreshed once, after all deletions and additions.
        this.getView().updateView("mappingentity");

    }

    /**
     * 处理插件:新增
     */
    private void showAddPlugForm() {
        FormShowParameter showParameter = new FormShowParameter();
        // Opened without custom parameters, so the popup starts empty; its result is appended in
        // receiveNewPlug through CALLBACK_ADDPLUGIN.
        showParameter.setFormId(FORMID_REGISETERPLUGIN);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);

        showParameter.setCloseCallBack(new CloseCallBack(this, CALLBACK_ADDPLUGIN));
        this.getView().showForm(showParameter);
    }

    private void showAddJSPlugForm() {
        this.getView().showTipNotification(ResManager.loadKDString("\u6682\u65f6\u6ca1\u6709\u652f\u6301\u811a\u672c\u63d2\u4ef6\uff0c\u8bf7\u7559\u6b65...", "ChangeModelPlugin_10", "taxc-bdtaxr-base",
                new Object[0]));
    }

    /**
     * 处理插件:修改
     */
    private void showModifyPlugForm() {

        IDataModel model = this.getView().getModel();

        // The current plugin row is edited; a row without plugin JSON does nothing.
        int row = model.getEntryCurrentRowIndex("pluginentity");
        String pluginJson = (String) model.getValue("pluginjson", row);
        if (StringUtils.isBlank(pluginJson)) {
            return;
        }

        CRPlugin crPlugin = SerializationUtils.fromJsonString(pluginJson, CRPlugin.class);
        // The row checkbox overrides the Enabled value in the stored JSON, so a checkbox change
        // made since the last save is carried into the popup.
        boolean enabled = (Boolean) model.getValue("pluginenable", row);
        crPlugin.setEnabled(enabled);
        // Only type 0, the type convertToPlugin always sets, opens the popup; any other type
        // leaves the click without effect.
        if (crPlugin.getType() == 0) {

            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId(FORMID_REGISETERPLUGIN);

            Map<String, Object> crPluginMap = convertToParams(crPlugin);
            // The row is passed to the popup, but receiveModifyPlug writes to the row that is
            // current when the popup closes.
            parameter.setCustomParam(CUSTPARAM_ROWKEY, row);
            parameter.setCustomParam(CUSTPARAM_PLUGIN, crPluginMap);
            parameter.getOpenStyle().setShowType(ShowType.Modal);

            parameter.setCloseCallBack(new CloseCallBack(this, CALLBACK_MODIFYPLUGIN));
            this.getView().showForm(parameter);
        }
    }

    private Map<String, Object> convertToParams(CRPlugin crPlugin) {
        // The three entries mirror the keys convertToPlugin reads back, so a plugin survives the
        // round trip through the popup.
        Map<String, Object> plugParams = new HashMap<>();

        plugParams.put(PLUGINPARAM_CLASSNAME, crPlugin.getClassName());
        plugParams.put(PLUGINPARAM_ENABLED, crPlugin.isEnabled());
        plugParams.put(PLUGINPARAM_DESCRIPTION, crPlugin.getDescription());

        return plugParams;

    }



    /**
     * 处理返回-增加插件
     */
    private void receiveNewPlug(Map<String, Object> plugParams) {
        // Each returned plugin is appended as a new row; its JSON is the serialized CRPlugin, and
        // the type column stores "0".
        CRPlugin crPlugin = convertToPlugin(plugParams);
        String pluginJson = SerializationUtils.toJsonString(crPlugin);
        IDataModel model = this.getView().getModel();
        int row = model.createNewEntryRow("pluginentity");
        model.setValue("pluginenable", crPlugin.isEnabled(), row);
        model.setValue("classname", crPlugin.getClassName(), row);
        model.setValue("pluginjson", pluginJson, row);
        model.setValue("plugintype", String.valueOf(crPlugin.getType()), row);
    }

    private CRPlugin convertToPlugin(Map<String, Object> plugParams) {
        CRPlugin crPlugin = new CRPlugin();
        // The literal keys match PLUGINPARAM_CLASSNAME, PLUGINPARAM_ENABLED and
        // PLUGINPARAM_DESCRIPTION; the type is always set to 0.
        crPlugin.setClassName((String) plugParams.get("ClassName"));
        crPlugin.setEnabled((Boolean) plugParams.get("Enabled"));
        crPlugin.setType(0);
        crPlugin.setDescription((String) plugParams.get("Description"));

        return crPlugin;
    }

    private void receiveModifyPlug(Map<String, Object> plugParams) {
        if (plugParams != null) {
            CRPlugin crPlugin = convertToPlugin(plugParams);
            String pluginJson = SerializationUtils.toJsonString(crPlugin);
            IDataModel model = this.getView().getModel();
            // The current row is overwritten with the edited class name, flag and JSON;
            // "plugintype" is left as it was.
            int row = model.getEntryCurrentRowIndex("pluginentity");
            model.setValue("pluginenable", crPlugin.isEnabled(), row);
            model.setValue("classname", crPlugin.getClassName(), row);
            model.setValue("pluginjson", pluginJson, row);
        }
    }


    /**
     * 映射字段实体页签-清除源字段
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent e) {
        String fieldKey = e.getFieldName();
        int row = e.getRowIndex();
        switch (fieldKey) {
            case "clearsourcefield":
                // Empty strings are written to both the source key and its caption of the clicked
                // row, so the row becomes unmapped while its target side stays.
                getModel().setValue("sourcefield", "", row);
                getModel().setValue("sourcefieldname", "", row);
                break;

            default:
                break;

        }

    }

    /**
     * 保存之前
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operation = (AbstractOperate) args.getSource();
        String key = operation.getOperateKey();
        // Only the save operation copies the filter grid's state into the model; without this,
        // conditions edited in the grid would not be persisted.
        if ("save".equals(key)) {
            //范围条件
            FilterGrid filterGrid = (FilterGrid) this.getView().getControl("areafilter");
            FilterCondition areaCondition = filterGrid.getFilterGridState().getFilterCondition();
            String areaConditionJsonStr = SerializationUtils.toJsonString(areaCondition);
            // afterBindData later reads this JSON back into the grid through
            // initAreaConditionToFilterGrid.
            getModel().setValue("areaconditionjson_tag", areaConditionJsonStr);
        }

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Columns are set before binding, so the grid knows srcbill's fields when afterBindData
        // applies the saved condition.
        setFilterGrid();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Restores the saved range condition first, then the design context, which propertyChanged
        // only builds when xbill changes.
        initAreaConditionToFilterGrid();
        if(getModel().getValue("xbill")!=null) {
            buildMetaContext((DynamicObject) getModel().getValue("xbill"));
        }

        int validrowcount = getModel().getEntryEntity("validentity").getRowCount();
        if(validrowcount  > 0) {
            IDataModel model = getModel();
            for(int i = 0; i < validrowcount; i++) {
                // Each row's checkbox and description are filled from its stored rule JSON,
                // because only the JSON is treated as the source of truth here.
                String validjson = model.getValue("validconditionjson_tag", i).toString();
                if(!StringUtils.isBlank(validjson)) {
                    Map<String,Object> rule = (Map<String,Object>) SerializationUtils.fromJsonString(validjson,Map.class);
                    model.setValue("isenable",(Boolean)rule.get(PLUGINPARAM_ENABLED),i);
                    // A multi-language Description is a map keyed by language code, and the
                    // current Lang's entry is shown; a plain value is shown as text.
                    if(rule.get(PLUGINPARAM_DESCRIPTION) instanceof Map) {
                        model.setValue("desc",((Map<String,String>)rule.get(PLUGINPARAM_DESCRIPTION)).get(Lang.get().toString()),i);
                    } else {
                        model.setValue("desc",rule.get(PLUGINPARAM_DESCRIPTION).toString(),i);
                    }
                }
            }
            // These writes only mirror stored data, so the model is marked unchanged to avoid a
            // false unsaved-changes state after loading.
            this.getModel().setDataChanged(false);
        }
    }

    public void setFilterGrid() {
        FilterGrid filterGrid = (FilterGrid) this.getView().getControl("areafilter");
        Object srcbillObj = getModel().getValue("srcbill");
        // With no srcbill the grid gets no entity and no columns; unlike clearDatas, its condition
        // is not reset and no refresh is sent.
        if (srcbillObj == null) {

            filterGrid.setEntityNumber(null);
            filterGrid.setFilterColumns(Collections.emptyList());
            return;
        }
        DynamicObject sourceBill = (DynamicObject) srcbillObj;
        String srcbill = (String) sourceBill.getPkValue();
        filterGrid.setEntityNumber(srcbill);
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(srcbill);
        String entityNumber = dataEntityType.getName();
        if (StringUtils.isNotBlank(entityNumber)) {
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
            EntityTypeUtil helper = new EntityTypeUtil();

            List<Map<String, Object>> cols = helper.getFilterColumns(entityType, false);
            filterGrid.setFilterColumns(cols);
            // The runtime type's name replaces the primary key set a few lines earlier as the
            // grid's entity number.
            filterGrid.setEntityNumber(entityNumber);
            getView().updateView("areafilter");
        }
    }

    private void initAreaConditionToFilterGrid() {

        String areaCondition = (String) getModel().getValue("areaconditionjson_tag");
        FilterCondition condition = null;
        // A blank stored value gives an empty condition, so the grid is cleared rather than left
        // with stale content.
        if (StringUtils.isBlank(areaCondition)) {
            condition = new FilterCondition();
        } else {
            condition = SerializationUtils.fromJsonString(areaCondition, FilterCondition.class);
        }
        FilterGrid areaFilter = (FilterGrid) this.getControl("areafilter");
        areaFilter.SetValue(condition);
    }


    private void buildMetaContext(Object entityBill) {
        // Values that are not a DynamicObject are ignored and leave any earlier context in place.
        if(entityBill instanceof DynamicObject) {
            List<List<Map<String, Object>>>  formContext=new ArrayList<>();
            formContext.add(buildDesignContext((DynamicObject)entityBill));
            // The context is put into this form's custom parameters, replacing any previous one
            // under the same key.
            this.getView().getFormShowParameter().getCustomParams().put(META_CONTEXT,formContext);
        }
    }

    /**
     * 取单据运行时元数据的各元素，生成设计上下文
     */
    private List<Map<String, Object>> buildDesignContext(DynamicObject entityBill){
        List<Map<String, Object>> metaItems = new ArrayList<>(10);
        // The bill's primary key is used as its entity number and turned into a metadata id,
        // because runtime metadata is read by id.
        String entityBillId = MetadataDao.getIdByNumber(entityBill.getPkValue().toString(), MetaCategory.Entity);
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(entityBillId, MetaCategory.Entity);
        // Each metadata item becomes one map with its class's simple name under "_Type_", plus Id,
        // ParentId, Key and the name as text, in the order getItems returns them.
        for (EntityItem<?> item : entityMetadata.getItems()) {
            Map<String, Object> entityItem = new HashMap<>(16);
            entityItem.put("_Type_", item.getClass().getSimpleName());
            entityItem.put("Id", item.getId());
            entityItem.put("ParentId", item.getParentId());
            entityItem.put("Key", item.getKey());
            entityItem.put("Name", item.getName().toString());
            metaItems.add(entityItem);
        }
        return metaItems;
    }

}
