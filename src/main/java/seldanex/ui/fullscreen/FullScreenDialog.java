package seldanex.ui.fullscreen;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import seldanex.App;
import seldanex.AppAction;
import seldanex.MainWindow;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.AppKeyListener;

/**
 * 全屏显示一个终端：铺满主窗口所在的屏幕; 设置里的全屏快捷键退出全屏
 */
public class FullScreenDialog extends JDialog {

	JFrame owner;

	public FullScreenDialog(JFrame owner) {
		super(owner);
		this.owner = owner;
		setUndecorated(true);
		getContentPane().setLayout(new BorderLayout());
		App.getInstance().getKeyManager().addListener(new AppKeyListener(this) {
			@Override
			public void onKey(KeyEvent event) {
				if (KeyStroke.getKeyStrokeForEvent(event).equals(App.getInstance().getConfig().getHotkey(AppAction.FULL_SCREEN).getKeyStroke())) {
					event.consume();
					((MainWindow) owner).toggleFullScreen();
				}
			}
		});
	}

	public void showWidget(JComponent widget) {
		getContentPane().removeAll();
		getContentPane().add(widget, BorderLayout.CENTER);
		GraphicsConfiguration gc = owner.getGraphicsConfiguration();
		setBounds(gc.getBounds());
		setVisible(true);
		widget.requestFocus();
	}

	public void closeDialog() {
		setVisible(false);
		getContentPane().removeAll();
	}
}
