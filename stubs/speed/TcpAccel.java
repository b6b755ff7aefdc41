package speed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the double-sided TCP accelerator, whose engine is outside code not available here:
 * it holds the bandwidth settings (TConfig) and a panel that shows them and lets the user change
 * them. No traffic is accelerated.
 */
public class TcpAccel {
	TConfig config = new TConfig();
	JPanel panel;
	JLabel label = new JLabel();

	public TConfig getConfig() {
		return config;
	}

	public synchronized JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel(new MigLayout("insets 15 20 15 20", "[]", "[]10[]"));
			panel.add(label, "wrap");
			JButton set = new JButton("设置带宽");
			set.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new SpeedSetFrame(config, SwingUtilities.getWindowAncestor(panel), panel);
					refresh();
				}
			});
			panel.add(set);
			// 每次显示时刷新带宽
			panel.addHierarchyListener(new HierarchyListener() {
				public void hierarchyChanged(HierarchyEvent e) {
					if (panel.isShowing()) {
						refresh();
					}
				}
			});
			refresh();
		}
		return panel;
	}

	void refresh() {
		label.setText("下载带宽 " + config.getDownloadSpeed() + " Mbps, 上传带宽 " + config.getUploadSpeed() + " Mbps (本机没有加速服务)");
	}
}
