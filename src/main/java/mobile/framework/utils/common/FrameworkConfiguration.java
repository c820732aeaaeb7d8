/*
 * Resolves configuration strings by checking JVM system properties first, then the built-in
 * default table, then a system property named by a "name.fallback" default entry, and finally
 * expands "{name}" placeholders in the result. The static block fills the defaults before any
 * getter can run. Typed getters parse those strings and return -1 when a number is missing or
 * unparsable; the HTTP and async getters are fixed-key shortcuts over them.
 */
package mobile.framework.utils.common;

import java.security.AccessControlException;
import java.util.Properties;

/**
 * <pre>
 * コンフィグ 設定 クラス
 * </pre>
 *
 */
public class FrameworkConfiguration {
	
	
    /**
     * Built-in defaults; getProperty consults them only after the system property lookup
     * (including any caller fallback) has produced null.
     */
    private static Properties defaultProperty;
    static{
        init();
    }
    /**
     * Package-visible; calling it again replaces the table with a fresh copy of the defaults.
     */
    static void init(){
        defaultProperty = new Properties();
        defaultProperty.setProperty("app.debug", "false");
        defaultProperty.setProperty("app.http.useSSL", "true");
        defaultProperty.setProperty("app.http.connectionTimeout", "20000");
        defaultProperty.setProperty("app.http.readTimeout", "120000");
        defaultProperty.setProperty("app.http.retryCount", "3");
        defaultProperty.setProperty("app.http.retryIntervalSecs", "10");
        defaultProperty.setProperty("app.async.numThreads", "1");
    }



    
    
    /**
     * A "smartcode.http.useSSL" value wins when present; otherwise app.http.useSSL applies,
     * default "true". Boolean.valueOf gives false for null or any text other than "true" in any
     * case.
     */
    public static boolean useSSL() {
        return Boolean.valueOf(getProperty("smartcode.http.useSSL",
                getProperty("app.http.useSSL")));
    }

    public static String getScheme() {
        return useSSL() ? "https://" : "http://";
    }
   
    
    public static int getConnectionTimeout() {
        return getIntProperty("app.http.connectionTimeout");
    }
    public static int getConnectionTimeout(int defaultVal) {
        return getIntProperty("app.http.connectionTimeout", defaultVal);
    }
    public static int getReadTimeout() {
        return getIntProperty("app.http.readTimeout");
    }
    public static int getReadTimeout(int defaultVal) {
        return getIntProperty("app.http.readTimeout", defaultVal);
    }
    public static int getRetryCount() {
        return getIntProperty("app.http.retryCount");
    }
    public static int getRetryCount(int defaultVal) {
        return getIntProperty("app.http.retryCount", defaultVal);
    }
    public static int getRetryIntervalSecs() {
        return getIntProperty("app.http.retryIntervalSecs");
    }
    public static int getRetryIntervalSecs(int defaultVal) {
        return getIntProperty("app.http.retryIntervalSecs", defaultVal);
    }
    
    
    
    public static boolean getBoolean(String name) {
        String value = getProperty(name);
        return Boolean.valueOf(value);
    }
    /**
     * Integer.parseInt(null) throws NumberFormatException, so both an absent key and non-numeric
     * text yield -1; e.g. "20000" gives 20000.
     */
    public static int getIntProperty(String name) {
        String value = getProperty(name);
        int result = -1;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException ignore) {
        }
        return result;
    }
    /**
     * The fallback is handed to System.getProperty, so when no system property is set it becomes
     * the value and the default table is skipped: getConnectionTimeout(5000) returns 5000, not the
     * default 20000.
     */
    public static int getIntProperty(String name,int fallbackValue) {
        String value = getProperty(name,String.valueOf(fallbackValue));
        int result = -1;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException ignore) {
         }
        return result;
    }
    public static long getLongProperty(String name) {
        String value = getProperty(name);
        long result = -1;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException ignore) {
        }
        return result;
    }
    public static String getProperty(String name) {
        return getProperty(name, null);
    }
    /**
     * If reading system properties is forbidden, the caller's fallback is used and still passes
     * through placeholder expansion.
     */
    public static String getProperty(String name, String fallbackValue) {
        String value;
        try {
            value = System.getProperty(name, fallbackValue);
            if (null == value) {
                value = defaultProperty.getProperty(name);
            }
            if (null == value) {
                // A default entry "name.fallback" may name another system property to read when
                // nothing else matched.
                String fallback = defaultProperty.getProperty(name + ".fallback");
                if (null != fallback) {
                    value = System.getProperty(fallback);
                }
            }
        } catch (AccessControlException ace) {
            // System properties are not accessible
            value = fallbackValue;
        }
        return replace(value);
    }
    /**
     * Each pass expands only the first "{" and the first "}" after it, then recurses until a pass
     * changes nothing. Example: "a{x}b" with x="1" gives "a1b". An unresolved name is inserted as
     * the text "null", and if the first "{" is followed directly by "}" or has no "}", later
     * braces are left untouched, so "{}{x}" stays as it is.
     */
    private static String replace(String value) {
        if (value == null) { return value; }
        String newValue = value;
        int openBrace = 0;
        if (-1 != (openBrace = value.indexOf("{", openBrace))) {
            int closeBrace = value.indexOf("}", openBrace);
            if (closeBrace > (openBrace + 1)) {
                String name = value.substring(openBrace + 1, closeBrace);
                if (name.length() > 0) {
                    newValue = value.substring(0, openBrace) + getProperty(name)
                            + value.substring(closeBrace + 1);
                }
            }
        }
        if (newValue.equals(value)) {
            return value;
        } else {
            return replace(newValue);
        }
    }

    /**
     * Defaults to 1.
     */
    public static int getNumberOfAsyncThreads() {
        return getIntProperty("app.async.numThreads");
    }
    
    public static boolean getDebug(){
    	return getBoolean("app.debug");
    }
    
    
}
