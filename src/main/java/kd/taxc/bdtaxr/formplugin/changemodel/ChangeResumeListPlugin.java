/*
 * Lists the change records of one source bill and drives two panels in the parent view: the
 * change-detail card and the original bill. setFilter limits rows to the passed "srcbillid" and to
 * rows with a change entity. beforePackageData caches each row's "xbillid,xbillentity" in the page
 * cache under the row's primary key, picks a row, stores that row's key under CARDFLEXPANELAP, and
 * shows both panels for it. A click on the card panel reads the selected row and returns if it
 * matches the stored key. Otherwise it resolves the bill id and entity from the cache, or from the
 * database as a fallback, and refreshes both panels. showChangeDetails and showBillinfo each
 * finish by sending the parent view's actions with sendFormAction.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

public class ChangeResumeListPlugin extends AbstractListPlugin {

	/** 卡片面板 */
	public static final String CARDFLEXPANELAP = "cardflexpanelap";
	
	@Override
    public void initialize() {
        super.initialize();
        // 默认在变更详情隐藏列表 
		this.getView().setVisible(Boolean.FALSE, new String[] {"flexpanelap"});
    }

	
	@Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
    	Object srcBillId = showParameter.getCustomParam("srcbillid");
    	// Without a source id no filter is added, so the list is not limited to one source bill.
    	if(!ChangeModelUtil.isNull(srcBillId)){
	        QFilter qFilter1 = new QFilter("srcbillid", "=", srcBillId);
	        // Requiring xbillentity to be both non-null and not "" keeps out records that have no
	        // entity to open in the bill panel.
	        QFilter qFilter2 = QFilter.isNotNull("xbillentity");
	        QFilter qFilter3 = new QFilter("xbillentity", "!=", "");
	        List<QFilter> listFilter = e.getQFilters();
	        listFilter.add(qFilter1);
	        listFilter.add(qFilter2);
	        listFilter.add(qFilter3);
    	}
    }
	
	@Override
    public void beforePackageData(BeforePackageDataEvent e) {
        super.beforePackageData(e);
        // 把变更单据id、变更单据标识存入cache
        DynamicObjectCollection dynamicObjects = e.getPageData();
        // 当前列表
        IListView listview = (IListView)this.getView();
        for(DynamicObject dynamicObject : dynamicObjects){
        	// The entry has the form "xbillid,xbillentity", for example "1001,some_entity" for a
        	// row whose primary key is 55. click() looks it up by that key and splits it on the
        	// comma.
        	String billInfo = String.valueOf(dynamicObject.get("xbillid")) + "," + String.valueOf(dynamicObject.get("xbillentity"));
        	if(!ChangeModelUtil.isNull(billInfo)){
        		listview.getPageCache().put(String.valueOf(dynamicObject.getPkValue()), billInfo);
        	}
        }
        
        // 此处展示详情卡的第一行数据
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object xbillIdObj = showParameter.getCustomParam("xbillid");
        
        // An empty page takes the else branch, which hides both panels in the parent view so data
        // from an earlier page is not left showing.
        if(dynamicObjects.size() > 0){
        	// 选中行（默认第一行）
        	int row = 0;
            DynamicObject dynamicObject = dynamicObjects.get(0);
            // 如果存在xbillid则选中与之对应的行 
            if(!ChangeModelUtil.isNull(xbillIdObj)){
            	for(DynamicObject item : dynamicObjects){
            		// equals needs the same boxed type on both sides, so a passed xbillid must be
            		// a Long to match. row counts the rows before the match, which gives its
            		// index; with no match it goes back to the first row.
            		if(xbillIdObj.equals(item.get("xbillid"))){
            			dynamicObject = item;
            			break;
            		}
            		row++;
            	}
            	if(row == dynamicObjects.size()) {
            		row = 0;
            	}
            }
        	
        	// 记录选中的变更单据
            Object pkValue = dynamicObject.getPkValue();
        	// 判断id不为空时再设置进cache
	        if(!ChangeModelUtil.isNull(pkValue)){
	        	// Seeding the cache with the preselected row's key means a later click on that
	        	// same row does not reload the panels.
	        	this.getView().getPageCache().put(CARDFLEXPANELAP, String.valueOf(pkValue));
	        }
	        
        	// 详情卡
            long xbillId = (Long) dynamicObject.get("xbillid");
	        // The xbillid cast above requires a non-null Long. The detail card is shown before the
	        // original bill, and each call sends its own form action to the parent.
	        showChangeDetails(xbillId);
	        
	        // 选中行展示原始单据
		    showBillinfo(xbillId, (String)dynamicObject.get("xbillentity"));

		    // 当前选择行
	        BillList billList = this.getControl("billlistap");
		    // 选中指定的行
			billList.selectRows(row);
        }else{
        	// 无数据
	        // 此处隐藏详情卡面板
	        // 父容器组件先要获得容器的父视图
	        IFormView formView = this.getView().getParentView();
	        // 设置变更详情面板不可见
	        formView.setVisible(Boolean.FALSE, "change_tabap");
	        // 清空原始单据面板，避免遗留数据展示原因，待变更详情清空后原始单据数据也需要清空
	        formView.setVisible(Boolean.FALSE, "billinfo");
	        // 重画
	        this.getView().sendFormAction(formView);
        }
    }
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
        Container cardPanel = this.getView().getControl(CARDFLEXPANELAP);
        // Clicks on the card panel arrive in click(), which acts only on this key.
        cardPanel.addClickListener(this);
    }
	
	@Override
    public void click(EventObject evt) {
		Control control = (Control) evt.getSource();
        String key = control.getKey();
        // 卡片面板
        if(CARDFLEXPANELAP.equals(key)){
        	// 当前选择行
	        BillList billList = this.getView().getControl("billlistap");
	        // 当前行信息
	        ListSelectedRow row = billList.getCurrentSelectedRowInfo();
	        // 当前行主键
	        Long selectId = (Long) row.getPrimaryKeyValue();
        	// 控制同一数据(行)避免重复加载
	        String rowID = this.getView().getPageCache().get(CARDFLEXPANELAP);
        	// Returns when the selected row is the one already shown, for example key 55 cached
        	// and row 55 selected again.
        	if(!ChangeModelUtil.isNull(rowID) && rowID.equals(String.valueOf(selectId))){
        		return;
        	}
        	// The new key is stored before loading, so a repeat click on this row is skipped even
        	// if the load below finds nothing.
        	this.getView().getPageCache().put(CARDFLEXPANELAP, String.valueOf(selectId));
        	// 当前列表
            IListView listview = (IListView)this.getView();
        	// 0 means no bill was found; showBillinfo then hides the bill panel.
        	long billID = 0l;
        	String billentity = null;
        	// 通过行id在cache中获取id以及单据标识
        	String xbill = listview.getPageCache().get(String.valueOf(selectId));
        	// 判断不为空时再处理
        	if(!ChangeModelUtil.isNull(xbill)){
        		// Anything other than exactly two parts leaves billID at 0 and billentity null,
        		// which sends the lookup to the database below. For example, "1001,some_entity"
        		// gives billID 1001 and entity "some_entity".
        		String[] xbillinfo = xbill.split(",");
        		// ID and 单据标识都存在，格式必须为 xbillid,xbillentity
        		if(xbillinfo.length == 2){
        			if(!ChangeModelUtil.isNull(xbillinfo[0])){
        				billID = Long.parseLong(xbillinfo[0]);
        			}
        			billentity = xbillinfo[1];
        		}
        	}
        	
        	// 容错，再取一次数据库
        	if(ChangeModelUtil.isNull(billentity) || billID == 0){
        		// The fallback loads the change record by the row key. billID is used only when
        		// the row key is null.
        		DynamicObject data = ChangeResumeBusiness.getChangeResumeById(selectId != null ? selectId : billID);
        		if(data != null){
        			billentity = (String) data.get("xbillentity");
        			// The cast unboxes the stored value, so xbillid must be a Long.
        			billID = (long) data.get("xbillid");
        		}
        	}
        	
        	// 发起刷新原始单据
		    showBillinfo(billID, billentity);
		    // 发起刷新变更详情
	        showChangeDetails(billID);
        }
	}

	/**
	 * 显示变更详情(卡片面板)
	 * @param billID
	 */
	public void showChangeDetails(long billID){
		// 查询变更记录
	    DynamicObject detail = ChangeResumeBusiness.getChangeResumeDetailByXBillId(billID);
	    // 父容器组件先要获得容器的父视图
	    IFormView formView = this.getView().getParentView();
	 	// 判空避免报错
	    if(detail != null){
		 	// 变更详情记录ID
			Object canResumeCardID = detail.getPkValue();
			// 记录主键存在时才显示卡片面板 
			if(!ChangeModelUtil.isNull(canResumeCardID)){
			 	// 变更详情记录ID
				long xbilllogtplID = (long)canResumeCardID;
				// 因变更详情面板和原始单面板在同一个父容器上已经是tab，再显示变更详情会有问题，所以需先判断变更标签(父容器中子节点)的显示
				Tab tab = (Tab)formView.getControl("tabap");
				// Without the parent's "tabap" tab the method returns early, before
				// sendFormAction, so the parent is not redrawn.
				if(tab == null){
					return;
				}
				// 显示变更详情面板
				tab.activeTab("change_tabap");
                // 显示表单
                BillShowParameter showParameter = new BillShowParameter();
                // Opens the change-detail form inside the parent's "xbilllogtpl" container, keyed
                // by the detail record's own primary key rather than by billID, in EDIT status.
                showParameter.getOpenStyle().setShowType(ShowType.InContainer);
                showParameter.getOpenStyle().setTargetKey("xbilllogtpl");
                showParameter.setFormId("bdtaxr_changeresumedetail");
                showParameter.setPkId(xbilllogtplID);
                showParameter.setBillStatus(BillOperationStatus.EDIT);
                formView.showForm(showParameter);
	                
	            // 显示父页面（变更页面） 即详情卡片
				formView.setVisible(Boolean.TRUE, "change_tabap");
				// The change tab is made visible and redrawn after its form is loaded.
				formView.updateView("change_tabap");
			}else{
				// 无论如何都要隐藏卡片面板
				formView.setVisible(Boolean.FALSE, "change_tabap");
			}
		}else{
			// 无论如何都要隐藏卡片面板
			formView.setVisible(Boolean.FALSE, "change_tabap");
           	// 激活选项
           	Tab tab = (Tab)formView.getControl("tabap");
           	// With no detail record, the original-bill tab is made active in place of the hidden
           	// change tab.
           	tab.activeTab("billinfo_tabap");
		}
	    // 父容器组件重画
	    this.getView().sendFormAction(formView);
	}

	/**
	 * 显示原始单据
	 * @param billID 源单ID
	 * @param billentity 源单单据标识
	 */
	public void showBillinfo(long billID, String billentity){
	    // 父容器组件先要获得容器的父视图
	    IFormView formView = this.getView().getParentView();
	 	// 判空避免报错
	    if(billID != 0 && !ChangeModelUtil.isNull(billentity)){
	    	// mode1: 判断原始数据是否存在
        	if(ChangeResumeBusiness.existsChangeResumeByXBillId(billID)){
		        // 显示表单
			    formView.setVisible(Boolean.TRUE, "billinfo");
                // The form id is the changed bill's entity key and the primary key is its id, so
                // the parent's "billinfo" panel shows that bill read-only.
                BillShowParameter showParameter = new BillShowParameter();
                showParameter.getOpenStyle().setShowType(ShowType.InContainer);
                showParameter.getOpenStyle().setTargetKey("billinfo");
                showParameter.setFormId(billentity);
                showParameter.setPkId(billID);
                showParameter.setBillStatus(BillOperationStatus.VIEW);
                formView.showForm(showParameter);
	        }else{
	        	// mode2: 原始数据已不存在，界面提示
				this.getView().showTipNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "ChangeResumeListPlugin_0",
						"taxc-bdtaxr-base", new Object[0]));
				
		        // 此处隐藏原始单面板
			    formView.setVisible(Boolean.FALSE, "billinfo");
	        }
		}else{
			// 无论如何都要隐藏原始单面板
		    formView.setVisible(Boolean.FALSE, "billinfo");
		}
	    // 父容器组件重画
        this.getView().sendFormAction(formView);
	}
}
