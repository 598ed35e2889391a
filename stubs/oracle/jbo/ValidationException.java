// Stand-in for the host framework's validation error.
package oracle.jbo;

public class ValidationException extends JboException {
    public ValidationException(String message) {
        super(message);
    }
}
