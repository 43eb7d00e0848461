/*
 * XORs each input byte with a repeating key, cached in static fields after its first load from
 * system properties, and returns a String in the default charset.
 */
package app.main;

import java.util.Properties;

public class XorDecoder {

	private static byte[] key;

	private static int keyLength;

	public static String decode(byte[] input) {
		// the key is read once from the system properties
		if (key == null) {
			Properties props = System.getProperties();
			Object defaultKey = props.get("");
			key = defaultKey.toString().getBytes();
			keyLength = key.length;
		}
		byte[] output = new byte[input.length];
		for (int i = 0, j = 0; i < input.length; i++) {
			byte b = key[j++];
			// Wrapping j makes the key repeat, so with a 3-byte key input index 4 uses key[1].
			j %= keyLength;
			b = (byte) (input[i] ^ b);
			output[i] = b;
		}
		return new String(output);
	}
}
