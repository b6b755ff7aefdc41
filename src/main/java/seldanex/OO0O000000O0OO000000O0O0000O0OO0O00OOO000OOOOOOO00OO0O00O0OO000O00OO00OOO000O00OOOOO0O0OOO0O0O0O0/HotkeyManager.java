/*
 * Listens to every key event in the application through a dispatcher on the current focus manager.
 * Each event goes first to handleKeyEvent, which shows or hides the main window's dialog on the
 * configured toggle hotkey, and then to the registered listeners for the event's window. Events
 * are never consumed, so normal Swing handling still runs afterwards.
 */
package seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.AppAction;
import seldanex.ClientConfig;
import seldanex.MainWindow;
import seldanex.ui.ConfigDialogs.ConfigDialogs.AddHotkeyDialog;

public class HotkeyManager {
	KeyboardFocusManager focusManager;
	ArrayList<AppKeyListener> listeners = new ArrayList<AppKeyListener>();
	
	public HotkeyManager() {
		focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// The dispatcher sees presses, releases and typed events alike, and sees them before the
		// focused component does.
		focusManager.addKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
		         handleKeyEvent(e); //first event handler by HotkeyManager
		         Window window = SwingUtilities.getWindowAncestor(e.getComponent());
		 		 // Listeners run in the order they were added, and only for the window that holds
		 		 // the event's source. Adding one twice makes it run twice.
		 		 for(AppKeyListener listener : listeners) //then others
		 			 if(listener.getWindow().equals(window))
		 				 listener.onKey(e);
				// false - allow other listeners to handle
				return false;
			}
		});
	}
	
	public void addListener(AppKeyListener listener) {
		listeners.add(listener);
	}

	// 记下动作的新按键, 由调用者保存设置
	public void save(int id, KeyStroke keyStroke) {
		App.getInstance().getConfig().getHotkey(id).setKeyStroke(keyStroke);
	}

	void handleKeyEvent(KeyEvent e) {
		Window window = e.getComponent() instanceof Window ? (Window) e.getComponent()
				: SwingUtilities.getWindowAncestor(e.getComponent());
		KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
		ClientConfig config = App.getInstance().getConfig();
		// getKeyStrokeForEvent gives a pressed, released or typed stroke depending on the event,
		// so the configured stroke decides which of these events toggles. Events in
		// AddHotkeyDialog are skipped, so recording the toggle keys there does not toggle.
		if(keyStroke.equals(config.getHotkey(AppAction.TOGGLE_WINDOW).getKeyStroke()) 
				&& !window.getClass().equals(AddHotkeyDialog.class)) {
			MainWindow mainWindow = App.getInstance().getMainWindow().getRootPanel().getMainWindow();
			if(!mainWindow.getOpenDialog().isVisible())
				mainWindow.showDialog();
			else
				mainWindow.hideDialog();
		}
	}

}
