/*
 * Keeps each data source row of an access configuration entry grid consistent as the user picks a
 * table and an amount field. The table and amount field lookups are narrowed through
 * RuleTemplateBusiness.setRuleConfig, and new records take org and rule type from the caller's
 * custom params. Changing a row's table clears that row's dependent settings and picks a base data
 * type. Changing the amount field derives the absolute flag and the advanced config defaults. Two
 * Donothing operations, "setting" and "setadvancedconf", open child pages, and closedCallBack uses
 * the same action ids to write their results back onto the current entry row.
 */
package kd.taxc.bdtaxr.formplugin.accessconfig;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.ruletemplate.RuleTemplateBusiness;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;
import kd.taxc.bdtaxr.common.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * Implements BeforeF7SelectListener so that initialize can register this instance on both lookup
 * fields and every F7 selection reaches beforeF7Select.
 */
public class AbstractAccessConfigPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
	
	/**
	 * Entry grid key; handlers resolve their target row from its current row index or its focus
	 * row.
	 */
	protected static final String ENTRY_ENTITY = "entryentity";
	
	/**
	 * Readable filter description for the row, filled from "filterdescription" in the setting
	 * page's return data.
	 */
	protected static final String KEY_FILTERCONDITION = "filtercondition";
	
	/**
	 * Filter JSON for the row, filled from "filtervalue" and passed back to the setting page as
	 * "filterJson" when it is reopened.
	 */
	protected static final String KEY_CONDITIONJSON = "conditionjson";
	
	/**
	 * Set TRUE only for the opening and closing balance columns of tdm_balance_new and gl_balance;
	 * FALSE otherwise.
	 */
	protected static final String KEY_ABSOLUTE = "absolute";

    /**
     * The amount field's key ("amountfield") serves both as the lookup control and as the row
     * property.
     */
    protected static final String KEY_FETCHFIELD = "amountfield";
    protected static final String KEY_BASEDATATYPE = "basedatatype";
    
    protected static final String KEY_TABLE = "table";
    /* 高级配置 */
    public static final String KEY_ADVANCEDCONF = "advancedconf";
	
	@Override
	public void initialize() {
		
		// Both lookups go through beforeF7Select, so their selectable lists depend on the model
		// state at the time of selection.
		final BasedataEdit amountfield = this.getControl(KEY_FETCHFIELD);
		amountfield.addBeforeF7SelectListener(this);
		
		final BasedataEdit tablefield = this.getControl(KEY_TABLE);
		tablefield.addBeforeF7SelectListener(this);
	}
	
	@Override
	public void afterCreateNewData(final EventObject e) {
		
		final Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		
		final Control orgControl = this.getControl("org");
		// Org is filled only when the form has an org control and the caller passed a non-empty
		// orgid.
		if (orgControl != null) {
			final Object orgid = customParams.get("orgid");
			if (!ObjectUtils.isEmpty(orgid)) {
				this.getModel().setValue("org", orgid);
			}
		}
		
		final Control ruletypeControl = this.getControl("ruletype");
		if (ruletypeControl != null) {
			final Object ruletype = customParams.get("ruletype");
			// A form opened without a ruletype param gets "private".
			if (null == ruletype) {
				this.getModel().setValue("ruletype", "private");
			} else {
				this.getModel().setValue("ruletype", ruletype);
			}
		}
		
	}
	
	@Override
    public void propertyChanged(final PropertyChangedArgs e) {
		
        final String propertyName = e.getProperty().getName();
        // Only the first change in the change set is examined.
        final ChangeData changeData = e.getChangeSet()[0];
        if (KEY_TABLE.equals(propertyName)) {
            final int rowIndex = changeData.getRowIndex();

            // The old filter, amount field and advanced config referred to the previous table's
            // columns, so they are reset. Absolute is nulled and then set FALSE, so the row ends
            // with a definite false.
            this.getModel().setValue(KEY_ABSOLUTE, null, rowIndex);
            this.getModel().setValue(KEY_FILTERCONDITION, null, rowIndex);
            this.getModel().setValue(KEY_CONDITIONJSON, null, rowIndex);
			this.getModel().setValue(KEY_ABSOLUTE, Boolean.FALSE, rowIndex);
            this.getModel().setValue(KEY_FETCHFIELD, null, rowIndex);
			// Not every model has an advanced config property, so it is cleared only when it
			// exists.
			final IDataEntityProperty property = this.getModel().getProperty(KEY_ADVANCEDCONF);
			if (property != null) {
				this.getModel().setValue(KEY_ADVANCEDCONF, null, rowIndex);
			}

            final DynamicObject newValue = (DynamicObject)changeData.getNewValue();
            // 基础资料类型， 根据选择的数据源设置默认值
            if (newValue != null) {
            	final String entityname = newValue.getString("entityname");
            	if (EntityV3Constant.ENTITY_V3.containsKey(entityname)) {
            		this.getModel().setValue(KEY_BASEDATATYPE, "tpo_col_member", rowIndex);
            	} else {
            		this.getModel().setValue(KEY_BASEDATATYPE, "tctb_datasource_entry", rowIndex);
            	}
            }
        	
        }
        else if (KEY_FETCHFIELD.equals(propertyName)) {
			final DynamicObject changeField = (DynamicObject) e.getChangeSet()[0].getNewValue();
			// The target row is taken from the grid's current row, not from the change data.
			final int rowIndex = getModel().getEntryCurrentRowIndex(ENTRY_ENTITY);
			// Clearing the amount field leaves absolute and advanced config as they were.
			if (changeField == null) {
				return;
			}
			final DynamicObject tableValue = (DynamicObject)this.getModel().getValue(KEY_TABLE, rowIndex);
			if (tableValue != null) {
				final String entityname = tableValue.getString("entityname");
				// Tables whose entity name is a key of ENTITY_V3 never get the absolute flag.
				if (EntityV3Constant.ENTITY_V3.containsKey(entityname)) {
					
					this.getModel().setValue(KEY_ABSOLUTE, Boolean.FALSE, rowIndex);
					
				} else {
					final String value = changeField.getString("fieldname");
					final DynamicObject obj = queryDatasourceEntry(tableValue, value);
					// If no datasource entry matches, absolute keeps its previous value.
					if (obj != null) {
						final String table = obj.getString("fieldsubname");
						// Example: fieldsubname "gl_balance" with field "endlocal" gives TRUE.
						// "gl_balance" with "closinglocalcurrency" gives FALSE, because that
						// column is only in the tdm list.
						BiPredicate<String, String> tdmBalance = predicate("tdm_balance_new", Lists.newArrayList("closinglocalcurrency", "openinglocalcurrency"));
						BiPredicate<String, String> glBalance = predicate("gl_balance", Lists.newArrayList("beginlocal", "endlocal"));
						if (tdmBalance.test(table, value) || glBalance.test(table, value)) {
							this.getModel().setValue(KEY_ABSOLUTE, Boolean.TRUE, rowIndex);
						} else {
							this.getModel().setValue(KEY_ABSOLUTE, Boolean.FALSE, rowIndex);
						}
					}
				}
				
				// The amount field is re-read from the model and then replaced by the matching
				// entry of the table's own entry collection. For ENTITY_V3 tables that is the
				// entry named "column"; otherwise it is the entry with the same id. Without a
				// match, the model value is used.
				DynamicObject amountfield = (DynamicObject)getModel().getValue(KEY_FETCHFIELD, rowIndex);
				long entryId = amountfield.getLong("id");
				if (EntityV3Constant.ENTITY_V3.containsKey(tableValue.getString("entityname"))) {
					Optional<DynamicObject> first = tableValue.getDynamicObjectCollection("entryentity").stream().filter(o -> "column".equals(o.getString("fieldname"))).findFirst();
					if (first.isPresent()) {
						amountfield = first.get();
					}
				} else {
					Optional<DynamicObject> first = tableValue.getDynamicObjectCollection("entryentity").stream().filter(o -> entryId == o.getLong("id")).findFirst();
					if (first.isPresent()) {
						amountfield = first.get();
					}
				}
				
				// 高级配置的默认值
				if (amountfield != null) {
					// Defaults are computed from the table and the resolved field and written into
					// the row's advancedconf and advancedconfjson.
					RuleTemplateBusiness.setAdvanceConfDefaultValue(getModel(), rowIndex, tableValue, amountfield, KEY_ADVANCEDCONF, "advancedconfjson");
				}
				
			}

		} 
	}
	
	@Override
	public void beforeF7Select(final BeforeF7SelectEvent event) {
		RuleTemplateBusiness.setRuleConfig(event, this.getModel(), this.getView());
	}
	
	@Override
    public void closedCallBack(final ClosedCallBackEvent evt) {
        // The base handling runs before this row-specific handling.
        super.closedCallBack(evt);
        // 返回过滤条件数据
        final String actionId = evt.getActionId();
        if ("setting".equals(actionId)) {
        	final Map<String, Object> filterData = (Map<String, Object>)evt.getReturnData();
        	// Null return data, such as when the page closes without returning values, leaves the
        	// row untouched.
        	if (filterData != null) {
        		int currentRowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY);
        		this.getModel().setValue(KEY_FILTERCONDITION, filterData.get("filterdescription"), currentRowIndex);
        		this.getModel().setValue(KEY_CONDITIONJSON, filterData.get("filtervalue"), currentRowIndex);
        	}
        }
        // 返回高级配置数据
        if ("setadvancedconf".equals(actionId)) {
        	final Map<String, Object> filterData = (Map<String, Object>)evt.getReturnData();
        	if (filterData != null) {
        		int currentRowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY);
                this.getModel().setValue(KEY_ADVANCEDCONF, filterData.get("advancedconf"), currentRowIndex);
                this.getModel().setValue("advancedconfjson", filterData.get("advancedconfjson"), currentRowIndex);
                // For the two tax access config entities, jsbl is copied whenever the page
                // returned one.
                if (("tcvvt_tax_accessconfig".equalsIgnoreCase(getView().getEntityId())
                        || "tcvvt_qh_accessconfig".equalsIgnoreCase(getView().getEntityId()))
                        && filterData.get("jsbl") != null) {
                    this.getModel().setValue("jsbl", filterData.get("jsbl"), currentRowIndex);
                }
        	// exratejson is written only when the model declares that field.
        	if (this.getModel().getDataEntityType().getAllFields().containsKey("exratejson")) {
        		this.getModel().setValue("exratejson", filterData.get("convert_rate_json"), currentRowIndex);
        	}
                // The data type decides which rates are copied. jsflqs, cysldsqs and sehshsj copy
                // vatrate, gjqs copies jsbl even if it is null, and yjjsflqs copies vatrate and
                // yzvatrate. Other types copy none. The row must have a non-null datatype here.
                Object datatype = this.getModel().getValue("datatype", currentRowIndex);
                if (datatype.equals("jsflqs") || datatype.equals("cysldsqs") || datatype.equals("sehshsj")) {
                    this.getModel().setValue("vatrate", filterData.get("vatrate"), currentRowIndex);
                } else if (datatype.equals("gjqs")) {
                    this.getModel().setValue("jsbl", filterData.get("jsbl"), currentRowIndex);
                }else if(datatype.equals("yjjsflqs")){
                	this.getModel().setValue("vatrate", filterData.get("vatrate"), currentRowIndex);
                	this.getModel().setValue("yzvatrate", filterData.get("yzvatrate"), currentRowIndex);
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only Donothing operations are intercepted; all others proceed unchanged.
        if (args.getSource() instanceof Donothing) {
            EntryGrid entryentity = this.getControl(ENTRY_ENTITY);
            int focusRow = entryentity.getEntryState().getFocusRow();
            DynamicObject tabletype = (DynamicObject)getModel().getValue(KEY_TABLE, focusRow);
            // Without a data source on the focused row, a tip is shown and the operation is
            // cancelled.
            if (tabletype == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择数据源。", "AbstractAccessConfigPlugin_0", "taxc-bdtaxr-base", new Object[0]));
                args.setCancel(true);
                return;
            }

            String ischild = tabletype.getString("ischild");
            String entityNumber = tabletype.getString("name");
            if ("setting".equals(((Donothing) args.getSource()).getOperateKey())) {
                // The string "false" in ischild together with a non-blank subname makes the filter
                // page use subname as the entity number; otherwise name is used.
                if ("false".equals(ischild) && StringUtil.isNotBlank(tabletype.getString("subname"))) {
                    entityNumber = tabletype.getString("subname");
                }

                // The "setting" action id routes the page's return into the matching branch of
                // closedCallBack.
                this.openSettingPage(focusRow, tabletype.getLong("id"), entityNumber, ENTRY_ENTITY, KEY_CONDITIONJSON, "setting");
            } else if ("setadvancedconf".equals(((Donothing) args.getSource()).getOperateKey())) {
                // 根据所选数据源,高级配置,数据类型打开明细页
                this.operateAdvanceConfig(args);
            	}
            }
        }

    /**
     * 操作高级配置
     */
    public void operateAdvanceConfig(BeforeDoOperationEventArgs args) {
        // The focus row, not the current row index, selects whose stored advanced config and rate
        // are sent.
        EntryGrid entryentity = this.getControl(ENTRY_ENTITY);
        int focusRow = entryentity.getEntryState().getFocusRow();
        String advancedconfjson = (String) this.getModel().getValue("advancedconfjson", focusRow);
        String datatype = (String) this.getModel().getValue("datatype", focusRow);
        // vatrate stays ZERO except for the data types whose rate closedCallBack stores on the row.
        BigDecimal vatrate = BigDecimal.ZERO;
        if (datatype.equals("jsflqs") || datatype.equals("cysldsqs") || datatype.equals("sehshsj") || datatype.equals("yjjsflqs")) {
            vatrate = (BigDecimal) this.getModel().getValue("vatrate", focusRow);
        }
        // The DTO bundles the row's stored JSON, data type and rate so the helper can open the
        // detail page with the current row state.
        AdvanceConfDto advanceConfDto = new AdvanceConfDto(advancedconfjson,datatype,vatrate);
        RuleTemplateBusiness.operationConfigClick(this.getModel(), this.getView(), advanceConfDto, args, entryentity, this);
    }

    /**
     * Opens bdtaxr_filterconditions modally, seeding it with the table id, the entity number, and
     * the row's current filter JSON and description. The callback carries actionId, so
     * closedCallBack can tell which page closed.
     */
    protected void openSettingPage(int rowIndex, long entityId, String entityNumber, String entityfield, String conditionjson, String actionId) {

        // The entity field and condition JSON field names are parameters, so the row and the JSON
        // key come from the caller.
        DynamicObject selectedRow = getModel().getEntryRowEntity(entityfield, rowIndex);
        FormShowParameter formshowParameter = new FormShowParameter();

        formshowParameter.setFormId("bdtaxr_filterconditions");
        CloseCallBack closeCallBack = new CloseCallBack(this, actionId);
        formshowParameter.setCloseCallBack(closeCallBack);
        formshowParameter.setCustomParam("entityId", entityId);
        formshowParameter.setCustomParam("entityNumber", entityNumber);
        formshowParameter.setCustomParam("filterJson", selectedRow.get(conditionjson));
        formshowParameter.setCustomParam("description", selectedRow.get(KEY_FILTERCONDITION));
        // 规则范本的私有、公共类型,过滤数据源
        Object ruleType = this.getView().getFormShowParameter().getCustomParams().get("ruletype");
        if (null != ruleType) {
            formshowParameter.setCustomParam("ruletype", ruleType);
        }
        // 组织ID
		IDataEntityProperty orgProperty = this.getModel().getProperty("org");
		if (orgProperty != null) {
			// Org is read as a header value with no row index, and its id is passed as a string.
			DynamicObject org = (DynamicObject) this.getModel().getValue("org");
			if (org != null) {
				formshowParameter.setCustomParam("orgid", org.getString("id"));
			}
		}

        formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formshowParameter);
    }


    /**
     * 常见的绝对取数表和字段判断
     */
	private static BiPredicate<String, String> predicate(String table, List<String> columns) {
		// Matches when the table name is exactly equal (case-sensitive) and the column is in the
		// list.
		return (tableName,columnName) -> table.equals(tableName) && columns.contains(columnName);
	}
	
	/**
	 * Returns the fieldsubname of the datasource entry with this table id and field name, or null
	 * when none is found.
	 */
	private DynamicObject queryDatasourceEntry(final DynamicObject tableValue,final String value) {
		QFilter tableIdQfilter = new QFilter("tableid", "=", tableValue.get("id"));
		QFilter fieldnameQfilter = new QFilter("fieldname", "=", value);
		return QueryServiceHelper.queryOne("tctb_datasource_entry", "fieldsubname", new QFilter[] {tableIdQfilter,fieldnameQfilter});
	}
}
