// Stand-in (part of the small bundle replacement): a storage plugin as the configuration lists it.
// The stand-in reads no source or persistence id of its own.
package oracle.javatools.resourcebundle;

public class PluginRegistrationInfo {
    private final String pluginId;
    private final String pluginPersistence;
    private final String pluginClass;

    public PluginRegistrationInfo(String pluginId, String pluginPersistence, String sourceId, String persistenceId,
                                  String pluginClass) {
        this.pluginId = pluginId;
        this.pluginPersistence = pluginPersistence;
        this.pluginClass = pluginClass;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPluginPersistence() {
        return pluginPersistence;
    }

    public String getPluginClass() {
        return pluginClass;
    }
}
