// Stand-in for the host framework's row key: the values of a row's key attributes, in order.
package oracle.jbo;

import java.util.Arrays;

public class Key {
    private final Object[] values;

    public Key(Object[] values) {
        this.values = values;
    }

    public int getAttributeCount() {
        return values.length;
    }

    public boolean isAnyNull() {
        return Arrays.asList(values).contains(null);
    }

    public Object getAttribute(int index) {
        return values[index];
    }

    public boolean equals(Object other) {
        return other instanceof Key && Arrays.equals(values, ((Key) other).values);
    }

    public int hashCode() {
        return Arrays.hashCode(values);
    }

    public String toString() {
        return Arrays.toString(values);
    }
}
