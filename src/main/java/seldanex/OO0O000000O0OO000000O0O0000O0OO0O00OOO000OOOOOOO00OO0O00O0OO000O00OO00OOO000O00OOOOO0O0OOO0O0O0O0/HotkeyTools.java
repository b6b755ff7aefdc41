/*
 * Turns key strokes into display text and links configured hotkeys to Swing. findHotkey and
 * createMenuItem read the hotkey table from the application config to map a stroke to its entry,
 * or an action id to a menu accelerator. The two text methods take the key's name, falling back to
 * its VK_ constant name found by reflection, and join it to the modifier names from modifiersText.
 */
package seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import seldanex.App;
import seldanex.Tools;
import seldanex.ui.menu.MyMenuItem;

public class HotkeyTools {
	
	// binds Meta+C/V/X/A to the clipboard actions of text fields
	public static void installClipboardKeys() {
		// This edits the default map held by UIManager, not the map of a single field.
		InputMap im = (InputMap)UIManager.get("TextField.focusInputMap");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_DOWN_MASK), "copy-to-clipboard");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_DOWN_MASK), "paste-from-clipboard");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_DOWN_MASK), "cut-to-clipboard");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.META_DOWN_MASK), "select-all");
	}
	
	public static HotkeyConfig findHotkey(KeyStroke keyStroke) {
		HashMap<Integer, HotkeyConfig> hotkeyTable = App.getInstance().getConfig().getHotkeys();
		HotkeyConfig hotkeyConfig = null;
		// This is a linear scan in HashMap order, and the first equal stroke wins. If two ids
		// share a stroke, which one is returned is unspecified. Null means no match.
		for(int id : hotkeyTable.keySet()) {
			HotkeyConfig cfg = hotkeyTable.get(id);
			if(cfg.getKeyStroke().equals(keyStroke)) {
				hotkeyConfig = cfg;
				break;
			}
		}
		return hotkeyConfig;
	}
	
	public static JMenuItem createMenuItem(int id, Action action) {
		MyMenuItem menuItem = new MyMenuItem(action);
		HashMap<Integer, HotkeyConfig> hotkeyConfigTable = App.getInstance().getConfig().getHotkeys();
		HotkeyConfig cfg_copy = hotkeyConfigTable.get(id);
		// An id missing from the table gives a menu item with no accelerator.
		if(cfg_copy != null)
			menuItem.setAccelerator(cfg_copy.getKeyStroke());
		return menuItem;
	}
	
	public static String getKeyStrokeText(KeyStroke keyStroke) {
        String keyText = KeyEvent.getKeyText(keyStroke.getKeyCode());
        if(Tools.isEmpty(keyText))
            keyText = getKeyName(keyStroke.getKeyCode());
        String modifiersText = modifiersText(keyStroke.getModifiers());
        String displayText = keyText;
    	if (!Tools.isEmpty(modifiersText)) {
    		displayText = modifiersText + " + " + keyText;
    		// The key part is dropped when it already appears among the modifiers. With English
    		// key names, key Shift with Ctrl and Shift held gives "Ctrl + Shift", not "Ctrl +
    		// Shift + Shift". The length check keeps one-letter keys: key A with Alt would
    		// otherwise vanish, because "Alt" contains "A".
    		if(modifiersText.contains(keyText) && keyText.length() > 1)
    			displayText = modifiersText;
        } else
        	displayText = keyText;
    	return displayText;
    }
	
	public static String getKeyStrokeLabel(KeyStroke keyStroke) {
        String keyText = KeyEvent.getKeyText(keyStroke.getKeyCode());
        if(Tools.isEmpty(keyText))
            keyText = getKeyName(keyStroke.getKeyCode());
        String modifiersText = modifiersText(keyStroke.getModifiers());
        String displayText = keyText;
    	if (!Tools.isEmpty(modifiersText)) {
    		displayText = modifiersText + " + " + keyText;
    		// Unlike getKeyStrokeText, the key part is dropped only when the modifier text ends
    		// with it, so key A with Alt still gives "Alt + A".
    		if(modifiersText.endsWith(keyText) && keyText.length() > 0)
    			displayText = modifiersText;
        } else
        	displayText = keyText;
    	return displayText;
    }
	
	static String modifiersText(int modifiers) {
		int mkey = 0;
		String kchar = null;
		StringBuilder buf = new StringBuilder();
		// Names go in a fixed order (Ctrl, Alt, Shift, Meta, then the mouse-button bits) whatever
		// order the keys were pressed in, and each is followed by " + ".
		if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) {
		  mkey = KeyEvent.VK_CONTROL;
		  kchar = KeyEvent.getKeyText(mkey);
		  buf.append(kchar + " + ");
		}
		if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
		  mkey = KeyEvent.VK_ALT;
		  kchar = KeyEvent.getKeyText(mkey);
		  buf.append(kchar + " + ");
		}
		if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
		  mkey = KeyEvent.VK_SHIFT;
		  kchar = KeyEvent.getKeyText(mkey);
		  buf.append(kchar + " + ");
		}
		if ((modifiers & InputEvent.META_DOWN_MASK) != 0) {
		  mkey = KeyEvent.VK_META;
		  kchar = KeyEvent.getKeyText(mkey);
		  buf.append(kchar + " + ");
		}
		if ((modifiers & InputEvent.BUTTON1_DOWN_MASK) != 0) {
		  mkey = 1024;
		  kchar = KeyEvent.getKeyText(mkey);
		  buf.append(kchar + " + ");
		}
		if ((modifiers & InputEvent.BUTTON2_DOWN_MASK) != 0) {
		  mkey = 2048;
		  kchar = KeyEvent.getKeyText(mkey);
		  buf.append(kchar + " + ");
		}
		if ((modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0) {
		  mkey = 4096;
		  kchar = KeyEvent.getKeyText(mkey);
		  buf.append(kchar + " + ");
		}
		String result = buf.toString();
		// This strips the last separator, so Ctrl and Shift give "Ctrl + Shift". With no bits set
		// the result is the empty string, which callers treat as no modifiers.
		if(result.endsWith(" + "))
			result = result.substring(0, result.length() - 3);
		return result;
	} 
	
	// looks up the name of the VK_ constant that has the given key code
	public static String getKeyName(int keyCode) {
		Class<KeyEvent> ke = KeyEvent.class;
		Field[] fields = ke.getDeclaredFields();
		int expectedModifiers = (Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL);
		for (int i = 0; i < fields.length; i++) {
		    Field field = fields[i];
		    try {
		        // Only public static final int fields named VK_ can match. getInt ignores its
		        // object argument for static fields. The first match in array order wins; for
		        // example, VK_ENTER's code returns "ENTER".
		        if (field.getModifiers() == expectedModifiers && field.getType() == Integer.TYPE
		            && field.getName().startsWith("VK_") && field.getInt(ke) == keyCode) {
		            return field.getName().substring(3);
		        }
		    } catch (IllegalAccessException ignored) {
		    }
		}
		// This is returned when no VK_ constant has this code.
		return "UNKNOWN";
	}
}
