/*
 * Programmatic entity for one string collection, identified by its name alone. Index constants
 * route attribute reads and writes through the two accessor switches. Index 2 reaches the child
 * strings and can only be read. On DML, only a delete does work: it asks CollectionHelper to check
 * customization and delete the collection. On commit, pending MDS session changes are flushed.
 */
package oracle.adf.resourcebundle.stringcollection.model;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.MDSTransManager;
import oracle.javatools.resourcebundle.ResourceBundleUtils;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.RowIterator;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.ProgrammaticEntityImpl;
import oracle.jbo.server.TransactionEvent;
import oracle.mds.core.MDSSession;

public class StringCollectionEOImpl extends ProgrammaticEntityImpl {
    /**
     * These indexes are passed to getAttributeInternal and setAttributeInternal and matched by the
     * accessor switches below, so they must agree with the attribute order of the entity
     * definition.
     */
    public static final int NAME = 0;
    public static final int VERSION = 1;
    public static final int STRINGSEO = 2;

    public StringCollectionEOImpl () { }

    public static synchronized EntityDefImpl getDefinitionObject() {
        return EntityDefImpl.findDefObject("oracle.adf.resourcebundle.stringcollection.model.StringCollectionEO");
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

    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
        switch (index) {
        case NAME:
            return getCollection();
        case VERSION:
            return getVersion();
        // STRINGSEO has a case only on the get side, so setting index 2 falls through to the
        // superclass accessor.
        case STRINGSEO:
            return getStringsEO();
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

    public RowIterator getStringsEO() {
        return (RowIterator) getAttributeInternal(STRINGSEO);
    }

    /**
     * Builds a key with one value, the collection name; for example createPrimaryKey("App") gives
     * a one-attribute Key holding "App".
     */
    public static Key createPrimaryKey(String collection) {
        return new Key(new Object [] {
                       collection}
        );
    }

    /**
     * Flushes only when an ADF context exists and the MDS session reports changes. Any exception,
     * including one thrown by the flush, is rethrown as a JboException whose message carries the
     * original exception's toString text.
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

    protected void create(AttributeList attributeList) {
        super.create(attributeList);
    }

    /**
     * Returns null for insert, update, delete and any other operation type, so no attribute values
     * are handed back to the framework.
     */
    protected HashMap<String, Object> postDataProvider(int operationType, ArrayList retAttrNames) {
        switch (operationType) {
        case DML_INSERT:
            return null;
        case DML_UPDATE:
            return null;
        case DML_DELETE:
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

    public void remove() {
        super.remove();
    }

    public void lock() {
        super.lock();
    }
    
    /**
     * Works only on DML_DELETE; insert and update leave the switch with no effect. When
     * getInstance returns null, every operation is skipped.
     */
    protected void doDML(int operation, TransactionEvent e) {
        String collection = getCollection();
        
        // Passes null for the persistence and strings types, whereas StringsEOImpl passes the
        // row's own types.
        CollectionHelper helper = CollectionHelper.getInstance(collection, ADFContext.findCurrent().getLocale(), null, null);
        if (helper != null) {
            switch (operation) {
                case DML_DELETE:
                    // Runs before deleteCollection, so an exception thrown here stops the delete.
                    helper.checkIfCustomizationAllowed();
                    helper.deleteCollection(collection);
                    break;
            }
        }
    }

}
