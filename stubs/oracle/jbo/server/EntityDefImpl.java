// Stand-in for the host framework's entity definition, read from the component definition file
// named after its full name (dots as slashes, ".xml") on the class path. The same small reader
// serves the module and view definitions.
package oracle.jbo.server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jbo.JboException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EntityDefImpl {
    private static final Map<String, EntityDefImpl> defs = new HashMap<String, EntityDefImpl>();

    private final String entityClass;
    final List<AttributeDefImpl> attributes = new ArrayList<AttributeDefImpl>();

    private EntityDefImpl(Element def) {
        entityClass = def.getAttribute("ComponentClass");
        for (Element attr : children(def, "Attribute")) {
            attributes.add(new AttributeDefImpl(attr.getAttribute("Name"), attributes.size()));
        }
    }

    public static synchronized EntityDefImpl findDefObject(String fullName) {
        return defs.computeIfAbsent(fullName, name -> new EntityDefImpl(load(name)));
    }

    int indexOf(String name) {
        for (AttributeDefImpl attr : attributes) {
            if (attr.name.equals(name)) {
                return attr.index;
            }
        }
        throw new JboException("No attribute " + name);
    }

    ProgrammaticEntityImpl createInstance(ApplicationModuleImpl module) {
        ProgrammaticEntityImpl entity = (ProgrammaticEntityImpl) newInstance(entityClass);
        entity.def = this;
        entity.module = module;
        entity.values = new Object[attributes.size()];
        return entity;
    }

    static Element load(String fullName) {
        String path = fullName.replace('.', '/') + ".xml";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new JboException("No definition " + path);
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (JboException e) {
            throw e;
        } catch (Exception e) {
            throw new JboException(e);
        }
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    static Object newInstance(String className) {
        try {
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                        .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new JboException(e);
        }
    }
}
