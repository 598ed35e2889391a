// Stand-in for the host framework's default transaction handler: it commits and rolls back the
// JDBC connection it is given, when there is one.
package oracle.jbo.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jbo.JboException;

public class DefaultTxnHandlerImpl {
    public void handleCommit(Connection conn, boolean newTransactionStarted) {
        try {
            if (conn != null) conn.commit();
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    public void handleRollback(Connection conn, boolean newTransactionStarted) {
        try {
            if (conn != null) conn.rollback();
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }
}
