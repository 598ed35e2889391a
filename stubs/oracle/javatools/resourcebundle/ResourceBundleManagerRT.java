// Stand-in (part of the small bundle replacement): the run-time bundle manager.
package oracle.javatools.resourcebundle;

import java.util.Locale;

public class ResourceBundleManagerRT extends ResourceBundleManager {
    public ResourceBundleWrapper getBundle(String bundleId, Locale locale) {
        return new ResourceBundleWrapperRT(bundleId, locale);
    }
}
