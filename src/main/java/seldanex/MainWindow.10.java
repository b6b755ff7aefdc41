package seldanex;
import com.jcraft.jsch.Session;
import com.jediterm.ssh.jsch.JSchTtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.util.Random;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabBar;
import seldanex.ui.TabEvents.TabEvent;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.TabEvents.TabWrap;
import seldanex.ui.TaskPanels.TaskDetailPanel;
import seldanex.ui.TaskPanels.TaskManagerPanel;
import seldanex.ui.ShellPanels.ShellDetailPanel;
import seldanex.ui.DetectPanels.DetectDetailPanel;
import seldanex.ui.RootBottomPanel;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener,
		AppListener, TabListener {
	Random random = new Random();
	static FloatDialog floatDialog;
	int lastSelectedIndex = 1;
	RootBottomPanel bottomPanel;
	TabBar tabBar;

	void showNetDetail(NetDetailPanel detectDetailPanel) {
		// Clears first, so the bottom panel holds only the newly shown detail panel.
		bottomPanel.removeAll();
		bottomPanel.add(detectDetailPanel);
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	void showTaskDetail(TaskDetailPanel detectDetailPanel) {
		bottomPanel.removeAll();
		bottomPanel.add(detectDetailPanel);
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	void showDetectDetail(DetectDetailPanel detectDetailPanel) {
		bottomPanel.removeAll();
		bottomPanel.add(detectDetailPanel);
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	void showShellDetail(ShellDetailPanel shellDetailPanel) {
		bottomPanel.removeAll();
		bottomPanel.add(shellDetailPanel);
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	/**
	 * Empties the bottom panel and makes it lay out and repaint with nothing in it.
	 */
	void refreshBottomPanel(){
		bottomPanel.removeAll();
		bottomPanel.doLayout();
		bottomPanel.revalidate();
		bottomPanel.updateUI();
		bottomPanel.repaint();
	}

	@Override
	public void tabAdded(TabEvent event) {
		TabWrap tabWrap = event.getTabWrap();
		JComponent component = tabWrap.getWrapComponent();

		// result is not used
		component.getClass().equals(JediTermWidget.class);
	}

	JediTermWidget terminalWidget;
	JButton connectButton;
	JToggleButton toggleButton;
	public static String activeSessionName;
	String configFilePath;

	void updateConnectionState() {
		boolean connected = false;
		JSchTtyConnector connector = null;
		// With no widget or no open tabs, both buttons are disabled and the connect label goes
		// back to its idle text.
		if (terminalWidget != null && tabBar.getTabList().size() > 0) {
			// Assumes the widget's connector is a JSchTtyConnector, and any other type throws
			// ClassCastException. A null connector passes the cast and disables the connect button
			// below.
			connector = (JSchTtyConnector) terminalWidget.getTtyConnector();
			Session session = null;
			ConnectConfig connectConfig = null;
			if (connector != null) {
				session = connector.getSession();
				connectConfig = connector.getConnectConfig();
			}

			if (connector == null) {
				connectButton.setEnabled(false);
			} else if (session != null) {
				if (session.isConnected()) {
					connectButton.setEnabled(true);
					connectButton.setText("断开");
				} else {
					// While the session is connecting, the button stays disabled. Once it is
					// neither connected nor connecting, the button is enabled again.
					if (session.isConnecting()) {
						connectButton.setEnabled(false);
						connectButton.setText("连接中");
					} else {
						connectButton.setEnabled(true);
						connectButton.setText("连接");
					}
				}
			} else {
				// A connector without a session keeps the button enabled but leaves its label as
				// it was.
				connectButton.setEnabled(true);
			}
			toggleButton.setSelected(terminalWidget.isShowFtpUI());
			toggleButton.setEnabled(true);
		} else {
			connectButton.setEnabled(false);
			connectButton.setText("连接");
			toggleButton.setSelected(false);
			toggleButton.setEnabled(false);
		}
	}


	public TaskManagerPanel createTaskManagerPanel(String address, JediTermWidget widget) {
		TaskManagerPanel hostDetectPanel = new TaskManagerPanel(address,
				widget.getMonitorScanner(), false,
				widget.getConnectConfig_cache().getSessionConfig());
		hostDetectPanel.setWidget(widget);

		// The tab starts with a placeholder title, and the wrap is given back so the panel can
		// refer to its own tab.
		TabWrap tabWrap = tabBar.addTab(hostDetectPanel, "unknow");
		hostDetectPanel.setTabWrap(tabWrap);
		hostDetectPanel.setMonitorScanner(widget.getMonitorScanner());
		return hostDetectPanel;
	}

	public NetManagerPanel createNetManagerPanel(String address, JediTermWidget widget) {
		NetManagerPanel hostDetectPanel = new NetManagerPanel(address,
				widget.getMonitorScanner(), true,
				widget.getConnectConfig_cache().getSessionConfig());
		hostDetectPanel.setWidget(widget);

		TabWrap tabWrap = tabBar.addTab(hostDetectPanel, "unknow");
		hostDetectPanel.setTabWrap(tabWrap);
		hostDetectPanel.setMonitorScanner(widget.getMonitorScanner());
		return hostDetectPanel;
	}

}
