/*
 * Programmatic entity for one string in a collection, keyed by collection name and K. doDML builds
 * a CollectionHelper from the row's collection, the current locale and the row's persistence and
 * strings types. It looks up the collection entry stored under K. Insert, update and delete then
 * change that entry and the matching bundle entry, using V as the string and N as the note.
 * postDataProvider begins an MDS flush for every operation type, and commitDataProvider ends it
 * when the MDS session has changes.
 */
package oracle.adf.resourcebundle.stringcollection.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.MDSTransManager;
import oracle.javatools.resourcebundle.ResourceBundleUtils;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.ValidationException;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.ProgrammaticEntityImpl;
import oracle.jbo.server.TransactionEvent;
import oracle.mds.core.MDSSession;

public class StringsEOImpl extends ProgrammaticEntityImpl {
    /**
     * Positions passed to getAttributeInternal and setAttributeInternal and matched by both
     * accessor switches; they must agree with the entity definition's attribute order.
     */
    public static final int NAME = 0;
    public static final int K = 1;
    public static final int V = 2;
    public static final int N = 3;
    public static final int PERSISTENCETYPE = 4;
    public static final int STRINGSTYPE = 5;
    public static final int STRINGCOLLECTIONEO = 6;

    /**This is the default constructor (do not remove)
     */
    public StringsEOImpl () {
    }

    public static synchronized EntityDefImpl getDefinitionObject() {
        return EntityDefImpl.findDefObject("oracle.adf.resourcebundle.stringcollection.model.StringsEO");
    }

    public String getCollection() {
        return (String) getAttributeInternal(NAME);
    }

    public void setCollection(String value) {
        setAttributeInternal(NAME, value);
    }

    public String getK() {
        return (String) getAttributeInternal(K);
    }

    public void setK(String value) {
        setAttributeInternal(K, value);
    }

    public String getV() {
        return (String) getAttributeInternal(V);
    }

    public void setV(String value) {
        setAttributeInternal(V, value);
    }

    /**
     * Reads null as the empty string, so getAttrInvokeAccessor and doDML see "" for an unset N.
     */
    public String getN() {
        String note = (String) getAttributeInternal(N);
        return note==null?"":note;
    }

    public void setN(String value) {        
        setAttributeInternal(N, value);
    }

    public String getPersistencetype() {
        return (String) getAttributeInternal(PERSISTENCETYPE);
    }

    public void setPersistencetype(String value) {
        setAttributeInternal(PERSISTENCETYPE, value);
    }

    public String getStringstype() {
        return (String) getAttributeInternal(STRINGSTYPE);
    }

    public void setStringstype(String value) {
        setAttributeInternal(STRINGSTYPE, value);
    }

    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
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
        // Unlike the parent entity's accessor, this association is handled in both switches, so
        // the owning collection can be set as well as read.
        case STRINGCOLLECTIONEO:
            return getStringCollectionEO();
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
        case K:
            setK((String)value);
            return;
        case V:
            setV((String)value);
            return;
        case N:
            setN((String)value);
            return;
        case PERSISTENCETYPE:
            setPersistencetype((String)value);
            return;
        case STRINGSTYPE:
            setStringstype((String)value);
            return;
        case STRINGCOLLECTIONEO:
            setStringCollectionEO((StringCollectionEOImpl)value);
            return;
        default:
            super.setAttrInvokeAccessor(index, value, attrDef);
            return;
        }
    }

    public StringCollectionEOImpl getStringCollectionEO() {
        return (StringCollectionEOImpl) getAttributeInternal(STRINGCOLLECTIONEO);
    }

    public void setStringCollectionEO(StringCollectionEOImpl value) {
        setAttributeInternal(STRINGCOLLECTIONEO, value);
    }

    /**
     * Builds a two-value key in the order collection, then k; for example ("App", "title") gives a
     * Key with those two values in that order.
     */
    public static Key createPrimaryKey(String collection, String k) {
        return new Key(new Object [] {
                       collection, k}
        );
    }

    protected HashMap<String, Object> postDataProvider(int operationType, ArrayList retAttrNames) {
        // Runs before the switch, so the flush begins for insert, update, delete and any other
        // operation type alike.
        MDSTransManager.beginFlushCurrentMDSSess();
        switch (operationType) {
        case DML_INSERT:
            System.out.println("Insert entity data into custom data sink.");
            return null;
        case DML_UPDATE:
            System.out.println("Update modified entity data into custom data sink.");
            return null;
        case DML_DELETE:
            System.out.println("Delete entity from custom data sink.");
            return null;
        default:
            return null;
        }
    }

    protected void lockDataProvider(boolean lock) {
        super.lockDataProvider(lock);
    }

    public void rollbackDataProvider() {
        super.rollbackDataProvider();
    }
    
    /**
     * Ends the MDS flush only when an ADF context exists and the MDS session has changes. Any
     * exception is wrapped in a JboException that carries its toString text.
     */
    public void commitDataProvider(CommitActionType commitActionType) {
        try {
            ADFContext ctx = ADFContext.findCurrent();

            if (ctx != null) {
                MDSSession session = ResourceBundleUtils.getMDSSession();

                if (session.hasChanges()) {
                    MDSTransManager.endFlushCurrentMDSSess();
                }

            }
        } catch (Exception ex) {
            throw new JboException("Flushin in MDS failed : " + ex.toString());
        }

    }

    /**
     * Puts the current persistence and strings types, where they are set, into the list before the
     * superclass creates the row; unset ones leave the types that the list supplies.
     */
    protected void create(AttributeList attributeList) {
        String persistenceType = getPersistencetype();
        String stringType = getStringstype();
        if (persistenceType != null) {
            attributeList.setAttribute("persistencetype", persistenceType);
        }
        if (stringType != null) {
            attributeList.setAttribute("stringstype", stringType);
        }
        super.create(attributeList);
    }

    public void remove() {
        super.remove();
    }

    public void lock() {
        super.lock();
    }
    
    /**
     * The helper's entry map is read once before the switch, so all three branches work from the
     * entry as it was for key K at that moment.
     */
    protected void doDML(int operation, TransactionEvent e) {
        String collection = getCollection();
        String collectionKey = getK();
        String stringvalue = getV();
        String noteValue = getN();
        final Map<String, String> noteMap = new HashMap<String, String>(1);
        // The note travels as a one-entry map under "note" and is passed to addBundleEntry and
        // updateBundleEntry.
        noteMap.put("note", noteValue==null?"":noteValue);

        String pType = getPersistencetype();
        String sType = getStringstype();

        // Passes this row's persistence and strings types, while the parent entity passes null for
        // both.
        CollectionHelper helper = CollectionHelper.getInstance(collection, ADFContext.findCurrent().getLocale(), pType, sType);
        if (helper != null) {
            // Looks up the entry for K; the result is null when the map has no such key.
            CollectionEntry entry = helper.getCollectionEntryMap().get(collectionKey);
            String bundleKey = null;
            String bundleID = null;
            switch (operation) {
                case DML_INSERT:
                    // Each of the three branches runs this check before making any change, so an
                    // exception here leaves the collection and the bundle untouched.
                    helper.checkIfCustomizationAllowed();
                    // this is an insert operation in a UI table - create a new Row
                    // but check whether the key is already defined in collection
                    // If not defined, add the key-value pair in CustomStringsBundle
                    // and the CollectionEntry
                    if (entry == null) {
                        // New keys go into a bundle named after the collection; for example
                        // collection "App" gives "App.CustomStringsBundle". K is used as both the
                        // collection key and the bundle key.
                        bundleID = collection + "." + "CustomStringsBundle";
                        // now add a new CollectionEntry
                        boolean addCollectionEntry =
                            helper.addCollectionEntry(collectionKey, bundleID, collectionKey);
                        // The bundle entry is added only when the collection entry was added, so a
                        // false result leaves the bundle unchanged.
                        if (addCollectionEntry) {
                            helper.addBundleEntry(bundleID, collectionKey, stringvalue, noteMap);
                        }
                    } else if (entry != null && entry.getCollectionBundleKey() == null &&
                               entry.getCollectionBundleId() == null) {
                        // The CollectionEntry exists, but has no bundle id or bundle key yet
                        bundleID = collection + "." + "CustomStringsBundle";
                        // Fills in an existing entry that has neither bundle id nor bundle key. An
                        // entry with both set, or with only one set, gets no change on insert.
                        boolean updateCollectionEntry =
                            helper.updateCollectionEntry(collectionKey, bundleID, collectionKey);
                        if (updateCollectionEntry) {
                            helper.addBundleEntry(bundleID, collectionKey, stringvalue, noteMap);
                        }
                    }
                    break;
                case DML_UPDATE:
                    helper.checkIfCustomizationAllowed();
                    if (entry == null) {
                        // An update of a key not in the entry map fails, and the message names the
                        // key with the helper's persistence and strings types.
                        throw new ValidationException("Key " + collectionKey + " not found for " +
                                                      helper.getPersistenceType() + " Persistencetype and " +
                                                      helper.getStringsType() + " Stringstype");
                    } else {
                        // The update goes to the entry's own bundle id and bundle key, which can
                        // differ from K and the custom bundle name.
                        bundleKey = entry.getCollectionBundleKey();
                        bundleID = entry.getCollectionBundleId();
                        helper.updateBundleEntry(bundleID, bundleKey, stringvalue, noteMap);
                    }
                    break;
                case DML_DELETE:
                    helper.checkIfCustomizationAllowed();
                    if (entry == null) {
                        throw new ValidationException("Key " + collectionKey + " not found for " +
                                                      helper.getPersistenceType() + " Persistencetype and " +
                                                      helper.getStringsType() + " Stringstype");
                    } else {
                        bundleKey = entry.getCollectionBundleKey();
                        bundleID = entry.getCollectionBundleId();
                        // The collection entry is removed first, and the bundle entry is deleted
                        // only when that removal returns true.
                        boolean collectionDelete = helper.deleteCollectionEntry(collectionKey);
                        if (collectionDelete) {
                            helper.deleteBundleEntry(bundleID, bundleKey);
                        }
                    }
                    break;
            }
        }
    }


}
