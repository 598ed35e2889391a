// Stand-in for the host framework's row of a view, as a client reads and changes it.
package oracle.jbo;

public interface Row {
    Key getKey();

    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    void remove();
}
