// Stand-in for the host framework's attribute name/value list handed to a new entity.
package oracle.jbo;

import java.util.LinkedHashMap;

/**
 * A map in this stub; the framework's AttributeList is an interface that Row extends.
 */
public class AttributeList extends LinkedHashMap<String, Object> {
    public void setAttribute(String name, Object value) {
        put(name, value);
    }
}
