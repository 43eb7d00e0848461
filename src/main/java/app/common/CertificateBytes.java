/*
 * Base for certificates identified by a 25-byte value: the constructor checks the length and keeps
 * only the content hash, and subclasses supply the bytes through getBytes. equals accepts any
 * CertificateApi, comparing hash codes first and then the unwrapped bytes, so local and remote
 * certificates can be compared.
 */
package app.common;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.parcel.CertificateApi;
import app.parcel.CertificateBase;
import app.parcel.Preconditions;
import app.wrapper.ObjectWrapper;
import app.wrapper.Token;

abstract class CertificateBytes extends CertificateBase {
    private int hash;

    abstract byte[] getBytes();

    protected CertificateBytes(byte[] bytes) {
        // Only the hash is kept, so each subclass's getBytes must return this same content or
        // hashCode and equals will disagree.
        Preconditions.checkArgument(bytes.length == 25);
        this.hash = Arrays.hashCode(bytes);
    }

    protected static byte[] asciiBytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this branch does not
            // run in practice.
            throw new AssertionError(e);
        }
    }

    @Override //app.parcel.CertificateBase
    public final Token getObjectWrapper() {
        return ObjectWrapper.wrap(getBytes());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CertificateApi)) {
            return false;
        }
        try {
            if (((CertificateApi) obj).getHashCode() != hashCode()) {
                return false;
            }
            Token objectWrapper = ((CertificateApi) obj).getObjectWrapper();
            if (objectWrapper == null) {
                return false;
            }
            return Arrays.equals(getBytes(), (byte[]) ObjectWrapper.unwrap(objectWrapper));
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override // app.parcel.CertificateBase
    public final int getHashCode() {
        return hashCode();
    }
}
