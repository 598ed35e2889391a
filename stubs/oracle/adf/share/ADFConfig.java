// Stand-in for the host framework's application configuration: one configuration object per
// namespace, set by the host.
package oracle.adf.share;

import java.util.HashMap;
import java.util.Map;

public class ADFConfig {
    private final Map<String, Object> configObjects = new HashMap<String, Object>();

    public Object getConfigObject(String namespace) {
        return configObjects.get(namespace);
    }

    public void setConfigObject(String namespace, Object configObject) {
        configObjects.put(namespace, configObject);
    }
}
