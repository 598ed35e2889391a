// Stand-in (part of the small bundle replacement): a bundle whose entries can be read and changed.
package oracle.javatools.resourcebundle;

import java.util.Map;

public interface ResourceBundleWrapper {
    String getString(String key);

    Object getMetadata(String key);

    boolean addEntry(String key, String value, Map<String, String> metadata);

    boolean updateEntry(String key, String value, Map<String, String> metadata);

    boolean deleteEntry(String key);

    String getBundleId();
}
