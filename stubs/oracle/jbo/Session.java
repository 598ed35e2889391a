// Stand-in for the host framework's user session: the module is prepared or activated for one.
package oracle.jbo;

public class Session {
}
