// Stand-in for the host platform's piece BasedataEdit: a base-data field; a person opens its picker and
// sees the records that the list's filters let through.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    /** A person opens the picker: the pks it offers, or null when a listener cancelled it. */
    public List<Object> showF7() {
        DynamicComplexProperty property = (DynamicComplexProperty) ((MainEntityType) getView().getModel().getDataEntityType())
                .findProperty(getKey());
        ListShowParameter list = new ListShowParameter();
        list.setBillFormId(property.getBaseEntityId());
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, property, list);
        for (BeforeF7SelectListener listener : f7Listeners) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            return null;
        }
        List<Object> pks = new ArrayList<>();
        for (DynamicObject obj : Store.load(property.getBaseEntityId(), list.getListFilterParameter().getQFilters().toArray(new QFilter[0]))) {
            pks.add(obj.getPkValue());
        }
        return pks;
    }
}
