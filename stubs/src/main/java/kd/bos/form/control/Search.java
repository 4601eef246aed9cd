// Stand-in for the host platform's Search: a search box.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {
    private final List<SearchEnterListener> enterListeners = new ArrayList<>();
    private String searchKey;

    public void addEnterListener(SearchEnterListener listener) {
        enterListeners.add(listener);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /** a user entering text and pressing enter: every enter listener is told */
    public void enter(String text) {
        this.searchKey = text;
        new ArrayList<>(enterListeners).forEach(l -> l.search(new SearchEnterEvent(this, text)));
    }
}
