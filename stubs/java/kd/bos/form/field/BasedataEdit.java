/* Stand-in for the host platform: a basedata field, whose picker (F7) lists the rows of its entity. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {
    private final String entityNumber;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, String entityNumber) {
        super(key);
        this.entityNumber = entityNumber;
    }

    public String getEntityNumber() { return entityNumber; }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public void beforeF7Select(ListShowParameter list) {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(list);
        listeners.forEach(listener -> listener.beforeF7Select(event));
    }

    public interface BeforeF7SelectListener {
        void beforeF7Select(BeforeF7SelectEvent event);
    }

    public static class BeforeF7SelectEvent {
        private final ListShowParameter formShowParameter;

        BeforeF7SelectEvent(ListShowParameter formShowParameter) {
            this.formShowParameter = formShowParameter;
        }

        public ListShowParameter getFormShowParameter() { return formShowParameter; }
    }
}
