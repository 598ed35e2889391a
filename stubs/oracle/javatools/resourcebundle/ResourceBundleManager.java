// Stand-in (part of the small bundle replacement): the bundle manager. The resource bundle
// namespaces are the comma-separated list of the system property "resourcebundle.namespace".
package oracle.javatools.resourcebundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResourceBundleManager {
    public static ResourceBundleManager getResourceBundleManager() {
        return new ResourceBundleManagerRT();
    }

    public List<String> getResourceBundleNameSpace() {
        String namespaces = System.getProperty("resourcebundle.namespace", "");
        return namespaces.isEmpty() ? new ArrayList<String>() : Arrays.asList(namespaces.split(","));
    }
}
