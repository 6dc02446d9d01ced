// Stand-in host's form host and form view: opens a form from its metadata with its plug-ins and fires the
// host's events in order; the view records what a person would see (tips, child forms, operation results)
// and takes a person's actions (click, toolbar item, close with data) through its controls.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;

public class FormView implements IFormView, IPageCache, IClientViewProxy {

    private final FormShowParameter parameter;
    private final FormView parent;
    private final JSONObject meta;
    private final DataModel model;
    private final FormViewPluginProxy plugins = new FormViewPluginProxy();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, FormView> children = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private Object returnData;
    private boolean closed;

    private FormView(FormShowParameter parameter, FormView parent, MainEntityType type, DynamicObject data) {
        this.parameter = parameter;
        this.parent = parent;
        this.meta = Metadata.json(parameter.getFormId());
        this.model = new DataModel(this, type, data);
    }

    /** Opens a form as a person would: new data, or the stored record of a BillShowParameter's pk. */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parent) {
        MainEntityType type = Metadata.entity(parameter.getFormId());
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        if (parameter.getStatus() == null) {
            parameter.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        }
        parameter.setPageId(UUID.randomUUID().toString());
        FormView view = new FormView(parameter, parent, type, pk == null ? new DynamicObject(type) : Store.ref(type.getName(), pk));
        JSONArray names = view.meta.getJSONArray("plugins");
        for (int i = 0; names != null && i < names.size(); i++) {
            AbstractFormPlugin plugin = Plugins.create(names.getString(i));
            plugin.setView(view);
            view.plugins.getPlugIns().add(plugin);
        }
        EventObject event = new EventObject(view);
        view.getPlugins().forEach(AbstractFormPlugin::initialize);
        view.getPlugins().forEach(p -> p.registerListener(event));
        if (pk == null) {
            view.getPlugins().forEach(p -> p.afterCreateNewData(event));
        }
        view.getPlugins().forEach(p -> p.beforeBindData(event));
        view.getPlugins().forEach(p -> p.afterBindData(event));
        view.model.setDataChanged(false);
        return view;
    }

    List<AbstractFormPlugin> getPlugins() {
        List<AbstractFormPlugin> list = new ArrayList<>();
        for (IFormPlugin plugin : plugins.getPlugIns()) {
            list.add((AbstractFormPlugin) plugin);
        }
        return list;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    /** The control of a key: one the metadata's controls name, an entry's grid, or a field's edit. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            JSONObject specs = meta.getJSONObject("controls");
            Object spec = specs == null ? null : specs.get(key);
            IDataEntityProperty property = model.getDataEntityType().findProperty(key);
            if (spec != null) {
                String kind = spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : (String) spec;
                control = "toolbar".equals(kind) ? new Toolbar() : "filtergrid".equals(kind) ? new FilterGrid()
                        : "button".equals(kind) ? new Button() : new Control();
                if (control instanceof Toolbar) {
                    Map<String, String> items = ((Toolbar) control).getItems();
                    ((JSONObject) spec).getJSONObject("items").forEach((item, op) -> items.put(item, "".equals(op) ? null : (String) op));
                }
            } else if (model.getDataEntityType().getAllEntities().containsKey(key)) {
                control = new EntryGrid();
            } else if (property != null) {
                control = property instanceof DynamicComplexProperty ? new BasedataEdit() : new Control();
            } else {
                return null;
            }
            control.setKey(key);
            control.setView(this);
            controls.put(key, control);
        }
        return (T) control;
    }

    /** A person clicks a toolbar item, found in the toolbar that lists it. */
    public void itemClick(String itemKey) {
        for (Map.Entry<String, Object> e : meta.getJSONObject("controls").entrySet()) {
            if (e.getValue() instanceof JSONObject && ((JSONObject) e.getValue()).getJSONObject("items") != null
                    && ((JSONObject) e.getValue()).getJSONObject("items").containsKey(itemKey)) {
                ((Toolbar) getControl(e.getKey())).itemClick(itemKey);
                return;
            }
        }
        throw new IllegalArgumentException("没有工具栏项 " + itemKey);
    }

    /** A person clicks a button or a clickable field. */
    public void click(String key) {
        getControl(key).click();
    }

    /** The tips shown, oldest first. */
    public List<String> getTips() {
        return tips;
    }

    /** The child form of that form id opened last, or null. */
    public FormView child(String formId) {
        FormView found = null;
        for (FormView child : children.values()) {
            found = formId.equals(child.parameter.getFormId()) ? child : found;
        }
        return found;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void showForm(FormShowParameter child) {
        FormView view = open(child, this);
        children.put(child.getPageId(), view);
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public IFormView getView(String pageId) {
        return children.get(pageId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        return type == FormViewPluginProxy.class ? (T) plugins : type.isInstance(this) ? (T) this : null;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Closes the form; a child form's close reports its returned data to the parent's callback. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    /** Runs an operation on the form's record after the plug-ins' beforeDoOperation; a saved record is then edited. */
    @Override
    public OperationResult invokeOperation(String operationKey) {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new AbstractOperate(operationKey));
        getPlugins().forEach(p -> p.beforeDoOperation(args));
        if (args.isCancel()) {
            return null;
        }
        OperationResult result = Operations.execute(operationKey, model.getDataEntityType().getName(),
                new Object[]{model.getDataEntity()}, OperateOption.create());
        if (result.isSuccess()) {
            parameter.setStatus(OperationStatus.EDIT);
            model.setDataChanged(false);
        } else if (result.getMessage() != null) {
            tips.add(result.getMessage());
        }
        return result;
    }

    @Override
    public String get(String key) {
        return pageCache.get(key);
    }

    @Override
    public void put(String key, String value) {
        pageCache.put(key, value);
    }

    @Override
    public void remove(String key) {
        pageCache.remove(key);
    }

    @Override
    public void addAction(String action, Object param) {
        if ("closeWindow".equals(action)) {
            FormView child = children.get(((Map<?, ?>) param).get("pageId"));
            if (child != null) {
                child.close();
            }
        }
    }
}
