/*
 * Tests the string collection module end to end through its views and rows. Before each test, a
 * fresh temporary folder becomes the metadata store, system properties open the write gates, and a
 * new context and root module with a started session are built. Helpers look a collection up, list
 * its strings in order, add rows, commit and begin a new request, or expect a commit to be refused
 * and roll it back. Files written straight into the store act as override documents and bundles,
 * so the tests check what listings show, what commits write, and how helpers are picked and cached
 * per request.
 */
package oracle.adf.resourcebundle.stringcollection.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.javatools.resourcebundle.PluginRegistrationInfo;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.Session;
import oracle.jbo.ValidationException;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.DefaultTxnHandlerImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs and their rules, through the module, views, rows and entities as the stand-in host joins
 * them. The collection "test.coll" and its bundle are the test's own classpath resources; the store
 * is a temporary folder.
 */
class StringCollectionTest {
    private static final String COLL = "test.coll";
    private static final String OVERRIDE_DOC = "overrides/test/coll/StringCollection.xml";
    /**
     * These are all the properties the tests set or change, cleared after each test so that no
     * gate or sandbox carries over; mds.sandbox is set by one test only but is cleared here too.
     */
    private static final List<String> SETTINGS =
        List.of("mds.store.dir", "resourcebundle.namespace", "resourcebundle.customization", "adf.sandbox.id", "mds.sandbox");

    @TempDir
    Path store;
    private StringCollectionAMImpl am;

    /** A storage plugin of the caller's, created by reflection. */
    public static class Plugin extends CollectionHelperMDS {
        public Plugin(String coll, Locale loc, PluginRegistrationInfo info) {
            super(coll, loc, info);
        }
    }

    @BeforeEach
    void startSession() {
        // This must come before the context is built, because the context opens its metadata
        // instance from mds.store.dir when it is constructed.
        System.setProperty("mds.store.dir", store.toString());
        System.setProperty("resourcebundle.namespace", "/custom");
        System.setProperty("resourcebundle.customization", "true");
        System.setProperty("adf.sandbox.id", "sb1");
        ADFContext.setCurrent(new ADFContext(Locale.ENGLISH));
        am = (StringCollectionAMImpl) ApplicationModuleImpl.createRootApplicationModule(
            "oracle.adf.resourcebundle.stringcollection.model.StringCollectionAM");
        am.startSession(new Session());
    }

    @AfterEach
    void clearSettings() {
        SETTINGS.forEach(System::clearProperty);
    }

    private StringCollectionRowImpl lookUp(String coll) {
        Row[] rows = am.getStringCollection1().findByKey(new Key(new Object[] { coll }));
        // A collection that yields no row gives null; a null or empty name throws instead, as
        // lookUpNeedsAKeyValueAndAName checks.
        return rows.length == 0 ? null : (StringCollectionRowImpl) rows[0];
    }

    private Map<String, String> list() {
        // LinkedHashMap keeps the listing order, which the tests compare as key lists; a repeated
        // key would keep its first position but take the last value.
        Map<String, String> strings = new LinkedHashMap<String, String>();
        for (Row row : lookUp(COLL).getStrings().getAllRowsInRange()) {
            strings.put((String) row.getAttribute("key"), (String) row.getAttribute("value"));
        }
        return strings;
    }

    private Row listed(String key) {
        // The listing runs first, so the collection and its strings have been read in this request
        // before getRow fetches the string by its two-part key.
        list();
        return am.getStrings1().getRow(new Key(new Object[] { COLL, key }));
    }

    private void add(String key, String value, String note) {
        list();
        am.getStrings1().createRow(Map.of("name", COLL, "key", key, "value", value, "note", note));
    }

    private void commitAndNewRequest() {
        am.getTransactionInternal().commit();
        // Clearing the request scope drops the metadata session and the helpers cached for this
        // request, so the next lookup reads the store afresh.
        ADFContext.getCurrent().getRequestScope().clear();
    }

    private void refused(String message) {
        assertEquals(message, assertThrows(ValidationException.class, am.getTransactionInternal()::commit).getMessage());
        // Rolling back discards the refused edits, so a later commit in the same test does not try
        // them again.
        am.getTransactionInternal().rollback();
        ADFContext.getCurrent().getRequestScope().clear();
    }

    private void write(String name, String xml) throws IOException {
        // Parent folders such as overrides/test/coll are created first, because the temporary
        // store starts empty.
        Files.createDirectories(store.resolve(name).getParent());
        Files.writeString(store.resolve(name), xml);
    }

    @Test
    void lookUpGivesOneRowOnlyForACollectionWithEntries() {
        StringCollectionRowImpl row = lookUp(COLL);
        assertEquals(COLL, row.getCollection());
        // The version must be 32 lowercase hex digits; on failure, the message shows the actual
        // value.
        assertTrue(row.getVersion().matches("[0-9a-f]{32}"), row.getVersion());
        assertNull(lookUp("test.none"));
    }

    @Test
    void lookUpNeedsAKeyValueAndAName() {
        assertEquals("Collection key is required",
                     assertThrows(JboException.class, () -> lookUp(null)).getMessage());
        assertEquals("Collection name is required",
                     assertThrows(JboException.class, () -> lookUp("")).getMessage());
    }

    @Test
    void listingGivesEachEntryWithItsBundleValue() {
        Row row = lookUp(COLL).getStrings().first();
        assertEquals(List.of(COLL, "greeting", "Hello", "", "MDS", "ADF"),
                     List.of("name", "key", "value", "note", "persistencetype", "stringstype").stream()
                         .map(row::getAttribute).toList());
    }

    @Test
    void unknownBundleAndUnknownKeyAreMarked() {
        // The wrapper only treats a bundle found neither on the classpath nor in the store as
        // empty and read-only when customization mode is off.
        System.clearProperty("resourcebundle.customization");
        Map<String, String> strings = list();
        assertEquals("BUNDLE_NOT_FOUND", strings.get("lost"));
        assertEquals("KEY_NOT_FOUND", strings.get("typo"));
    }

    @Test
    void overrideDocumentWinsAndAnEmptyBundleIdHidesAKey() throws IOException {
        // The document remaps greeting to bye in test.coll.Messages and gives farewell an empty
        // bundleId, which hides it; typo is not named, so it keeps its listing.
        write(OVERRIDE_DOC, "<StringCollection xmlns='http://xmlns.oracle.com/adf/resourcebundle/string-collection'>" +
              "<String stringKey='greeting' bundleId='test.coll.Messages' bundleKey='bye'/>" +
              "<String stringKey='farewell' bundleId='' bundleKey=''/></StringCollection>");
        Map<String, String> strings = list();
        assertEquals("Goodbye", strings.get("greeting"));
        assertFalse(strings.containsKey("farewell"));
        assertTrue(strings.containsKey("typo"));
    }

    @Test
    void anOverridingBundleIsReadFirstChangesTheVersionAndIsNotCacheable() throws IOException {
        String version = lookUp(COLL).getVersion();
        assertNull(ADFContext.getCurrent().getRequestScope().get(CollectionHelper.is_bundle_cacheable));
        // With locale en, the bundle test.coll.Messages first looks for
        // overrides/test/coll/Messages_en.xlf, then drops the _en suffix and finds this file.
        write("overrides/test/coll/Messages.xlf", "<bundle><entry key='hello' note='short'>Hi</entry></bundle>");
        ADFContext.getCurrent().getRequestScope().clear();
        assertNotEquals(version, lookUp(COLL).getVersion());
        assertEquals("Hi", list().get("greeting"));
        assertEquals("short", listed("greeting").getAttribute("note"));
        // A bundle with an override document is not cacheable, and the lookup records false where
        // nothing was recorded before.
        assertEquals(false, ADFContext.getCurrent().getRequestScope().get(CollectionHelper.is_bundle_cacheable));
    }

    @Test
    void listingWithoutBindValueUsesTheFirstRowOfStringCollection2() {
        // StringCollection2 has no row yet, so Strings2 has no collection to list.
        am.getStrings2().executeQuery();
        assertNull(am.getStrings2().first());
        am.getStringCollection2().findByKey(new Key(new Object[] { COLL }));
        am.getStrings2().executeQuery();
        assertEquals("greeting", am.getStrings2().first().getAttribute("key"));
    }

    @Test
    void findStringByKeyGivesTheListedRow() {
        Row greeting = lookUp(COLL).getStrings().first();
        // Both paths have to give the very same row instance.
        assertSame(greeting, am.getStrings1().findByKey(new Key(new Object[] { COLL, "greeting" }))[0]);
    }

    @Test
    void addedStringIsSavedAtCommitAndListedNext() throws IOException {
        String version = lookUp(COLL).getVersion();
        Row row = am.getStrings1().createRow(Map.of("name", COLL, "key", "colour", "value", "Blue", "note", "favourite",
                                                    "persistencetype", "MDS", "stringstype", "ADF"));
        assertEquals("MDS/ADF", row.getAttribute("persistencetype") + "/" + row.getAttribute("stringstype"));
        // Nothing reaches the store before the commit.
        assertFalse(Files.exists(store.resolve(OVERRIDE_DOC)));
        commitAndNewRequest();
        // The added string points at the collection's own bundle, test.coll.CustomStringsBundle.
        assertTrue(Files.readString(store.resolve(OVERRIDE_DOC)).contains("bundleId=\"test.coll.CustomStringsBundle\""));
        assertEquals("favourite", listed("colour").getAttribute("note"));
        assertEquals("Blue", list().get("colour"));
        assertNotEquals(version, lookUp(COLL).getVersion());
    }

    @Test
    void changedStringGetsTheNewValueAndNote() {
        Row row = listed("greeting");
        row.setAttribute("value", "Hi");
        row.setAttribute("note", "short");
        commitAndNewRequest();
        assertEquals("short", listed("greeting").getAttribute("note"));
        assertEquals("Hi", list().get("greeting"));
    }

    @Test
    void removedStringsLeaveTheListing() throws IOException {
        add("colour", "Blue", "");
        commitAndNewRequest();
        listed("colour").remove();
        // farewell needs no fresh listing, because listed("colour") already read the strings in
        // this request.
        am.getStrings1().getRow(new Key(new Object[] { COLL, "farewell" })).remove();
        commitAndNewRequest();
        assertEquals(List.of("greeting", "lost", "typo"), List.copyOf(list().keySet()));
        String doc = Files.readString(store.resolve(OVERRIDE_DOC));
        assertFalse(doc.contains("colour"));
        // The removed classpath string stays in the document with an empty bundleId, which hides
        // it, while the added colour is dropped entirely.
        assertTrue(doc.contains("bundleId=\"\""));
        Files.delete(store.resolve(OVERRIDE_DOC));
        ADFContext.getCurrent().getRequestScope().clear();
        // With the document gone, farewell is listed again, but as KEY_NOT_FOUND, because its
        // bundle entry stays removed.
        assertEquals("KEY_NOT_FOUND", list().get("farewell"));
    }

    @Test
    void droppingACollectionDeletesOnlyItsOverrideDocument() {
        add("colour", "Blue", "");
        commitAndNewRequest();
        lookUp(COLL).remove();
        commitAndNewRequest();
        assertFalse(Files.exists(store.resolve(OVERRIDE_DOC)));
        // The listing returns to the four classpath strings in their own order.
        assertEquals(List.of("greeting", "farewell", "lost", "typo"), List.copyOf(list().keySet()));
    }

    @Test
    void updateAndDeleteOfAnUnknownKeyAreRefused() {
        String message = "Key nokey not found for MDS Persistencetype and ADF Stringstype";
        // Renaming a listed string to a key its bundle lacks makes the commit fail; a delete after
        // a rename is checked the same way.
        listed("greeting").setAttribute("key", "nokey");
        refused(message);
        Row row = listed("farewell");
        row.setAttribute("key", "nokey");
        row.remove();
        refused(message);
    }

    @Test
    void writesNeedASandboxANamespaceAndCustomizationMode() {
        Map<String, String> gates = Map.of(
            "adf.sandbox.id", "POST/PATCH/DELETE operations are only supported within a sandbox",
            "resourcebundle.namespace", "No MDS namespace configured in adf-config.xml.. CRUD operations will not be executed..",
            "resourcebundle.customization", "Resourcebundle Customization mode is not set.. CRUD operations will not be executed..");
        // Map.of has no fixed order, so each gate is closed alone and restored before the next;
        // clearProperty returns the old value to put back.
        gates.forEach((setting, message) -> {
            String value = System.clearProperty(setting);
            add("colour", "Blue", "");
            refused(message);
            System.setProperty(setting, value);
        });
        System.clearProperty("adf.sandbox.id");
        // With adf.sandbox.id gone, a metadata session opened in sandbox sb2 is enough for writes
        // to pass.
        System.setProperty("mds.sandbox", "sb2");
        add("colour", "Blue", "");
        commitAndNewRequest();
        assertEquals("Blue", list().get("colour"));
    }

    @Test
    void transactionCarriesTheHandlerThatLeavesTheConnectionAlone() {
        assertInstanceOf(StringCollectionTxnHandler.class, am.getTransactionInternal().getTransactionHandler());
        am.restoreSession(new Session());
        DefaultTxnHandlerImpl handler = am.getTransactionInternal().getTransactionHandler();
        assertInstanceOf(StringCollectionTxnHandler.class, handler);
        // Any call on this connection fails the test, so the handler must commit and roll back
        // without touching it.
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
                                                                    (proxy, method, args) -> fail("used " + method));
        handler.handleCommit(connection, false);
        handler.handleRollback(connection, false);
    }

    @Test
    void pluginsOfTheConfigAreCreatedAndCachedPerRequest() {
        // Plugin X uses FILE persistence and the nested Plugin class, which is created by
        // reflection through its three-argument constructor.
        PluginRegistrationInfo info = new PluginRegistrationInfo("X", "FILE", "CLASSPATH", "/custom", Plugin.class.getName());
        ADFContext.getCurrent().getADFConfig().setConfigObject("http://xmlns.oracle.com/adf/resourcebundle/config",
                                                               Map.of("plugin-list", Map.of("X", info)));
        CollectionHelper helper = CollectionHelper.getInstance(COLL, Locale.ENGLISH, null, null);
        assertEquals(CollectionHelperMDS.class, helper.getClass());
        assertEquals("ADF/MDS", helper.getStringsType() + "/" + helper.getPersistenceType());
        // The arguments after the locale are persistencetype and then stringstype; null for both
        // falls back to MDS and ADF.
        CollectionHelper plugin = CollectionHelper.getInstance(COLL, Locale.ENGLISH, "FILE", "X");
        assertInstanceOf(Plugin.class, plugin);
        assertEquals("X/FILE", plugin.getStringsType() + "/" + plugin.getPersistenceType());
        // Within one request, explicit MDS/ADF gives the same cached helper as null/null.
        assertSame(helper, CollectionHelper.getInstance(COLL, Locale.ENGLISH, "MDS", "ADF"));
        assertSame(helper, CollectionHelper.getInstance(COLL, Locale.ENGLISH, null, null));
        assertEquals("No provider configured in adf-config.xml for persistencetype : DB and stringstype : X combination.",
                     assertThrows(ValidationException.class,
                                  () -> CollectionHelper.getInstance(COLL, Locale.ENGLISH, "DB", "X")).getMessage());
        ADFContext.getCurrent().getRequestScope().clear();
        CollectionHelper next = CollectionHelper.getInstance(COLL, Locale.ENGLISH, "FILE", "X");
        assertInstanceOf(Plugin.class, next);
        // Once the request scope is cleared, the same combination builds a new plugin.
        assertNotSame(plugin, next);
    }
}
