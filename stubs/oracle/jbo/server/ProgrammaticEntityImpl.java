// Stand-in for the host framework's entity whose data lives outside a database: it holds the
// attribute values, marks itself for insert, update or delete in the module's transaction, and
// leaves posting and committing to its subclass.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.jbo.AttributeList;

public class ProgrammaticEntityImpl {
    public static final int DML_INSERT = 1;
    public static final int DML_UPDATE = 2;
    public static final int DML_DELETE = 3;

    public enum CommitActionType { COMMIT }

    EntityDefImpl def;
    ApplicationModuleImpl module;
    Object[] values;
    /** The DML operation pending at the next commit, 0 for none. */
    int operation;

    protected Object getAttributeInternal(int index) {
        return values[index];
    }

    protected void setAttributeInternal(int index, Object value) {
        values[index] = value;
        if (operation == 0) {
            mark(DML_UPDATE);
        }
    }

    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
        return getAttributeInternal(index);
    }

    protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrDef) throws Exception {
        setAttributeInternal(index, value);
    }

    /** Takes the attribute values of the list and marks the entity for insert. */
    protected void create(AttributeList attributeList) {
        for (String name : attributeList.keySet()) {
            values[def.indexOf(name)] = attributeList.get(name);
        }
        mark(DML_INSERT);
    }

    protected void doDML(int operation, TransactionEvent e) {
    }

    protected HashMap<String, Object> postDataProvider(int operationType, ArrayList retAttrNames) {
        return null;
    }

    public void commitDataProvider(CommitActionType commitActionType) {
    }

    public void rollbackDataProvider() {
    }

    protected void lockDataProvider(boolean lock) {
    }

    /** A new entity is simply dropped; any other is marked for delete. */
    public void remove() {
        mark(operation == DML_INSERT ? 0 : DML_DELETE);
    }

    public void lock() {
    }

    private void mark(int operation) {
        this.operation = operation;
        module.getTransactionInternal().changed(this);
    }
}
