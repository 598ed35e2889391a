// Stand-in (part of the small metadata store replacement): the version a session reads and writes,
// that is, the sandbox it was opened in, or none.
package oracle.mds.versioning;

public class VersionContext {
    private final String sandboxName;

    public VersionContext(String sandboxName) {
        this.sandboxName = sandboxName;
    }

    public String getSandboxName() {
        return sandboxName;
    }
}
