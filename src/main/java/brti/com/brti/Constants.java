/*
 * Connectivity labels, one compared with NetworkUtil's status string, and the broadcast action
 * that ContentAnalyser listens for.
 */
package brti.com.brti;

public class Constants {
    public static final String CONNECT_TO_WIFI = "WIFI";
    public static final String CONNECT_TO_MOBILE = "MOBILE";
    public static final String NOT_CONNECT = "NOT_CONNECT";
    static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
