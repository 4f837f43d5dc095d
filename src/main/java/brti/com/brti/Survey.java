/*
 * Immutable pair of a survey's id and display name, both set once in the constructor.
 */
package brti.com.brti;

public class Survey {
    private String sid, sName;

    public Survey(String sid, String sName) {
        this.sid = sid;
        this.sName = sName;
    }

    public String getSid() {
        return sid;
    }

    public String getsName() {
        return sName;
    }
}
