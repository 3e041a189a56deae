/* Stand-in for the host platform: a form built from its layout (FORMID.json), the plug-ins' model and view. */
package standin;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.google.gson.Gson;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class Form {
    private final Layout layout;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> entryRows = new LinkedHashMap<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, List<AbstractFormPlugin>> listeners = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private ListShowParameter openList;
    private String openField;

    public Form(String formId) throws ReflectiveOperationException {
        layout = new Gson().fromJson(new InputStreamReader(Form.class.getResourceAsStream("/" + formId + ".json"),
            StandardCharsets.UTF_8), Layout.class);
        layout.fields.forEach((key, field) -> {
            if ("basedata".equals(field.type)) {
                controls.put(key, new BasedataEdit(key, field.entity));
            } else if ("combo".equals(field.type)) {
                ComboEdit combo = new ComboEdit(key);
                field.items.forEach((value, caption) -> combo.getComboItems()
                    .add(new ComboItem(LocaleString.fromMap(Collections.singletonMap("zh_CN", caption)), value)));
                controls.put(key, combo);
            } else {
                controls.put(key, new Control(key));
            }
        });
        layout.buttons.forEach(key -> controls.put(key, new Control(key)));
        layout.entries.keySet().forEach(entry -> entryRows.put(entry, new ArrayList<>()));
        for (String className : layout.plugins) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.setView(this);
            plugins.add(plugin);
            plugin.registerListener(new EventObject(this));
        }
    }

    public Control getControl(String key) { return controls.get(key); }

    public void listen(String key, AbstractFormPlugin plugin) {
        listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(plugin);
    }

    public Object getValue(String name) { return values.get(name); }

    public void setValue(String name, Object value) {
        Field field = field(name);
        if (field.entity != null && value != null && !(value instanceof DynamicObject)) {
            value = BusinessDataServiceHelper.loadSingle(value, field.entity);
        }
        if (!Objects.equals(values.put(name, value), value)) {
            plugins.forEach(plugin -> plugin.propertyChanged(new PropertyChangedArgs(name)));
        }
    }

    /**
     * Entry values are stored without a propertyChanged call to the plug-ins, unlike the platform,
     * which raises that event for entry fields too; a row index that was never created throws
     * IndexOutOfBoundsException.
     */
    public void setValue(String name, Object value, int row) {
        String entry = layout.entries.entrySet().stream().filter(e -> e.getValue().contains(name))
            .map(Map.Entry::getKey).findFirst().orElseThrow(() -> new IllegalArgumentException("unknown field " + name));
        entryRows.get(entry).get(row).put(name, value);
    }

    public int createNewEntryRow(String entry) {
        List<Map<String, Object>> rows = entryRows.get(entry);
        rows.add(new LinkedHashMap<>());
        return rows.size() - 1;
    }

    public void deleteEntryData(String entry) {
        entryRows.get(entry).clear();
    }

    /**
     * The three notifications only print a prefixed line to standard output instead of showing on
     * the form.
     */
    public void showSuccessNotification(String message) { System.out.println("success: " + message); }

    public void showTipNotification(String message) { System.out.println("tip: " + message); }

    public void showErrorNotification(String message) { System.out.println("error: " + message); }

    /**
     * Rather than opening a list form, this prints each row that passes the list's filter by id
     * and billno, or by number when billno is null, and keeps the list open for a later select.
     */
    public void showForm(ListShowParameter list) {
        openList = list;
        openField = null;
        System.out.println("list " + list.getBillFormId() + ":");
        for (DynamicObject row : listRows()) {
            String number = row.getString("billno") == null ? row.getString("number") : row.getString("billno");
            System.out.println("  " + row.getPkValue() + " " + number);
        }
    }

    public void f7(String key) {
        BasedataEdit edit = (BasedataEdit) controls.get(key);
        ListShowParameter list = ShowFormHelper.createShowListForm(edit.getEntityNumber(), false);
        edit.beforeF7Select(list);
        showForm(list);
        openField = key;
    }

    public void click(String key) {
        listeners.getOrDefault(key, Collections.emptyList()).forEach(plugin -> plugin.click(new EventObject(controls.get(key))));
    }

    public void item(String key) {
        layout.toolbars.forEach((toolbar, items) -> {
            if (items.contains(key)) {
                listeners.getOrDefault(toolbar, Collections.emptyList()).forEach(plugin -> plugin.itemClick(new ItemClickEvent(key)));
            }
        });
    }

    // An F7 list sets its field; any other list calls back.
    public void select(String pk) {
        DynamicObject row = listRows().stream().filter(r -> String.valueOf(r.getPkValue()).equals(pk)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("the list has no row " + pk));
        CloseCallBack callBack = openList.getCloseCallBack();
        openList = null;
        if (openField != null) {
            setValue(openField, row);
        } else if (callBack != null) {
            ListSelectedRowCollection selected = new ListSelectedRowCollection();
            selected.add(new ListSelectedRowCollection.ListSelectedRow(row.getPkValue(), row.getString("billno")));
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), selected));
        }
    }

    public void show() {
        layout.fields.keySet().forEach(name -> {
            Object value = values.get(name);
            System.out.println(name + " = " + (value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value));
        });
        controls.values().stream().filter(control -> control instanceof ComboEdit).forEach(control -> System.out.println(
            control.getKey() + " items: " + ((ComboEdit) control).getComboItems().stream()
                .map(item -> item.getValue() + "=" + item.getCaption()).collect(Collectors.joining(", "))));
        entryRows.forEach((entry, rows) -> {
            for (int i = 0; i < rows.size(); i++) {
                System.out.println(entry + "[" + i + "]: " + rows.get(i).entrySet().stream()
                    .map(Object::toString).collect(Collectors.joining(", ")));
            }
        });
    }

    private DynamicObjectCollection listRows() {
        QFilter filter = openList.getListFilterParameter().getFilter();
        return QueryServiceHelper.query(openList.getBillFormId(), "id", filter == null ? null : filter.toArray());
    }

    private Field field(String name) {
        Field field = layout.fields.get(name);
        if (field == null) {
            throw new IllegalArgumentException("unknown field " + name);
        }
        return field;
    }

    private static class Layout {
        private List<String> plugins;
        private LinkedHashMap<String, Field> fields;
        private LinkedHashMap<String, List<String>> entries;
        private List<String> buttons;
        private Map<String, List<String>> toolbars;
    }

    // type is text, combo or basedata; items map a combo's values to captions.
    private static class Field {
        private String type;
        private String entity;
        private LinkedHashMap<String, String> items = new LinkedHashMap<>();
    }
}
