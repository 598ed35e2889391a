package oracle.adf.resourcebundle.stringcollection.model;

/**
 * A simple POJO class for Collection  Entry items
 * 
 * Instances of this class contain CollectionBundleId and CollectionBundleKey.
 * 
 */
public class CollectionEntry {
    String collectionBundleId = null;
    String collectionBundleKey = null;
    
    public CollectionEntry(String collectionBundleId, String collectionBundleKey){
        this.collectionBundleId = collectionBundleId;
        this.collectionBundleKey = collectionBundleKey;
    }
    
    public String getCollectionBundleId(){        
        return this.collectionBundleId;
    }
    
    public String getCollectionBundleKey(){        
        return this.collectionBundleKey;
    }
}
