/*
 * Shows live traffic for one network interface: a top row of icon labels, two speed labels, the
 * interface name and a drop-down button, with a SpeedCanvas chart beneath. updateData is the entry
 * point; it stores the MonitorData and config id in fields, settles which SpeedWrap is selected,
 * and pushes that wrap to the canvas and labels. The drop-down rebuilds its menu from the stored
 * MonitorData each time it opens. Picking an entry writes the choice back to MonitorData, reruns
 * updateData, renames and saves the ConnectConfig for configId, and asks the main window to select
 * it.
 */
package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.login.LoginDialog;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeLabel;
import seldanex.ui.PopupButtonJoin;

public class SpeedPanel extends JPanel {

    private static final long serialVersionUID = 3650121724881555235L;
    SpeedCanvas canvas;
    JLabel uploadLabel;
    JLabel downloadLabel;
    JLabel speedLabel;
    JPanel contentPanel;
    /**
     * uploadColor ends up on the first icon and on downloadLabel, which shows the upload speed;
     * downloadColor ends up on the second icon and on uploadLabel, which shows the download speed.
     */
    Color uploadColor = new Color(150, 50, 10);// red
    Color downloadColor = new Color(20, 90, 20); // green

    JLabel totalLabel;
    JLabel countLabel;
    /**
     * monitorData and configId stay null until updateData runs; the button listeners read them
     * later, so each of those listeners must tolerate null.
     */
    MonitorData monitorData;
    JPopupMenu popupMenu;
    String configId;

    SpeedPanel() {
        this.setLayout(
                new MigLayout("insets 0 3 0 0", "", "[]2[]0[]0[]0[]"));
        this.setOpaque(false);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]1[]0[]1[]0[]0[]", "[]0[]0[]0[]0[]0[]"));
        topPanel.setOpaque(false);
        this.add(topPanel, "wrap");

        JPanel uploadPanel = new JPanel();
        uploadPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]0[]0[]", "[]0[]0[]"));
        uploadPanel.setOpaque(false);

        JPanel downloadPanel = new JPanel();
        downloadPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]0[]0[]", "[]0[]0[]"));
        downloadPanel.setOpaque(false);

        totalLabel = new JLabel();
        totalLabel.setFont(UI.smallFont);
        totalLabel.setForeground(new Color(120, 120, 120));
        totalLabel.setText("");
        countLabel = new JLabel();
        countLabel.setForeground(new Color(120, 120, 120));
        countLabel.setText("");

        AwsomeLabel uploadIcon = Tools.createIconLabel("\uf062");
        uploadIcon.setForeground(uploadColor);
        uploadIcon.setFont(UI.iconFont);
        uploadIcon.setForeground(uploadColor);
        topPanel.add(uploadIcon);
        topPanel.add(uploadPanel);

        downloadLabel = new JLabel();
        downloadLabel.setFont(UI.smallFont);
        downloadLabel.setOpaque(false);
        downloadLabel.setForeground(uploadColor);
        // The minimum width is the pixel width of the sample "88.8M" in the label's own font, so
        // the column keeps a steady size as the digits change; the preferred and maximum sizes are
        // left empty.
        uploadPanel.add(downloadLabel, "width " + (Tools.stringWidth("88.8M", downloadLabel.getFont())) + ":"
                + ":");

        AwsomeLabel downloadIcon = Tools.createIconLabel("\uf063");
        downloadIcon.setForeground(uploadColor);
        downloadIcon.setFont(UI.iconFont);
        // The later setForeground wins, so this icon is drawn in downloadColor.
        downloadIcon.setForeground(downloadColor);
        topPanel.add(downloadIcon);

        uploadLabel = new JLabel();
        uploadLabel.setFont(UI.smallFont);
        uploadLabel.setOpaque(false);
        uploadLabel.setForeground(downloadColor);
        downloadPanel.add(uploadLabel, "width " + (Tools.stringWidth("88.8M", uploadLabel.getFont())) + ":"
                + ":");

        topPanel.add(downloadPanel);

        speedLabel = new JLabel();
        speedLabel.setFont(UI.smallFont);
        speedLabel.setOpaque(false);
        speedLabel.setForeground(UI.textColor);
        speedLabel.setHorizontalAlignment(JLabel.RIGHT);

        // The name label is at least 30 pixels wide, and its preferred width is that of a
        // six-letter sample in its font.
        topPanel.add(speedLabel, "width 30:" + (Tools.stringWidth("abcdef", speedLabel.getFont())) + ":");

        AwsomeButton cButton = Tools.createIconButton("\uf0d7");// 向下按钮
        cButton.setFont(UI.iconFont);
        cButton.setForeground(UI.textColor);

        topPanel.add(cButton, "");

        popupMenu = new JPopupMenu();
        // The join reports whether the popup is open, so a second click on the button closes the
        // menu instead of reopening it.
        PopupButtonJoin pj = new PopupButtonJoin(cButton, popupMenu);
        cButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!pj.isPopupShowing()) {
                    // The menu is rebuilt on every opening so its entries and check mark match the
                    // wraps and selection at that moment.
                    buildPopupMenu();
                    popupMenu.show(cButton, 2, cButton.getHeight());
                } else {
                    popupMenu.setVisible(false);
                }
            }
        });

        WebButton resetTrafficButton = new WebButton("重置");
        resetTrafficButton.setForeground(new Color(150, 150, 150));
        resetTrafficButton.setUndecorated(true);
        resetTrafficButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // This guard stops a click made before the first updateData call from failing.
                if (monitorData != null) {
                    monitorData.resetTraffic();
                }
            }
        });

        canvas = new SpeedCanvas();
        // The chart has a fixed height of 55 and stretches horizontally toward a preferred width
        // of 1000.
        this.add(canvas, "growx,width :1000:,height 55:55: ,wrap");

    }

    /**
     * monitorData must not be null, because getPreferredWrap is called on it before any check.
     */
    public void updateData(MonitorData monitorData, String configId) {
        this.monitorData = monitorData;
        this.configId = configId;
        SpeedWrap preferredWrap = monitorData.getPreferredWrap();
        SpeedWrap speedWrap_select = monitorData.getSelectedWrap();
        // The selection is settled in this order: the wrap already selected, then the wrap named
        // by the main window's interface, then the preferred wrap. The result is stored, so later
        // calls skip the lookup. If all three are null, nothing is chosen and the lookup is tried
        // again on the next call.
        if (speedWrap_select == null) {
            String ifName = App.getInstance().getMainWindow().getInterfaceName();

            if (ifName != null) {
                speedWrap_select = monitorData.findWrap(ifName);
            }
            if (speedWrap_select == null) {//如果没有首选的interface存在就自动选择一个
                speedWrap_select = preferredWrap;
            }
            monitorData.setSelectedWrap(speedWrap_select);
        }

        canvas.setData(monitorData, speedWrap_select, configId);
        if (speedWrap_select != null) {
            this.speedLabel.setText(speedWrap_select.getName());
            // Values are crossed here: downloadLabel receives the upload speed with a trailing
            // space, and uploadLabel receives the download speed.
            downloadLabel.setText(Tools.formatSpeed(speedWrap_select.getUploadSpeed()) + " ");
            uploadLabel.setText(Tools.formatSpeed(speedWrap_select.getDownloadSpeed()) + "");

            // Both totals are differences: for example, a totalEnd of 5000 and a totalStart of
            // 1000 passes 4000 to formatSpeed.
            totalLabel.setText((Tools.formatSpeed(speedWrap_select.getTotalEnd() - speedWrap_select.getTotalStart())) + "");
            countLabel.setText(
                    (Tools.formatSpeed(speedWrap_select.getCountEnd() - speedWrap_select.getCountStart())) + "");
        } else {
            // Only these three labels are cleared; totalLabel and countLabel keep their last text.
            this.speedLabel.setText("");
            downloadLabel.setText("");
            uploadLabel.setText("");
        }

    }

    /**
     * The same popupMenu instance is emptied, refilled with one radio item per wrap, and returned;
     * with no MonitorData it comes back empty.
     */
    JPopupMenu buildPopupMenu() {
        popupMenu.removeAll();
        SpeedWrap speedWrap_select = this.monitorData != null ? this.monitorData.getSelectedWrap() : null;
        if (monitorData != null) {
            ArrayList<SpeedWrap> speedWrapList = monitorData.getWraps();
            for (SpeedWrap speedWrap : speedWrapList) {
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(speedWrap.getName());
                // The check mark is matched by name, not by identity, so every entry sharing the
                // selected name is checked.
                if (speedWrap_select != null && speedWrap_select.getName().equals(speedWrap.getName())) {
                    item.setSelected(true);
                }
                item.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Without a login, the click only opens a LoginDialog and leaves the
                        // selection unchanged.
                        if (!App.getInstance().getLicense().isLoggedIn()) {
                            new LoginDialog(SwingUtilities.getWindowAncestor(SpeedPanel.this));//验证身份
                            return;
                        }
                        // The items share no button group, so a click toggles the item; work is
                        // done only when the click leaves it selected.
                        if (item.isSelected()) {
                            String name = item.getText();

                            monitorData.setSelectedWrap(monitorData.findWrap(name));
                            updateData(monitorData, configId);//更新显示的网络接口
                            // The config for the stored configId takes the interface name and is
                            // saved. A failed save is only printed, and the main window is still
                            // told to select the name.
                            ConnectConfig config = App.getInstance().getConfigManager().getConfigById(configId);
                            config.setName(name);
                            try {
                                config.save();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            App.getInstance().getMainWindow().selectConfig(name);
                        }

                    }
                });
                popupMenu.add(item);
            }
        }
        return popupMenu;
    }
}
