// Stand-in (part of the small metadata store replacement): a document of the store and its name.
package oracle.mds.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetadataObject {
    final String name;
    private final Document document;

    MetadataObject(String name, Document document) {
        this.name = name;
        this.document = document;
    }

    /** The name and a digest of the content, so the key changes whenever the content does. */
    public MOKey getMOKey() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(MDSInstance.toBytes(document));
            return new MOKey(name + "@" + HexFormat.of().formatHex(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public Element getMElement() {
        return document.getDocumentElement();
    }

    public Document getDocument() {
        return document;
    }
}
