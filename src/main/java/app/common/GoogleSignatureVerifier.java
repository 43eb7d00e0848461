/*
 * Lazily created singleton, bound to the application context, whose static helper tests a
 * package's signature against known certificates. getInstance runs CertificatesInitializer.init
 * once, under the class lock, before the first instance is stored.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import javax.annotation.CheckReturnValue;

@CheckReturnValue
public class GoogleSignatureVerifier {
    private static GoogleSignatureVerifier instance;
    private final Context context;

    private GoogleSignatureVerifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleSignatureVerifier getInstance(Context context) {
        Preconditions.checkNotNull(context);
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                CertificatesInitializer.init(context);
                instance = new GoogleSignatureVerifier(context);
            }
        }
        return instance;
    }

    /**
     * Returns the first given certificate equal to the package's single signature, or null when
     * signatures are absent, when there are none or several, or when nothing matches.
     */
    private static CertificateBytes matchesSignature(PackageInfo packageInfo, CertificateBytes... certificateBytesArr) {
        if (packageInfo.signatures == null) {
            return null;
        }
        if (packageInfo.signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        SignatureBytes signatureBytes = new SignatureBytes(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < certificateBytesArr.length; i++) {
            if (certificateBytesArr[i].equals(signatureBytes)) {
                return certificateBytesArr[i];
            }
        }
        return null;
    }

    public static boolean isPackageGoogleSigned(PackageInfo packageInfo, boolean checkAll) {
        // A null package or null signatures gives false; checkAll compares against every entry of
        // KnownCertificates.CERTIFICATES, otherwise only against its first entry.
        return packageInfo != null && packageInfo.signatures != null && (checkAll ? matchesSignature(packageInfo, KnownCertificates.CERTIFICATES) : matchesSignature(packageInfo, KnownCertificates.CERTIFICATES[0])) != null;
    }
}
