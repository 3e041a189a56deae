/* Stand-in for the host platform: builds the parameters of a form to show. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    public static ListShowParameter createShowListForm(String entityNumber, boolean multiSelect) {
        return new ListShowParameter(entityNumber);
    }
}
