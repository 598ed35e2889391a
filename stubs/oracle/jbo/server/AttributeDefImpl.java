// Stand-in for the host framework's attribute definition: its name and index.
package oracle.jbo.server;

public class AttributeDefImpl {
    final String name;
    final int index;

    AttributeDefImpl(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
