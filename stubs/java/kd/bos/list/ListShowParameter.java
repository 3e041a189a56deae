/* Stand-in for the host platform: the parameters of a list form over the rows of one entity. */
package kd.bos.list;

import kd.bos.form.CloseCallBack;
import kd.bos.orm.query.QFilter;

public class ListShowParameter {
    private final String billFormId;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private CloseCallBack closeCallBack;

    public ListShowParameter(String billFormId) {
        this.billFormId = billFormId;
    }

    public String getBillFormId() { return billFormId; }

    public ListFilterParameter getListFilterParameter() { return listFilterParameter; }

    public CloseCallBack getCloseCallBack() { return closeCallBack; }

    public void setCloseCallBack(CloseCallBack closeCallBack) { this.closeCallBack = closeCallBack; }

    public static class ListFilterParameter {
        private QFilter filter;

        public QFilter getFilter() { return filter; }

        public void setFilter(QFilter filter) { this.filter = filter; }
    }
}
