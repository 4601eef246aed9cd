// Stand-in for the host platform's Toolbar: a bar of items.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    /** a user clicking an item */
    public void itemClick(String itemKey, String operationKey) {
        ItemClickEvent event = new ItemClickEvent(this, itemKey, operationKey);
        new ArrayList<>(itemClickListeners).forEach(l -> l.itemClick(event));
    }
}
