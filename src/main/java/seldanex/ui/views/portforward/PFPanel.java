/*
 * Shows a connection's port-forward tunnel settings in a table and lets the user edit, add and
 * delete them. loadConfig copies the connection's list into the working list pfConfigs, which the
 * buttons and AddPFDialog work on, and refreshTable pushes that list into the table model.
 * saveConfig stores the working list back into the connection config. When the main terminal holds
 * a connected session, it also hands the new and old lists to PFTools on a background executor.
 * check always reports the panel as valid.
 */
package seldanex.ui.views.portforward;

import net.miginfocom.swing.MigLayout;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.Session;
import com.jediterm.ssh.jsch.JSchTtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.config.PFConfig;
import seldanex.pf.PFTools;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

public class PFPanel extends ConfigPanel
{

	private static final long	serialVersionUID	= -5120530933402783401L;
	PFTableModel								tableModel;
	PFTable										table;
	ConnectConfig								connectConfig;
	/**
	 * Working copy of the tunnel list, handed by reference to every AddPFDialog; loadConfig
	 * replaces it with a fresh list.
	 */
	ArrayList<PFConfig>					pfConfigs	= new ArrayList<>();

	public PFPanel()
	{

		add(new JLabel(""), "height :10:,wrap");
		add(new JLabel("隧道列表:"), "wrap");

		tableModel = new PFTableModel();

		table = new PFTable(this, tableModel);
		table.setModel(tableModel);
		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane, "width ::400,height :200: ,wrap");

		// A left-button release on the scroll pane outside the table clears the row selection, so
		// the edit and delete buttons then do nothing.
		scrollPane.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseReleased(MouseEvent e)
			{
				super.mouseReleased(e);
				if(e.getButton() == MouseEvent.BUTTON1)
				{
					table.clearSelection();
				}
			}
		});

		JPanel p1 = new JPanel(new MigLayout("insets 0 0 0 0"));
		add(p1, "wrap");

		//编辑
		JButton edit_button = new JButton("编辑");
		p1.add(edit_button);
		edit_button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				if(row > -1)
				{
					PFConfig cfg = tableModel.getPF(row);
					editConfig(cfg);
				}
			}
		});

		//添加
		JButton add_button = new JButton("添加");
		p1.add(add_button);
		add_button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Add mode passes a null config and false, while editConfig passes the chosen
				// config and true.
				new AddPFDialog(PFPanel.this, null, pfConfigs, false);
			}
		});

		// 删除
		JButton delet_button = new JButton("删除");
		p1.add(delet_button);
		delet_button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				if(row > -1)
				{
					PFConfig cfg = tableModel.getPF(row);
					int result = JOptionPane.showConfirmDialog(PFPanel.this, "确定删除吗?", "消息", JOptionPane.YES_NO_OPTION);
					if(result == JOptionPane.YES_OPTION)
					{
						// If the tunnel being deleted is the one the model marks as selected, the
						// mark is reset to 0 first so it does not point at a removed entry.
						if(cfg.getId() == tableModel.getSelectedPFId())
						{
							tableModel.setSelectedPFId(0);
						}
						deleteConfig(cfg.getId());
					}
				}
			}
		});
	}

	void deleteConfig(int id)
	{
		// Only the first entry with a matching id is removed; breaking right after remove also
		// keeps the for-each loop from going on over a changed list.
		for(PFConfig cfg : pfConfigs)
		{
			if(cfg.getId() == id)
			{
				pfConfigs.remove(cfg);
				break;
			}
		}
		refreshTable();
		App.getInstance().refreshTunnels();

	}

	public void editConfig(PFConfig pfConfig)
	{
		new AddPFDialog(this, pfConfig, pfConfigs, true);
	}

	void clearSelectionState()
	{
	}

	public void refreshTable()
	{
		tableModel.setPFList(pfConfigs);
	}

	public void selectRow(int pfId)
	{
		// findRow gives -1 for an id not in the table, and the current selection is then left as
		// it is.
		int row = tableModel.findRow(pfId);
		if(row > -1)
		{
			table.getSelectionModel().setSelectionInterval(row, row);
		}
	}

	@Override
	public void loadConfig(ConnectConfig config)
	{
		connectConfig = config;
		// A new list, so edits here leave the config's own list untouched until saveConfig.
		pfConfigs = new ArrayList<>();
		pfConfigs.addAll(config.getPfConfigs());
		refreshTable();
	}

	@Override
	public CheckResult check()
	{
		CheckResult result = new CheckResult();
		result.setPanel(this);
		result.setValid(true);
		return result;
	}

	@Override
	public void saveConfig(ConnectConfig config)
	{
		//保存旧的隧道列表
		ArrayList<PFConfig> pfConfigList_temp_old = new ArrayList<>();
		// Copied before setPfConfigs runs, so the old tunnels are still known after the config
		// takes the new list.
		pfConfigList_temp_old.addAll(config.getPfConfigs());

		//应用新的隧道规则
		config.setPfConfigs(pfConfigs);

		//如果当前会话处于连接状态，在后台处理新旧隧道
		JediTermWidget widget = App.getInstance().getMainWindow().getTerminalWidget();
		if(widget != null)
		{
			@SuppressWarnings("unchecked")
			JSchTtyConnector<Channel> ttyConnector = (JSchTtyConnector<Channel>) widget.getTtyConnector();
			if(ttyConnector != null && ttyConnector.isConnected())
			{
				// The session is read on the calling thread and captured by the task, which runs
				// on App.executor.
				Session session = ttyConnector.getSession();
				App.executor.execute(new Runnable()
				{

					@Override
					public void run()
					{
						// The order is fixed: the new list is applied, then the old list, and then
						// only the new list is verified.
						PFTools.applyTunnels(pfConfigs, session);
						PFTools.applyTunnels(pfConfigList_temp_old, session);
						PFTools.verifyTunnels(pfConfigs, session);
					}
				});
			}
		}

	}
}
