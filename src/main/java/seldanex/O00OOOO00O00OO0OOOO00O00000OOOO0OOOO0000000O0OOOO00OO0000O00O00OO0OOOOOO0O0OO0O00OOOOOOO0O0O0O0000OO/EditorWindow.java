/*
 * A Swing window for a tabbed text editor, in which each tab wraps an EditorPanel. Tab-change
 * events set currentEditorPanel, textArea and statusBar. The menu actions and the search callbacks
 * then work on those fields, so they act on whichever tab was last selected. The find and replace
 * dialogs share one SearchContext and send their results back through searchEvent. Closing the
 * window closes every tab and stores the window bounds in the app config.
 */
package seldanex.O00OOOO00O00OO0OOOO00O00000OOOO0OOOO0000000O0OOOO00OO0000O00O00OO0OOOOOO0O0OO0O00OOOOOOO0O0O0O0000OO;

import net.miginfocom.swing.MigLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.MLog;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabEvent;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

import org.fife.rsta.ui.GoToDialog;
import org.fife.rsta.ui.search.FindDialog;
import org.fife.rsta.ui.search.ReplaceDialog;
import org.fife.rsta.ui.search.SearchEvent;
import org.fife.rsta.ui.search.SearchListener;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

/**
 * Receives tab events from its own TabBar and search events from both dialogs, which it registers
 * as their listener.
 */
public class EditorWindow extends JFrame implements TabListener, SearchListener {

  private static final long serialVersionUID = -4978681285982446796L;
  TabBar tabBar;
  TabPanel tabPanel;
  JPanel contentPane;
  private FindDialog findDialog;

  private ReplaceDialog replaceDialog;

  /**
   * The text area of the selected tab. It is null until the first onTabChanged call, and searching
   * and go-to-line both use it.
   */
  private RSyntaxTextArea textArea;

  StatusBar statusBar;


  /**
   * Set only in onTabChanged. Focus handling, Save and Find/Replace skip their work while it is
   * null.
   */
  EditorPanel currentEditorPanel;

  /**
   * The App singleton is initialised before the window is built because the constructor reads the
   * editor bounds from its config.
   */
  public static void main(String[] args) {
    App.getInstance();
    EditorWindow window = new EditorWindow();
    window.openFile(args.length > 0 ? args[0] : "X:\\workspace\\ssh\\ssh特性.txt");
    window.setVisible(true);
  }

  public EditorWindow() {
    this.setJMenuBar(createMenuBar());
    findDialog = new FindDialog(this, this);
    replaceDialog = new ReplaceDialog(this, this);
    // Both dialogs hold the same context, so options set in one also apply in the other.
    SearchContext context = findDialog.getSearchContext();
    replaceDialog.setSearchContext(context);

    contentPane = (JPanel) this.getContentPane();
    contentPane.setOpaque(false);
    // Zero insets and zero gaps; the tab bar sits above its content panel, and each component
    // takes its own row through "wrap".
    this.setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
    tabBar = new TabBar();
    contentPane.add(tabBar, "width 0::,height ::500,growx,growy,wrap");
    tabPanel = tabBar.getTabPanel();
    // The large preferred and maximum sizes let the tab panel take all the space left under the
    // tab bar.
    contentPane.add(tabPanel, "width :10000:10000,height :10000:10000,growx,growy,wrap");
    tabBar.addListener(this);


    // Restores the saved bounds if there are any; otherwise the window opens at 800x600, centred
    // on screen.
    Rectangle rec = App.getInstance().getConfig().getEditorBounds();
    if (rec != null) {
      this.setBounds(rec);
    } else {
      this.setSize(800, 600);
      this.setLocationRelativeTo(null);
    }
    this.addWindowFocusListener(new WindowFocusListener() {

      @Override
      public void windowLostFocus(WindowEvent e) {
      }

      @Override
      public void windowGainedFocus(WindowEvent e) {
        // Re-checks the current panel's modified state whenever the window regains focus.
        if (currentEditorPanel != null) {
          currentEditorPanel.checkModified();
        }
      }
    });
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });

  }

  /**
   * Hides the window rather than disposing it, closes every tab, and then saves its bounds so the
   * next window opens in the same place.
   */
  public void close() {
    this.setVisible(false);
    tabBar.closeAll();
    ClientConfig config = App.getInstance().getConfig();
    config.setEditorBounds(this.getBounds());
    App.getInstance().saveConfig();
  }

  /**
   * Reloads only tabs whose component class is exactly EditorPanel, since equals excludes
   * subclasses, and then re-applies the tab bar theme.
   */
  public void refreshTabs() {
    ArrayList<TabWrap> tabList = tabBar.getTabList();
    for (TabWrap tabWrap : tabList) {
      JComponent component = tabWrap.getWrapComponent();
      if (component.getClass().equals(EditorPanel.class)) {
        EditorPanel hostDetectPanel = (EditorPanel) component;
        hostDetectPanel.reload();
      }
    }
    tabBar.refreshTheme();
  }

  /**
   * Looks for an open tab whose path string equals the given path. If it finds one, it selects
   * that tab and reloads the file into it; otherwise it loads the file into a new panel and adds a
   * tab titled with the file name. Opening "notes.txt" twice therefore reloads the first tab, but
   * a different spelling of the same file gets its own tab.
   */
  public void openFile(String path) {

    EditorPanel editorPanel = null;
    ArrayList<TabWrap> tabList = tabBar.getTabList();
    for (TabWrap tabWrap : tabList) {
      JComponent component = tabWrap.getWrapComponent();
      if (component.getClass().equals(EditorPanel.class)) {
        EditorPanel ep = (EditorPanel) component;
        if (ep.getFilePath() != null && ep.getFilePath().equals(path)) {
          editorPanel = ep;
          tabBar.selectTab(tabWrap);

        }
      }
    }
    if (editorPanel == null) {
      editorPanel = new EditorPanel();

      File file = new File(path);
      editorPanel.loadFile(path);
      tabBar.addTab(editorPanel, file.getName());
    } else {
      editorPanel.loadFile(path);
    }


  }

  @Override
  public void onTabSelected(TabEvent event) {
    // Sets a fixed title, replacing the file-path title that onTabChanged sets.
    this.setTitle("FinalShell文本编辑器");
    currentEditorPanel.onShow();

  }

  @Override
  public void onTabChanged(TabEvent event) {
    // The cast assumes every selected tab wraps an EditorPanel.
    TabWrap tabWrap = tabBar.getSelectedTab();
    currentEditorPanel = (EditorPanel) tabWrap.getWrapComponent();
    textArea = currentEditorPanel.getTextArea();
    statusBar = currentEditorPanel.getStatusBar();
    // The title shows the absolute path only when the panel has a file path; otherwise the
    // previous title stays.
    if (currentEditorPanel.getFilePath() != null) {
      File file = new File(currentEditorPanel.getFilePath());
      this.setTitle(file.getAbsolutePath());
    }
    MLog.log("onTabSelectonTabSelect " + currentEditorPanel.getFilePath());
    if (currentEditorPanel != null) {
      currentEditorPanel.checkModified();
    }
  }

  @Override
  public void onTabRemoved(TabEvent event) {

  }

  @Override
  public void onTabClosed(TabEvent event) {

  }

  @Override
  public void onTabUpdate(TabEvent event) {

  }


  /**
   * Builds a file menu holding Save and a search menu holding Find/Replace and Go to line; each
   * action sets its own accelerator.
   */
  private JMenuBar createMenuBar() {

    JMenuBar mb = new JMenuBar();
    JMenu menu = null;

    menu = new JMenu("文件");
    menu.add(new JMenuItem(new SaveAction()));
    mb.add(menu);


    menu = new JMenu("搜索");
    menu.add(new JMenuItem(new FindReplaceAction()));
    menu.add(new JMenuItem(new GoToLineAction()));
    int ctrl = getToolkit().getMenuShortcutKeyMask();
    int shift = InputEvent.SHIFT_MASK;
    KeyStroke.getKeyStroke(KeyEvent.VK_F, ctrl | shift);


    mb.add(menu);


    return mb;

  }

  @Override
  public void searchEvent(SearchEvent e) {
    // Runs the requested operation on the current textArea. Any type not listed falls into
    // MARK_ALL, FIND and REPLACE beep through the look and feel on a miss, and REPLACE_ALL shows a
    // dialog with the replacement count.
    SearchEvent.Type type = e.getType();
    SearchContext context = e.getSearchContext();
    SearchResult result = null;
    switch (type) {
      default:
      case MARK_ALL:
        result = SearchEngine.markAll(textArea, context);
        break;
      case FIND:
        result = SearchEngine.find(textArea, context);
        if (!result.wasFound()) {
          UIManager.getLookAndFeel().provideErrorFeedback(textArea);
        }
        break;
      case REPLACE:
        result = SearchEngine.replace(textArea, context);
        if (!result.wasFound()) {
          UIManager.getLookAndFeel().provideErrorFeedback(textArea);
        }
        break;
      case REPLACE_ALL:
        result = SearchEngine.replaceAll(textArea, context);
        JOptionPane.showMessageDialog(null, result.getCount() +
            " occurrences replaced.");
        break;
    }
    // For example, a FIND that hits with 3 marks gives "Text found; occurrences marked: 3", a
    // MARK_ALL with 0 marks clears the label, and any other miss reads "Text not found".
    String text = null;
    if (result.wasFound()) {
      text = "Text found; occurrences marked: " + result.getMarkedCount();
    } else if (type == SearchEvent.Type.MARK_ALL) {
      if (result.getMarkedCount() > 0) {
        text = "Occurrences marked: " + result.getMarkedCount();
      } else {
        text = "";
      }
    } else {
      text = "Text not found";
    }
    statusBar.setLabel(text);

  }

  @Override
  public String getSelectedText() {
    // Gives the search dialogs the current selection of the active text area.
    return textArea.getSelectedText();
  }


  /**
   * Go-to-line bound to the platform menu shortcut plus L.
   */
  private class GoToLineAction extends AbstractAction {

    public GoToLineAction() {
      super("定位行...");
      int c = EditorWindow.this.getToolkit().getMenuShortcutKeyMask();
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, c));
    }

    @Override
    public void actionPerformed(ActionEvent e) {

      GoToDialog dialog = new GoToDialog(EditorWindow.this);
      // Caps the accepted input at the current number of lines.
      dialog.setMaxLineNumberAllowed(textArea.getLineCount());
      dialog.setVisible(true);
      int line = dialog.getLineNumber();
      // Values of zero or less are ignored. The dialog's line is 1-based and the text area's is
      // 0-based, so entering 5 moves the caret to the start of line index 4.
      if (line > 0) {
        try {
          textArea.setCaretPosition(textArea.getLineStartOffset(line - 1));
        } catch (BadLocationException ble) {
          UIManager.getLookAndFeel().provideErrorFeedback(textArea);
          ble.printStackTrace();
        }
      }
    }

  }

  /**
   * Save bound to the platform menu shortcut plus S; it does nothing while no tab is current.
   */
  private class SaveAction extends AbstractAction {
    private static final long serialVersionUID = 3876100492651364380L;

    public SaveAction() {
      super("保存");
      int c = EditorWindow.this.getToolkit().getMenuShortcutKeyMask();
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, c));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (currentEditorPanel != null) {
        currentEditorPanel.save();
      }
    }

  }

  /**
   * Bound to the platform menu shortcut plus F. It opens the replace dialog, centred on this
   * window, because that dialog also offers find.
   */
  private class FindReplaceAction extends AbstractAction {
    private static final long serialVersionUID = 3876100492651364380L;

    public FindReplaceAction() {
      super("查找/替换");
      int c = EditorWindow.this.getToolkit().getMenuShortcutKeyMask();
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, c));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (currentEditorPanel != null) {
        replaceDialog.setLocationRelativeTo(EditorWindow.this);
        replaceDialog.setVisible(true);
      }
    }

  }


}
