package oracle.adf.resourcebundle.stringcollection.model;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.javatools.resourcebundle.PluginRegistrationInfo;
import oracle.javatools.resourcebundle.ResourceBundleManager;
import oracle.javatools.resourcebundle.ResourceBundleUtils;
import oracle.jbo.JboException;
import oracle.jbo.ValidationException;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.sandbox.SandboxHelper;
import oracle.mds.sandbox.SandboxUsage;
import oracle.mds.versioning.VersionContext;

/**
 * Abstract class defining notion of getting Collection data for a collection ADF strings are supported OOTB, 
 * user should be able to define a custom plugin for CollectionHelper if one wants to store data using other provider. 
 *  
 * Instances of this class serve as wrapper to Collection and store the associated data.
 * For eg., if we want to store collection in MDS with given collection id and locale 
 * then CollectionHelperMDS extends CollectionHelper and implements major part of this class
 * and more such plugins can be added to support diff persistent providers 
 * 
 * 
 *
 */

public abstract class CollectionHelper  {

  protected static final String KEY = CollectionHelper.class.getName();
  protected final static Logger logger = Logger.getLogger(KEY);
  private final String MY_CLASS = getClass().getName();
  

  public static final String STRING_COLLECTION = "StringCollection";
  
  protected final String coll;
  protected final Locale loc;
  protected final PluginRegistrationInfo pRegInfo;

  protected static String versionStr = null;
  protected String stringCollectionClassPathVerStr = null;
  protected ArrayList<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String,String>>();
  
  private static final String default_plugin_id = "ADF";
  private static final String default_plugin_persistence = "MDS";
  private static final String default_plugin_source_id = "CLASSPATH";
  private static String default_plugin_persistence_id = null;
  
  private static final String default_plugin_persistence_class = "oracle.adf.resourcebundle.stringcollection.model.CollectionHelperMDS";

  public static final String is_bundle_cacheable = "__IS_BUNDLE_CACHEABLE__";

  /**
   * Constructs an instance with the given collection id and locale.
   * 
   * @param collId The collection id.
   * @param aLocale The locale.
   * @param pInfo The plug-in registration info.
  */
   
  public CollectionHelper(String collId, Locale aLocale, PluginRegistrationInfo pInfo) {
    coll = collId;
    loc = aLocale;
    pRegInfo = pInfo;
    if (logger.isLoggable(Level.FINE)) {
        logger.fine(this + "");
    }
  }

  /*
   * Method returns the CollectionHelper instance for the given collection and locale.  If
   * there is a stored instance for the given collection and locale in the request then
   * that instance is returned otherwise a new instance is created, put into the request
   * scope and also returned.    
   * */
  public static CollectionHelper getInstance(String collection, Locale locale) {
    return getInstance(collection, locale, null , null);
  }


  /**
   * This method retrieves plugins registered in adf-config.xml
   * under resource bundle config namespace and retrieves peristence type
   * and strings type parameters and validates the semantics of combination
   * for the requested source for the strings lookup.
   * 
   * parameters
   *    collection - name of the collection
   *    locale     - language
   *    persistence type - type of persistence, e.g. MDS
   *    strings type      type of strings, e.g. ADF 
   */
  public static CollectionHelper getInstance(String collection, Locale locale, String peristenceType, String stringsType) {

    if (logger.isLoggable(Level.FINE)) {
        logger.fine("CollectionHelper.getInstance :: collection = " + collection + " loc = " + locale + 
                    " peristenceType = " + peristenceType + " stringsType = " +stringsType);
    }
    
    ADFContext ctx = ADFContext.findCurrent();

    Map<String, Object> scope = ctx.getScope("requestScope");
    String collHelperKey = pluginKey(collection, stringsType , peristenceType); 
    // The cache key is built from the requested strings and persistence types, so a call with both
    // null gets its own entry, separate from the per-plugin entries.
    CollectionHelper c =  (CollectionHelper) scope.get(collHelperKey);
    
    if (c == null) {
      Map<String, PluginRegistrationInfo> plugins = getPluginsMap();
      if(!isValidStringPersistenceRequest(plugins,peristenceType,stringsType)){
        throw new ValidationException("No provider configured in adf-config.xml for persistencetype : " + peristenceType + 
                                        " and stringstype : " + stringsType+ " combination.");
      }
      // With no type given, every registered plugin is created and cached under its own key. The
      // default MDS helper is then created last, and it is the one returned.
      if(peristenceType == null && stringsType == null){
      // create instances for each of the registered persistence providers 
      StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, PluginRegistrationInfo>  plugin :
             plugins.entrySet()) {
          String pluginID =  plugin.getKey();
          PluginRegistrationInfo regInfo = plugin.getValue();
          String persistence = regInfo.getPluginPersistence();
          c = getPluginInstance(regInfo, collection, locale);
          if(c != null){
            String ver = c.getVersion();
            if(ver != null && ver.length()>0)
              builder.append(ver);
            // Each plugin helper is cached under the plugin id plus its persistence type. A later
            // typed request for the same pair finds it through the next branch.
            scope.put(pluginKey(collection,pluginID,persistence), c);
          }
        }
      
        // for creation use the default MDS Plugin
        c = getPluginInstance( getDefaultPluginRegInfo(), collection, locale);
        String ver = c.getVersion();
        if(ver != null && ver.length()>0)
          builder.append(ver);
        scope.put(pluginKey(collection, default_plugin_id, default_plugin_persistence), c);          

      }
      else if(scope.get(pluginKey(collection, stringsType, peristenceType)) != null) {      
        c = (CollectionHelper)scope.get(pluginKey(collection, stringsType, peristenceType));
      }
      else {
        // Plugins are looked up by plugin id, which is the strings type. If no plugin is
        // registered under it, the default plugin is used, and in that case the validation above
        // only passed for the ADF/MDS pair.
        PluginRegistrationInfo info = plugins.get(stringsType);
        if(info != null){
          c = getPluginInstance(info, collection, locale);
        }
        else {
          c = getPluginInstance(getDefaultPluginRegInfo(), collection, locale);
        }
      }
         
      // If the plugin could not be created, this stores null, so the next call in the request
      // tries to create it again.
      scope.put(collHelperKey, c);
                
      if (logger.isLoggable(Level.FINE)) {
          logger.fine(c + " created and added to request scope");
      }
    } 
    else {
      if (logger.isLoggable(Level.FINE)) {
          logger.fine(c + " reusing existing from request scope");
      }
    }

    return c;
  }


  
  protected String versionAdded(String orig) {
    return getDigest(orig);
 
  }
  
  public String toString() {
    String l = loc.equals(Locale.ROOT) ? "<root>" : loc.toString();
    return l + " " + coll + " " + MY_CLASS;
  }

  public abstract ConcurrentHashMap<String, CollectionEntry> getCollectionEntryMap();

  public abstract boolean addCollectionEntry(String key, String value, String collectionId);

  public abstract boolean updateCollectionEntry(String collectionId, String key, String value);

  public abstract boolean deleteCollectionEntry( String key);
  
  public abstract boolean deleteCollection(String collectionId);
  
  public abstract boolean addBundleEntry(String collectionId, String key, String value, Map<String, String> stringsAttrMap);
  
  public abstract boolean updateBundleEntry(String collectionId, String key, String value, Map<String, String> stringsAttrMap);

  public abstract boolean deleteBundleEntry(String collectionId, String key);
  
  
  /**
   * Returns the version.
   *
   * @return The version.
   */
  public abstract String getVersion();
  
  public abstract ArrayList<LinkedHashMap<String, String>> getRows();
  
  public abstract String getStringsType();
  
  public abstract String getPersistenceType();

  // strings longer than 32 characters are replaced by their MD5 hex digest
  private static String getDigest(String original) {
    if (original != null && original.length() > 32) {
      try {

        MessageDigest md = MessageDigest.getInstance("MD5");
          md.update(original.getBytes());
          byte[] b = md.digest();
          StringBuilder sb = new StringBuilder(b.length*2 + 4);

            for (int i = 0; i < b.length; i++)
              sb.append(Integer.toString((b[i] & 0xFF) + 0x100, 16).
                        substring(1));
            
            String hashed = sb.toString();
            if (logger.isLoggable(Level.FINE)) {
              logger.fine("Hashed(" + hashed.length() + "): " +  hashed +
                             ", Original(" + original.length() + "): " + original);
            }
            return hashed;
      } catch (Exception e) {
        logger.info(e.toString());
        return original;
      }
    }
    if (original != null && logger.isLoggable(Level.FINE)) {
      logger.fine("Original(" + original.length() + "): " + original);
    }
    return original;
    
  }

  //returns the currently registered plugin definitions
  private static Map<String, PluginRegistrationInfo> getPluginsMap() {
    Map<String, PluginRegistrationInfo> plugins = null;
    ADFConfig adfConfig = ADFContext.getCurrent().getADFConfig();
    if (adfConfig != null) {
      Map<String, Map<String, PluginRegistrationInfo>> resourceBundleConfigMap = 
        (Map<String, Map<String, PluginRegistrationInfo>>)adfConfig.getConfigObject("http://xmlns.oracle.com/adf/resourcebundle/config");
      if(resourceBundleConfigMap != null)
        plugins =
        resourceBundleConfigMap.get("plugin-list");
    }
    // This returns an empty map rather than null when there is no config or plugin list, so
    // callers can iterate without a check.
    return (plugins != null ? plugins : Collections.<String, PluginRegistrationInfo>emptyMap());
  }

  
  //uses Introspection utility to create an instance of a plugin dynamically
  private static CollectionHelper getPluginInstance(PluginRegistrationInfo regInfo, 
                                                    String collection, Locale locale) {
    Class pluginClass = null;
    CollectionHelper helper = null;

    try {
        pluginClass = ClassUtils.forName(regInfo.getPluginClass());
    } catch (ClassNotFoundException e) {
        logger.warning("Class " + regInfo.getPluginClass() + " not found");
    }

    if(pluginClass != null) {
      try {
        Constructor<CollectionHelper> ctor = 
                    pluginClass.getConstructor(new Class[] { String.class, Locale.class, PluginRegistrationInfo.class });
        helper = ctor.newInstance(new Object[] { collection, locale, regInfo });
      } catch (InstantiationException e) {
          logger.warning("Instance " + regInfo.getPluginClass() + " cannot be created.. " + e.toString());
      } catch (IllegalAccessException e) {
          logger.warning("Instance " + regInfo.getPluginClass() + " cannot be created.. " + e.toString());
      } catch (InvocationTargetException e) {
          logger.warning("Instance " + regInfo.getPluginClass() + " cannot be created... " + e.toString());
      } catch (NoSuchMethodException e) {
          logger.warning("Instance " + regInfo.getPluginClass() + " cannot be created.. " + e.toString());
      }
    }
    
    return helper;
  }
  
  private static String pluginKey(String coll, String stringstype, String persistencetype) {
    // The separator "#" is not escaped, so ids that contain "#" can produce colliding keys. The 2
    // is only an initial capacity.
    StringBuilder builder = new StringBuilder(2);
    builder.append(KEY);
    builder.append("#");
    builder.append(coll);
    builder.append("#");
    builder.append(stringstype);        
    builder.append("#");
    builder.append(persistencetype);        
    
    return builder.toString();
  }
    
  /**
   * This sets the shared static persistence id from the first configured namespace. If there are
   * none, it keeps whatever a previous call set, which starts as null.
   */
  private static PluginRegistrationInfo getDefaultPluginRegInfo(){      
      ResourceBundleManager mgr = ResourceBundleManager.getResourceBundleManager();
      List<String> namespaces = mgr.getResourceBundleNameSpace();
      
      if(namespaces.size()>0){
        default_plugin_persistence_id = namespaces.get(0);
      } else {
        logger.warning("No MDS namespace configured in adf-config.xml.. CRUD operations will not succeed..");
      }
      
      return new PluginRegistrationInfo(default_plugin_id,default_plugin_persistence, default_plugin_source_id, 
                                        default_plugin_persistence_id ,default_plugin_persistence_class);    
    }
  
    private static boolean isValidStringPersistenceRequest(Map<String, PluginRegistrationInfo> plugins, String peristenceType, String stringsType){
      if(peristenceType == null && stringsType == null){
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("isValidStringPersistenceRequest :: returning true for null peristenceType and stringstype");
        }
        return true;
      }
      // Only the case where both are null is handled above. If just one of the types is null, no
      // provider matches.
      if(default_plugin_persistence.equals(peristenceType) && default_plugin_id.equals(stringsType)){
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("isValidStringPersistenceRequest :: returning true for peristenceType = " + 
                         peristenceType + " stringstype = " + stringsType);
        }
        return true;
      }
      else {
        for (Map.Entry<String, PluginRegistrationInfo>  plugin : plugins.entrySet()) {
          String pluginID =  plugin.getKey();
          PluginRegistrationInfo regInfo = plugin.getValue();
          String persistence = regInfo.getPluginPersistence();
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("isValidStringPersistenceRequest :: pluginID = " + pluginID + 
                        " persistence = " + persistence);
          }
          // Both the plugin id and its persistence type must match. Entries for plugin persistence
          // types that are null throw here.
          if(pluginID.equals(stringsType) && persistence.equals(peristenceType)){
              return true;
          }
        }
      }
      return false;
    }
    
    public String getResourceVersion (){
      // The collection id maps to a classpath folder, so "a.b" looks up
      // "a/b/StringCollection.xml".
      URL resourceURL = 
                    Thread.currentThread().getContextClassLoader().getResource(coll.replace('.', '/') + "/" +
                                    STRING_COLLECTION + ".xml");
      try {
        if (resourceURL != null) {          
          // The version has the form "locale:lastModified", for example "en_US:1700000000000". If
          // the resource is missing or cannot be read, the earlier value, possibly null, is
          // returned.
          URLConnection connection = resourceURL.openConnection();
          stringCollectionClassPathVerStr = "" + loc + ":" + connection.getLastModified();  
          // a file connection opens its stream to read the headers: close it
          connection.getInputStream().close();
        }
      } catch (IOException e) {
        if (logger.isLoggable(Level.FINE)) {
              logger.fine(e.toString());
        }
      }
      return stringCollectionClassPathVerStr;
    }   
    
    public void throwRuntimeException(Exception ex){
      throw new JboException (ex);
    }
    
    public boolean isStringsCustomizationAllowed(){
      // get the sandbox name from the SandboxEnvironment if exists
      SandboxEnvironment sbEnv = SandboxEnvironment.getCurrent();
      // An ADF sandbox id is enough to allow customization, and the MDS session is then not
      // consulted.
      if(sbEnv != null){
        String usbName = sbEnv.getSandboxId();
        if(usbName != null){
          return true;
        }
      }
      
      ADFContext adf = ADFContext.getCurrent();
      MDSSession mdsSession = ResourceBundleUtils.getMDSSession();
      SessionOptions opts = mdsSession.getSessionOptions();
      String mdsSBName = null;
    
      if(opts != null) {
          VersionContext ctxt = opts.getVersionContext();
    
          if(ctxt != null){
            // The return value is ignored.
            SandboxHelper.get((MDSInstance)adf.getMDSInstanceAsObject());
            SandboxUsage sandboxUsage = 
                                    SandboxHelper.getSandboxUsage(ctxt);
            if(sandboxUsage != null){
                mdsSBName = sandboxUsage.getSandboxName();
                if(mdsSBName != null){
                    return true;
                }
              }
          }
      }
   
      // customization is only allowed within a sandbox
      return false;
   }
    
    /**
     * This throws ValidationException when not in a sandbox. It guards the write operations.
     */
    public void checkIfCustomizationAllowed(){
      if(!isStringsCustomizationAllowed())
          throw new ValidationException("POST/PATCH/DELETE operations are only supported within a sandbox");
    }
}
