/*
 * Stream decrypter that seeds a Keys state from a password and a 12-byte header, then decrypts
 * buffers in place one byte at a time. The constructor does all the setup, so decrypt can be
 * called straight away. Each decrypted byte advances the key state, so ranges must be passed in
 * stream order.
 */
package crypto;

import app.fetch.FetchException;

import cipher.Keys;

public class StandardDecrypter implements Decryptor {
    private byte[] headerBuffer;
    private byte[] encryptionHeader;
    private Keys keyState;
    private char[] password;

    public StandardDecrypter(final char[] password, final byte[] encryptionHeader, final byte[] buffer) throws FetchException {
        this.headerBuffer = new byte[4];
        this.password = password;
        this.encryptionHeader = encryptionHeader;
        this.keyState = new Keys();
        this.initKeys(buffer);
    }

    private void initKeys(final byte[] buffer) throws FetchException {
        // encryptionHeader[3] is split big-endian into headerBuffer, and setup fails if any of the
        // upper three bytes is positive.
        this.headerBuffer[3] = (byte) (this.encryptionHeader[3] & 0xFF);
        this.headerBuffer[2] = (byte) (this.encryptionHeader[3] >> 8 & 0xFF);
        this.headerBuffer[1] = (byte) (this.encryptionHeader[3] >> 16 & 0xFF);
        this.headerBuffer[0] = (byte) (this.encryptionHeader[3] >> 24 & 0xFF);
        if (this.headerBuffer[2] > 0 || this.headerBuffer[1] > 0 || this.headerBuffer[0] > 0) {
            throw new IllegalStateException("Invalid CRC in File Header");
        }
        // A null or empty password fails with WRONG_PASSWORD before the key state is seeded.
        if (this.password != null && this.password.length > 0) {
            this.keyState.setPassword(this.password);
            // Feed the 12-byte encryption header through the key state.
            byte data = buffer[0];
            for (int i = 0; i < 12; ++i) {
                // Each header byte is XORed with the current key byte and the result advances the
                // keys, so buffer must hold at least 12 bytes.
                this.keyState.update((byte) (this.keyState.getKeyByte() ^ (int) data));
                if (i != 11) {
                    data = buffer[i + 1];
                }
            }
        } else {
            throw new FetchException("Wrong password!", FetchException.ErrorType.WRONG_PASSWORD);
        }
    }

    @Override
    public int decrypt(final byte[] buff, int start, int count) throws FetchException {
        if (start < 0 || count < 0) {
            throw new FetchException("one of the input parameters were null in standard decrypt data");
        }
        // Negative start or count is rejected up front; count is returned unchanged once the range
        // is done.
        int i = start;
        while (i < start + count) {
            // The plaintext byte advances the key state before it is written back over the
            // ciphertext in buff.
            final int val = (buff[i] & 0xFF) ^ this.keyState.getKeyByte() & 0xFF;
            this.keyState.update((byte) val);
            buff[i] = (byte) val;
            ++i;
        }
        return count;
    }
}
