// Stand-in (part of the small metadata store replacement): The metadata store's error for a name of the wrong kind of object.
package oracle.mds.naming;

public class InvalidReferenceTypeException extends RuntimeException {
    public InvalidReferenceTypeException(String message) {
        super(message);
    }
}
