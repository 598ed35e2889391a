// Stand-in (part of the small metadata store replacement): streams a document's XML. The stand-in
// store merges no customization layers, so the id is not needed.
package oracle.mds.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import oracle.mds.core.MDSInstance;

import org.w3c.dom.Element;

public class MergedXML {
    public static InputStream getXMLInputStream(Element element, String guid) {
        return new ByteArrayInputStream(MDSInstance.toBytes(element));
    }
}
