/*
 * Reads an ADF string collection, an XML list of String elements that each map a string key to a
 * bundle id and a bundle key, from MDS, and edits its override copy there. getVersion calls
 * getMDSVersion. That method finds the override collection document and then the classpath one,
 * and parses both in that order through parseRows and ElementHandler into addRow. It builds a
 * version indicator from the documents' metadata keys plus one part for each bundle that
 * bundleAdded reports. indicatorBuf and lazyStream hold values only while getMDSVersion runs, so
 * rows are parsed and bundle parts recorded only inside it. The add, update and delete methods
 * first pass validateIfMDSCustomizationPossible, then change the mutable override document or a
 * bundle wrapper returned by the resource bundle manager.
 */
package oracle.adf.resourcebundle.stringcollection.model;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import oracle.adf.share.ADFContext;
import oracle.javatools.resourcebundle.PluginRegistrationInfo;
import oracle.javatools.resourcebundle.ResourceBundleManager;
import oracle.javatools.resourcebundle.ResourceBundleManagerRT;
import oracle.javatools.resourcebundle.ResourceBundleUtils;
import oracle.javatools.resourcebundle.ResourceBundleWrapper;
import oracle.javatools.resourcebundle.ResourceBundleWrapperRT;
import oracle.jbo.JboException;
import oracle.jbo.ValidationException;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOKey;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.InvalidReferenceTypeException;
import oracle.mds.xml.MergedXML;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// This code is not threaadsafe
class CollectionHelperMDS extends CollectionHelper {
    /**
     * Collects the version indicator: the metadata keys of the collection documents, then one part
     * per bundle from bundleAdded. It is non-null only while getMDSVersion runs, and bundleAdded
     * appends to it.
     */
    private StringBuilder indicatorBuf = null;
    /**
     * Set by getMDSVersion, or lazily by the edit methods. getStringCollectionMOs and bundleAdded
     * use it without a null check, so it must be set before they run.
     */
    private MDSSession mdsSess = null;
    /**
     * Cached result of getVersion; it stays null while no parse has produced rows.
     */
    private String version = null;
    private PluginRegistrationInfo pRegInfo;
    // map of StringKey to CollectionEntry
    private ConcurrentHashMap<String, CollectionEntry> collectionEntryMap =
        new ConcurrentHashMap<String, CollectionEntry>(4);
    private ResourceBundleManagerRT rbMgr = null;
    /**
     * Wrappers fetched so far by addRow, keyed by bundle id in first-seen order. The bundle-entry
     * methods reuse them before asking the manager.
     */
    private LinkedHashMap<String, ResourceBundleWrapper> bundles = new LinkedHashMap<String, ResourceBundleWrapper>(4);
    /**
     * Opens the streams of the collection documents. getMDSVersion sets it only when documents
     * were found and clears it in its finally block, so a getRows call made on its own parses
     * nothing.
     */
    private Callable<InputStream[]> lazyStream;

    private static final String COLLECTION_NS = "http://xmlns.oracle.com/adf/resourcebundle/string-collection";
    /**
     * One factory is shared by all instances; each parseRows call takes a new parser from it.
     */
    private static final SAXParserFactory spf = initSpf();

    /**
     * Builds a namespace-aware factory with external general and parameter entities and external
     * DTD loading switched off, wherever the parser supports those features.
     */
    private static SAXParserFactory initSpf() {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        disableFeature(spf, "http://xml.org/sax/features/external-general-entities");
        disableFeature(spf, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(spf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        return spf;
    }

    private static void disableFeature(SAXParserFactory spf, String feature) {
        try {
            spf.setFeature(feature, false);
        } catch (Exception e) {
            // feature not supported by this parser; keep its default
        }
    }

    /**
     * Defers opening the merged XML of each metadata object until parseRows calls it. moList and
     * moRefList are read by the same index, so both must have the same length and matching order,
     * which getStringCollectionMOs keeps by adding to both together.
     */
    static class MDSLazyStream implements Callable<InputStream[]> {
        private final List<MetadataObject> moList;
        private final List<MOReference> moRefList;

        public MDSLazyStream(List<MetadataObject> moList, List<MOReference> moRefList) {
            this.moList = moList;
            this.moRefList = moRefList;
        }

        @Override
        public InputStream[] call() throws Exception {
            // One stream per metadata object; an empty list gives an empty array.
            int size = moList.size();
            InputStream[] streams = new InputStream[size];
            try {
                for (int i = 0; i < size; i++) {
                    streams[i] = MergedXML.getXMLInputStream(moList.get(i).getMElement(), moRefList.get(i).getGUID());
                }
            } catch (Exception e) {
                // the streams opened before the failing one are closed
                for (InputStream stream : streams) {
                    if (stream != null) {
                        stream.close();
                    }
                }
                // After the cleanup the original exception is rethrown, and parseRows wraps it in
                // a JboException.
                throw e;
            }
            return streams;
        }
    }

    public CollectionHelperMDS(String coll, Locale loc, PluginRegistrationInfo pRegInfo) {
        super(coll, loc, pRegInfo);
        this.pRegInfo = pRegInfo;
    }

    @Override
    public String getStringsType() {
        // The strings type and the persistence type both come from the plugin registration, and
        // both also fill every row built by addRow.
        return pRegInfo.getPluginId();
    }

    @Override
    public String getPersistenceType() {
        return pRegInfo.getPluginPersistence();
    }

    @Override
    public String getVersion() {
        // A null result is not cached, so the MDS lookup and parse run again on each call until
        // one yields rows.
        if (version == null) {
            version = versionAdded(getMDSVersion());
        }
        return version;
    }

    private String getMDSVersion() {
        List<MetadataObject> moList = new ArrayList<MetadataObject>(2);
        List<MOReference> moRefList = new ArrayList<MOReference>(2);
        List<LinkedHashMap<String, String>> rows = null;
        try {
            // A fresh buffer is needed before parsing, because addRow calls bundleAdded, which
            // appends to it.
            indicatorBuf = new StringBuilder();

            ADFContext.findCurrent();
            mdsSess = ResourceBundleUtils.getMDSSession();
            // Example: collection a.b gives a/b/ followed by STRING_COLLECTION. The override
            // directory goes in front, and getInUseStringCollectionId appends .xml during its
            // locale fallback.
            String collXml =
                coll.replace('.', '/') + "/" + STRING_COLLECTION;
            String rbMDSOverrideBundleLoc = ResourceBundleUtils.getCompanionBundleOverrideDir();
            String stringCollectionMOName = rbMDSOverrideBundleLoc + collXml;
            // The override document is looked up first, so its entries are parsed first, and
            // addRow keeps them over classpath entries with the same key.
            getStringCollectionMOs(stringCollectionMOName, moList, moRefList, indicatorBuf);
            // The classpath copy is named with a leading slash in place of the override directory.
            String classpathCollXml =
                "/" + coll.replace('.', '/') + "/" + STRING_COLLECTION;
            getStringCollectionMOs(classpathCollXml, moList, moRefList, indicatorBuf);

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("getMDSVersion :: moList length = " + moList.size());
            }
            if (!moList.isEmpty()) {
                // Parsing fills the rows list and, through addRow and bundleAdded, the bundle
                // parts of the indicator. The local rows receives the list that getRows returns.
                lazyStream = new MDSLazyStream(moList, moRefList);
                rows = getRows();
            }
            // a version is only reported when parsing the collection produced rows
            return (rows == null || rows.size() <= 0) ? null : indicatorBuf.toString();
        } catch (Exception e) {
            // Any failure, including one from parsing or from bundleAdded, reaches the caller as a
            // JboException.
            throw new JboException(e);
        } finally {
            // Cleared on every exit, so no later call parses through this run's streams or appends
            // to this run's buffer.
            lazyStream = null;
            indicatorBuf = null;
        }
    }

    @Override
    public ArrayList<LinkedHashMap<String, String>> getRows() {
        // The manager is fetched once and kept for later addRow and bundle-entry calls.
        if (rbMgr == null) {
            rbMgr = (ResourceBundleManagerRT) ResourceBundleManager.getResourceBundleManager();
        }
        if (lazyStream != null) {
            parseRows(lazyStream);
        } else {
            if (logger.isLoggable(Level.FINE)) {
                // The Throwable only records the call stack in the FINE log.
                logger.log(Level.FINE, "No resourceURL", new Throwable("DIAGNOSTIC AID, NOT AN ERROR"));
            }
        }
        // Returns the rows list as it stands, whether or not anything was parsed in this call.
        return rows;
    }

    /**
     * Adds the metadata object for moName, with its locale fallback resolved by
     * getInUseStringCollectionId, to both lists, and adds its key to the indicator. When no object
     * is found or the reference is invalid, nothing is added and no error is raised.
     */
    private void getStringCollectionMOs(String moName, List<MetadataObject> moList, List<MOReference> moRefList,
                                        StringBuilder indicatorBuf) {
        MOReference moRef = null;
        MetadataObject mo = null;
        try {
            String id = getInUseStringCollectionId(moName);
            moRef = MOReference.create(id);
            mo = mdsSess.getMetadataObject(moRef);
            indicatorBuf.append(mo.getMOKey());
            moList.add(mo);
            moRefList.add(moRef);
        } catch (MetadataNotFoundException e) {
        } catch (InvalidReferenceException e) {
        } catch (InvalidReferenceTypeException e) {
        }
    }

    /**
     * The live map is returned, so callers see entries from later parses and share any change they
     * make.
     */
    @Override
    public ConcurrentHashMap<String, CollectionEntry> getCollectionEntryMap() {
        return collectionEntryMap;
    }

    /**
     * Called once for each String element, in parse order. The first entry for a key wins, and
     * later ones are only logged. An entry with an empty bundleId stores a marker with null bundle
     * fields and adds no row; deleteCollectionEntry writes such entries to hide a key. Each bundle
     * is fetched once per id and reported to bundleAdded.
     */
    protected void addRow(String stringKey, String bundleId, String bundleKey) {
        if ((stringKey != null) && (bundleId.length() == 0)) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("CollectionHelperMDS.addRow :: skipping  stringKey= " + stringKey + " bundleId = " +
                    bundleId + " bundleKey = " + bundleKey);
            }
            // This put runs before the duplicate check, so an empty-bundle entry replaces any map
            // entry the key already had, while a row added earlier stays.
            collectionEntryMap.put(stringKey, new CollectionEntry(null, null));
            // do not add in row as we do not want this skip entry to be displayed in  UI
            return;
        } else if (collectionEntryMap.containsKey(stringKey)) {
            // log this as duplicate collection entry for string key
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("CollectionHelperMDS.addRow :: skipping  stringKey= " + stringKey + " bundleId = " +
                    bundleId + " bundleKey = " + bundleKey + " as already counted for..");
            }
            return;
        }
        ResourceBundleWrapper rbw = bundles.get(bundleId);
        if (rbw == null) {
            if (rbMgr == null) {
                rbMgr = (ResourceBundleManagerRT) ResourceBundleManager.getResourceBundleManager();
            }
            // The bundle is fetched for the locale this helper was built with.
            rbw = rbMgr.getBundle(bundleId, loc);
            bundles.put(bundleId, rbw);
            // bundleAdded is called with a null wrapper too, and it records a NOT_FOUND part for
            // the id.
            bundleAdded(bundleId, rbw);
            // A missing bundle counts as cacheable. Only a found wrapper that reports itself as
            // not cacheable sets the request-scope marker, which stores false.
            boolean isCacheable = rbw == null || ((ResourceBundleWrapperRT) rbw).isCacheable();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("CollectionHelperMDS :: isCacheable = " + isCacheable + " for bundleId = " + bundleId);
            }
            //If RBW is not cacheable, then set a marker in the request scope
            if (!isCacheable) {
                ADFContext.getCurrent().getRequestScope().put(is_bundle_cacheable, isCacheable);
            }
        }

        collectionEntryMap.put(stringKey, new CollectionEntry(bundleId, bundleKey));
        LinkedHashMap<String, String> row = new LinkedHashMap<String, String>(6);
        row.put("name", coll);
        row.put("persistencetype", getPersistenceType());
        row.put("stringstype", getStringsType());
        row.put("key", stringKey);
        // Value placeholders: BUNDLE_NOT_FOUND when no wrapper was found, or when the key gives
        // null from an empty read-only wrapper; KEY_NOT_FOUND when getString throws. No note is
        // set when no wrapper exists.
        if (rbw == null) {
            row.put("value", "BUNDLE_NOT_FOUND");

        } else {
            try {
                String text = rbw.getString(bundleKey);

                if (text == null && ((ResourceBundleWrapperRT) rbw).isEmptyReadOnlyWrapper()) {
                    text = "BUNDLE_NOT_FOUND";
                }
                row.put("value", text);
            } catch (Exception e) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("CollectionHelperMDS.addRow :: getString() failed for  stringKey= " + stringKey +
                                " bundleId = " + bundleId + " bundleKey = " + bundleKey + " reason = " +
                                (e != null ? e.toString() : null));
                }
                row.put("value", "KEY_NOT_FOUND");
            }
            // A null display string becomes an empty note, so every row with a wrapper has a note.
            String note = ResourceBundleUtils.convertMetadataToDisplayString(rbw.getMetadata(bundleKey));
            row.put("note", note == null ? "" : note);
        }
        rows.add(row);
    }

    /**
     * One parser is reused for every stream, one after another. Every stream is closed once the
     * parsing ends, even if a parse throws, and any failure, including one while opening the
     * streams, is rethrown as a JboException.
     */
    protected void parseRows(Callable<InputStream[]> lazyInput) {
        try {
            // The streams are opened only after the parser is built, so a parser configuration
            // failure leaves no stream to close.
            SAXParser sp = spf.newSAXParser();

            InputStream[] instrm = lazyInput.call();
            try {
                for (InputStream instr : instrm) {
                    // A fresh handler is used for each stream; rows from all streams go into the
                    // same list through addRow.
                    sp.parse(instr, new ElementHandler());
                }
            } finally {
                for (InputStream instr : instrm) {
                    instr.close();
                }
            }
        } catch (Exception e) {
            throw new JboException(e);
        }
    }

    /**
     * Turns each element whose local name is String, in any namespace, into one addRow call. Other
     * elements and text are ignored.
     */
    private final class ElementHandler extends DefaultHandler {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            if (!"String".equals(localName)) {
                return;
            }
            // getIndex returns -1 for an absent attribute, and SAX getValue(-1) returns null, so a
            // missing attribute is passed on as null.
            String stringKey = attrs.getValue(attrs.getIndex("stringKey"));
            String bundleId = attrs.getValue(attrs.getIndex("bundleId"));
            String bundleKey = attrs.getValue(attrs.getIndex("bundleKey"));

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Adding row for  :: stringKey = " + stringKey + " bundleId = " + bundleId +
                            " bundleKey = " + bundleKey);
            }

            addRow(stringKey, bundleId, bundleKey);

        }
    }

    /**
     * Has the same callable shape as MDSLazyStream, but for a single URL; the stream is opened
     * only when call runs.
     */
    static class LazyStream implements Callable<InputStream[]> {
        private final URL resourceURL;

        public LazyStream(URL resourceURL) {
            this.resourceURL = resourceURL;
        }

        @Override
        public InputStream[] call() throws Exception {
            return new InputStream[] { resourceURL.openStream() };
        }
    }

    /**
     * Appends one indicator part for a newly seen bundle. Example: a null wrapper for id x.Res
     * appends :NOT_FOUND.x.Res. Otherwise the bundle id, with dots as slashes and the override
     * directory in front, goes through the .xlf fallback. With no override, the resource version
     * is appended only when stringCollectionClassPathVerStr is null; with one, the override
     * object's key is appended after a colon.
     */
    protected void bundleAdded(String bundleId, ResourceBundleWrapper rbw) {
        if (rbw == null) {
            indicatorBuf.append(":NOT_FOUND." + bundleId);
            return;
        }
        String compBundleDir = ResourceBundleUtils.getCompanionBundleOverrideDir();
        String id = getInUseBundleId(compBundleDir + rbw.getBundleId().replace('.', '/'));
        if (id == null) {
            // no MDS override of the bundle: use the resource version unless a classpath version string exists
            if (stringCollectionClassPathVerStr == null) {
                indicatorBuf.append(":" + getResourceVersion());
            }
            return;
        }
        try {
            MetadataObject mo = mdsSess.getMetadataObject(MOReference.create(id));
            MOKey moKey = mo.getMOKey();
            indicatorBuf.append(":" + moKey);
        } catch (Exception e) {
            // Logged at INFO with the bundle id as the message, then passed to
            // throwRuntimeException.
            logger.log(Level.INFO, bundleId, e);
            throwRuntimeException(e);
        }
    }

    /**
     * Adds one String element with the given key to the override collection document in MDS. When
     * that document cannot be opened for change, it first creates one with an empty
     * StringCollection root. Returns true only when an element was appended, and false when the
     * document already holds the key. Null bundle fields are written as empty strings, which
     * addRow reads as a hide marker.
     */
    @Override
    public boolean addCollectionEntry(String stringKey, String bundleId, String bundleKey) {
        // check for customization mode
        validateIfMDSCustomizationPossible();
        boolean result = false;
        // check if  string key is already exists
        try {
            // The map check applies only when both bundle fields are given, so the null-field
            // calls from deleteCollectionEntry pass it. The map holds only what the last parse
            // saw. The JboException thrown here is caught below and passed to
            // throwRuntimeException.
            if (bundleId != null && bundleKey != null) {
                // check if string key already exists
                if (getCollectionEntryMap().containsKey(stringKey)) {
                    // Construct and throw JBO exception
                    throw new JboException("Stringkey " + stringKey + " already exists and cannot be added again ");
                }
            }
            MetadataObject mo = null;
            if (mdsSess == null) {
                mdsSess = ResourceBundleUtils.getMDSSession();
            }
            // Unlike getMDSVersion, the name gets .xml directly here, with no locale fallback.
            String collXml =
                coll.replace('.', '/') + "/" + STRING_COLLECTION + ".xml";
            String rbMDSOverrideBundleLoc = ResourceBundleUtils.getCompanionBundleOverrideDir();
            String stringCollectionMOName = rbMDSOverrideBundleLoc + collXml;
            //retrieve the mutable MO document
            try {
                // A missing, invalid or unchangeable document leaves mo null, which leads to
                // creating a new one below.
                MOReference moRef = MOReference.create(stringCollectionMOName);
                //Call getMutableMO() to get the document instance for modification
                mo = mdsSess.getMutableMO(moRef, null, null);
            } catch (MetadataNotFoundException e) {
            } catch (InvalidReferenceException e) {
            } catch (InvalidReferenceTypeException e) {
            } catch (UnsupportedUpdateException e) {
            }
            if (mo == null) {
                // create a string collection xml file  with no string entries
                XMLDocument document = new XMLDocument();
                Element stringCollElement =
                    document.createElementNS(COLLECTION_NS, "StringCollection");
                document.appendChild(stringCollElement);

                try {
                    // A creation failure is logged at FINEST and passed to throwRuntimeException.
                    mo = mdsSess.createMetadataObject(stringCollectionMOName, document);
                } catch (Exception ex) {
                    logger.log(Level.FINEST, bundleId, ex);
                    throwRuntimeException(ex);
                }
            }

            if (mo != null) {

                Document document = mo.getDocument();
                NodeList nodeList = document.getElementsByTagNameNS(COLLECTION_NS, "String");
                if (nodeList != null && nodeList.getLength() > 0) {
                    //for loop  to match stringkey attribute
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node instanceof Element) {
                            String collectionKey = ((Element) node).getAttributeNS(null, "stringKey");
                            if (collectionKey.equals(stringKey)) {
                                // the key is already in the document: nothing is added
                                return result;
                            }
                            // Appending waits until the last element has been checked. Example:
                            // with keys a and b, adding c checks a at i=0, then b at i=1, the last
                            // index, then appends c and returns true; adding a returns false at
                            // i=0.
                            if (i == nodeList.getLength() - 1) {
                                // no entry holds the key: add stringkey element
                                NodeList nList =
                                    document.getElementsByTagNameNS(COLLECTION_NS,
                                                                    "StringCollection");
                                // The new entry goes under the first StringCollection element in
                                // the document.
                                Element stringCollElement = (Element) nList.item(0);
                                Element stringElement =
                                    document.createElementNS(COLLECTION_NS, "String");
                                stringElement.setAttributeNS(null, "stringKey", stringKey);
                                stringElement.setAttributeNS(null, "bundleId",
                                                             (bundleId == null ? "" : bundleId));
                                stringElement.setAttributeNS(null, "bundleKey",
                                                             (bundleKey == null ? "" : bundleKey));
                                stringCollElement.appendChild(stringElement);
                                result = true;
                                return result;
                            }
                        }
                    }
                } else {
                    // no string entries yet: add stringkey element
                    NodeList nList =
                        document.getElementsByTagNameNS(COLLECTION_NS, "StringCollection");
                    // The same append as above, for a document with no String elements, such as
                    // one just created.
                    Element stringCollElement = (Element) nList.item(0);
                    Element stringElement =
                        document.createElementNS(COLLECTION_NS, "String");
                    stringElement.setAttributeNS(null, "stringKey", stringKey);
                    stringElement.setAttributeNS(null, "bundleId",
                                                 (bundleId == null ? "" : bundleId));
                    stringElement.setAttributeNS(null, "bundleKey",
                                                 (bundleKey == null ? "" : bundleKey));
                    stringCollElement.appendChild(stringElement);
                    result = true;
                }
            }
        } catch (Exception ex) {
            // Every failure in this method, including the duplicate-key JboException, goes through
            // throwRuntimeException.
            throwRuntimeException(ex);
        }
        return result;
    }

    @Override
    public boolean deleteCollection(String collection) {
        // The path is built from the coll field. A missing or invalid document is skipped, an
        // unsupported update is passed to throwRuntimeException, and true is returned on every
        // path that reaches the end.
        validateIfMDSCustomizationPossible();
        MetadataObject mo = null;
        MOReference moRef = null;
        if (mdsSess == null) {
            mdsSess = ResourceBundleUtils.getMDSSession();
        }
        String collXml =
            coll.replace('.', '/') + "/" + STRING_COLLECTION + ".xml";
        String rbMDSOverrideBundleLoc = ResourceBundleUtils.getCompanionBundleOverrideDir();
        String stringCollectionMOName = rbMDSOverrideBundleLoc + collXml;
        try {
            moRef = MOReference.create(stringCollectionMOName);
            mo = mdsSess.getMutableMO(moRef, null, null);
        } catch (MetadataNotFoundException e) {
        } catch (InvalidReferenceException e) {
        } catch (InvalidReferenceTypeException e) {
        } catch (UnsupportedUpdateException e) {
            throwRuntimeException(e);
        }
        if (mo != null) {
            try {
                // The object is deleted only when it could be opened for change, so a document
                // that is absent from MDS is left alone.
                mdsSess.deleteMetadataObject(moRef);
            } catch (UnsupportedUpdateException e) {
                throwRuntimeException(e);
            }
        }
        return true;
    }


    /**
     * Removes the key's String element from the override document. When there is no override
     * document, or it has no element for the key, a String element with empty bundle fields is
     * added instead, so addRow skips the key in later parses. Returns true when an element was
     * removed or added.
     */
    @Override
    public boolean deleteCollectionEntry(String stringKey) {
        // check for customization mode
        validateIfMDSCustomizationPossible();
        boolean result = false;
        try {
            MetadataObject mo = null;
            MOReference moRef = null;
            if (mdsSess == null) {
                mdsSess = ResourceBundleUtils.getMDSSession();
            }
            String collXml =
                coll.replace('.', '/') + "/" + STRING_COLLECTION + ".xml";

            String rbMDSOverrideBundleLoc = ResourceBundleUtils.getCompanionBundleOverrideDir();
            String stringCollectionMOName = rbMDSOverrideBundleLoc + collXml;
            try {
                moRef = MOReference.create(stringCollectionMOName);
                //Call getMutableMO() to get the document instance for modification
                mo = mdsSess.getMutableMO(moRef, null, null);
            } catch (MetadataNotFoundException e) {
            } catch (InvalidReferenceException e) {
            } catch (InvalidReferenceTypeException e) {
            } catch (UnsupportedUpdateException e) {
            }
            if (mo == null) {
                //no override document yet: record the key as an entry without bundle
                result = addCollectionEntry(stringKey, null, null);
            }
            if (mo != null) {
                Document document = mo.getDocument();
                NodeList nList =
                    document.getElementsByTagNameNS(COLLECTION_NS, "StringCollection");
                // removeChild works on the first StringCollection element, the parent that
                // addCollectionEntry appends to.
                Element stringCollElement = (Element) nList.item(0);
                NodeList nodeList = document.getElementsByTagNameNS(COLLECTION_NS, "String");
                if (nodeList != null && nodeList.getLength() > 0) {
                    //for loop to match stringkey attribute
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node instanceof Element) {
                            String collectionKey = ((Element) node).getAttributeNS(null, "stringKey");
                            if (collectionKey.equals(stringKey)) {
                                //if exists remove the stringkey element
                                stringCollElement.removeChild(node);
                                result = true;
                                // Only the first element with the key is removed.
                                break;
                            }
                        }
                    }
                }
                // A key that is not in the override document gets a hide marker instead.
                if (!result) {
                    result = addCollectionEntry(stringKey, null, null);
                }
            }
        } catch (Exception ex) {
            throwRuntimeException(ex);
        }
        return result;
    }

    @Override
    public boolean updateCollectionEntry(String stringKey, String bundleId, String bundleKey) {
        // check for customization mode
        validateIfMDSCustomizationPossible();
        // Rewrites bundleId and bundleKey of the first String element with the key, writing null
        // ones as empty strings. Returns false and changes nothing when the document cannot be
        // opened for change or holds no element for the key; it never creates a document or an
        // element.
        boolean result = false;
        try {
            MetadataObject mo = null;
            if (mdsSess == null) {
                mdsSess = ResourceBundleUtils.getMDSSession();
            }
            String collXml =
                coll.replace('.', '/') + "/" + STRING_COLLECTION + ".xml";
            String rbMDSOverrideBundleLoc = ResourceBundleUtils.getCompanionBundleOverrideDir();
            String stringCollectionMOName = rbMDSOverrideBundleLoc + collXml;
            //retrieve the mutable MO document
            try {
                MOReference moRef = MOReference.create(stringCollectionMOName);
                //Call getMutableMO() to get the document instance for modification
                mo = mdsSess.getMutableMO(moRef, null, null);
            } catch (MetadataNotFoundException e) {
            } catch (InvalidReferenceException e) {
            } catch (InvalidReferenceTypeException e) {
            } catch (UnsupportedUpdateException e) {
            }
            if (mo != null) {
                Document document = mo.getDocument();
                NodeList nodeList = document.getElementsByTagNameNS(COLLECTION_NS, "String");
                if (nodeList != null && nodeList.getLength() > 0) {
                    //for loop to match stringkey attribute
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node instanceof Element) {
                            String collectionKey = ((Element) node).getAttributeNS(null, "stringKey");
                            if (collectionKey.equals(stringKey)) {
                                //if exits then update bundle id and key value
                                Element stringElement = (Element) node;
                                stringElement.setAttributeNS(null, "bundleId",
                                                             (bundleId == null ? "" : bundleId));
                                stringElement.setAttributeNS(null, "bundleKey",
                                                             (bundleKey == null ? "" : bundleKey));
                                result = true;
                                return result;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            throwRuntimeException(ex);
        }
        return result;
    }

    @Override
    public boolean addBundleEntry(String bundleId, String bundleKey, String keyValue, Map<String, String> note) {
        // check for customization mode
        validateIfMDSCustomizationPossible();
        // Adds a key, value and note to the bundle through its wrapper. A wrapper cached by addRow
        // is reused; otherwise one is fetched for the current locale without being cached. Returns
        // false when no wrapper is found.
        boolean result = false;
        try {
            ResourceBundleWrapper rbw = bundles.get(bundleId);
            if (rbw == null) {
                if (rbMgr == null) {
                    rbMgr = (ResourceBundleManagerRT) ResourceBundleManager.getResourceBundleManager();
                }
                rbw = rbMgr.getBundle(bundleId, loc);
            }
            if (rbw != null) {
                result = rbw.addEntry(bundleKey, keyValue, note);
            }
        } catch (Exception ex) {
            throwRuntimeException(ex);
        }
        return result;
    }


    @Override
    public boolean updateBundleEntry(String bundleId, String bundleKey, String keyValue, Map<String, String> note) {
        // check for customization mode
        validateIfMDSCustomizationPossible();
        // Uses the same wrapper lookup as addBundleEntry, then changes the entry's value and note
        // through the wrapper.
        boolean result = false;
        try {
            ResourceBundleWrapper rbw = bundles.get(bundleId);
            if (rbw == null) {
                if (rbMgr == null) {
                    rbMgr = (ResourceBundleManagerRT) ResourceBundleManager.getResourceBundleManager();
                }
                rbw = rbMgr.getBundle(bundleId, loc);
            }
            if (rbw != null) {
                result = rbw.updateEntry(bundleKey, keyValue, note);
            }
        } catch (Exception ex) {
            throwRuntimeException(ex);
        }
        return result;
    }

    @Override
    public boolean deleteBundleEntry(String bundleId, String bundleKey) {
        // check for customization mode
        validateIfMDSCustomizationPossible();
        // Uses the same wrapper lookup as addBundleEntry and returns the result of the wrapper's
        // deleteEntry, or false when no wrapper is found.
        boolean result = false;
        try {
            ResourceBundleWrapper rbw = bundles.get(bundleId);
            if (rbw == null) {
                if (rbMgr == null) {
                    rbMgr = (ResourceBundleManagerRT) ResourceBundleManager.getResourceBundleManager();
                }
                rbw = rbMgr.getBundle(bundleId, loc);
            }
            if (rbw != null) {
                result = rbw.deleteEntry(bundleKey);
            }
        } catch (Exception ex) {
            throwRuntimeException(ex);
        }
        return result;
    }

    /**
     * Finds the most specific .xlf override in MDS by stripping underscore suffixes from the
     * right. Example: for dir/x/Res_fr_CA it checks Res_fr_CA.xlf, then Res_fr.xlf, then Res.xlf.
     * If none exists, Res has no underscore after the last slash, so null is returned.
     */
    private String getInUseBundleId(String id) {
        // The slash position is taken once, from the full id. Stripping only removes text after
        // that slash, so the position stays valid.
        int lastSlash = id.lastIndexOf('/');
        while (!ResourceBundleUtils.isOverrideDocExistsInMDS(id + ".xlf")) {
            int lastUnderscore = id.lastIndexOf('_');
            if (lastUnderscore == -1 || lastUnderscore < lastSlash) {
                return null;
            }
            id = id.substring(0, lastUnderscore);
        }
        return id + ".xlf";
    }

    /**
     * Same fallback as getInUseBundleId, but for ".xml" collection documents. An underscore inside
     * a directory name is never stripped, because an underscore before the last slash ends the
     * search.
     */
    private String getInUseStringCollectionId(String id) {
        int lastSlash = id.lastIndexOf('/');
        while (!ResourceBundleUtils.isOverrideDocExistsInMDS(id + ".xml")) {
            int lastUnderscore = id.lastIndexOf('_');
            if (lastUnderscore == -1 || lastUnderscore < lastSlash) {
                return null;
            }
            id = id.substring(0, lastUnderscore);
        }
        return id + ".xml";
    }

    /**
     * Throws ValidationException when the manager lists no resource bundle namespace or when
     * customization mode is off. Every edit method calls it before touching MDS or a bundle.
     */
    private void validateIfMDSCustomizationPossible() {
        ResourceBundleManager mgr = ResourceBundleManager.getResourceBundleManager();
        List<String> namespaces = mgr.getResourceBundleNameSpace();
        if (namespaces.isEmpty()) {
            throw new ValidationException("No MDS namespace configured in adf-config.xml.. " + "CRUD operations will not be executed..");
        }
        boolean isCustomizationMode = ResourceBundleUtils.isCustomizationMode();
        if (!isCustomizationMode) {
            throw new ValidationException("Resourcebundle Customization mode is not set.. " +
                                           "CRUD operations will not be executed..");
        }
    }
}
