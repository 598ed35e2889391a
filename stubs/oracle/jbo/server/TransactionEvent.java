// Stand-in for the host framework's event handed to an entity while its changes are posted.
package oracle.jbo.server;

public class TransactionEvent {
}
