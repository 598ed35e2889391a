// Stand-in for the host framework's context: the user's locale, the request scope (the host clears
// it for each new request), the application configuration and the metadata store, whose folder is
// the system property "mds.store.dir" (default "mds-store").
package oracle.adf.share;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.mds.core.MDSInstance;

public class ADFContext {
    private static ADFContext current;

    private final Locale locale;
    private final Map<String, Object> requestScope = new HashMap<String, Object>();
    private final ADFConfig config = new ADFConfig();
    private final MDSInstance mdsInstance = new MDSInstance(Paths.get(System.getProperty("mds.store.dir", "mds-store")));

    public ADFContext(Locale locale) {
        this.locale = locale;
    }

    public static void setCurrent(ADFContext context) {
        current = context;
    }

    public static ADFContext findCurrent() {
        return current;
    }

    public static ADFContext getCurrent() {
        return current;
    }

    public Locale getLocale() {
        return locale;
    }

    public Map<String, Object> getScope(String name) {
        return "requestScope".equals(name) ? requestScope : null;
    }

    public Map<String, Object> getRequestScope() {
        return requestScope;
    }

    public ADFConfig getADFConfig() {
        return config;
    }

    public Object getMDSInstanceAsObject() {
        return mdsInstance;
    }
}
