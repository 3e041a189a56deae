/* Stand-in for the host platform: the base of form plug-ins; the form is their data model and view. */
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import standin.Form;

public class AbstractFormPlugin {
    private Form form;

    public void setView(Form form) { this.form = form; }

    /**
     * Here getModel and getView return the same Form. The platform's plug-in base returns a
     * separate data model (IDataModel) and form view (IFormView).
     */
    public Form getModel() { return form; }

    public Form getView() { return form; }

    public Control getControl(String key) { return form.getControl(key); }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            form.listen(key, this);
        }
    }

    public void addItemClickListeners(String... toolbarKeys) {
        addClickListeners(toolbarKeys);
    }

    public void registerListener(EventObject e) {
    }

    public void click(EventObject evt) {
    }

    public void itemClick(ItemClickEvent evt) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    }
}
