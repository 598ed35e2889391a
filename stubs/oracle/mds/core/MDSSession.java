// Stand-in (part of the small metadata store replacement): a session over the store. It keeps the
// documents created or taken for change and the names deleted, reads through them, and writes them
// to the store when flushed. A document read but not changed is parsed once per session.
package oracle.mds.core;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

public class MDSSession {
    private final MDSInstance instance;
    private final SessionOptions options;
    private final Map<String, MetadataObject> changed = new LinkedHashMap<String, MetadataObject>();
    private final Set<String> deleted = new LinkedHashSet<String>();
    private final Map<String, MetadataObject> read = new LinkedHashMap<String, MetadataObject>();

    public MDSSession(MDSInstance instance, SessionOptions options) {
        this.instance = instance;
        this.options = options;
    }

    public MetadataObject getMetadataObject(MOReference moRef) {
        MetadataObject mo = changed.get(moRef.getGUID());
        return mo != null ? mo : read.computeIfAbsent(moRef.getGUID(), this::read);
    }

    /** The session's own object for the name, taken for change on first use; the stand-in has no options. */
    public MetadataObject getMutableMO(MOReference moRef, Object context, Object options) {
        return changed.computeIfAbsent(moRef.getGUID(), this::read);
    }

    public MetadataObject createMetadataObject(String name, Document document) {
        deleted.remove(name);
        MetadataObject mo = new MetadataObject(name, document);
        changed.put(name, mo);
        return mo;
    }

    public void deleteMetadataObject(MOReference moRef) {
        changed.remove(moRef.getGUID());
        read.remove(moRef.getGUID());
        deleted.add(moRef.getGUID());
    }

    public boolean hasChanges() {
        return !changed.isEmpty() || !deleted.isEmpty();
    }

    public SessionOptions getSessionOptions() {
        return options;
    }

    public void flushChanges() {
        try {
            for (MetadataObject mo : changed.values()) {
                instance.write(mo.name, mo.getDocument());
            }
            for (String name : deleted) {
                instance.delete(name);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        changed.clear();
        deleted.clear();
        read.clear();
    }

    private MetadataObject read(String name) {
        if (deleted.contains(name)) {
            throw new MetadataNotFoundException(name);
        }
        return new MetadataObject(name, instance.read(name));
    }
}
