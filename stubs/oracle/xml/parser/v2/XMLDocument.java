// Stand-in for the maker's DOM document class: hands on to the Xerces DOM document.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;

public class XMLDocument extends DocumentImpl {
}
