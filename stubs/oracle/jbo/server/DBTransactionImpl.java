// Stand-in for the host framework's transaction: it keeps the entities changed since the last
// commit, posts them in order at commit and hands the end of the transaction to its handler. There
// is no database here, so the handler gets no JDBC connection.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

public class DBTransactionImpl {
    private DefaultTxnHandlerImpl handler = new DefaultTxnHandlerImpl();
    private final List<ProgrammaticEntityImpl> pending = new ArrayList<ProgrammaticEntityImpl>();

    public void setTransactionHandler(DefaultTxnHandlerImpl handler) {
        this.handler = handler;
    }

    public DefaultTxnHandlerImpl getTransactionHandler() {
        return handler;
    }

    void changed(ProgrammaticEntityImpl entity) {
        pending.remove(entity);
        if (entity.operation != 0) {
            pending.add(entity);
        }
    }

    /**
     * No entity validation runs before posting, unlike the framework's commit.
     */
    public void commit() {
        for (ProgrammaticEntityImpl entity : pending) {
            entity.doDML(entity.operation, new TransactionEvent());
        }
        for (ProgrammaticEntityImpl entity : pending) {
            entity.commitDataProvider(ProgrammaticEntityImpl.CommitActionType.COMMIT);
            entity.operation = 0;
        }
        pending.clear();
        handler.handleCommit(null, false);
    }

    public void rollback() {
        for (ProgrammaticEntityImpl entity : pending) {
            entity.rollbackDataProvider();
            entity.operation = 0;
        }
        pending.clear();
        handler.handleRollback(null, false);
    }
}
