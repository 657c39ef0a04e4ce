package app.ads;

public class StringUtils {
    /**
     * Null becomes "". Whitespace-only input also ends up as "".
     */
    public static String toTrimmedString(Object obj) {
        if (obj == null) {
            obj = "";
        }
        return obj.toString().trim();
    }
}
