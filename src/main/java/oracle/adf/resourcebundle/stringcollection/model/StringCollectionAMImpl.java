/*
 * Application module that installs one StringCollectionTxnHandler on its database transaction and
 * exposes the collection and strings view objects and their view link by instance name. The
 * handler is installed after the superclass has activated a session and again after it has
 * prepared one. Both paths use the same lazily created handler object.
 */
package oracle.adf.resourcebundle.stringcollection.model;

import oracle.jbo.Session;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.DBTransactionImpl;
import oracle.jbo.server.ViewLinkImpl;

public class StringCollectionAMImpl extends ApplicationModuleImpl {
    /**
     * Null until getStringCollectionTxnHandler first runs; it is then reused, so both activate and
     * prepareSession install the same handler object.
     */
    private StringCollectionTxnHandler handler = null;

    public StringCollectionAMImpl() {
    }

    protected void activate(Session session) throws IllegalStateException {
        super.activate(session);
        // The cast assumes the internal transaction is a DBTransactionImpl, because only that type
        // offers setTransactionHandler here.
        DBTransactionImpl txn = (DBTransactionImpl) this.getTransactionInternal();
        // The transaction can be null; the handler is installed only when one exists, so nothing
        // fails before a transaction is available.
        if (txn != null) {
            txn.setTransactionHandler(this.getStringCollectionTxnHandler());
        }

    }

    protected void prepareSession(Session session) {
        super.prepareSession(session);
        // The same installation as in activate, so a session that is only prepared also gets the
        // handler.
        DBTransactionImpl txn = (DBTransactionImpl)this.getTransactionInternal();
        if (txn != null) {
            txn.setTransactionHandler(this.getStringCollectionTxnHandler());
        }

    }

    /**
     * Creates the handler on the first call and returns the cached one on later calls, so at most
     * one handler exists per application module instance.
     */
    private StringCollectionTxnHandler getStringCollectionTxnHandler() {
        if (null == this.handler) {
            this.handler = new StringCollectionTxnHandler();
        }

        return this.handler;
    }

    /**
     * Container's getter for StringCollection1.
     * @return StringCollection1
     */
    public StringCollectionImpl getStringCollection1() {
        // Looks up the view object instance by its name; the cast fails if the instance with that
        // name is of another class.
        return (StringCollectionImpl)findViewObject("StringCollection1");
    }

    /**
     * Container's getter for Strings1.
     * @return Strings1
     */
    public StringsImpl getStrings1() {
        return (StringsImpl)findViewObject("Strings1");
    }

    /**
     * Container's getter for StringCollection2.
     * @return StringCollection2
     */
    public StringCollectionImpl getStringCollection2() {
        return (StringCollectionImpl)findViewObject("StringCollection2");
    }

    /**
     * Container's getter for Strings2.
     * @return Strings2
     */
    public StringsImpl getStrings2() {
        return (StringsImpl)findViewObject("Strings2");
    }

    /**
     * Container's getter for StringsVL.
     * @return StringsVL
     */
    public ViewLinkImpl getStringsVL() {
        // Returns the view link instance named "StringsVL", which ties the collection view objects
        // to the strings view objects.
        return (ViewLinkImpl)findViewLink("StringsVL");
    }
}
