// Stand-in for the host platform's Tab: tab pages, one active.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Container {
    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();
    private String activeTab;

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    public void activeTab(String tabKey) {
        activeTab = tabKey;
    }

    public String getActiveTab() {
        return activeTab;
    }
}
