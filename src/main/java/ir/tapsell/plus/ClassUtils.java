package ir.tapsell.plus;

/**
 * Tells whether an ad network's SDK is on the classpath.
 */
public class ClassUtils {
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
