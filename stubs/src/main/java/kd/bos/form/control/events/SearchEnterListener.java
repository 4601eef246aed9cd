// Stand-in for the host platform's SearchEnterListener: told of text entered in a search box.
package kd.bos.form.control.events;

public interface SearchEnterListener {
    void search(SearchEnterEvent evt);
}
