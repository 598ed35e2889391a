// Stand-in for the host framework's row of a programmatic view: its attributes are those of its
// entity, by name, and an accessor attribute gives the detail rows of its view link.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;

public class ProgrammaticViewRowImpl implements Row {
    ProgrammaticViewObjectImpl view;
    ProgrammaticEntityImpl entity;

    /**
     * Every index gives the row's single entity here, since the stub ignores the argument; in ADF,
     * ViewRowImpl.getEntity(int) gives the entity of the entity usage at that index.
     */
    public ProgrammaticEntityImpl getEntity(int index) {
        return entity;
    }

    protected Object getAttributeInternal(int index) {
        ViewAttributeDefImpl attr = view.attributes.get(index);
        if (attr.viewLink != null) {
            return view.module.findViewLink(attr.viewLink).getDetailRows(this);
        }
        return entity.getAttributeInternal(entity.def.indexOf(attr.name));
    }

    protected void setAttributeInternal(int index, Object value) {
        entity.setAttributeInternal(entity.def.indexOf(view.attributes.get(index).name), value);
    }

    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
        return getAttributeInternal(index);
    }

    protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrDef) throws Exception {
        setAttributeInternal(index, value);
    }

    /** Returns the data that stands for a new row. */
    public Object createRowData(HashMap attrNameValueMap) {
        return attrNameValueMap;
    }

    public Object convertToSourceType(ViewAttributeDefImpl attrDef, String sourceBindingType, Object val) {
        return val;
    }

    public Object convertToAttributeType(ViewAttributeDefImpl attrDef, Class javaTypeClass, Object val) {
        return val;
    }

    public Key getKey() {
        List<Object> values = new ArrayList<Object>();
        for (ViewAttributeDefImpl attr : view.attributes) {
            if (attr.key) {
                values.add(getAttribute(attr.name));
            }
        }
        return new Key(values.toArray());
    }

    public Object getAttribute(String name) {
        ViewAttributeDefImpl attr = view.attribute(name);
        try {
            return getAttrInvokeAccessor(attr.index, attr);
        } catch (JboException e) {
            throw e;
        } catch (Exception e) {
            throw new JboException(e);
        }
    }

    public void setAttribute(String name, Object value) {
        ViewAttributeDefImpl attr = view.attribute(name);
        try {
            setAttrInvokeAccessor(attr.index, value, attr);
        } catch (JboException e) {
            throw e;
        } catch (Exception e) {
            throw new JboException(e);
        }
    }

    public void remove() {
        entity.remove();
        view.rows.remove(this);
    }
}
