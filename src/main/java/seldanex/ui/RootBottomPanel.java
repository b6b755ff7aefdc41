package seldanex.ui;

import javax.swing.JPanel;

/**
 * 主窗口最底部的面板，放当前标签的详情面板
 */
public class RootBottomPanel extends JPanel {
}
