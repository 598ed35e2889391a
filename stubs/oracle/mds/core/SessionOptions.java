// Stand-in (part of the small metadata store replacement): the options a session was opened with.
package oracle.mds.core;

import oracle.mds.versioning.VersionContext;

public class SessionOptions {
    private final VersionContext versionContext;

    public SessionOptions(VersionContext versionContext) {
        this.versionContext = versionContext;
    }

    public VersionContext getVersionContext() {
        return versionContext;
    }
}
