/*
 * Programmatic view object over string collections that yields a row only when a collection is
 * looked up by key. retrieveDataByKey needs a non-null first key value that is a non-empty name.
 * It asks CollectionHelper for that collection's version in the current locale. It returns a
 * single name/version map row, or no rows when the version is empty. Scrolling returns an empty
 * list, and range paging is passed to the superclass.
 */
package oracle.adf.resourcebundle.stringcollection.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.RangePagingDataFilter;
import oracle.jbo.ScrollableDataFilter;
import oracle.jbo.server.ProgrammaticViewObjectImpl;

public class StringCollectionImpl extends ProgrammaticViewObjectImpl {

    private final static Logger logger =
        Logger.getLogger(StringCollectionImpl.class.getName());

    public java.util.Collection<Object> retrieveDataByKey(Key key, int key_cnt) {

        if (logger.isLoggable(Level.FINE)) {
            logger.fine(key + " - " + key_cnt);
        }

        // Require Collection Key
        if (key.getAttributeCount() < 1 || key.isAnyNull()) {
            // Raised for a key with no attributes or with any null attribute, before any cast or
            // helper call.
            throw new JboException("Collection key is required");
        }

        // Only the first key attribute is read; any further attributes are ignored.
        String coll = (String) key.getAttribute(0);
        // Require Collection name
        if (coll == null || coll.length() < 1) {
            // Raised for a null or empty name, so getInstance is never called without a name.
            throw new JboException("Collection name is required");
        }

        CollectionHelper helper =
            CollectionHelper.getInstance(coll, ADFContext.findCurrent().getLocale());
        String versionStr = helper.getVersion();

        Collection<Object> rows = new ArrayList<Object>();

        // Example: collection "App" with version "1" yields one row {name=App, version=1}. A null
        // or "" version yields an empty collection, so the key lookup finds nothing.
        if (versionStr != null && versionStr.length() > 0) {
            LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();

            // The "name" key is the same key that StringCollectionRowImpl.createRowData reads
            // back.
            row.put("name", coll);
            row.put("version", versionStr);
            rows.add(row);
        }

        return rows;
    }


    public java.util.Collection<Object> getScrollableData(ScrollableDataFilter dataFilter) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(" -- bindParamVals=" + dataFilter.getBindParameterValues() +
                " -- searchAttrNames=" + dataFilter.getSearchAttributeNames() +
                " -- searchCriteria=" + dataFilter.getSearchCriteria() +
                " -- sortCriteria=" + dataFilter.getSortCriteria());
        }
      
        // Scrolling always returns an empty list, whatever filter, binds or sort are given.
        return Collections.emptyList();
      }


    public Collection<Object> getRangePagingData(RangePagingDataFilter rpFilter) {

        if (logger.isLoggable(Level.FINE)) {
            logger.fine(rpFilter.getFetchStart() + " -> " + rpFilter.getFetchSize());
        }

        return super.getRangePagingData(rpFilter);
    }

}
