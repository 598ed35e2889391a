// Stand-in for the host framework's unchecked error.
package oracle.jbo;

public class JboException extends RuntimeException {
    public JboException(String message) {
        super(message);
    }

    public JboException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
