/*
 * Swing panel that shows a header row above a bordered block of four process rows and refreshes
 * them from MonitorData. The constructor builds the header and a fixed set of RowPanel rows once.
 * update() then pushes the top rows, the config id and a shared sort type into those rows and the
 * header. rowPanels and rowCount are the state that construction and update() share.
 */
package seldanex.ui.MonitorWindows.top;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;

public class TopPanelOld extends JPanel {
	private static final long serialVersionUID = -712287652501486302L;

	JLabel titleLabel;
	MonitorData monitorData;

	ArrayList<RowPanel> rowPanels = new ArrayList<>();
	int rowCount = 4;

	// header row
	RowPanel headRow;

	Color borderColor = new Color(195, 216, 223);

	public TopPanelOld() {
		// The row constraints put a zero gap between rows, so stacked rows touch with no spacing.
		setLayout(new MigLayout("insets 0 0 0 0", "", "[]0[]0[]0[]0[]0[]"));
		setOpaque(false);

		// The empty border leaves a 3-pixel inset on the left.
		Border outerBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0),
				BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));

		this.setBorder(outerBorder);

		titleLabel = new JLabel("进程");
		titleLabel.setOpaque(false);
		titleLabel.setForeground(new Color(20, 130, 50));

		headRow = new RowPanel(true, 0);

		add(headRow, "growx,width ::,height :: ,wrap");

		JPanel rowsPanel = new JPanel();
		rowsPanel.setOpaque(false);
		rowsPanel.setLayout(new MigLayout("insets 0 0 0 0", "", "[]0[]0[]0[]0[]0[]"));
		// Matte widths of top 0, left 1, bottom 1 and right 1 draw lines on three sides, leaving
		// the top open under the header row.
		Border rowsBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
				BorderFactory.createMatteBorder(0, 1, 1, 1, borderColor));

		rowsPanel.setBorder(rowsBorder);

		add(rowsPanel, "wrap");

		// The rows are built once here. update() reads exactly rowCount entries from
		// rowPanels, so both must stay in step.
		for (int i = 0; i < rowCount; i++) {
			RowPanel rp = new RowPanel(false, i); // 创建一行面板
			rowPanels.add(rp);
			// "width :1000:" sets only a preferred width of 1000, and growx lets each row stretch
			// across the block.
			rowsPanel.add(rp, "growx,width :1000:,height :: ,wrap");

		}

	}

	/**
	 * Dereferences monitorData and its top-row list without checks, so both must be non-null. The
	 * sort type falls back to RowPanel.SORT_CPU when no sort settings are present.
	 */
	public void update(MonitorData monitorData, String configId) {
		this.monitorData = monitorData;
		ArrayList<TopRow> list = monitorData.getTopRows();
		int sortType = RowPanel.SORT_CPU;
		if (monitorData.getSortSettings() != null) {
			sortType = monitorData.getSortSettings().getSortType();
		}
		// Every one of the rowCount rows is refreshed. Rows past the end of the list get nulls so
		// they drop data from an earlier update, and list entries past rowCount are not shown.
		for (int i = 0; i < rowCount; i++) {
			RowPanel rp = rowPanels.get(i); // 获取每一个面板
			if (i < list.size()) {
				rp.setData(monitorData, list.get(i), configId);
			} else {
				rp.setData(null, null, null);
			}

			rp.setSortType(sortType);
		}
		// The header receives the same sort type as the data rows but no row data.
		headRow.setSortType(sortType);
		headRow.setData(null, null, null);
	}

	public RowPanel getHeadRow() {
		return headRow;
	}

	/**
	 * Only the field is replaced, so later update() calls target the new header while the one
	 * added in the constructor stays in the layout.
	 */
	public void setHeadRow(RowPanel headRow) {
		this.headRow = headRow;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Color color_boder = new Color(70, 130, 180, 50);
		Graphics2D g2d = (Graphics2D) g;
		// 设置边框颜色
		g2d.setColor(color_boder);

	}
}
