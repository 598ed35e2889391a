// Stand-in for the host framework's programmatic view: the view asks its subclass for the data of
// its rows (a map of attribute values by name, or a row it already holds) and builds rows of its
// row class, each with a new entity of its entity, from them.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.RangePagingDataFilter;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.ScrollableDataFilter;

import org.w3c.dom.Element;

public class ProgrammaticViewObjectImpl implements RowIterator {
    ApplicationModuleImpl module;
    private String rowClass;
    private EntityDefImpl entityDef;
    final List<ViewAttributeDefImpl> attributes = new ArrayList<ViewAttributeDefImpl>();
    private final Map<String, Object> bindValues = new HashMap<String, Object>();
    final List<Row> rows = new ArrayList<Row>();

    static ProgrammaticViewObjectImpl create(ApplicationModuleImpl module, String defName) {
        Element def = EntityDefImpl.load(defName);
        ProgrammaticViewObjectImpl view =
            (ProgrammaticViewObjectImpl) EntityDefImpl.newInstance(def.getAttribute("ComponentClass"));
        view.module = module;
        view.rowClass = def.getAttribute("RowClass");
        view.entityDef = EntityDefImpl.findDefObject(def.getAttribute("EntityUsage"));
        for (Element attr : EntityDefImpl.children(def, "Attribute")) {
            String viewLink = attr.getAttribute("ViewLink");
            view.attributes.add(new ViewAttributeDefImpl(attr.getAttribute("Name"), view.attributes.size(),
                                                         "true".equals(attr.getAttribute("Key")),
                                                         viewLink.isEmpty() ? null : viewLink));
        }
        return view;
    }

    public Collection<Object> retrieveDataByKey(Key key, int size) {
        return Collections.emptyList();
    }

    public Collection<Object> getScrollableData(ScrollableDataFilter dataFilter) {
        return Collections.emptyList();
    }

    public Collection<Object> getRangePagingData(RangePagingDataFilter rpFilter) {
        return Collections.emptyList();
    }

    /** The row of the view's row cache with this key, or null. */
    public Row getRow(Key key) {
        for (Row row : rows) {
            if (row.getKey().equals(key)) {
                return row;
            }
        }
        return null;
    }

    public Row first() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Row[] getAllRowsInRange() {
        return rows.toArray(new Row[0]);
    }

    public void setNamedWhereClauseParam(String name, Object value) {
        bindValues.put(name, value);
    }

    /** Fills the rows with the data that getScrollableData gives for the bind values. */
    public void executeQuery() {
        // This always asks getScrollableData and never getRangePagingData, which the framework
        // uses for views in range paging mode.
        rows.clear();
        addRows(getScrollableData(new ScrollableDataFilter(new HashMap<String, Object>(bindValues))));
    }

    /** The rows that retrieveDataByKey gives for the key; new ones join the row cache. */
    public Row[] findByKey(Key key) {
        // The framework's findByKey also takes the most rows to return; here retrieveDataByKey
        // gets the key's attribute count as its size.
        return addRows(retrieveDataByKey(key, key.getAttributeCount())).toArray(new Row[0]);
    }

    /** A new row: its data from createRowData, and its entity created with the values. */
    public Row createRow(Map<String, Object> values) {
        ProgrammaticViewRowImpl row = newRow();
        row.createRowData(new HashMap<String, Object>(values));
        AttributeList attributeList = new AttributeList();
        attributeList.putAll(values);
        row.entity.create(attributeList);
        rows.add(row);
        return row;
    }

    ViewAttributeDefImpl attribute(String name) {
        for (ViewAttributeDefImpl attr : attributes) {
            if (attr.name.equals(name)) {
                return attr;
            }
        }
        throw new JboException("No attribute " + name);
    }

    private ProgrammaticViewRowImpl newRow() {
        ProgrammaticViewRowImpl row = (ProgrammaticViewRowImpl) EntityDefImpl.newInstance(rowClass);
        row.view = this;
        row.entity = entityDef.createInstance(module);
        return row;
    }

    private List<Row> addRows(Collection<?> data) {
        List<Row> added = new ArrayList<Row>();
        for (Object item : data == null ? Collections.emptyList() : data) {
            if (item instanceof Map) {
                ProgrammaticViewRowImpl row = newRow();
                for (ViewAttributeDefImpl attr : attributes) {
                    if (attr.viewLink == null) {
                        row.entity.values[entityDef.indexOf(attr.name)] = ((Map<?, ?>) item).get(attr.name);
                    }
                }
                rows.remove(getRow(row.getKey()));
                rows.add(row);
                added.add(row);
            } else if (item != null) {
                added.add((Row) item);
            }
        }
        return added;
    }
}
