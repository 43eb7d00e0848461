/*
 * Supplies certificate bytes lazily: getBytes computes them with the subclass's computeBytes and
 * keeps them only weakly, so the garbage collector may drop the array and the next call recomputes
 * it.
 */
package app.common;

import java.lang.ref.WeakReference;

abstract class CachedCertificateBytes extends CertificateBytes {
    private static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);
    private WeakReference<byte[]> cachedBytes = EMPTY_REF;

    protected abstract byte[] computeBytes();

    CachedCertificateBytes(byte[] bytes) {
        super(bytes);
    }

    @Override // app.common.CertificateBytes
    final byte[] getBytes() {
        byte[] calculateBytes;
        synchronized (this) {
            // The local strong reference keeps the array alive until it is returned; a null from
            // computeBytes is stored as null and so is recomputed on every call.
            calculateBytes = this.cachedBytes.get();
            if (calculateBytes == null) {
                calculateBytes = computeBytes();
                this.cachedBytes = new WeakReference<>(calculateBytes);
            }
        }
        return calculateBytes;
    }
}
