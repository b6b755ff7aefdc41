package dranoRen.wrapped.wrapped;

/**
 * Packs one screen cell into a long: bits 0-7 the character, 8-23 the style flags, 24-31 the
 * foreground and 32-39 the background palette index. An empty cell is 0.
 */
public class Style {
	// Bold and italic use the same bits as Font.BOLD and Font.ITALIC.
	public static final short BOLD = 1;
	public static final short ITALIC = 2;
	public static final short REVERSE = 4;
	public static final short UNDERLINE = 8;
	public static final short INVISIBLE = 16;
	public static final short STRIKETHROUGH = 32;
	public static final short INTENSE = 64;

	public static long create(byte c, short style, byte foreground, byte background) {
		return (c & 0xFFL) | (style & 0xFFFFL) << 8 | (foreground & 0xFFL) << 24 | (background & 0xFFL) << 32;
	}

	public static byte getChar(long cell) {
		return (byte) cell;
	}

	public static byte getStyle(long cell) {
		return (byte) (cell >> 8);
	}

	public static int getForeground(long cell) {
		return (int) (cell >> 24 & 0xFF);
	}

	public static int getBackground(long cell) {
		return (int) (cell >> 32 & 0xFF);
	}

	private static short set(boolean on, short style, short flag) {
		return (short) (on ? style | flag : style & ~flag);
	}

	// 亮色取自 intense 位
	public static boolean isBright(short style) {
		return (style & INTENSE) != 0;
	}

	public static boolean isReverse(short style) {
		return (style & REVERSE) != 0;
	}

	public static boolean isBold(short style) {
		return (style & BOLD) != 0;
	}

	public static boolean isItalic(short style) {
		return (style & ITALIC) != 0;
	}

	public static boolean isIntense(short style) {
		return (style & INTENSE) != 0;
	}

	public static short setBold(boolean on, short style) {
		return set(on, style, BOLD);
	}

	public static short setReverse(boolean on, short style) {
		return set(on, style, REVERSE);
	}

	public static short setInvisible(boolean on, short style) {
		return set(on, style, INVISIBLE);
	}

	public static short setItalic(boolean on, short style) {
		return set(on, style, ITALIC);
	}

	public static short setUnderline(boolean on, short style) {
		return set(on, style, UNDERLINE);
	}

	public static short setStrikethrough(boolean on, short style) {
		return set(on, style, STRIKETHROUGH);
	}

	public static short setIntense(boolean on, short style) {
		return set(on, style, INTENSE);
	}
}
