// Stand-in host's list view: the records of an entity that its list plug-ins' filters let through, each
// packaged cell by cell; a person selects rows in the BillList "billlistap", clicks its link columns (the
// "links" of that control in the metadata) and runs operations on the selected rows.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements IListView {

    private List<DynamicObject> rows = new ArrayList<>();
    private final Map<Object, Set<String>> noLinks = new HashMap<>();

    ListView(ListShowParameter parameter, FormView parent) {
        super(parameter, parent, parameter.getBillFormId(), null);
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> list = new ArrayList<>();
        getPlugins().forEach(p -> list.add((AbstractListPlugin) p));
        return list;
    }

    @Override
    public IDataModel getListModel() {
        return getModel();
    }

    /** Loads the rows a person sees: the plug-ins' filters, then beforePackageData and each cell's packageData. */
    public void load() {
        List<AbstractListPlugin> plugins = listPlugins();
        SetFilterEvent filter = new SetFilterEvent();
        plugins.forEach(p -> p.setFilter(filter));
        DynamicObjectCollection page = new DynamicObjectCollection(getModel().getDataEntityType(), null,
                Store.load(getEntityId(), filter.getQFilters().toArray(new QFilter[0])));
        rows = page;
        BeforePackageDataEvent before = new BeforePackageDataEvent(page);
        plugins.forEach(p -> p.beforePackageData(before));
        noLinks.clear();
        Set<String> columns = getModel().getDataEntityType().getFields().keySet();
        for (DynamicObject row : page) {
            Set<String> noLink = new HashSet<>();
            for (String key : columns) {
                PackageDataEvent cell = new PackageDataEvent(new ColumnDesc(key), row, row.get(key));
                plugins.forEach(p -> p.packageData(cell));
                noLink.addAll(cell.getNoLinkKey());
            }
            noLinks.put(row.getPkValue(), noLink);
        }
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    /** Whether the row shows a link in that column. */
    public boolean isLink(int row, String column) {
        Object list = getMeta().getJSONObject("controls").get("billlistap");
        JSONArray links = list instanceof JSONObject ? ((JSONObject) list).getJSONArray("links") : null;
        return links != null && links.contains(column) && !noLinks.get(rows.get(row).getPkValue()).contains(column);
    }

    /** A person clicks the link of a row's column. */
    public void hyperLinkClick(String column, int row) {
        ((BillList) getControl("billlistap")).selectRows(row);
        HyperLinkClickArgs args = new HyperLinkClickArgs(this, column, row);
        listPlugins().forEach(p -> p.billListHyperLinkClick(args));
    }

    @Override
    ListSelectedRowCollection selectedRows() {
        return ((BillList) getControl("billlistap")).getSelectedRows();
    }

    /** An operation runs on the selected rows (a refresh on none); the rows are then loaded again. */
    @Override
    OperationResult operate(String key, JSONObject operation, OperateOption option) {
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        if (operation == null || !"refresh".equals(operation.getString("type"))) {
            result = Operations.execute(key, getEntityId(), selectedRows().getPrimaryKeyValues(), option);
        }
        load();
        return result;
    }
}
