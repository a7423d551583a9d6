/*
 * Stand-in for the maker's Scrambler (nl.quarara.util): the export file format. The text's UTF-8
 * bytes are mixed with a running key and written as Base64, so the result is plain ASCII;
 * unscramble reverses it exactly. It hides nothing: anyone with this file can read an export.
 */
package nl.quarara.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public abstract class Scrambler {

	public static String scramble(String text) {
		return Base64.getMimeEncoder().encodeToString(mix(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String unscramble(String text) {
		return new String(mix(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	/** XOR with a running key: applying it twice gives the input back. */
	private static byte[] mix(byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ (0x5A + 31 * i));
		}
		return result;
	}
}
