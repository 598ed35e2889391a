// Stand-in (part of the small bundle replacement): a classpath resource bundle and its override
// document in the metadata store, <override dir><bundle id with slashes>[_locale].xlf, found by
// the same walk from the most specific locale down as the callers use. The document holds
// <entry key=".." note="..">value</entry> elements; a removed entry has removed="true". Changes go
// to the document of the current metadata session (created when missing) and are saved at commit.
package oracle.javatools.resourcebundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class ResourceBundleWrapperRT implements ResourceBundleWrapper {
    private final String bundleId;
    private final ResourceBundle classpathBundle;
    private final String overrideName;
    private final boolean hasOverride;
    private final boolean emptyReadOnly;

    ResourceBundleWrapperRT(String id, Locale locale) {
        bundleId = locale.toString().isEmpty() ? id : id + "_" + locale;
        ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle(id, locale, Thread.currentThread().getContextClassLoader(),
                                              ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
        } catch (MissingResourceException e) {
            // no classpath part
        }
        classpathBundle = bundle;
        String name = ResourceBundleUtils.getCompanionBundleOverrideDir() + bundleId.replace('.', '/');
        String inUse = name;
        while (!ResourceBundleUtils.isOverrideDocExistsInMDS(inUse + ".xlf") &&
               inUse.lastIndexOf('_') > inUse.lastIndexOf('/')) {
            inUse = inUse.substring(0, inUse.lastIndexOf('_'));
        }
        hasOverride = ResourceBundleUtils.isOverrideDocExistsInMDS(inUse + ".xlf");
        overrideName = (hasOverride ? inUse : name) + ".xlf";
        emptyReadOnly = classpathBundle == null && !hasOverride && !ResourceBundleUtils.isCustomizationMode();
    }

    /** The override entry first, else the classpath value; a key that neither has is missing. */
    public String getString(String key) {
        if (emptyReadOnly) {
            return null;
        }
        Element entry = entry(key);
        if (entry == null && classpathBundle != null) {
            return classpathBundle.getString(key);
        }
        if (entry == null || entry.hasAttribute("removed")) {
            throw new MissingResourceException("No key " + key + " in " + bundleId, bundleId, key);
        }
        return entry.getTextContent();
    }

    /** The attributes of the key's override entry beside its key, such as its note, or null. */
    public Object getMetadata(String key) {
        Element entry = entry(key);
        Map<String, String> metadata = new HashMap<String, String>();
        NamedNodeMap attributes = entry == null ? null : entry.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            metadata.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        metadata.remove("key");
        metadata.remove("removed");
        return metadata.isEmpty() ? null : metadata;
    }

    public boolean addEntry(String key, String value, Map<String, String> metadata) {
        return write(key, value, metadata);
    }

    public boolean updateEntry(String key, String value, Map<String, String> metadata) {
        return write(key, value, metadata);
    }

    public boolean deleteEntry(String key) {
        return write(key, null, null);
    }

    public String getBundleId() {
        return bundleId;
    }

    public boolean isCacheable() {
        return !hasOverride;
    }

    public boolean isEmptyReadOnlyWrapper() {
        return emptyReadOnly;
    }

    private Element entry(String key) {
        try {
            MDSSession session = ResourceBundleUtils.getMDSSession();
            return find(session.getMetadataObject(MOReference.create(overrideName)).getDocument(), key);
        } catch (MetadataNotFoundException e) {
            return null;
        }
    }

    private static Element find(Document document, String key) {
        NodeList entries = document.getElementsByTagName("entry");
        for (int i = 0; i < entries.getLength(); i++) {
            if (key.equals(((Element) entries.item(i)).getAttribute("key"))) {
                return (Element) entries.item(i);
            }
        }
        return null;
    }

    /** Replaces the key's override entry; a null value writes a removed entry. */
    private boolean write(String key, String value, Map<String, String> metadata) {
        MDSSession session = ResourceBundleUtils.getMDSSession();
        MetadataObject mo;
        try {
            mo = session.getMutableMO(MOReference.create(overrideName), null, null);
        } catch (MetadataNotFoundException e) {
            Document document = new XMLDocument();
            document.appendChild(document.createElement("bundle"));
            mo = session.createMetadataObject(overrideName, document);
        }
        Document document = mo.getDocument();
        Element old = find(document, key);
        if (old != null) {
            document.getDocumentElement().removeChild(old);
        }
        Element entry = document.createElement("entry");
        entry.setAttribute("key", key);
        if (value == null) {
            entry.setAttribute("removed", "true");
        } else {
            entry.setTextContent(value);
        }
        if (metadata != null) {
            metadata.forEach(entry::setAttribute);
        }
        document.getDocumentElement().appendChild(entry);
        return true;
    }
}
