// Stand-in (part of the small metadata store replacement): a reference to a document by its
// absolute name, which also serves as its id.
package oracle.mds.core;

import oracle.mds.naming.InvalidReferenceException;

public class MOReference {
    private final String name;

    private MOReference(String name) {
        this.name = name;
    }

    public static MOReference create(String name) {
        if (name == null || !name.startsWith("/")) {
            throw new InvalidReferenceException("Not an absolute document name: " + name);
        }
        return new MOReference(name);
    }

    public String getGUID() {
        return name;
    }
}
