// Stand-in for the host framework's view attribute definition: a key attribute, an attribute of
// the view's entity, or an accessor that reaches detail rows through a view link.
package oracle.jbo.server;

public class ViewAttributeDefImpl extends AttributeDefImpl {
    final boolean key;
    final String viewLink;

    ViewAttributeDefImpl(String name, int index, boolean key, String viewLink) {
        super(name, index);
        this.key = key;
        this.viewLink = viewLink;
    }
}
