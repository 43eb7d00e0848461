package crypto;

public class ZipKeyUtil {
    /**
     * Writes the value little-endian into the first four bytes and zeroes bytes 4 to 15.
     */
    public static void fillHeader(final byte[] buffer, final int value) {
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        for (int i = 4; i <= 15; ++i) {
            buffer[i] = 0;
        }
    }
}
