/*
 * View row for a string collection, with name, version and a strings accessor, backed by entity
 * usage 0 as a StringCollectionEOImpl. The index constants and the two accessor switches route
 * attribute reads and writes by position; the strings accessor can only be read. createRowData
 * calls CollectionHelper for the collection named in the attribute map. It then returns that same
 * map as the selector for the transient row. The two conversion overrides pass their arguments
 * unchanged to the superclass.
 */
package oracle.adf.resourcebundle.stringcollection.model;

import java.util.HashMap;

import oracle.adf.share.ADFContext;
import oracle.jbo.RowIterator;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ProgrammaticViewRowImpl;
import oracle.jbo.server.ViewAttributeDefImpl;

public class StringCollectionRowImpl extends ProgrammaticViewRowImpl {
    /**
     * These indexes must match the attribute order of the view definition, because the getters,
     * setters and switches pass them to getAttributeInternal and setAttributeInternal.
     */
    public static final int NAME = 0;
    public static final int VERSION = 1;
    public static final int STRINGS = 2;

    public StringCollectionRowImpl () { }

    public StringCollectionEOImpl getStringCollectionEO() {
        // Entity usage 0 is cast to StringCollectionEOImpl, so the view object's first entity
        // usage must be of that class.
        return (StringCollectionEOImpl) getEntity(0);
    }

    public String getCollection() {
        return (String) getAttributeInternal(NAME);
    }

    public void setCollection(String value) {
        setAttributeInternal(NAME, value);
    }

    public String getVersion() {
        return (String) getAttributeInternal(VERSION);
    }

    public void setVersion(String value) {
        setAttributeInternal(VERSION, value);
    }

    public RowIterator getStrings() {
        return (RowIterator) getAttributeInternal(STRINGS);
    }

    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
        switch (index) {
        case NAME:
            return getCollection();
        case VERSION:
            return getVersion();
        // STRINGS has a case only on the get side; a set on index 2 goes to the superclass
        // accessor.
        case STRINGS:
            return getStrings();
        default:
            return super.getAttrInvokeAccessor(index, attrDef);
        }
    }

    protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrDef)
        throws Exception {
        switch (index) {
        case NAME:
            setCollection((String)value);
            return;
        case VERSION:
            setVersion((String)value);
            return;
        default:
            super.setAttrInvokeAccessor(index, value, attrDef);
            return;
        }
    }

    public Object createRowData(HashMap attrNameValueMap)
    {
      // Reads the collection name under the key "name", the same key
      // StringCollectionImpl.retrieveDataByKey writes.
      String coll = (String)attrNameValueMap.get("name");
      // The returned helper is not used here; the call is made only for its work inside
      // CollectionHelper.
      CollectionHelper.getInstance(coll, ADFContext.findCurrent().getLocale());
      // return an HashMap of attribute value(s) that serve as selector to
      // retrieve a transient row during retrieveTransientDataByKey.
      // The attribute value(s) should reside in the HashMap using
      // the corresponding attribute name(s) as a HashMap key.
      return attrNameValueMap;
    }

    public Object convertToSourceType(ViewAttributeDefImpl attrDef,
                                      String sourceBindingType,
                                      Object val)
    {
      // Just an empty override
      return super.convertToSourceType(attrDef, sourceBindingType, val);
    }

    public Object convertToAttributeType(ViewAttributeDefImpl attrDef,
                                         Class javaTypeClass,
                                         Object val)
    {
      // Just an empty override
      return super.convertToAttributeType(attrDef, javaTypeClass, val);
    }
}
