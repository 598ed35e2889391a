/*
 * Programmatic view object that lists the strings of one collection. getScrollableData takes the
 * collection name from the "Bind_name" bind value. Without that value, it uses the first row of
 * StringCollection2 in the application module behind the StringCollectionAMDataControl data
 * control. It then returns CollectionHelper's rows for the current locale, or null when there is
 * no collection or no helper. retrieveDataByKey wraps getRow(key) in a one-element list.
 */
package oracle.adf.resourcebundle.stringcollection.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.share.ADFContext;
import oracle.jbo.Key;
import oracle.jbo.RangePagingDataFilter;
import oracle.jbo.Row;
import oracle.jbo.ScrollableDataFilter;
import oracle.jbo.server.ProgrammaticViewObjectImpl;

public class StringsImpl extends ProgrammaticViewObjectImpl {

    private final static Logger logger =
        Logger.getLogger(StringsImpl.class.getName());

    public Collection<Object> getRangePagingData(RangePagingDataFilter rpFilter) {
        return super.getRangePagingData(rpFilter);
    }

    public java.util.Collection<Object> retrieveDataByKey(Key key, int key_cnt) {
        Collection<Object> value = new ArrayList<Object>();
        // The list has exactly one element, whatever getRow returns for the key.
        Row row = getRow(key);
        value.add(row);
        return value;
    }

    public java.util.Collection getScrollableData(ScrollableDataFilter dataFilter) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(" -- bindParamVals=" + dataFilter.getBindParameterValues() +
                " -- searchAttrNames=" + dataFilter.getSearchAttributeNames() +
               " -- searchCriteria=" + dataFilter.getSearchCriteria() +
               " -- sortCriteria=" + dataFilter.getSortCriteria());
        }
        String bindName = "name";
        // The bind is read as "Bind_" + "name"; for example binds {Bind_name=App} give "App". A
        // null bind map gives null.
        String bindValue = getBindValue(bindName, dataFilter.getBindParameterValues());
        if (bindValue == null) {
            // fall back to the collection of the current master row
            StringCollectionRowImpl parentRow = getStringCollectionRow();
            // With neither a bind value nor a master row, no collection is known, so null is
            // returned instead of rows.
            if (parentRow == null) {
                // no master row: no collection, so no rows
                return null;
            }
            bindValue = parentRow.getCollection();
        }
        CollectionHelper helper =
            CollectionHelper.getInstance(bindValue, ADFContext.findCurrent().getLocale());        
        if (helper != null) {
            // getVersion is called on the helper before getRows, and its result is discarded.
            helper.getVersion();
          return helper.getRows();
        }
        return null;        
    }
    
    private String getBindValue(String fieldName, Map<String, Object> binds) {       
        // Prefixes the field name with "Bind_" and casts the value to String, so a non-String bind
        // value raises ClassCastException.
        return binds != null ? (String)binds.get("Bind_" + fieldName) : null;
    }
    
    private StringCollectionRowImpl getStringCollectionRow() {
        BindingContext ctx = BindingContext.getCurrent();
        // Finds the data control by name in the current binding context, and its data provider is
        // cast to StringCollectionAMImpl.
        DCDataControl dc = ctx.findDataControl("StringCollectionAMDataControl");        
        StringCollectionAMImpl am = (StringCollectionAMImpl)dc.getDataProvider();
        StringCollectionImpl sImpl = am.getStringCollection2();
        // Takes the first row of StringCollection2 as the master row; if the view object instance
        // is absent, null is returned.
        return (sImpl != null ? (StringCollectionRowImpl)sImpl.first() : null);
    }


}
