/*
 * Decrypts a range of a byte buffer, returning an int; may throw FetchException.
 */
package crypto;

import app.fetch.FetchException;

public interface Decryptor {
    int decrypt(byte[] buff, int offset, int count) throws FetchException;
}
