// Stand-in (part of the small metadata store replacement): The metadata store's error for a document that it does not hold.
package oracle.mds.core;

public class MetadataNotFoundException extends RuntimeException {
    public MetadataNotFoundException(String message) {
        super(message);
    }
}
