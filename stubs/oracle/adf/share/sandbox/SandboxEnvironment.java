// Stand-in for the host framework's sandbox environment: there is one only when the system property
// "adf.sandbox.id" names it.
package oracle.adf.share.sandbox;

public class SandboxEnvironment {
    private final String sandboxId;

    private SandboxEnvironment(String sandboxId) {
        this.sandboxId = sandboxId;
    }

    public static SandboxEnvironment getCurrent() {
        String id = System.getProperty("adf.sandbox.id");
        return id == null ? null : new SandboxEnvironment(id);
    }

    public String getSandboxId() {
        return sandboxId;
    }
}
