// Stand-in for the host framework's application module: created from its definition file with its
// view instances and view links, registered as the data control "<module name>DataControl" of the
// current binding context, and given a new transaction when a session starts or is restored.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCDataControl;
import oracle.jbo.Session;

import org.w3c.dom.Element;

public class ApplicationModuleImpl {
    private final Map<String, ProgrammaticViewObjectImpl> views = new HashMap<String, ProgrammaticViewObjectImpl>();
    private final Map<String, ViewLinkImpl> viewLinks = new HashMap<String, ViewLinkImpl>();
    private DBTransactionImpl transaction;

    public static ApplicationModuleImpl createRootApplicationModule(String defName) {
        Element def = EntityDefImpl.load(defName);
        ApplicationModuleImpl module = (ApplicationModuleImpl) EntityDefImpl.newInstance(def.getAttribute("ComponentClass"));
        for (Element usage : EntityDefImpl.children(def, "ViewUsage")) {
            module.views.put(usage.getAttribute("Name"),
                             ProgrammaticViewObjectImpl.create(module, usage.getAttribute("ViewObjectName")));
        }
        for (Element link : EntityDefImpl.children(def, "ViewLinkUsage")) {
            module.viewLinks.put(link.getAttribute("Name"),
                                 new ViewLinkImpl(link.getAttribute("SourceAttribute"),
                                                  module.views.get(link.getAttribute("Destination")),
                                                  link.getAttribute("BindVariable")));
        }
        String name = defName.substring(defName.lastIndexOf('.') + 1);
        BindingContext.getCurrent().addDataControl(name + "DataControl", new DCDataControl(module));
        return module;
    }

    /** A new session: a new transaction, then prepareSession. */
    public void startSession(Session session) {
        transaction = new DBTransactionImpl();
        prepareSession(session);
    }

    /** A session restored from saved state: a new transaction, then activate. */
    public void restoreSession(Session session) {
        transaction = new DBTransactionImpl();
        activate(session);
    }

    protected void prepareSession(Session session) {
    }

    protected void activate(Session session) {
    }

    /**
     * Null until startSession or restoreSession, unlike the framework, where a root module always
     * has a transaction.
     */
    public DBTransactionImpl getTransactionInternal() {
        return transaction;
    }

    public ProgrammaticViewObjectImpl findViewObject(String name) {
        return views.get(name);
    }

    public ViewLinkImpl findViewLink(String name) {
        return viewLinks.get(name);
    }
}
