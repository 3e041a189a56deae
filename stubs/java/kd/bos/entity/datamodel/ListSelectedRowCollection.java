/* Stand-in for the host platform: the rows picked in a list form. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRowCollection.ListSelectedRow> {
    public Object[] getPrimaryKeyValues() {
        return stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
    }

    public static class ListSelectedRow {
        private final Object primaryKeyValue;
        private final String billNo;

        public ListSelectedRow(Object primaryKeyValue, String billNo) {
            this.primaryKeyValue = primaryKeyValue;
            this.billNo = billNo;
        }

        public Object getPrimaryKeyValue() { return primaryKeyValue; }

        public String getBillNo() { return billNo; }
    }
}
