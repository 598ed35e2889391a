package oracle.adf.resourcebundle.stringcollection.model;

import java.util.HashMap;

import oracle.adf.share.ADFContext;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ProgrammaticViewRowImpl;
import oracle.jbo.server.ViewAttributeDefImpl;

/**
 * Programmatic view row holding one entry of a string collection.
 */
public class StringsRowImpl extends ProgrammaticViewRowImpl {

    /**
     * These indexes must match the attribute order in the view definition. Both accessor switches
     * below dispatch on them, and an index outside 0 to 5 falls through to the superclass.
     */
    public static final int NAME = 0;
    public static final int K = 1;
    public static final int V = 2;
    public static final int N = 3;
    public static final int PERSISTENCETYPE = 4;
    public static final int STRINGSTYPE = 5;

    public StringsEOImpl getStringsEO() {
        // Assumes the first entity usage of this row is a StringsEOImpl; any other type throws
        // ClassCastException.
        return (StringsEOImpl) getEntity(0);
    }

    /**
     * Gets attribute value for collection using the alias name Collection.
     * @return the collection
     */
    public String getCollection() {
        // The accessor alias is Collection, but the value is stored at index NAME.
        return (String) getAttributeInternal(NAME);
    }

    /**
     * Sets <code>value</code> as attribute value for collection using the alias name Collection.
     * @param value value to sets the collection
     */
    public void setCollection(String value) {
        setAttributeInternal(NAME, value);
    }

    /**
     * Gets attribute value for K using the alias name K.
     * @return the K
     */
    public String getK() {
        return (String) getAttributeInternal(K);
    }

    /**
     * Sets <code>value</code> as attribute value for K using the alias name K.
     * @param value value to sets the K
     */
    public void setK(String value) {
        setAttributeInternal(K, value);
    }

    /**
     * Gets attribute value for V using the alias name V.
     * @return the V
     */
    public String getV() {
        return (String) getAttributeInternal(V);
    }

    /**
     * Sets <code>value</code> as attribute value for V using the alias name V.
     * @param value value to sets the V
     */
    public void setV(String value) {
        setAttributeInternal(V, value);
    }

    /**
     * Gets attribute value for N using the alias name N.
     * @return the N
     */
    public String getN() {
        return (String) getAttributeInternal(N);
    }

    /**
     * Sets <code>value</code> as attribute value for N using the alias name N.
     * @param value value to sets the N
     */
    public void setN(String value) {
        setAttributeInternal(N, value);
    }

    /**
     * Gets attribute value for persistencetype using the alias name Persistencetype.
     * @return the persistencetype
     */
    public String getPersistencetype() {
        return (String) getAttributeInternal(PERSISTENCETYPE);
    }

    /**
     * Sets <code>value</code> as attribute value for persistencetype using the alias name Persistencetype.
     * @param value value to sets the persistencetype
     */
    public void setPersistencetype(String value) {
        setAttributeInternal(PERSISTENCETYPE, value);
    }

    /**
     * Gets attribute value for stringstype using the alias name Stringstype.
     * @return the stringstype
     */
    public String getStringstype() {
        return (String) getAttributeInternal(STRINGSTYPE);
    }

    /**
     * Sets <code>value</code> as attribute value for stringstype using the alias name Stringstype.
     * @param value value to sets the stringstype
     */
    public void setStringstype(String value) {
        setAttributeInternal(STRINGSTYPE, value);
    }

    /**
     * getAttrInvokeAcessor: generated method. Do not modify.
     * @param index the index identifying the attribute
     * @param attrDef the attribute
     * @return the attribute value
     * @throws Exception
     */
    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
        // Every index declared above must have a case here and in setAttrInvokeAccessor, or reads
        // and writes bypass the typed accessors.
        switch (index) {
        case NAME:
            return getCollection();
        case K:
            return getK();
        case V:
            return getV();
        case N:
            return getN();
        case PERSISTENCETYPE:
            return getPersistencetype();
        case STRINGSTYPE:
            return getStringstype();
        default:
            return super.getAttrInvokeAccessor(index, attrDef);
        }
    }

    /**
     * setAttrInvokeAcessor: generated method. Do not modify.
     * @param index the index identifying the attribute
     * @param value the value to assign to the attribute
     * @param attrDef the attribute
     * @throws Exception
     */
    protected void setAttrInvokeAccessor(int index, Object value,
                                         AttributeDefImpl attrDef) throws Exception {
        switch (index) {
        case NAME:
            // Values are cast to String before use; a non-String value throws ClassCastException
            // rather than being converted.
            setCollection((String) value);
            return;
        case K:
            setK((String) value);
            return;
        case V:
            setV((String) value);
            return;
        case N:
            setN((String) value);
            return;
        case PERSISTENCETYPE:
            setPersistencetype((String) value);
            return;
        case STRINGSTYPE:
            setStringstype((String) value);
            return;
        default:
            super.setAttrInvokeAccessor(index, value, attrDef);
            return;
        }
    }

    /**
     * Prepares the collection helper for the named collection in the
     * current locale and uses the attribute map itself as row data.
     * @param attrNameValueMap attribute values keyed by attribute name
     * @return the row data
     */
    public java.lang.Object createRowData(HashMap attrNameValueMap) {
        // Reads the keys "name", "persistencetype" and "stringstype", which differ from the
        // accessor names Collection, Persistencetype and Stringstype. A missing key yields null,
        // and a value that is not a String throws ClassCastException here.
        String coll= (String)attrNameValueMap.get("name");
        String pType= (String)attrNameValueMap.get("persistencetype");
        String sType= (String)attrNameValueMap.get("stringstype");
        // The returned helper is discarded, so this call runs only for its effect of preparing the
        // helper for this collection, locale, persistence type and strings type. The locale comes
        // from the current ADF context, so the same map can resolve to a different helper per
        // request.
        CollectionHelper.getInstance(coll, ADFContext.findCurrent().getLocale(),
                                     pType, sType);
        // The incoming map itself becomes the row data, so later changes to the map by the caller
        // are visible through this row.
        return attrNameValueMap;
    }

    /**
     * Returns a value converted from the internal data representation
     * to an object of the specified source type.
     * @param attrDef attribute definition
     * @param sourceType target type to convert to
     * @param val original value to convert
     * @return converted value
     */
    public Object convertToSourceType(ViewAttributeDefImpl attrDef, 
                                      String sourceType, Object val) {
        // Delegates unchanged to the superclass; it is kept as the place to add per-attribute
        // conversion.
        return super.convertToSourceType(attrDef, sourceType, val);
    }

    /**
     * Returns a value converted from the underlying data type
     * to the specified attribute type.
     * @param attrDef attribute definition
     * @param javaTypeClass target type to convert to
     * @param val original value to convert
     * @return converted value
     */
    public Object convertToAttributeType(ViewAttributeDefImpl attrDef, 
                                         Class javaTypeClass, Object val) {
        // Delegates unchanged to the superclass, in the same way as convertToSourceType.
        return super.convertToAttributeType(attrDef, javaTypeClass, val);
    }

}
