package oracle.adf.resourcebundle.stringcollection.model;

import java.sql.Connection;

import oracle.jbo.server.DefaultTxnHandlerImpl;

/**
 * Handler that leaves the JDBC connection alone on commit and rollback; data is saved through MDS
 * in the entity commit methods.
 */
public class StringCollectionTxnHandler extends DefaultTxnHandlerImpl {

  public void handleCommit(Connection conn, boolean newTransactionStarted)
  {
    if (conn == null) return;
    // No need to do anything here.
  }

  public void handleRollback(Connection conn, boolean newTransactionStarted)
  {
    if (conn == null) return;
    // No need to do anything here.
  }
}
