// Stand-in (part of the small metadata store replacement): a session's use of a sandbox.
package oracle.mds.sandbox;

public class SandboxUsage {
    private final String sandboxName;

    public SandboxUsage(String sandboxName) {
        this.sandboxName = sandboxName;
    }

    public String getSandboxName() {
        return sandboxName;
    }
}
