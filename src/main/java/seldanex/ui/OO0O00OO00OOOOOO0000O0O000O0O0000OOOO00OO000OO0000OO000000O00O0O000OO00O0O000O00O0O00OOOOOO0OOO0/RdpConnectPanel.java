/*
 * Builds a Swing form for a remote desktop connection and moves values between the form and a
 * ConnectConfig. The constructor stacks five titled MigLayout sections: general, authentication,
 * display, mapping and advanced. loadConfig fills the widgets from a config and keeps it as
 * editingConfig. check trims and validates the input, encrypts a newly typed login password in
 * place and reports problems through a CheckResult; saveConfig then copies the widgets back into a
 * config. applyResolution keeps the resolution combo and the width and height fields in step.
 */
package seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import seldanex.ConnectConfig;
import seldanex.DesUtil;
import seldanex.MLog;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.FormatTools;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

/**
 * Overrides loadConfig, check and saveConfig from ConfigPanel. saveConfig parses the port, width
 * and height with Integer.parseInt and throws NumberFormatException on text that check would
 * reject, so check should pass first.
 */
public class RdpConnectPanel extends ConfigPanel {

	private static final long serialVersionUID = 6720810449757415341L;

	JTextField nameField;
	JTextField hostField;
	JTextField portField;
	JTextField userField;
	JPasswordField passwordField;
	JComboBox<String> authCombo;
	JComboBox<String> resolutionCombo;
	/**
	 * Folder holding saved configs as name + ".json"; check looks here for duplicate names.
	 */
	String dirPath;

	/**
	 * Overwritten by check with the parsed port; saveConfig reads portField, not this value.
	 */
	int defaultPort = 22;
	String nameValue;
	JTextArea noteArea;
	
	/**
	 * MigLayout minimum width 60 for labels; fieldConstraint below pins fields to exactly 150
	 * (minimum and maximum), so rows line up.
	 */
	String labelConstraint = "width 60::";
	JPanel userPanel;
	JPanel passwordPanel;
	String fieldConstraint = "width 150::150";
	
	/**
	 * Null until loadConfig runs. check dereferences it when isEdit is true, so an edit panel
	 * needs loadConfig before check.
	 */
	ConnectConfig editingConfig;

	JCheckBox smartAccelBox;  // 智能加速
	JCheckBox localDriverBox;   // 本地驱动器
	
	JTextField widthField;   // 宽度
	JTextField heightField;   // 高度
	
	boolean isEdit;
	String hostName;
	/**
	 * Section order matters: createAuthPanel sets noteArea's font, and noteArea only exists after
	 * createBasicPanel, so swapping them throws NullPointerException.
	 */
	public RdpConnectPanel(String dirPath, boolean forEdit) {
		this.dirPath = dirPath;
		this.isEdit = forEdit;
		
		this.add(createBasicPanel(), "wrap,align left");
		this.add(createAuthPanel(), "wrap,align left");
		this.add(createDisplayPanel(), "wrap,align left");
		this.add(createMappingPanel(), "wrap,align left");
		JPanel pb2 = new JPanel();
		pb2.setLayout(new MigLayout("insets 5 5 5 5"));
		this.add(pb2, "align left");
		pb2.setBorder(BorderFactory.createTitledBorder("高级"));
		smartAccelBox = new JCheckBox("智能加速 (加速海外服务器连接)", false);
		pb2.add(smartAccelBox, "wrap");

	}
	
	JPanel createBasicPanel() {
		/**
		 * 常规
		 */
		JPanel pb1 = new JPanel();
		pb1.setLayout(new MigLayout("insets 5 5 5 5"));
		pb1.setBorder(BorderFactory.createTitledBorder("常规"));
		
		/**
		 * 名称
		 */
		JPanel pa2 = new JPanel();
		pa2.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa2, "wrap");
		pa2.add(new JLabel("名称:"), labelConstraint);
		nameField = Tools.createTextField();
		pa2.add(nameField, fieldConstraint);
		/**
		 * 主机地址
		 */
		JPanel pa1 = new JPanel();
		pa1.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa1, "wrap");
		hostField = Tools.createTextField();
		pa1.add(new JLabel("主机:"), labelConstraint);
		pa1.add(hostField, fieldConstraint);
		/**
		 * 端口
		 */
		pa1.add(new JLabel("端口:"));
		portField = Tools.createTextField();
		// Default shown for new connections; loadConfig overwrites it.
		portField.setText("3389");
		pa1.add(portField, "width 80::");
		
		/**
		 * 备注
		 */
		JPanel pa3 = new JPanel();
		pa3.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa3, "wrap");
		pa3.add(new JLabel("备注:"), labelConstraint + ",aligny top");
		noteArea = Tools.createTextArea();
		pa3.add(noteArea, "width :180:180,height :50:");
		noteArea.setFont(UI.textFont);
		
		return pb1;
	}
	
	JPanel createDisplayPanel() {
		/**
		 * 显示
		 */
		JPanel pb1 = new JPanel();
		pb1.setLayout(new MigLayout("insets 5 5 5 5"));
		pb1.setBorder(BorderFactory.createTitledBorder("显示"));
		
		/**
		 * 分辨率
		 */
		JPanel pa2 = new JPanel();
		pa2.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa2, "wrap");
		pa2.add(new JLabel("分辨率:"), labelConstraint);
		resolutionCombo = new JComboBox<>();
		resolutionCombo.setEnabled(true);
		resolutionCombo.addItem("640x480");
		resolutionCombo.addItem("800x600");
		resolutionCombo.addItem("1024x768");
		resolutionCombo.addItem("1280x1024");
		resolutionCombo.addItem("自定义");
		pa2.add(resolutionCombo, fieldConstraint);
		resolutionCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Each selection change fires a DESELECTED and a SELECTED event; acting only on
				// SELECTED runs applyResolution once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					applyResolution();
				}
			}
		});
		
		// 两个框，分别是宽度和高度，只允许输入数字
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				// KeyEvent.VK_0 to VK_9 equal the character codes '0' to '9', so any other typed
				// character is consumed; check re-verifies the text with isInteger.
				if (!(keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9)) {
					e.consume();
				}
			}
		};
		widthField = Tools.createTextField();
		widthField.addKeyListener(keyAdapter);
		heightField = Tools.createTextField();
		heightField.addKeyListener(keyAdapter);
		
		pa2.add(widthField, "width 50::");
		pa2.add(heightField, "width 50::");
		
		// Adding the first item already selected "640x480", so this change fires the listener.
		// widthField and heightField must exist by now, and they end up as 1024 and 768, disabled.
		resolutionCombo.setSelectedItem("1024x768");       // 默认的分辨率
		
		return pb1;
	}
	
	JPanel createMappingPanel() {
		/**
		 * 映射
		 */
		JPanel pb1 = new JPanel();
		pb1.setLayout(new MigLayout("insets 5 5 5 5"));
		pb1.setBorder(BorderFactory.createTitledBorder("映射"));

		localDriverBox = new JCheckBox("本地驱动器", true);
		pb1.add(localDriverBox, "wrap");
		
		return pb1;
	}
	
	/**
	 * Splits a preset such as "1280x1024" at the first "x" into width and height and locks both
	 * fields; any item without "x" unlocks them for custom input.
	 */
	void applyResolution() {
		resolutionCombo.getSelectedIndex();
		String s = (String)resolutionCombo.getSelectedItem();

		// Example: "1024x768" gives indexOf 4, so width "1024" and height "768".
		if (s.contains("x")) {
			int i = s.indexOf("x");
			String xStr = s.substring(0, i);
			String yStr = s.substring(i + 1);
			widthField.setText(xStr);
			heightField.setText(yStr);
			widthField.setEnabled(false);
			heightField.setEnabled(false);
			MLog.info(s);
		} else {
			// Custom size: restores the loaded config's width and height, or clears the fields for
			// a new connection.
			if (editingConfig != null) {
				widthField.setText(editingConfig.getWidth() + "");
				heightField.setText(editingConfig.getHeight() + "");
			} else {
				widthField.setText("");
				heightField.setText("");
			}
			widthField.setEnabled(true);
			heightField.setEnabled(true);
		}
	}
	
	JPanel createAuthPanel() {
		/**
		 * 认证
		 */
		JPanel pb1 = new JPanel();
		pb1.setLayout(new MigLayout("insets 5 5 5 5"));
		pb1.setBorder(BorderFactory.createTitledBorder("认证"));
		
		/**
		 * 认证方式
		 */
		JPanel pa2 = new JPanel();
		pa2.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(pa2, "wrap");
		pa2.add(new JLabel("方法:"), labelConstraint);

		authCombo = new JComboBox<>();
		// Disabled, so only loadConfig changes the chosen method.
		authCombo.setEnabled(false);
		authCombo.addItem("密码");
		authCombo.addItem("公钥");
		pa2.add(authCombo, fieldConstraint);
		
		/**
		 * 用户名
		 */
		userPanel = new JPanel();
		userPanel.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(userPanel, "wrap");
		userField = Tools.createTextField();
		userPanel.add(new JLabel("用户名:"), labelConstraint);
		userPanel.add(userField, fieldConstraint);
		
		/**
		 * 密码
		 */
		passwordPanel = new JPanel();
		passwordPanel.setLayout(new MigLayout("insets 0 0 0 0"));
		pb1.add(passwordPanel, "wrap");
		passwordField = Tools.createPasswordField();
		passwordPanel.add(new JLabel("密码:"), labelConstraint);
		passwordPanel.add(passwordField, fieldConstraint);
		
		noteArea.setFont(UI.textFont);
		return pb1;
	}
	
	@Override
	public void loadConfig(ConnectConfig config) {
		editingConfig = config;
		nameField.setText(config.getName());
		hostField.setText(config.getHost());
		portField.setText(config.getPort() + "");
		noteArea.setText(config.getDescription());
		
		userField.setText(config.getUserName());
		passwordField.setText(config.getPassword());
		smartAccelBox.setSelected(config.isSmartAccel());
		localDriverBox.setSelected(config.isMapLocalDrive());
		// Any other auth type leaves the combo's current selection.
		if (config.getAuthType() == ConnectConfig.AUTH_PASSWORD) {
			authCombo.setSelectedIndex(0);
		} else if (config.getAuthType() == ConnectConfig.AUTH_PUBLIC_KEY) {
			authCombo.setSelectedIndex(1);
		}
		
		// A non-editable JComboBox ignores items not in its list, so a stored size such as
		// 1920x1080 without the custom flag leaves the selection unchanged.
		if (config.isCustomResolution()) {
			resolutionCombo.setSelectedItem("自定义");
		}
		else {
			resolutionCombo.setSelectedItem(config.getWidth() + "x" + config.getHeight());
		}
		// setSelectedItem fires no event when the item is already selected, so the width and
		// height fields are synced explicitly.
		applyResolution();   // 加载配置后同步宽高输入框
	}
	
	@Override
	public CheckResult check() {

		/**
		 * 除去空格
		 */
		FormatTools.trimText(nameField);
		FormatTools.trimText(hostField);
		FormatTools.trimText(portField);
		
		/**
		 * 检查字段合法性
		 */
		CheckResult result = new CheckResult();
		result.setPanel(this);

		nameValue = nameField.getText().trim();
		if (nameValue.equals("")) {
			nameField.requestFocus();
			result.setMessage( "请输入名称");
			result.setValid( false);
			return result;
		}
		if (!Tools.isValidFileName(nameValue)) {
			nameField.requestFocus();
			result.setMessage( "名称不符合文件名规则");
			result.setValid( false);
			return result;
		}
		// 验证是否重复
		if (!isEdit) {  // 新建
			// Example: dirPath "/cfg" and name "web" probe "/cfg/web.json" on Unix.
			File file = new File(dirPath + File.separator + nameValue + ".json");
	        if (file.exists()) {
	        	result.setMessage( "已存在同名配置!");
				result.setValid( false);
				return result;
	        }
		} else {  // 编辑时名称未改变则不检查
			// When editing, the duplicate check runs only if the name changed, so saving under the
			// same name is not blocked by its own file.
			String oldName = editingConfig.getName();
			if (!oldName.equals(nameValue)) {
				File file = new File(dirPath + File.separator + nameValue + ".json");
				if (file.exists()) {
					result.setMessage( "已存在同名配置!");
					result.setValid( false);
					return result;
				}	
			}
		}
	
		hostName = hostField.getText().trim();
		if (hostName.equals("")) {
			hostField.requestFocus();
			result.setMessage( "请输入主机地址");
			result.setValid( false);
			return result;
		}
		
		try {
			// Any exception from parsePort counts as an invalid port.
			defaultPort = FormatTools.parsePort(portField.getText());
		} catch (Exception e) {
			portField.requestFocus();
			result.setMessage( "请输入正确端口号");
			result.setValid( false);
			return result;
		}
		
		// The field is left alone when it is empty, still equals the stored value or holds what an
		// earlier check encrypted, so a password is encrypted once.
		encryptPasswordInput(passwordField, editingConfig);
		// These two checks do not return early: both run, and if both fail, the height field's
		// focus wins and the result goes out marked invalid.
		String widthStr = widthField.getText();
		if (!isInteger(widthStr)) {
			widthField.requestFocus();
			result.setMessage( "请输入分辨率");
			result.setValid( false);
		}
		String heightStr = heightField.getText();
		if (!isInteger(heightStr)) {
			heightField.requestFocus();
			result.setMessage( "请输入分辨率");
			result.setValid( false);
		}
		

		return result;
	}
	
	/**
	 * True for whatever Integer.parseInt accepts, such as "-5" or "+7"; false for "", "12.5" or
	 * values beyond int range.
	 */
	private static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	// 私钥密码非空且与已保存的不同时加密
	public static void encryptPassword(JPasswordField text_password, ConnectConfig config) {
		String pwd_private_key = new String(text_password.getPassword());
		if (!pwd_private_key.equals("")) {
			String oldpwd = "";
			if (config != null) {
				oldpwd = config.getKeyPassword();
			}
			if (!pwd_private_key.equals(oldpwd)) {
				String pmd5 = "";
				try {
					pmd5 = DesUtil.encrypt(pwd_private_key);
				} catch (Exception e) {
					e.printStackTrace();
				}
				text_password.setText(pmd5);	
			}
		}
	}
	
	// 登录密码非空且与已保存的不同时加密
	public static void encryptPasswordInput(JPasswordField text_password, ConnectConfig config) {
		// Encrypts only when the text is non-empty, differs from the stored password and differs
		// from the "encrypted" client property. That property is null before the first encryption,
		// so the last comparison is then false.
		String pwd = new String(text_password.getPassword());
		if (!pwd.equals("")) {
			String oldpwd = "";
			if (config != null) {
				oldpwd = config.getPassword();
			}
			if (!pwd.equals(oldpwd) && !pwd.equals(text_password.getClientProperty("encrypted"))) {
				String pmd5 = "";
				try {
					pmd5 = DesUtil.encrypt(pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				text_password.setText(pmd5);	
				// Remembers the ciphertext so a later check on the same field recognises it and
				// does not encrypt it again.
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
		// After check this is the ciphertext from encryptPasswordInput, or the stored value if
		// left unchanged.
		String password = new String(passwordField.getPassword());
		config.setPassword(password);
		config.setSmartAccel(smartAccelBox.isSelected());
		config.setMapLocalDrive(localDriverBox.isSelected());
		int index = authCombo.getSelectedIndex();
		if (index == 0) {
			config.setAuthType(ConnectConfig.AUTH_PASSWORD);
		} else if (index == 1) {
			config.setAuthType(ConnectConfig.AUTH_PUBLIC_KEY);
		}
	
		String widthStr = widthField.getText();
		String heightStr = heightField.getText();
		config.setWidth(Integer.parseInt(widthStr));
		config.setHeight(Integer.parseInt(heightStr));
		// The custom flag lets loadConfig pick "自定义" again instead of looking for a matching
		// preset.
		config.setCustomResolution(resolutionCombo.getSelectedItem().equals("自定义"));
		String description = noteArea.getText().trim();
		config.setDescription(description);
		
	}
}
