// Stand-in (part of the small metadata store replacement): tells which sandbox a version context
// uses. Sandboxes here are names only: their changes are not kept apart.
package oracle.mds.sandbox;

import oracle.mds.core.MDSInstance;
import oracle.mds.versioning.VersionContext;

public class SandboxHelper {
    public static SandboxHelper get(MDSInstance mdsInstance) {
        return new SandboxHelper();
    }

    public static SandboxUsage getSandboxUsage(VersionContext versionContext) {
        String name = versionContext.getSandboxName();
        return name == null ? null : new SandboxUsage(name);
    }
}
