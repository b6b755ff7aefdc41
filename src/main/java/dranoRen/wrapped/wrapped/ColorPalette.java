package dranoRen.wrapped.wrapped;

/**
 * The 16 colours of the screen as RGB: 0-7 normal, 8-15 bright.
 */
public class ColorPalette {
	public static final int[] COLORS = {
		0x000000, 0xCD0000, 0x00CD00, 0xCDCD00, 0x0000EE, 0xCD00CD, 0x00CDCD, 0xBBBBBB,
		0x7F7F7F, 0xFF0000, 0x00FF00, 0xFFFF00, 0x5C5CFF, 0xFF00FF, 0x00FFFF, 0xFFFFFF
	};

	public static int getColor(int index, boolean bright) {
		return COLORS[(bright && index < 8 ? index + 8 : index) & 15];
	}
}
