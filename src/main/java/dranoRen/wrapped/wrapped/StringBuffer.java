package dranoRen.wrapped.wrapped;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The parameter text of one escape sequence, collected byte by byte.
 */
public class StringBuffer {
	private byte[] data = new byte[16];
	private int length;

	public void add(byte b) {
		if (length == data.length)
			data = Arrays.copyOf(data, length * 2);
		data[length++] = b;
	}

	/** Splits at ';': "5;10" gives "5" and "10", an empty text gives one empty part. */
	public StringBuffer[] split() {
		List<StringBuffer> parts = new ArrayList<>();
		StringBuffer part = new StringBuffer();
		for (int i = 0; i < length; i++) {
			if (data[i] == ';') {
				parts.add(part);
				part = new StringBuffer();
			} else {
				part.add(data[i]);
			}
		}
		parts.add(part);
		return parts.toArray(new StringBuffer[0]);
	}

	/** The leading decimal number, or def when the text starts with none. */
	public int param(int def) {
		int i = 0;
		int value = 0;
		while (i < length && data[i] >= '0' && data[i] <= '9')
			value = value * 10 + data[i++] - '0';
		return i == 0 ? def : value;
	}

	/** The byte at i, or 0 past the end. */
	public char charAt(int i) {
		return i < length ? (char) (data[i] & 0xFF) : 0;
	}

	public StringBuffer substring(int start) {
		StringBuffer s = new StringBuffer();
		for (int i = start; i < length; i++)
			s.add(data[i]);
		return s;
	}

	@Override
	public String toString() {
		return new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8);
	}
}
