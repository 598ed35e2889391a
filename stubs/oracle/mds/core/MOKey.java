// Stand-in (part of the small metadata store replacement): the key of a document's content.
package oracle.mds.core;

public class MOKey {
    private final String key;

    MOKey(String key) {
        this.key = key;
    }

    public String toString() {
        return key;
    }
}
