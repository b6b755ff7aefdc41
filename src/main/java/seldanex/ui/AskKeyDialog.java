/*
 * A modal dialog asks for an SSH private key file and its passphrase, checks them with JSch, and
 * on success writes them into the given ConnectConfig and the saved config. The constructor builds
 * the form, wires OK, Enter and Cancel, then blocks in setVisible(true) until the dialog is
 * hidden. After that, callers read isPassphraseOk, getKeyPassword and getIdentity. Every
 * confirmation goes through checkKey, which sets the shared fields and hides the dialog only when
 * the key loads and the passphrase is accepted.
 */
package seldanex.ui;

import net.miginfocom.swing.MigLayout;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.jcraft.jsch.Session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.ConnectConfig;
import seldanex.DesUtil;
import seldanex.MainWindow;
import seldanex.Tools;
import seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0.SshConnectPanel;

public class AskKeyDialog extends JDialog
{

	private static final long serialVersionUID = -5037742236190084316L;
	String keyPassword;
	/**
	 * MigLayout width is min:pref:max, so labels get at least 60 px and the password field is
	 * fixed at 150 px.
	 */
	String labelConstraint = "width 60::";
	String fieldConstraint = "width 150::150";
	JTextField keyPathField;
	JTextField portField;
	JPasswordField keyPasswordField;
	JCheckBox rememberBox;
	/**
	 * Stays false if the user cancels before a successful check, which lets the caller tell a
	 * cancel from a success.
	 */
	boolean passphraseOk;
	/**
	 * Set by each checkKey attempt that loads the file, even when the passphrase is then rejected.
	 */
	KeyPair identity;
	/**
	 * The connection config handed in; checkKey updates it in memory on success.
	 */
	ConnectConfig dialogConfig;
	
	public AskKeyDialog(MainWindow mainWindow, final ConnectConfig connectConfig, Session session, int command)
	{
		super(mainWindow);

		passphraseOk = false;
		dialogConfig = connectConfig;
		setTitle("登录-秘钥");

		
		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setLayout(new MigLayout("inset 15 20 10 20", ""));
		// Any command above zero adds a header line; zero or negative shows none.
		if(command>0){
			JLabel text_msg=new JLabel();
			contentPanel.add(text_msg,"align center,wrap");
			String msg="设置登录秘钥";
			text_msg.setText(msg);
		}
	

		
		JPanel pa4 = new JPanel();
		pa4.setLayout(new MigLayout("insets 0 0 0 0"));
		contentPanel.add(pa4, "wrap");	

		pa4.add(new JLabel("私钥:"), labelConstraint);

		keyPathField = new JTextField();
		keyPathField.setText(connectConfig.getKeyPath());
		// Read-only, so the path comes only from the config or from the file chooser.
		keyPathField.setEditable(false);
		this.addEnterKeyListener(keyPathField);
		pa4.add(keyPathField, "width 200::200");
		
		final JButton browse_key = new JButton(" 浏览...");
		pa4.add(browse_key);

		browse_key.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ClientConfig config=App.getInstance().getConfig();
				String path=config.getLastKeyDir();
				// With no remembered location the chooser starts in the default key dir. Otherwise
				// it starts in the parent of the remembered file, or at the path itself when it
				// has no parent.
				if(Tools.isEmpty(path))
					path=Tools.DEFAULT_KEY_DIR;
				else
				{
					File file = new File(path); 
					if(file.getParent() != null) 
						path=file.getParent(); 
				}
				JFileChooser fileChooser = new JFileChooser(path);
				fileChooser.setDialogTitle("选择私钥文件");
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY );
				fileChooser.setMultiSelectionEnabled(false);
				int status = fileChooser.showOpenDialog(AskKeyDialog.this);
				if ( status == JFileChooser.APPROVE_OPTION ) 
				{
					File dir=fileChooser.getSelectedFile();
					// Stores the chosen file, not its folder, which is why the next browse takes
					// getParent.
					config.setLastKeyDir(dir.getAbsolutePath());
					keyPathField.setText(dir.getAbsolutePath());
					// Saved at once, so the remembered location persists even if the dialog is
					// cancelled.
					App.getInstance().saveConfig();
				}
			}
		});
		

		JPanel pa5 = new JPanel();
		pa5.setLayout(new MigLayout("insets 0 0 0 0"));
		contentPanel.add(pa5, "wrap");	

		keyPasswordField = Tools.createPasswordField();
		
		keyPasswordField.setText(connectConfig.getKeyPassword());
		addEnterKeyListener(keyPasswordField);
		pa5.add(new JLabel("私钥密码:"), labelConstraint);
		pa5.add(keyPasswordField, fieldConstraint);
		
		rememberBox = new JCheckBox("记住密码", false);
		addEnterKeyListener(rememberBox);
		contentPanel.add(rememberBox, "wrap");
		

		
		JPanel p1 = new JPanel();
		p1.setLayout(new MigLayout("inset 0 0 0 0"));
		contentPanel.add(p1, "align right,wrap");
		final JButton button_OK = new JButton("确定");
		p1.add(button_OK);
		
		button_OK.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				confirm();				
			}
		});
		
		final JButton button_cancel = new JButton("取消");
		p1.add(button_cancel);

		button_cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only hides; passphraseOk keeps the value from the last check.
				AskKeyDialog.this.setVisible(false);
			}
		});
		
		pack();
		setLocationRelativeTo(mainWindow);
		// Must be set before setVisible so that setVisible blocks until the dialog is hidden.
		setModal(true);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The sleep runs on the event thread before focus moves to the passphrase
					// field. Focus moves there only when the configured key file exists.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
				if(Tools.isEmpty(connectConfig.getKeyPath()) || !new File(connectConfig.getKeyPath()).exists()) {
					return;
				}
				keyPasswordField.requestFocus();
			}
		});

		setVisible(true);	
	}

	/**
	 * Enter pressed in a registered component confirms the same way the OK button does.
	 */
	void addEnterKeyListener(JComponent component) {
		KeyListener      listener = new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
						
			}
			
			@Override
			public void keyReleased(KeyEvent e) {

			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode=e.getKeyCode();
				if(keyCode==KeyEvent.VK_ENTER) {
					confirm();
				}
			}
		};
		component.addKeyListener(listener);
	}
	
	void confirm(){
		
		checkKey(dialogConfig);		
	}
	
	void checkKey(ConnectConfig connectConfig)
	{
		boolean keyOK=true;
		boolean showNoPassword=false;
		String key_path=keyPathField.getText().trim();
		keyPassword=new String(keyPasswordField.getPassword()).trim();
		// fillPassword may change the field, so keyPassword is read again and only the second read is
		// used.
		SshConnectPanel.encryptKeyPassword(keyPasswordField, connectConfig);
		keyPassword=new String(keyPasswordField.getPassword()).trim();
		// An empty path warns and returns without changing passphraseOk or identity.
		if(Tools.isEmpty(key_path))
		{
			JOptionPane.showMessageDialog(this,"请设置私钥!","消息",JOptionPane.WARNING_MESSAGE);
			return;
		}	
		
		try
		{
			// A missing or unreadable file throws here, and the catch below handles it.
			identity = KeyPair.load(new JSch(),key_path);
			byte[] _passphrase=null;
			// keyPassword is in the form DesUtil.decrypt accepts, not the plain passphrase.
			if(keyPassword!=null)
				_passphrase=DesUtil.decrypt(keyPassword).getBytes(StandardCharsets.UTF_8);	
			if(!Tools.isEmpty(keyPassword))
				identity.isEncrypted();	
			// For an encrypted key, decrypt returns whether the passphrase was right; a wrong one
			// leaves passphraseOk false and refocuses the field.
			if(identity.isEncrypted())
			{
				passphraseOk=identity.decrypt(_passphrase);
				if(!passphraseOk)
				{
					keyPasswordField.requestFocus();
				}
			}
			else
			{
				// An unencrypted key entered with a passphrase is rejected. The field is cleared,
				// so confirming again with an empty field succeeds. showNoPassword suppresses the
				// wrong-password warning below.
				if(!Tools.isEmpty(keyPassword))
				{
					passphraseOk=false;
					showNoPassword=true;
					keyPasswordField.setText("");
					keyPasswordField.requestFocus();			
					JOptionPane.showMessageDialog(this,"此私钥密码为空!","消息",JOptionPane.WARNING_MESSAGE);
				}
				else
				{
					passphraseOk=true;	
				}
			}
			System.out.println("eeeeee "+passphraseOk);
		}
		catch(Exception e)
		{
			passphraseOk=false;
			keyOK=false;
			e.printStackTrace();
			// A missing file is told apart from other load failures only by the exception message
			// text.
			if(e.getMessage()!=null && e.getMessage().contains("FileNotFoundException"))
			{
				keyPathField.requestFocus();
				JOptionPane.showMessageDialog(this,"私钥文件不存在!","消息",JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				keyPathField.requestFocus();
				JOptionPane.showMessageDialog(this,"私钥不可用","消息",JOptionPane.WARNING_MESSAGE);			
			}
		}
		if(keyOK && passphraseOk)
		{
			// Computed before setKeyPath overwrites the old path.
			boolean keyChange=!key_path.equals(connectConfig.getKeyPath());
			
			connectConfig.setKeyPath(key_path);
			// The in-memory config always gets the passphrase; the persisted copy gets it only
			// when the box is ticked.
			connectConfig.setKeyPassword(keyPassword);	
			ConnectConfig csave=App.getInstance().getConfigManager().getConfigByPath(connectConfig.getFilePath());
			csave.setKeyPath(key_path);
			// Example: a new path with the box unticked saves "" as the password. The same path
			// unticked leaves the saved password unchanged. Ticked always overwrites it with
			// keyPassword.
			if(keyChange)
			{
				csave.setKeyPassword("");
			}
			if(rememberBox.isSelected())
			{
				csave.setKeyPassword(keyPassword);
			}
			App.getInstance().getConfigManager().saveConfig(csave);
			
			// Hiding ends the blocking setVisible call in the constructor.
			setVisible(false);
			
		}
		// Shown only when the key loaded but its passphrase was rejected, not in the
		// unencrypted-key case.
		if(keyOK && (!passphraseOk & !showNoPassword))
		{
			JOptionPane.showMessageDialog(this,"私钥密码错误!","消息",JOptionPane.WARNING_MESSAGE);
		}
	}
	
	// 私钥密码是否校验通过
	public boolean isPassphraseOk() {
		return passphraseOk;
	}
	
	/**
	 * Returns keyPassword in the same form as the field, as passed to DesUtil.decrypt.
	 */
	public String getKeyPassword() {
		return keyPassword;
	}
	public void setKeyPassword(String key_password) {
		this.keyPassword = key_password;
	}
	public KeyPair getIdentity() {
		// May be non-null while isPassphraseOk is false, when the key loaded but was not
		// decrypted.
		return identity;
	}
	public void setIdentity(KeyPair identity) {
		this.identity = identity;
	}
}
