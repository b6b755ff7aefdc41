/*
 * Builds a Swing form for editing one SSH connection: a general section (name, host, port,
 * remark), an authentication section (method, user, password, private key path and passphrase) and
 * an advanced section with two checkboxes. loadConfig fills the fields from a ConnectConfig. check
 * validates them in order and stops at the first failure, and as a side effect replaces the text
 * in both password fields with DesUtil-encrypted text and tries to open the chosen private key
 * with JSch. saveConfig then copies the field values, including those encrypted passwords, back
 * into a ConnectConfig. In edit mode, loadConfig must run before check, because check reads the
 * name of the config being edited.
 */
package seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0;

import net.miginfocom.swing.MigLayout;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.ConnectConfig;
import seldanex.DesUtil;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.FormatTools;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;
import seldanex.ui.MyPopupMenu;

public class SshConnectPanel extends ConfigPanel {

	private static final long serialVersionUID = 6720810449757415341L;

	JTextField nameField;
	JTextField hostField;
	JTextField portField;

	JTextField userField;
	JPasswordField keyPasswordField;
	JPasswordField passwordField;

	JComboBox<String> authCombo;

	/**
	 * hostName, port and configName are written by check as parsed results and are not read again
	 * in this class.
	 */
	String hostName;
	int port;
	String configName;
	
	JTextArea remarkArea;
	
	/**
	 * MigLayout "min:pref:max" syntax, so each label gets a minimum width of 60 and no preferred
	 * or maximum width.
	 */
	String labelConstraint = "width 60::";
	
	
	JTextField keyPathField;
	JButton browseButton;


	JPanel userPanel;
	JPanel passwordPanel;
	JPanel keyPasswordPanel;
	JPanel keyPathPanel;

	/**
	 * Minimum and maximum are both 150, which pins input fields to that width.
	 */
	String fieldConstraint = "width 150::150";
	

	/**
	 * Set only by loadConfig, so it is null for a new connection; the encrypt helpers accept null,
	 * but check's edit branch dereferences it.
	 */
	ConnectConfig editingConfig;
	
	JCheckBox smartSpeedBox;	//智能加速
	JCheckBox execChannelBox;
	
	/**
	 * Chooses the duplicate-name rule in check: a new config may not reuse any existing file name,
	 * while an edited one is only tested when renamed.
	 */
	boolean forEdit;
	
	/**
	 * Directory holding the saved configs as "<name>.json" files; check tests for an existing file
	 * there.
	 */
	String dirPath;
	
	public SshConnectPanel(String dirPath,boolean forEdit){
		this.dirPath = dirPath;
		this.forEdit = forEdit;
		// The general panel must be built before the auth panel, because createAuthPanel sets the
		// font on remarkArea, which only createGeneralPanel creates.
		this.add( createGeneralPanel(), "wrap,align left");
		this.add(createAuthPanel(), "wrap,align left");
		
		JPanel pb2 = new JPanel();
		pb2.setLayout(new MigLayout("insets 5 5 5 5"));
		this.add(pb2,"align left");
		
		pb2.setBorder(BorderFactory.createTitledBorder("高级"));
		smartSpeedBox = new JCheckBox("智能加速 (加速海外服务器连接)",false);
		pb2.add(smartSpeedBox,"wrap");
		
		execChannelBox = new JCheckBox("启用Exec Channel(若连接上就被断开,请关闭该项,比如跳板机)",false);
		pb2.add(execChannelBox,"wrap");
		
		JLabel label = new JLabel("关闭后无法监控服务器信息");
		label.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));
		pb2.add(label,"wrap");

	}
	
	JPanel createGeneralPanel() {

		
		JPanel pb1 = new JPanel();
		pb1.setLayout(new MigLayout("insets 5 5 5 5"));
		pb1.setBorder(BorderFactory.createTitledBorder("常规"));
		
		
		JPanel pa2 = new JPanel();
		pa2.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa2,"wrap");
		
		
		pa2.add(new JLabel("名称:"), labelConstraint);
		nameField = Tools.createTextField();
		pa2.add(nameField, fieldConstraint);
		
		
		JPanel pa1 = new JPanel();
		pa1.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa1,"wrap");
		
		hostField = Tools.createTextField();
		pa1.add(new JLabel("主机:"), labelConstraint);
		pa1.add(hostField, fieldConstraint);
		
		pa1.add(new JLabel("端口:"));
		portField = Tools.createTextField();
		// Default SSH port, overwritten by loadConfig when editing.
		portField.setText("22");
		pa1.add(portField, "width 80::");
		
		JPanel pa3 = new JPanel();
		pa3.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa3,"wrap");
		
		pa3.add(new JLabel("备注:"), labelConstraint+",aligny top");
		remarkArea = Tools.createTextArea();
		// Preferred and maximum width are both 180, so the remark area does not widen with the
		// dialog.
		pa3.add(remarkArea,"width :180:180,height :50:");
		
		remarkArea.setFont(UI.textFont);

		return pb1;
	}

	JPanel createAuthPanel() {

		JPanel pb1 = new JPanel();
		pb1.setLayout(new MigLayout("insets 5 5 5 5"));
		pb1.setBorder(BorderFactory.createTitledBorder("认证"));
		
		
		JPanel pa2 = new JPanel();
		pa2.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa2,"wrap");

		pa2.add(new JLabel("方法:"), labelConstraint);
		authCombo = new JComboBox<String>();
		authCombo.addItem("密码");
		authCombo.addItem("公钥");
		authCombo.addItem("Keyboard Interactive");
		pa2.add(authCombo, fieldConstraint);

		authCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one, so filtering keeps onAuthTypeChanged to one call per
				// change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					onAuthTypeChanged();
				}
			}
		});
		
	
		userPanel = new JPanel();
		userPanel.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(userPanel,"wrap");
		
		
		userField = Tools.createTextField();
		userPanel.add(new JLabel("用户名:"), labelConstraint);
		userPanel.add(userField, fieldConstraint);
		

		
		passwordPanel = new JPanel();
		passwordPanel.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(passwordPanel,"wrap");
		
		passwordField = Tools.createPasswordField();
		passwordPanel.add(new JLabel("密码:"), labelConstraint);
		passwordPanel.add(passwordField, fieldConstraint);
		
		keyPathPanel = new JPanel();
		keyPathPanel.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(keyPathPanel,"wrap");
		
	
		keyPathPanel.add(new JLabel("私钥:"), labelConstraint);
		keyPathField =  Tools.createTextField();	
		keyPathPanel.add(keyPathField, "width 200::200");
		
		browseButton = new JButton(" 浏览...");
		keyPathPanel.add(browseButton);
		browseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				ClientConfig config = App.getInstance().getConfig();

				// The stored value is the last chosen key file, so its parent is opened: a last
				// key of /home/u/.ssh/id_rsa opens /home/u/.ssh, while a path with no parent is
				// used as it stands.
				String path = config.getLastKeyDir();

				if (Tools.isEmpty(path)) {

					path = Tools.DEFAULT_KEY_DIR;
				} else {

					File file = new File(path);

					if (file.getParent() != null) {
						path = file.getParent();
					}

				}

				JFileChooser fileChooser = new JFileChooser(path);
				fileChooser.setDialogTitle("选择私钥文件");
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

				fileChooser.setMultiSelectionEnabled(false);

				int status = fileChooser.showOpenDialog(SshConnectPanel.this);

				if (status == JFileChooser.APPROVE_OPTION) {

					File dir = fileChooser.getSelectedFile();
					
					// The chosen path is remembered in memory even when the key is then rejected;
					// App.getInstance().saveConfig() is called only in the supported branch.
					config.setLastKeyDir(dir.getAbsolutePath());

					boolean support = true;
					
					// OpenSSH-format private keys are not supported
					try {
						// If reading fails, the exception is only printed and support stays true,
						// so an unreadable file is still put into the field.
						String content = Tools.readFile(dir.getAbsolutePath());
						if(content.contains("BEGIN OPENSSH PRIVATE KEY")) {
							support = false;
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					
					if(support) {
						keyPathField.setText(dir.getAbsolutePath());
						App.getInstance().saveConfig();
					}else {
						// The warning text gives ssh-keygen commands for converting an existing
						// key to PEM, or generating one in PEM, since only the OpenSSH header is
						// rejected.
						String text = "暂不支持此私钥格式,请参考以下方法解决:\r\n1.转换成PEM格式私钥\r\n"
								+ "ssh-keygen -p -m PEM -f 私钥路径\r\n"
								+ "2.生成PEM格式的私钥\r\n"
								+ "生成时增加 -m PEM参数\r\n"
						+"ssh-keygen -m PEM -t rsa -C \"注释\"";
						
						JTextArea textArea = new JTextArea();
						textArea.setColumns(40);
						textArea.setLineWrap(true);
						textArea.setWrapStyleWord(true);
						textArea.append(text);
						
						// MyPopupMenu is installed on the text area, and it is wrapped in a scroll
						// pane, so the commands can be selected and copied out of the dialog.
						MyPopupMenu.install(textArea);
						JOptionPane.showMessageDialog(null, new JScrollPane(textArea), "信息", JOptionPane.WARNING_MESSAGE);
					}
				}

			}
		});
		
		keyPasswordPanel = new JPanel();
		keyPasswordPanel.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(keyPasswordPanel,"wrap");
		
		keyPasswordField = Tools.createPasswordField();
		keyPasswordPanel.add(new JLabel("私钥密码:"), labelConstraint);
		keyPasswordPanel.add(keyPasswordField, fieldConstraint);
		
		remarkArea.setFont(UI.textFont);
		
		// Syncs the enabled state with the initial selection, index 0, because adding items to the
		// combo happened before the listener was registered.
		onAuthTypeChanged();
			
		return pb1;
	}

	/**
	 * Index 0 (password) and 2 (keyboard-interactive) both use the password field, and index 1
	 * (public key) uses the key path and passphrase. userPanel is never disabled, and an index
	 * outside 0 to 2, such as -1 with no selection, changes nothing.
	 */
	void onAuthTypeChanged() {
		int index = authCombo.getSelectedIndex();
	
		switch (index) {
		case 0:
		case 2:
			setEnabledRecursive(passwordPanel, true);
			setEnabledRecursive(keyPathPanel, false);
			setEnabledRecursive(keyPasswordPanel, false);
			break;
		case 1:
			setEnabledRecursive(passwordPanel, false);
			setEnabledRecursive(keyPathPanel, true);
			setEnabledRecursive(keyPasswordPanel, true);
			break;
		}
	}
	
	/**
	 * Only one level deep: the container and its direct children. That is enough for these panels,
	 * whose children are labels, fields and a button, but components in a nested panel would not
	 * be touched.
	 */
	void setEnabledRecursive(JComponent comp, boolean b) {
		comp.setEnabled(b);
		
		for (Component component : comp.getComponents()) {
			component.setEnabled(b);
		}
	}
	
	@Override
	public void loadConfig(ConnectConfig config) {
		
		this.editingConfig = config;
		nameField.setText(config.getName());

		hostField.setText(config.getHost());
		portField.setText(config.getPort() + "");
		remarkArea.setText(config.getDescription());
		
		
		userField.setText(config.getUserName());
		passwordField.setText(config.getPassword());
		keyPathField.setText(config.getKeyPath());
		
		keyPasswordField.setText(config.getKeyPassword());
		smartSpeedBox.setSelected(config.isSmartAccel());
		execChannelBox.setSelected(config.isExecChannel());
		
		// An auth type matching none of the three constants leaves the combo on its previous item.
		// Changing the index fires the item listener, which updates the enabled panels.
		if (config.getAuthType() == ConnectConfig.AUTH_PASSWORD) {
			authCombo.setSelectedIndex(0);
		} else if (config.getAuthType() == ConnectConfig.AUTH_PUBLIC_KEY) {
			authCombo.setSelectedIndex(1);
		} else if (config.getAuthType() == ConnectConfig.AUTH_KEYBOARD_INTERACTIVE) {
			authCombo.setSelectedIndex(2);
		}	
	}
	
	

	@Override
	public CheckResult check() {

		FormatTools.trimText(nameField);
		FormatTools.trimText(hostField);
		FormatTools.trimText(portField);

		CheckResult result = new CheckResult();

		result.setPanel(this);

		configName = nameField.getText().trim();

		if (configName.equals("")) {
			nameField.requestFocus();
			result.setMessage("请输入名称");
			result.setValid(false);
			return result;
		}
		if (!Tools.isValidFileName(configName)) {
			nameField.requestFocus();
			result.setMessage("名称不符合文件名规则");
			result.setValid(false);
			return result;
		}			
		
		
		// For example, when editing "web" stored as web.json and keeping the name, no file test is
		// made; renaming it to "db" while db.json exists is rejected.
		if(!forEdit) {
			File file = new File(dirPath+File.separator+configName+".json");
			if(file.exists()) {
				result.setMessage("已存在同名配置!");
				result.setValid(false);
				return result;
			}	
		}else {
			String oldName = editingConfig.getName();
			
			if(!oldName.equals(configName)) {
				File file = new File(dirPath+File.separator+configName+".json");
				if(file.exists()) {
					result.setMessage("已存在同名配置!");
					result.setValid(false);
					return result;
				}
			}
		}

		
		hostName = hostField.getText().trim();
		if (hostName.equals("")) {
			hostField.requestFocus();
			result.setMessage("请输入主机地址");
			result.setValid(false);
			return result;
		}
		
		try {
			// Any exception from parsePort is treated as an invalid port, and its own message is
			// discarded.
			port = FormatTools.parsePort(portField.getText());
		} catch (Exception e) {
			portField.requestFocus();
			result.setMessage("请输入正确端口号");
			result.setValid(false);
			return result;
		}
		
		// From here on the password fields may hold ciphertext instead of what the user typed, so
		// this must stay before reading keyPasswordField.
		encryptPassword(passwordField, editingConfig);
		
		String key_path = keyPathField.getText().trim();
		encryptKeyPassword(keyPasswordField, editingConfig);

		// This is the field text after encryptKeyPassword, that is, either new ciphertext or the
		// value already stored in the config, which is why it is passed through DesUtil.decrypt
		// before use as a passphrase.
		String key_password =new String(keyPasswordField.getPassword());


		// The key is only tested when both a path and a passphrase are given; an empty passphrase
		// skips the test and check passes.
		if(!Tools.isEmpty(key_path) && !Tools.isEmpty(key_password))
		{
			boolean key_success = false;			
			String msg = "私钥密码错误!";

			try {
				// JSch parses the key file here; an unreadable or unsupported file throws and
				// lands in the catch below.
				KeyPair identity = KeyPair.load(new JSch(), key_path);
				
				byte[] _passphrase = null;
				if (key_password != null) {
					_passphrase = DesUtil.decrypt(key_password).getBytes(StandardCharsets.UTF_8);
				}
				if(!Tools.isEmpty(key_password)) {
					identity.isEncrypted();
				}
				if (identity.isEncrypted()) {
					// KeyPair.decrypt returns true only when the passphrase opens the key.
					key_success = identity.decrypt(_passphrase);
				
					if (!key_success) {
						keyPasswordField.requestFocus();
					}
				}  else {
					
					// Because of the guard above, key_password is never empty here, so an
					// unencrypted key with a passphrase is always rejected and the passphrase
					// field cleared.
					if(Tools.isEmpty(key_password)) {
						key_success = true;
					}else {
						key_success = false;
						msg = "此私钥密码为空!";
						keyPasswordField.setText("");
						keyPasswordField.requestFocus();
					}
				}
				
				
			} catch (Exception e) {
				key_success = false;
				e.printStackTrace();
				if (e.getMessage() != null && e.getMessage().startsWith("私钥不可用")) {
					msg = "私钥不可用";
					keyPathField.requestFocus();
				}
			}
			
			if (!key_success) {
				
				result.setMessage(msg);
				result.setValid(false);
				return result;
			}
			
		}

		return result;
	}
	
	/**
	 * The field is left alone when it is empty, equals the config's stored key password, or equals
	 * the ciphertext last written into it (kept in the "encrypted" client property). This keeps
	 * repeated check calls from encrypting twice. Typing "abc" makes the field encrypt("abc") and
	 * records that value, so a second check leaves it unchanged. If encryption throws, pmd5 stays
	 * "" and the field is cleared.
	 */
	public static void encryptKeyPassword(JPasswordField text_password,ConnectConfig config) {
		
		String pwd_private_key =new String( text_password.getPassword());

		if (!pwd_private_key.equals("")) {
			
			
			String oldpwd = "";
			
			if(config != null) {
				oldpwd = config.getKeyPassword();
			}
			
			if(!pwd_private_key.equals(oldpwd) && !pwd_private_key.equals(text_password.getClientProperty("encrypted"))) {
				String pmd5 ="";
				
				try {
					pmd5 = DesUtil.encrypt(pwd_private_key);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
				
				text_password.setText(pmd5);
				text_password.putClientProperty("encrypted", pmd5);
				
			}
		}
	}
	

	/**
	 * The same rules as encryptKeyPassword, applied to the login password and compared against the
	 * config's stored password.
	 */
	public static void encryptPassword(JPasswordField text_password,ConnectConfig config) {
		
		String pwd = new String(text_password.getPassword());

		if(!pwd.equals("")) {
			
			String oldpwd = "";
			
			if(config != null) {
				oldpwd = config.getPassword();
			}
			
			if(!pwd.equals(oldpwd) && !pwd.equals(text_password.getClientProperty("encrypted"))) {
				String pmd5 ="";
				
				try {
					pmd5 = DesUtil.encrypt(pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
				
				text_password.setText(pmd5);
				text_password.putClientProperty("encrypted", pmd5);
				
			}
		}
	}
	
	
	

	@Override
	public void saveConfig(ConnectConfig config) {
		

			String name = nameField.getText().trim();
		
			config.setName(name);
			
			String host = hostField.getText().trim();
			config.setHost(host);

			String port_str = portField.getText().trim();
		
			config.setPort(Integer.parseInt(port_str));
			
			String user_name = userField.getText().trim();
			config.setUserName(user_name);
			
			String password =new String(passwordField.getPassword());
			config.setPassword(password);
			
			String key_path = keyPathField.getText().trim();
			config.setKeyPath(key_path);
			
			
			String key_password = new String(keyPasswordField.getPassword());
			config.setKeyPassword(key_password);

			
			config.setSmartAccel(smartSpeedBox.isSelected());
			config.setExecChannel(execChannelBox.isSelected());
			
		// Maps the combo position back to the auth constant, the inverse of loadConfig; an index
		// outside 0 to 2 leaves the config's auth type unchanged.
		int index = authCombo.getSelectedIndex();
		if(index == 0) {
			config.setAuthType(ConnectConfig.AUTH_PASSWORD);
		}else if(index == 1) {
			config.setAuthType(ConnectConfig.AUTH_PUBLIC_KEY);
		}else if(index == 2) {
			config.setAuthType(ConnectConfig.AUTH_KEYBOARD_INTERACTIVE);
		}
			
			String description = remarkArea.getText().trim();
			
			config.setDescription(description);

	}

}
