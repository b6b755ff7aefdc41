/*
 * Renders each transfer task row of a JTable as a two-line panel: a file-name label above a
 * progress bar that holds a direction icon and a status label. getTableCellRendererComponent sets
 * selection colours and, for a non-null value, passes the TransTask to renderTask, which updates
 * the row height, labels, icon and bar. The same panel instance is reused for every cell, so each
 * call overwrites whatever the previously rendered row left in it.
 */
package seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeLabel;

public class TransTaskRender extends JPanel implements TableCellRenderer {

	private static final long serialVersionUID = -3260748459008436510L;

	JPanel headerPanel;

	JPanel footerPanel;

	JPanel contentPanel;

	JLabel infoLabel;

	JLabel statusLabel;

	TransTask task;

	private Color foregroundColor;

	private Color backgroundColor;

	JPanel progressPanel;

	JPanel extraPanel;

	public TransTaskRender() {
		super();
		setOpaque(true);
		// Two rows with no gap between them: the file name in the first row and the progress panel
		// in the second.
		setLayout(new MigLayout("align left,insets 0 0 3 0", "", "[]0[]"));
		setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		infoLabel = new JLabel();
		infoLabel.setMinimumSize(new Dimension(50, 10));
		infoLabel.setFont(UI.defaultFont);
		add(infoLabel, "wrap");

		infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		infoLabel.setBackground(transparent);

		progressPanel = new JPanel();
		add(progressPanel, "growx,wrap");
		progressPanel.setBackground(transparent);
		progressPanel.setLayout(new MigLayout("insets 0 0 0 0", "", ""));
		progressPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		iconLabel = Tools.createIconLabel("\uf062");
		iconLabel.setFont(UI.iconFont);
		iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
		iconLabel.setOpaque(false);

		progressBar = new TransProgressBar();
		progressBar.setMaximum(70);
		progressBar.setValue(30);
		progressBar.setBackground(transparent);
		progressBar.setMinimumSize(new Dimension(50, 0));
		progressBar.setMaximumSize(new Dimension(5000, 30));

		progressPanel.add(progressBar, "width :1000:,growx");

		// The icon and status label are laid out inside the progress bar itself, so they are drawn
		// over the bar.
		progressBar.setLayout(new MigLayout("alignx right,aligny center,insets 0 0 0 0", "3[][]", ""));
		progressBar.add(iconLabel, "width :1000:");

		statusLabel = new JLabel();
		progressBar.add(statusLabel, "");
		statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		statusLabel.setBackground(Color.red);
		statusLabel.setFont(UI.defaultFont);

	}

	/**
	 * Field initializers run before the constructor body, so this colour is already set when the
	 * constructor uses it.
	 */
	Color transparent = new Color(0.0f, 0.0f, 0.0f, 0.0f);

	TransProgressBar progressBar;

	AwsomeLabel iconLabel;

	/**
	 * Keeps the rendered task in the shared field so the panel reflects the last row drawn.
	 */
	void renderTask(final TransTask transTask, final JTable table, final int row) {
		this.task = transTask;

		int h = getPreferredSize().height;
		// Changes the row height only when it differs from the panel's preferred height, which
		// avoids resizing the row on every paint.
		if (table.getRowHeight(row) != h)
			table.setRowHeight(row, h);

		int state = transTask.getState();

		String stateText = "";
		if (state == TransTask.STATE_RUNNING) {
			// A running task without a speed counter keeps an empty status text.
			if (transTask.getSpeedCounter() != null) {
				stateText = transTask.getPercent() + "% "
						+ Tools.formatSize((long) transTask.getSpeedCounter().getSpeed())
						+ "/s "
						+ Tools.formatSize(transTask.getTotalSize());

			}
		} else if (state == TransTask.STATE_WAITING) {
			stateText = "等待";
		} else if (state == TransTask.STATE_ERROR) {
			stateText = "失败";
		}
		
		//如果是上传 使用另一个图标
		String text = null;
		// Uploads show the remote file name and downloads show the local one, each with its own
		// icon glyph.
		if (transTask.isUpload()) {
			iconLabel.setText("\uf063");
			text=Tools.getFileName(transTask.getRemotePath());
		} else {
			iconLabel.setText("\uf062");
			text=Tools.getFileName(transTask.getLocalPath());
		
		}
		
		infoLabel.setText(text);

		progressBar.setVisible(true);
		// A finished task hides the progress fill and shows the done text instead of the
		// percentage.
		if (state == TransTask.STATE_DONE) {
			stateText = "已完成";

			progressBar.setValue(0);
			progressBar.setShowProgress(false);
		} else {

			long m1 = progressBar.getMaximum();
			int max = 10000;
			// progress is scaled against the total size
			float unit = 1000f / transTask.getTotalSize();
			if (m1 != transTask.getTotalSize()) {
				// The bar uses a scaled range rather than raw byte counts, e.g. total 4000 and
				// transferred 1000 give unit 0.25, maximum 10,000,000 and value 2,500,000, which
				// is a quarter of the bar.
				progressBar.setMaximum((int) (max * unit * transTask.getTotalSize()));
			}
			progressBar.setValue((int) (max * unit * transTask.getTransferred()));

			progressBar.setShowProgress(true);

		}

		statusLabel.setText(stateText);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Color fg = null;
		Color bg = null;
		// Selected rows paint the selection colour opaquely, while unselected rows are non-opaque
		// and let the table show through.
		if (isSelected) {
			setOpaque(true);
			setBackground(UI.selectionBackground);
		} else {
			setOpaque(false);
			setBackground(Color.white);
		}

		TransTask rule = (TransTask) value;
		// A null value leaves the panel showing the previous task's contents.
		if (rule != null)
			renderTask(rule, table, row);

		return this;
	}

}
