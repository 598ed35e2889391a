// Stand-in (part of the small bundle replacement): bundle settings and the metadata session of the
// current request. Customization mode is on when the system property
// "resourcebundle.customization" is "true"; the session is opened in the sandbox that the system
// property "mds.sandbox" names, if any.
package oracle.javatools.resourcebundle;

import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.versioning.VersionContext;

public class ResourceBundleUtils {
    private static final String MDS_SESSION = ResourceBundleUtils.class.getName() + ".mdsSession";

    public static MDSSession getMDSSession() {
        ADFContext context = ADFContext.getCurrent();
        return (MDSSession) context.getRequestScope().computeIfAbsent(MDS_SESSION, name -> new MDSSession(
            (MDSInstance) context.getMDSInstanceAsObject(),
            new SessionOptions(new VersionContext(System.getProperty("mds.sandbox")))));
    }

    public static String getCompanionBundleOverrideDir() {
        return "/overrides/";
    }

    public static boolean isOverrideDocExistsInMDS(String name) {
        return ((MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject()).exists(name);
    }

    public static boolean isCustomizationMode() {
        return Boolean.getBoolean("resourcebundle.customization");
    }

    public static String convertMetadataToDisplayString(Object metadata) {
        return metadata == null ? null : (String) ((Map<?, ?>) metadata).get("note");
    }
}
