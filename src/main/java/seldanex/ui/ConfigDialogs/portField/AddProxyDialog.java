/*
 * Modal Swing form for creating or editing one proxy entry: name, SOCKS5/HTTP type, host, port,
 * user name and password. The constructor builds one label-and-field row per value, prefills the
 * rows from the given ProxyConfig in edit mode, then shows the dialog modally, so it blocks until
 * the dialog is hidden. The OK button runs saveProxy, which validates the input and writes it into
 * a ProxyConfig. It appends that object to the application's proxy list only when it is new, then
 * saves the config and has the owning ProxyPanel reload and select it. The cancel button just
 * hides the dialog.
 */
package seldanex.ui.ConfigDialogs.portField;

import net.miginfocom.swing.MigLayout;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.model.ProxyConfig;
import seldanex.Tools;

public class AddProxyDialog extends JDialog {
   private static final long serialVersionUID = 5676481817982461239L;
   ProxyPanel proxyPanel;
   /**
    * In edit mode this is the entry being changed; in create mode it is not read before saveProxy
    * replaces it with a fresh object, so the caller's value is ignored.
    */
   ProxyConfig proxyConfig;
   /**
    * Set once in the constructor; it decides the title, the prefilling, whether saveProxy keeps
    * the old id and whether the entry is appended to the list.
    */
   boolean forEdit;
   JPanel formPanel;
   JPanel buttonPanel;
   JTextField nameField;
   JTextField hostField;
   JTextField portField;
   JTextField userField;
   JPasswordField passwordField;
   Random random = new Random();
   JComboBox<String> typeCombo;

   AddProxyDialog(ProxyPanel proxyPanel, ProxyConfig proxyConfig, boolean forEdit) {
      super(SwingUtilities.getWindowAncestor(proxyPanel));
      this.proxyPanel = proxyPanel;
      this.proxyConfig = proxyConfig;
      this.forEdit = forEdit;
      if (!forEdit) {
         this.setTitle("新建代理服务器");
      } else {
         this.setTitle("编辑代理服务器 - " + proxyConfig.getName());
      }

      JPanel contentPanel = (JPanel)this.getContentPane();
      contentPanel.setLayout(new MigLayout("insets 0 0 0 0", "", "[]0[]0[]0[]0[]0[]"));
      this.formPanel = new JPanel();
      this.formPanel.setLayout(new MigLayout("insets 12 10 7 10", "[]0[]", "[]2[]2[]2[]2[]2[]"));
      this.add(this.formPanel, "growx ,growy,wrap");
      JPanel p1 = new JPanel(new MigLayout("insets 0 0 0 0"));
      this.formPanel.add(p1, "wrap");
      p1.add(new JLabel("名称:"), "width :50:");
      this.nameField = new JTextField();
      p1.add(this.nameField, "width :200:");
      JPanel p2 = new JPanel(new MigLayout("insets 0 0 0 0"));
      this.formPanel.add(p2, "wrap");
      p2.add(new JLabel("类型:"), "width :50:");
      this.typeCombo = new JComboBox<>();
      this.typeCombo.addItem("SOCKS5");
      this.typeCombo.addItem("HTTP");
      p2.add(this.typeCombo, "width :200:");
      JPanel p3 = new JPanel(new MigLayout("insets 0 0 0 0"));
      this.formPanel.add(p3, "wrap");
      p3.add(new JLabel("主机:"), "width :50:");
      this.hostField = new JTextField();
      p3.add(this.hostField, "width :200:");
      JPanel p4 = new JPanel(new MigLayout("insets 0 0 0 0"));
      this.formPanel.add(p4, "wrap");
      p4.add(new JLabel("端口:"), "width :50:");
      this.portField = new JTextField();
      p4.add(this.portField, "width :200:");
      JPanel p5 = new JPanel(new MigLayout("insets 0 0 0 0"));
      this.formPanel.add(p5, "wrap");
      p5.add(new JLabel("用户名:"), "width :50:");
      this.userField = new JTextField();
      p5.add(this.userField, "width :200:");
      JPanel p6 = new JPanel(new MigLayout("insets 0 0 0 0"));
      this.formPanel.add(p6, "wrap");
      p6.add(new JLabel("密码:"), "width :50:");
      this.passwordField = Tools.createPasswordField();
      p6.add(this.passwordField, "width :200:");
      this.buttonPanel = new JPanel();
      this.add(this.buttonPanel, "growx,wrap");
      this.buttonPanel.setLayout(new MigLayout("insets 0 0 10 15 ,align right"));
      JButton button_ok = new JButton("确定");
      button_ok.setFocusable(false);
      this.buttonPanel.add(button_ok);
      button_ok.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            AddProxyDialog.this.saveProxy();
         }
      });
      JButton button_cancel = new JButton("取消");
      button_cancel.setFocusable(false);
      this.buttonPanel.add(button_cancel);
      button_cancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            AddProxyDialog.this.setVisible(false);
         }
      });
      // SOCKS5 is added first, so it stays selected when the stored type matches neither constant,
      // and saving then records SOCKS5.
      if (forEdit) {
         this.nameField.setText(proxyConfig.getName());
         if (proxyConfig.getType() == ProxyConfig.TYPE_HTTP) {
            this.typeCombo.setSelectedItem("HTTP");
         } else if (proxyConfig.getType() == ProxyConfig.TYPE_SOCKS5) {
            this.typeCombo.setSelectedItem("SOCKS5");
         }

         this.hostField.setText(proxyConfig.getHost());
         // The int port becomes text by concatenation, e.g. 1080 is shown as "1080".
         this.portField.setText(proxyConfig.getPort() + "");
         this.userField.setText(proxyConfig.getUsername());
         this.passwordField.setText(proxyConfig.getPassword());
      }

      Window parentWindow = SwingUtilities.getWindowAncestor(proxyPanel);
      this.setSize(400, 300);
      this.pack();
      this.setLocationRelativeTo(parentWindow);
      // Modality is set before setVisible(true), so that call blocks and the constructor returns
      // only after save or cancel hides the dialog.
      this.setModal(true);
      this.setVisible(true);
   }

   /**
    * Fields are checked in order name, host, port; the first blank one after trimming gets a
    * message and focus, and nothing is saved while the dialog stays open.
    */
   void saveProxy() {
      int port = 0;
      if (this.nameField.getText().trim().equals("")) {
         JOptionPane.showMessageDialog(this, "请输入名称!");
         this.nameField.requestFocus();
      } else if (this.hostField.getText().trim().equals("")) {
         JOptionPane.showMessageDialog(this, "请输入主机地址!");
         this.hostField.requestFocus();
      } else if (this.portField.getText().trim().equals("")) {
         JOptionPane.showMessageDialog(this, "请输入端口!");
         this.portField.requestFocus();
      } else {
         // Text that does not parse as an int, such as "80a", shows a message and returns before
         // any ProxyConfig is created or changed; the input is trimmed first, so " 8080 " is
         // accepted as 8080.
         try {
            port = Integer.parseInt(this.portField.getText().trim());
         } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "请输入数字端口号!");
            this.portField.requestFocus();
            return;
         }

         int id = 0;
         // Editing keeps the existing id, so the selectProxy call below selects the same entry
         // again.
         if (this.forEdit) {
            id = this.proxyConfig.getId();
         } else {
            // new entries get a random non-negative id
            this.proxyConfig = new ProxyConfig();
            id = Math.abs(this.random.nextInt());
         }

         this.proxyConfig.setId(id);
         this.proxyConfig.setHost(this.hostField.getText().trim());
         this.proxyConfig.setName(this.nameField.getText().trim());
         // The password field returns a char array, which is turned into a String for the config.
         this.proxyConfig.setPassword(new String(this.passwordField.getPassword()));
         this.proxyConfig.setPort(port);
         String types = (String)this.typeCombo.getSelectedItem();
         // Lowercasing turns the combo labels "SOCKS5" and "HTTP" into the strings compared below.
         types = types.toLowerCase();
         if (types.equals("socks5")) {
            this.proxyConfig.setType(ProxyConfig.TYPE_SOCKS5);
         } else if (types.equals("http")) {
            this.proxyConfig.setType(ProxyConfig.TYPE_HTTP);
         }

         this.proxyConfig.setUsername(this.userField.getText().trim());
         // An edited entry is changed in place on the object passed to the constructor and is not
         // appended a second time.
         if (!this.forEdit) {
            App.getInstance().getConfig().getProxyList().add(this.proxyConfig);
         }

         // The config is saved before the panel reloads. The entry is then selected by the id set
         // above, and hiding the dialog lets the blocked constructor return.
         App.getInstance().saveConfig();
         this.proxyPanel.loadProxies();
         this.proxyPanel.selectProxy(this.proxyConfig.getId());
         this.setVisible(false);
      }
   }
}
