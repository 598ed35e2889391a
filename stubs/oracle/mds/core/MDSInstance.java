// Stand-in (part of the small metadata store replacement): the store. A document named
// "/a/b/C.xml" is read from the file a/b/C.xml of the store's folder, else from the resource
// a/b/C.xml of the thread's context class loader; only the folder is written.
package oracle.mds.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MDSInstance {
    private final Path folder;

    public MDSInstance(Path folder) {
        this.folder = folder;
    }

    public boolean exists(String name) {
        return url(name) != null;
    }

    Document read(String name) {
        URL url = url(name);
        if (url == null) {
            throw new MetadataNotFoundException(name);
        }
        try (InputStream in = url.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }

    void write(String name, Document document) throws IOException {
        Files.createDirectories(file(name).getParent());
        Files.write(file(name), toBytes(document));
    }

    void delete(String name) throws IOException {
        Files.deleteIfExists(file(name));
    }

    public static byte[] toBytes(Node node) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Path file(String name) {
        return folder.resolve(name.substring(1));
    }

    private URL url(String name) {
        try {
            Path file = file(name);
            return Files.isRegularFile(file) ? file.toUri().toURL()
                : Thread.currentThread().getContextClassLoader().getResource(name.substring(1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
