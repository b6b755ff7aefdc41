/*
 * A popup of recent commands tied to a command text field and used to jump to FTP paths. Choosing
 * an entry makes FtpUI query that path, then navigate to it if its type is "dir" or open it if its
 * type is "file". Running an entry adds it to the app config's recent list and saves the config.
 * Typed input and key events are ignored.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.Command;
import seldanex.ui.terminal.command.AutoPopupList;
import seldanex.ui.terminal.command.CmdTextField;
import seldanex.ui.terminal.command.RecentCmdList;

public class FtpPathAF extends AutoPopupList {
    private static final long serialVersionUID = 8240103043552506040L;
    FtpUI ftpUi;

    public FtpPathAF(FtpUI ftpUI, CmdTextField cmdText) {
        super(cmdText, true);
        setPopupSize(350, 400);
        ftpUi = ftpUI;
        setSyncPath(false);
    }

    @Override
    public boolean acceptCommand(Command cmd) {
        // Every command passes, so the list is not filtered by type.
        return true;
    }

    @Override
    protected RecentCmdList getRecentCmdList() {
        RecentCmdList recentCmdList = App.getInstance().getConfig().getRecentCmdList();
        return recentCmdList;
    }

    @Override
    protected void onInput(String text) {
    }

    @Override
    protected void runCommand(Command cmd, int index) {
        getRecentCmdList().addCommand(cmd);
        // The config is saved right after the add, so the new entry is written out.
        App.getInstance().saveConfig();
    }

    @Override
    protected void fillCommandField(Command cmd) {
        // If no FtpUI is set, choosing an entry does nothing.
        if (ftpUi != null) {
            ftpUi.queryPath(cmd.getCommand(), cmd.getType().equals("dir"));
            // Clearing the label is queued on the event thread, so it runs after the current event
            // handling.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    FtpPathAF.this.infoLabel.setText("");
                }
            });

            String type = cmd.getType();
            // Types other than "dir" and "file" get only the query above.
            if (type.equals("dir")) {
                ftpUi.navigateTo(cmd.getCommand(), true, false);
            } else if (type.equals("file")) {
                ftpUi.openFile(cmd.getCommand(), false);
            }
        }
    }

    @Override
    protected void onKeyTyped(KeyEvent e) {
    }

    @Override
    protected String getInputText() {
        return keyPathPanel.getText().trim();
    }

    @Override
    public void chooseCommand(Command cmd, int index) {
        // Choosing skips runCommand, so a chosen entry is not added to the recent list.
        fillCommandField(cmd);
    }

}
