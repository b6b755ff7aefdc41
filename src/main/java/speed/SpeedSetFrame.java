package speed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * 询问本地线路的下载和上传带宽, 写入 TConfig
 */
public class SpeedSetFrame extends JDialog {
	private static final long serialVersionUID = 1L;

	public SpeedSetFrame(final TConfig config, Window owner, Component relative) {
		super(owner, "设置带宽", ModalityType.APPLICATION_MODAL);
		JPanel p = (JPanel) getContentPane();
		p.setLayout(new MigLayout("insets 15 20 15 20", "[][]", "[]10[]15[]"));
		final JSpinner download = new JSpinner(new SpinnerNumberModel(config.getDownloadSpeed(), 0, 100000, 1));
		final JSpinner upload = new JSpinner(new SpinnerNumberModel(config.getUploadSpeed(), 0, 100000, 1));
		p.add(new JLabel("下载带宽 (Mbps):"));
		p.add(download, "width 80!,wrap");
		p.add(new JLabel("上传带宽 (Mbps):"));
		p.add(upload, "width 80!,wrap");
		JButton ok = new JButton("确定");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				config.setDownloadSpeed((Integer) download.getValue());
				config.setUploadSpeed((Integer) upload.getValue());
				setVisible(false);
			}
		});
		p.add(ok, "span 2,align right");
		pack();
		setLocationRelativeTo(relative);
		setVisible(true);
	}
}
