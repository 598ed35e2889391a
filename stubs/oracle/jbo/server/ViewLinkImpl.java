// Stand-in for the host framework's view link instance: a master row's attribute becomes the bind
// value of the detail view, whose rows the master row's accessor then gives.
package oracle.jbo.server;

import oracle.jbo.RowIterator;

public class ViewLinkImpl {
    private final String sourceAttribute;
    private final ProgrammaticViewObjectImpl destination;
    private final String bindVariable;

    ViewLinkImpl(String sourceAttribute, ProgrammaticViewObjectImpl destination, String bindVariable) {
        this.sourceAttribute = sourceAttribute;
        this.destination = destination;
        this.bindVariable = bindVariable;
    }

    /**
     * This requeries and returns the one shared view, not a row set per master as in the
     * framework.
     */
    RowIterator getDetailRows(ProgrammaticViewRowImpl masterRow) {
        destination.setNamedWhereClauseParam(bindVariable, masterRow.getAttribute(sourceAttribute));
        destination.executeQuery();
        return destination;
    }
}
