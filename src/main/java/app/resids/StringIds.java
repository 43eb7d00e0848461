/*
 * Three named int constants, dlStatusMessage, dlDlgOk and appName; the class has no other members.
 */
package app.resids;

/**
 * Compile-time constants, inlined where used; changing a value needs recompiling every user.
 */
public final class StringIds {
    public static final int dlStatusMessage = 2131755083;
    public static final int dlDlgOk = 2131755242;
    public static final int appName = 2131755298;
}
