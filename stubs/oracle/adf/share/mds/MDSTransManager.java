// Stand-in for the host framework's metadata transaction manager: ending the flush writes the
// current metadata session's changes to the store.
package oracle.adf.share.mds;

import oracle.javatools.resourcebundle.ResourceBundleUtils;

public class MDSTransManager {
    public static void beginFlushCurrentMDSSess() {
    }

    public static void endFlushCurrentMDSSess() {
        ResourceBundleUtils.getMDSSession().flushChanges();
    }
}
