/*
 * Keeps one process-wide SignInCache over a shared-preferences file and reads the default account
 * from it. getDefaultAccount first reads the stored id under a fixed key, then reads the entry
 * under a key built from a prefix and that id, and parses it with GoogleSignInAccount.A. Reads go
 * through an instance lock, and singleton creation goes through a static lock.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

import app.parcel.p_2;

/**
 * Reads the stored {@link GoogleSignInAccount} of the most recently signed in user from shared preferences.
 */
public class SignInCache {
    private static final Lock sLk = new ReentrantLock();
    @GuardedBy("sLk")
    private static SignInCache sInstance;
    private final Lock lk = new ReentrantLock();
    @GuardedBy("mLk")
    private final SharedPreferences s;

    private SignInCache(Context context) {
        // Mode 0 opens the file as private to the app.
        this.s = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInCache getInstance(Context ctx) {
        p_2.h(ctx);
        sLk.lock();
        try {
            // Created once, under sLk, with the application context, so a passed activity is not
            // held.
            if (sInstance == null) {
                sInstance = new SignInCache(ctx.getApplicationContext());
            }
            SignInCache signInCache = sInstance;
            return signInCache;
        } finally {
            sLk.unlock();
        }
    }

    private static String buildKey(String str, String str2) {
        // Prefix googleSignInAccount and id 42 give googleSignInAccount:42; a null part is written
        // as the text null.
        return new StringBuilder((String.valueOf(str).length() + 1) + String.valueOf(str2).length()).append(str).append(":").append(str2).toString();
    }

    @Nullable
    private final GoogleSignInAccount loadAccount(String str) {
        // An empty or null id means no default is stored, so null is returned without a second
        // lookup.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String stored = getStoredString(buildKey("googleSignInAccount", str));
        if (stored != null) {
            try {
                return GoogleSignInAccount.A(stored);
            } catch (JSONException e) {
                // an unreadable stored account counts as none
            }
        }
        return null;
    }

    @Nullable
    private final String getStoredString(String key) {
        // Unlocked in finally so a throwing read cannot leave the lock held.
        this.lk.lock();
        try {
            String string = this.s.getString(key, null);
            return string;
        } finally {
            this.lk.unlock();
        }
    }

    @Nullable
    public GoogleSignInAccount getDefaultAccount() {
        return loadAccount(getStoredString("defaultGoogleSignInAccount"));
    }
}
