// Stand-in for the host platform's piece Toolbar: its items, each of which may run an operation.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {

    private final Map<String, String> items = new HashMap<>();
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    /** The items, each with the key of the operation it runs, or null. */
    public Map<String, String> getItems() {
        return items;
    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    /** A person clicks an item: before-click (which may cancel), click, then the item's operation. */
    public void itemClick(String itemKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        for (ItemClickListener listener : itemClickListeners) {
            listener.beforeItemClick(before);
        }
        if (before.isCancel()) {
            return;
        }
        for (ItemClickListener listener : itemClickListeners) {
            listener.itemClick(new ItemClickEvent(this, itemKey));
        }
        if (items.get(itemKey) != null) {
            getView().invokeOperation(items.get(itemKey));
        }
    }
}
