/*
 * Runs one round trip of the host from the command line. It creates the root module and starts its
 * session, then lists a collection's strings. When a change is given, it applies the change
 * through the module's views, commits, and lists again as the next request would. main fixes this
 * order, show looks the collection up and prints its version and strings, and change picks the
 * edit from the arguments. A JboException is printed before exit status 1, and no arguments at all
 * give status 2.
 */
package oracle.adf.resourcebundle.stringcollection.example;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.adf.resourcebundle.stringcollection.model.StringCollectionAMImpl;
import oracle.adf.resourcebundle.stringcollection.model.StringCollectionRowImpl;
import oracle.adf.share.ADFContext;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.Session;
import oracle.jbo.server.ApplicationModuleImpl;

/**
 * Does the host's part: creates the module StringCollectionAM, starts its session, looks a
 * collection up and lists its strings, makes one change and commits it, then looks up and lists
 * again in a new request, as the next call to the host would.
 *
 * Usage: collection [add KEY VALUE [NOTE] | update KEY VALUE [NOTE] | delete KEY | drop]
 */
public class StringCollectionExample {
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: collection [add KEY VALUE [NOTE] | update KEY VALUE [NOTE] | delete KEY | drop]");
            System.exit(2);
        }
        String collection = args[0];
        try {
            // The context has to be current before the module is used, because the metadata
            // session and the request scope are both reached through ADFContext.getCurrent().
            ADFContext.setCurrent(new ADFContext(Locale.getDefault()));
            StringCollectionAMImpl am = (StringCollectionAMImpl) ApplicationModuleImpl.createRootApplicationModule(
                "oracle.adf.resourcebundle.stringcollection.model.StringCollectionAM");
            am.startSession(new Session());
            // For an unknown collection this row is null, and only drop among the changes needs
            // it.
            StringCollectionRowImpl row = show(am, collection);
            if (args.length > 1) {
                change(am, collection, row, args);
                // Edits wait in the transaction until this point; if the commit throws, nothing is
                // reported as committed.
                am.getTransactionInternal().commit();
                System.out.println("Committed: " + String.join(" ", args));
                // the next request: a new request scope and metadata session, the module restored
                ADFContext.getCurrent().getRequestScope().clear();
                am.restoreSession(new Session());
                show(am, collection);
            }
        } catch (JboException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    private static StringCollectionRowImpl show(StringCollectionAMImpl am, String collection) {
        // The collection name alone is the key; when no row comes back, that is reported and null
        // is returned.
        Row[] found = am.getStringCollection1().findByKey(new Key(new Object[] { collection }));
        if (found.length == 0) {
            System.out.println("Collection " + collection + ": no strings");
            return null;
        }
        StringCollectionRowImpl row = (StringCollectionRowImpl) found[0];
        System.out.println("Collection " + row.getCollection() + ", version " + row.getVersion());
        for (Row string : row.getStrings().getAllRowsInRange()) {
            System.out.println("  " + string.getAttribute("key") + " = " + string.getAttribute("value") +
                               "   (note: " + string.getAttribute("note") + ")");
        }
        return row;
    }

    private static void change(StringCollectionAMImpl am, String collection, StringCollectionRowImpl row,
                               String[] args) {
        String action = args[1];
        if (action.equals("drop")) {
            if (row == null) {
                throw new JboException("No collection " + collection);
            }
            row.remove();
        } else if (action.equals("add") && args.length > 3) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("name", collection);
            values.put("key", args[2]);
            values.put("value", args[3]);
            values.put("note", args.length > 4 ? args[4] : "");
            am.getStrings1().createRow(values);
        } else if (action.equals("update") && args.length > 3 || action.equals("delete") && args.length > 2) {
            Row[] strings = am.getStrings1().findByKey(new Key(new Object[] { collection, args[2] }));
            if (strings.length == 0) {
                throw new JboException("No string " + args[2] + " listed in " + collection);
            }
            if (action.equals("delete")) {
                strings[0].remove();
            } else {
                strings[0].setAttribute("value", args[3]);
                if (args.length > 4) {
                    strings[0].setAttribute("note", args[4]);
                }
            }
        } else {
            throw new JboException("Unknown change: " + String.join(" ", args));
        }
    }
}
