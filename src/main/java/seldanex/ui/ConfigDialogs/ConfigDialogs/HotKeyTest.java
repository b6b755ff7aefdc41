/*
 * Runs a standalone frame for experimenting with keyboard input. An empty focusable component logs
 * every key press through a KeyListener: the event, its key text and its modifiers. The same
 * component also binds Ctrl+C and Ctrl+V through its input and action maps to actions that log a
 * message. Pressing either combination therefore produces both the listener's log lines and the
 * binding's line.
 */
package seldanex.ui.ConfigDialogs.ConfigDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import seldanex.MLog;

public class HotKeyTest{
	public static void main(String[] args) {
		new HotKeyTest();
	}

	HotKeyTest(){
		JFrame frame =new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JComponent panel = new JComponent(){};
		frame.setContentPane(panel);
		// The component must be focusable to hold keyboard focus; without focus neither the
		// listener nor the bindings get key events.
		panel.setFocusable(true);
		panel.addKeyListener(new KeyListener(){

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				MLog.log("keyPressed111 " + e.toString());
				MLog.log("keyPressed222 " + KeyEvent.getKeyText(e.getKeyCode()));
				// getModifiers returns the older mask bits, so for example Ctrl alone logs 2, the
				// value of CTRL_MASK.
				MLog.log("keyPressed333 " + e.getModifiers());
				e.getModifiers();

			}});
 		MLog.log("rrrrrrrrrrr "  + panel.getInputMap().size() + " " + panel.getActionMap().size());
		// The no-argument getInputMap is the WHEN_FOCUSED map, so this binding fires only while
		// the panel has focus.
		panel.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK),"copy");
		panel.getActionMap().put("copy",new AbstractAction(){
			private static final long serialVersionUID = 8003629252350334856L;
			@Override
			public void actionPerformed(ActionEvent e) {
				MLog.log("复制");
			}});
		panel.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK),"paste");
		panel.getActionMap().put("paste",new AbstractAction(){
			private static final long serialVersionUID = 6469600864769646792L;
			@Override
			public void actionPerformed(ActionEvent e){
				MLog.log("粘贴");
			}});
		frame.setSize(400, 300);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

	}
}
