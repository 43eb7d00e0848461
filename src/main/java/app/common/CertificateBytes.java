package app.common;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzi;
import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

abstract class CertificateBytes extends zzj {
    private int hash;

    abstract byte[] getBytes();

    protected CertificateBytes(byte[] bytes) {
        Preconditions.checkArgument(bytes.length == 25);
        this.hash = Arrays.hashCode(bytes);
    }

    protected static byte[] asciiBytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override // com.google.android.gms.common.internal.zzj
    public final IObjectWrapper zzb() {
        return ObjectWrapper.wrap(getBytes());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof zzi)) {
            return false;
        }
        try {
            if (((zzi) obj).zzc() != hashCode()) {
                return false;
            }
            IObjectWrapper objectWrapper = ((zzi) obj).zzb();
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

    @Override // com.google.android.gms.common.internal.zzj
    public final int zzc() {
        return hashCode();
    }
}
