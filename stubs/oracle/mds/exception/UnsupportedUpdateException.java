// Stand-in (part of the small metadata store replacement): The metadata store's error for a change that it cannot make.
package oracle.mds.exception;

public class UnsupportedUpdateException extends RuntimeException {
    public UnsupportedUpdateException(String message) {
        super(message);
    }
}
