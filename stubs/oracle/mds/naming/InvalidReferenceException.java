// Stand-in (part of the small metadata store replacement): The metadata store's error for a malformed document name.
package oracle.mds.naming;

public class InvalidReferenceException extends RuntimeException {
    public InvalidReferenceException(String message) {
        super(message);
    }
}
