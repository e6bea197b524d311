/*
 * Holds the package's custom push-message permission name as a string constant.
 */
package nordevio.chaoban.com.code;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "nordevio.chaoban.com.code.permission.JPUSH_MESSAGE";
    }
}
