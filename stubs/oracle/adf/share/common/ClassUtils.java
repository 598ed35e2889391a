// Stand-in for the host framework's class loading helper: loads through the thread's context class
// loader.
package oracle.adf.share.common;

public class ClassUtils {
    public static Class forName(String className) throws ClassNotFoundException {
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    }
}
