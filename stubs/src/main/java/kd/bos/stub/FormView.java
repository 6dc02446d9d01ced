// Stand-in host's form host and form view: opens a form from its metadata with its plug-ins and fires the
// host's events in order; the view records what a person would see (tips, confirms, child forms, enabled,
// visible and control texts) and takes a person's actions (click, toolbar item, answer a confirm, run an
// operation, close with data) through its controls.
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
import kd.bos.entity.TreeEntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;

public class FormView implements IFormView, IPageCache, IClientViewProxy {

    private final FormShowParameter parameter;
    private final FormView parent;
    private final JSONObject meta;
    private final DataModel model;
    private final FormViewPluginProxy plugins = new FormViewPluginProxy();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, FormView> children = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<String> confirms = new ArrayList<>();
    private ConfirmCallBackListener confirmListener;
    private String confirmCustomValue;
    private Object returnData;
    private boolean closed;

    FormView(FormShowParameter parameter, FormView parent, String number, DynamicObject data) {
        this.parameter = parameter;
        this.parent = parent;
        this.meta = Metadata.json(number);
        MainEntityType type = Metadata.entity(number);
        this.model = new DataModel(this, type, data == null ? new DynamicObject(type) : data);
    }

    /** Opens a form or list as a person would: new data, or the stored record of a BillShowParameter's pk. */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parent) {
        if (parameter instanceof ListShowParameter) {
            ListView list = new ListView((ListShowParameter) parameter, parent);
            if (list.start("listPlugins", false)) {
                list.load();
            }
            return list;
        }
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        if (parameter.getStatus() == null) {
            parameter.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        }
        FormView view = new FormView(parameter, parent, parameter.getFormId(), pk == null ? null : Store.ref(parameter.getFormId(), pk));
        view.start("plugins", pk == null);
        return view;
    }

    /** Creates the plug-ins the metadata names and fires the opening events; false when preOpenForm refused. */
    boolean start(String pluginsKey, boolean newData) {
        parameter.setPageId(UUID.randomUUID().toString());
        parameter.setFormConfig(new FormShowParameter.FormConfig(getEntityId()));
        JSONArray names = meta.getJSONArray(pluginsKey);
        for (int i = 0; names != null && i < names.size(); i++) {
            AbstractFormPlugin plugin = Plugins.create(names.getString(i));
            plugin.setView(this);
            plugins.getPlugIns().add(plugin);
        }
        EventObject event = new EventObject(this);
        getPlugins().forEach(AbstractFormPlugin::initialize);
        getPlugins().forEach(p -> p.registerListener(event));
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        getPlugins().forEach(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            closed = true;
            (parent == null ? this : parent).tips.add(preOpen.getCancelMessage());
            return false;
        }
        if (newData) {
            getPlugins().forEach(p -> p.afterCreateNewData(event));
        }
        getPlugins().forEach(p -> p.beforeBindData(event));
        getPlugins().forEach(p -> p.afterBindData(event));
        for (Control control : new ArrayList<>(controls.values())) {
            if (control instanceof EntryGrid) {
                ((EntryGrid) control).bindData(null);
            }
        }
        return true;
    }

    List<AbstractFormPlugin> getPlugins() {
        List<AbstractFormPlugin> list = new ArrayList<>();
        for (IFormPlugin plugin : plugins.getPlugIns()) {
            list.add((AbstractFormPlugin) plugin);
        }
        return list;
    }

    JSONObject getMeta() {
        return meta;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public String getEntityId() {
        return model.getDataEntityType().getName();
    }

    /** The control of a key: one the metadata's controls name, an entry's grid, or a field's edit. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            JSONObject specs = meta.getJSONObject("controls");
            Object spec = specs == null ? null : specs.get(key);
            MainEntityType type = model.getDataEntityType();
            IDataEntityProperty property = type.findProperty(key);
            if (spec != null) {
                control = newControl(spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : (String) spec);
                if (control instanceof Toolbar) {
                    Map<String, String> items = ((Toolbar) control).getItems();
                    ((JSONObject) spec).getJSONObject("items").forEach((item, op) -> items.put(item, "".equals(op) ? null : (String) op));
                }
            } else if (type.getAllEntities().containsKey(key) && type.getAllEntities().get(key) != type) {
                control = type.getAllEntities().get(key) instanceof TreeEntryType ? new TreeEntryGrid() : new EntryGrid();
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

    private static Control newControl(String kind) {
        switch (kind) {
            case "toolbar": return new Toolbar();
            case "filtergrid": return new FilterGrid();
            case "button": return new Button();
            case "label": return new Label();
            case "container": return new Container();
            case "tab": return new Tab();
            case "billlist": return new BillList();
            default: return new Control();
        }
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

    /** A person clicks a button, a clickable field, label or panel. */
    public void click(String key) {
        getControl(key).click();
    }

    /** A person answers the confirm shown last: yes (or OK) or no. */
    public void answerConfirm(boolean yes) {
        ConfirmCallBackListener listener = confirmListener;
        confirmListener = null;
        ((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(),
                yes ? MessageBoxResult.Yes : MessageBoxResult.No, confirmCustomValue));
    }

    /** The tips and messages shown, oldest first. */
    public List<String> getTips() {
        return tips;
    }

    /** The confirms shown, oldest first. */
    public List<String> getConfirms() {
        return confirms;
    }

    /** The child form or list of that entity opened last, or null. */
    public FormView child(String entityId) {
        FormView found = null;
        for (FormView child : children.values()) {
            found = entityId.equals(child.getEntityId()) ? child : found;
        }
        return found;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IPageCache getPageCache() {
        return this;
    }

    @Override
    public void showForm(FormShowParameter child) {
        FormView view = open(child, this);
        if (!view.closed) {
            children.put(child.getPageId(), view);
        }
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    /**
     * Adds the message to the same tips list that showTipNotification uses, so a test cannot tell
     * an error from a tip, although the platform shows them as different kinds of notice.
     */
    @Override
    public void showErrorNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        showConfirm(message, null, options, type, listener, null, null);
    }

    /** Records the message; the answer reports the custom value back. */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener,
            Map<Integer, String> buttonNames, String customValue) {
        confirms.add(message);
        confirmListener = listener;
        confirmCustomValue = customValue;
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys == null ? new String[0] : keys) {
            enabled.put(key, value);
        }
    }

    /**
     * Does nothing in this stub, so row-level locks are never recorded and isEnabled never shows
     * them; the platform's view locks the named fields on that entry row.
     */
    @Override
    public void setEnable(Boolean value, int row, String... keys) {
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    /**
     * Does nothing here, whereas the platform's view sends the whole form's data to the client
     * again; in this stub, only updateView(key) rebinds a grid.
     */
    @Override
    public void updateView() {
    }

    /** Shows a field or grid again; a grid's rows are bound anew. */
    @Override
    public void updateView(String key) {
        if (getControl(key) instanceof EntryGrid) {
            ((EntryGrid) getControl(key)).bindData(null);
        }
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    /**
     * Does nothing here, whereas the platform sends the given view's pending client actions with
     * the current response.
     */
    @Override
    public void sendFormAction(IFormView view) {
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

    @Override
    public OperationResult invokeOperation(String operationKey) {
        return invokeOperation(operationKey, OperateOption.create());
    }

    /** Runs an operation between the plug-ins' beforeDoOperation (which may cancel it) and afterDoOperation. */
    @Override
    public OperationResult invokeOperation(String operationKey, OperateOption option) {
        JSONObject operations = meta.getJSONObject("operations");
        JSONObject operation = operations == null ? null : operations.getJSONObject(operationKey);
        FormOperate operate = operation != null && "donothing".equals(operation.getString("type"))
                ? new Donothing(operationKey, getEntityId(), option) : new FormOperate(operationKey, getEntityId(), option);
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(operate, selectedRows());
        getPlugins().forEach(p -> p.beforeDoOperation(args));
        if (args.isCancel()) {
            return null;
        }
        OperationResult result = operate(operationKey, operation, option);
        if (!result.isSuccess() && result.getMessage() != null) {
            tips.add(result.getMessage());
        }
        getPlugins().forEach(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, operationKey, result)));
        return result;
    }

    ListSelectedRowCollection selectedRows() {
        return null;
    }

    /** The operation's own work: an entry row added or deleted, a refresh, or the runner on the form's record. */
    OperationResult operate(String key, JSONObject operation, OperateOption option) {
        String kind = operation == null ? null : operation.getString("type");
        String entry = operation == null ? null : operation.getString("entry");
        if ("newentry".equals(kind)) {
            model.createNewEntryRow(entry);
        } else if ("deleteentry".equals(kind)) {
            model.deleteEntryRows(entry, ((EntryGrid) getControl(entry)).getSelectRows());
        } else if (!"refresh".equals(kind)) {
            OperationResult result = Operations.execute(key, getEntityId(), new Object[]{model.getDataEntity()}, option);
            if (result.isSuccess() && "save".equals(kind)) {
                parameter.setStatus(OperationStatus.EDIT);
            }
            return result;
        }
        OperationResult result = new OperationResult();
        result.setSuccess(true);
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

    @Override
    public Object getLockState(String key) {
        return !isEnabled(key);
    }
}
