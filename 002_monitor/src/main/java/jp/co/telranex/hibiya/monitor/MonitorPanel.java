/*
 * Builds the monitoring screen: a split pane with a tree of connectors, groups and checkers on the
 * left and, on the right, the checker table of the selected group, plus popup menus and dialogs.
 * init must run after the panel is placed in a Frame or Dialog, because it uses that root as owner
 * of every dialog. init then configures DaemonManager, builds connectors from the Connector
 * children, one MonitorParam and ListTable per Group, and the controls, and only then starts the
 * connectors and the daemon manager. The panel listens to every connector: connection events
 * refresh the tree and the shown table, and checker events are recorded in the history when the
 * status really changes and are passed on through vecStat to the tree, each table model and the
 * history dialog. vecCon, mapPrm and mapLst are the shared state that the menus, saving, font and
 * look-and-feel changes walk over.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.co.telranex.hibiya.connector.ConnectionEvent;
import jp.co.telranex.hibiya.connector.DirectConnector;
import jp.co.telranex.hibiya.connector.IConnectionListener;
import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.monitor.checker.ICheckerPanel;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.DOMWriter;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.ExtFileFilter;
import jp.co.telranex.util.window.FontChooser;
import jp.co.telranex.util.window.WindowUtility;

/**
 * 監視パネル
 *
 */
public class MonitorPanel extends JPanel
               implements ICheckerListener, IConnectionListener {
    /**
     * Shared by all instances; update and listener failures in this class are logged here instead
     * of being thrown to the caller.
     */
    static final CmnLogger logger = CmnLogFactory.getLogger();

    /**
     * 設定情報
     */
    IConfiguration monConfig;

    /**
     * 親ウィンドウ
     */
    Window parent = null;

    /**
     * セットアップ情報
     */
    SetupParam setup = null;

    /**
     * 外部接続
     */
    Vector<IConnector> vecCon = new Vector<IConnector>();

    /**
     * グループ情報
     */
    Map<String, MonitorParam> mapPrm = new LinkedHashMap<String, MonitorParam>();

    /**
     * ステータス変更イベント履歴
     */
    Vector<CheckerChangeEvent> vecHist = new Vector<CheckerChangeEvent>();

    /**
     * プロパティ
     */
    CmnProperty prop = null;

    /**
     * 設定ダイアログ
     */
    SetupDialog setupDlg = null;

    /**
     * ヘルプダイアログ
     */
    AboutDialog about;

    /**
     * スプリットパネル
     */
    JSplitPane sp;

    /**
     * 選択され、監視接続中のコネクタ
     */
    IConnector curCon = null;
    /**
     * Connector of the tree node selected last, set even when that connector is not connected; the
     * edit and remove connector menus act on it, while curCon only changes when a connected group
     * is actually shown.
     */
    IConnector selCon = null;

    /**
     * 選択されたグループ故障監視
     */
    ListTable curTbl = null;
    /**
     * One table per group name, rebuilt by createSheet from mapPrm with the same keys, so a single
     * table serves a group under every connector and is bound to one connector at a time through
     * its model.
     */
    HashMap<String, ListTable> mapLst = new HashMap<String, ListTable>();

    /**
     * エクスプローラービュー
     */
    MonitorTree tree = null;

    /**
     * ポップアップメニュー
     */
    JPopupMenu rMenu;
    /**
     * Stays null when the resource has no menu2.item5.text, so every use checks it first.
     */
    JPopupMenu conMenu;

    /**
     * 設定ダイアログ
     */
    ColumnDialog colDlg;
    /**
     * Created by createControls with the root window as owner; chkDlg serves both viewing an
     * existing checker and filling in a new one from addChecker.
     */
    CheckerDialog chkDlg;
    ConnectorDialog conDlg;
    /**
     * Receives vecHist itself and is registered as a checker listener, so it works on the same
     * list that checkerChanged appends to.
     */
    HistoryDialog histDlg;

    /**
     * フォントダイアログ
     */
    FontChooser fontDlg;

    /**
     * コンストラクタ
     *
     */
    public MonitorPanel() throws Exception {
    }

    /**
     * 初期化処理
     *
     * @param config 設定情報
     */
    public void init(IConfiguration config) throws Exception {

        // プロパティ
        prop = new CmnProperty("resource.monitor");

        // The root must already be a Frame or Dialog at this point; createControls casts it to one
        // of these two for every dialog owner.
        parent = (Window)SwingUtilities.getRoot(this);

        // Setup, Connector and Group entries are read from this Monitor child, while the whole
        // config goes to DaemonManager.
        monConfig = config.getChild("Monitor");

        // セットアップ情報
        IConfiguration c = monConfig.getChild("Setup");
        // Created before the groups and controls because each MonitorParam, table, tree and dialog
        // is constructed with this same instance and reads font, bounds and divider from it.
        setup = new SetupParam();
        setup.init(c);

        // モニタ
        createServer(config);

        // コネクタ生成
        createConnectorList(monConfig.getChilds("Connector"));

        // グループパネル生成
        createPanelList(monConfig); 

        // コントロール生成
        createControls();

        // 外部接続接続開始
        startConnector();

        // モニタ開始
        startServer();
    }

    /**
     * 終了処理
     */
    public void stop() {
        // Listeners are removed before each stop, so the panel is no longer called back by a
        // connector it is shutting down.
        for ( int i = 0; i < vecCon.size(); i++ ) {
            IConnector con = vecCon.get(i);
            con.removeCheckerListener(this);
            con.removeConnectionListener(this);
            con.stop();
        }
    }

    /**
     * モニター生成
     *
     * @param config 設定情報
     * @exception Exception 設定エラー
     */
    protected void createServer(IConfiguration config) throws Exception {
        // A null config skips the daemon setup; getInstance returns the same manager each time, so
        // a later init reconfigures that one instance.
        if ( config == null ) return;

        DaemonManager manager = DaemonManager.getInstance();
        manager.init(config);
    }

    /**
     * モニター開始
     */
    protected void startServer() {
        DaemonManager manager = DaemonManager.getInstance();
        // Called last in init, after the connectors have been started, on the instance configured
        // in createServer.
        manager.start();
    }

    /**
     * コネクタ生成
     *
     * @param itr コネクタ設定情報
     * @exception Exception 設定エラー
     */
    protected void createConnectorList(Iterator<IConfiguration> itr)
                                throws Exception {
        // Stopping and clearing first makes a repeated init, for example from openConfig, replace
        // the connector list instead of adding to it.
        stop();
        vecCon.clear();
        while ( itr.hasNext() ) {
            IConfiguration c = itr.next();
            // Each connector is wired to this panel inside createConnector; an exception from any
            // entry ends the loop and aborts the rest of init.
            IConnector con = createConnector(c);
            vecCon.add(con);
        }
    }

    /**
     * コネクタ生成
     *
     * @param config 設定情報
     * @exception Exception 設定エラー
     */
    protected IConnector createConnector(IConfiguration config)
                                throws Exception {

        // The concrete class is chosen by the configuration through ConfigUtility; the name
        // attribute is set before init(config) runs.
        IConnector ret = (IConnector)ConfigUtility.createInstance(config);
        ret.setName(config.getAttributes().get("name"));
        ret.init(config);

        // Listeners are attached here, but start is left to startConnector, which init calls after
        // the tree and tables exist, so the first connected event finds the controls built.
        ret.addCheckerListener(this);
        ret.addConnectionListener(this);

        return ret;
    }

    /**
     * 外部接続開始
     */
    protected void startConnector() {
        // Starts connectors in list order; connectors added later through addConnector are started
        // there instead.
        for ( int i = 0; i < vecCon.size(); i++ ) {
            IConnector con = vecCon.get(i);
            con.start();
        }
    }

    /**
     * グループパネルリスト生成
     *
     * @param config 設定情報
     * @exception Exception 設定エラー
     */
    protected void createPanelList(IConfiguration config)
                                throws Exception {
        // mapPrm is a LinkedHashMap, so groups keep configuration order; that order drives tree
        // layout, table creation, saving and which group updateConnector shows first.
        mapPrm.clear();
        // 各グループパネルを生成する
        Iterator<IConfiguration> itr = config.getChilds("Group");
        while ( itr.hasNext() ) {
            IConfiguration c = itr.next();
            // グループパラメター生成
            MonitorParam prm = createParam(c);
            // Group names must be unique: a repeated name raises an exception, leaving mapPrm with
            // only the groups read before it.
            if ( mapPrm.get(prm.getName()) != null ) {
                throw new Exception("Group " + prm.getName() + " duplicated.");
            }
            // グループパネル生成
            createPanel(prm); 
            // インスタンス追加
            mapPrm.put(prm.getName(), prm);
        }
    }

    /**
     * グループパラメター生成
     *
     * @param config 設定情報
     * @return グループパラメター
     * @exception Exception 設定エラー
     */
    protected MonitorParam createParam(IConfiguration config)
                                throws Exception {
        // Every group parameter is built on the same setup object the panel uses.
        MonitorParam ret = new MonitorParam(setup);
        ret.init(config);
        return ret;
    }

    /**
     * グループパネル生成
     *
     * @param prm グループパラメター
     * @return インスタンス
     * @exception Exception 設定エラー
     */
    protected ICheckerPanel createPanel(MonitorParam prm)
                                throws Exception {
        // Returns the panel the parameter already holds, so nothing new is created here.
        return prm.getPanel();
    }

    /**
     * コントロール生成
     */
    protected void createControls() throws Exception
    {
        // ポジションを設定する
        super.setLayout(new BorderLayout());
        // The setup font becomes the panel font, which createTree and createSheet read back
        // through getFont.
        Font f = setup.getFont();
        super.setFont(f);

        // curTbl is reset here, so the right pane below normally starts as an empty label.
        // updateConnector swaps in the first group's table once a connector reports it is
        // connected. The checker listeners of a previous init are dropped with its controls.
        curTbl = null;
        // The listener list is refilled below in a fixed order: table models in createSheet, then
        // the tree in createTree, then the history dialog.
        vecStat.clear();

        // ポップアップメニュー
        createPopup();
        // createPopup must run before any showPopup call, which fetches the menu items by index.
        createConnectorPopup();

        // グループエリアを生成する
        createSheet();
        // リスト
        createTree();

        // スプリットの上下にコントロールを設置
        sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // Only the tree goes in at first; the right side of the split is set further down.
        JScrollPane sc = new JScrollPane(tree);
        sp.add(sc);
        sp.setOneTouchExpandable(true);
        // The divider starts where setup says; writeXml stores the current position back into
        // setup.
        sp.setDividerLocation(setup.getDivider());

        super.add(sp, BorderLayout.CENTER);

        // テーブル
        if ( curTbl == null ) {
            JLabel lbl = new JLabel();
            sp.setRightComponent(lbl);
        } else {
            sp.setRightComponent(curTbl.getScrollPane());
        }

        // A Frame root uses the Frame constructors; any other root is cast to Dialog, so the root
        // must be one of these two types.
        if ( parent instanceof Frame ) {
            about = new AboutDialog((Frame)parent);
            chkDlg = new CheckerDialog((Frame)parent,setup);
            conDlg = new ConnectorDialog((Frame)parent, setup);
            colDlg = new ColumnDialog((Frame)parent, setup);
            histDlg = new HistoryDialog((Frame)parent, setup, vecHist);
            setupDlg = new SetupDialog((Frame)parent, setup);
        } else {
            about = new AboutDialog((Dialog)parent);
            chkDlg = new CheckerDialog((Dialog)parent,setup);
            conDlg = new ConnectorDialog((Dialog)parent, setup);
            colDlg = new ColumnDialog((Dialog)parent, setup);
            histDlg = new HistoryDialog((Dialog)parent, setup, vecHist);
            setupDlg = new SetupDialog((Dialog)parent, setup);
        }

        // Registered last, so fireCheckerChange reaches the table models and the tree before the
        // history dialog.
        addCheckerListener(histDlg);

        fontDlg = new FontChooser();

        // Bounds come from setup; writeXml later stores the parent window's bounds back into it.
        super.setBounds(setup.getX(),setup.getY(),setup.getWidth(),setup.getHeight());
    }

    /**
     * 接続ツリー生成
     *
     */
    protected void createTree() throws Exception {

        // Built from setup and given the panel font already set in createControls.
        tree = new MonitorTree(setup);
        tree.setFont(getFont());
        // Selection changes go to changeSelection; mouse release goes to treeClicked, which
        // handles both double clicks and right-click popups.
        tree.addTreeSelectionListener(
            new TreeSelectionListener(){
                public void valueChanged(TreeSelectionEvent ev)
                {
                    changeSelection(ev);
                }
            }
        );
        tree.addMouseListener(
            new MouseAdapter() {
                public void mouseReleased(MouseEvent ev) {
                    treeClicked(ev);
                }
            }
        );

        // Adds one subtree per connector, each showing the groups of mapPrm.
        for ( int i = 0; i < vecCon.size(); i++ ) {
            IConnector con = vecCon.get(i);
            tree.addConnector(con, mapPrm);
        }

        tree.expandAll();

        // The tree gets checker events re-broadcast by this panel through vecStat, not from the
        // connectors directly.
        addCheckerListener(tree);
    }

    /**
     * ツリー選択変更イベント 
     *
     * @param ev 選択イベント 
     */
    protected void changeSelection(TreeSelectionEvent ev)
    {
        // The node's user object is expected to be NodeInfo; a node with a null user object ends
        // the handling.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if ( node == null ) {
            // ノードが選ばれていない
            return;
        }

        // UserObject から情報抽出
        NodeInfo info = (NodeInfo)node.getUserObject();
        if ( info == null ) return;

        // Set before the group check, so selecting a connector node is enough for the edit and
        // remove connector menus.
        selCon = info.getConnector();

        if ( info.getParam() == null ) {
            // グループ情報を持たないノード
            return;
        }

        // Switches the right pane only when the node's connector is connected; otherwise curCon
        // and curTbl keep their old values.
        selectListTable(info.getConnector(), info.getParam());

        if ( info.getLevel() == NodeInfo.Level.CHECKER ) {
            
            // The checker node's index among its siblings is used as the table row; for example
            // the third checker under a group selects row 2. This needs the tree to list checkers
            // in the table's row order; an index outside the table is ignored.
            int nRow = node.getParent().getIndex(node);
            if ( nRow >= 0 && nRow < curTbl.getRowCount() ) {
                curTbl.setRowSelectionInterval(nRow, nRow);
            }
        }
    }

    /**
     * 選択されたグループに対するテーブル選択
     *
     * @param con  コネクタ
     * @param param グループ情報
     */
    private void selectListTable(IConnector con, MonitorParam param) {
        // Unconnected connectors are skipped, so curCon only ever holds a connector that was
        // connected when it was chosen.
        if ( !con.isConnected() ) {
            // 未接続の場合は無視する
            return;
        }

        curCon = con;

        // グループのテーブルを選択する
        ListTable tbl = findListTable(con, param);
        // The table is per group, so its model is bound to this connector before updateChecker
        // reloads the rows from it.
        ListModel model = (ListModel)tbl.getModel();
        model.setConnector(con);
        try {
            model.updateChecker();
            // curTbl changes only when updateChecker succeeds; on an exception the previous table
            // stays shown, while curCon already points to the new connector.
            curTbl = tbl;
            int loc = sp.getDividerLocation();// テーブルを切り替えるとロケーションがずれる為
            sp.setRightComponent(curTbl.getScrollPane());
            sp.setDividerLocation(loc);
        } catch ( Exception ex ) {
            logger.error(this, "update error", ex);
        }
    }

    /**
     * ツリービューのクリック処理
     *
     * @param ev マウスイベント
     */
    void treeClicked(MouseEvent ev)
    {
        // A double click of any button goes to treeDoubleClicked and never opens a popup.
        if ( ev.getClickCount() == 2 ) {
            // ダブルクリック
            treeDoubleClicked(ev);
            return;
        }

        if ( SwingUtilities.isRightMouseButton(ev) ) {
            // 右クリックの場合
            showTreePopup(ev);
        }
    }

    /**
     * ツリービューのポップアップ表示
     *
     * @param ev マウスイベント
     */
    void showTreePopup(MouseEvent ev)
    {
        // マウスがクリックされた位置からノード取得
        NodeInfo info = getNodeInfo(ev.getX(), ev.getY());
        if ( info == null ) {
            return;
        }

        // Each branch first selects the clicked path, so changeSelection updates selCon, curCon
        // and curTbl before the menu appears.
        switch ( info.getLevel() ) {
        case CONNECTOR:
            // コネクタのメニュー表示
            {
                TreePath path = tree.getPathForLocation(ev.getX(),ev.getY());
                tree.setSelectionPath(path);

                if ( conMenu != null ) {
                    conMenu.show(tree, ev.getX(), ev.getY());
                }
            }
            break;

        case GROUP:
            {
                TreePath path = tree.getPathForLocation(ev.getX(),ev.getY());
                tree.setSelectionPath(path);
                
                // Row -1 means no row, so showPopup disables the entries that need one.
                showPopup(tree, -1, ev);
            }
            break;

        case CHECKER:
            {
                TreePath path = tree.getPathForLocation(ev.getX(),ev.getY());
                tree.setSelectionPath(path);
                // ノード取得
                DefaultMutableTreeNode node = getNode(ev.getX(), ev.getY());
                // The row is the checker's index among its siblings, the same mapping
                // changeSelection uses.
                int nRow = node.getParent().getIndex(node);
                showPopup(tree, nRow, ev);
            }
            break;
        default:
            break;
        }
    }

    /**
     * ツリービューのダブルクリック処理
     *
     * @param ev マウスイベント
     */
    void treeDoubleClicked(MouseEvent ev) {

        NodeInfo info = getNodeInfo(ev.getX(), ev.getY());
        if ( info == null || info.getParam() == null ) {
            return;
        }

        // Only checker nodes react; double-clicking a connector or group node does nothing.
        switch ( info.getLevel() ) {
        case CHECKER:
            {
                IConnector con = info.getConnector();
                // Besides the check inside selectListTable, this keeps the checker dialog from
                // opening for an unconnected connector.
                if ( !con.isConnected() ) {
                    // 未接続の場合は無視する
                    return;
                }
    
                // グループテーブルを選択する
                selectListTable(con, info.getParam());

                // チェッカーのステータス変更
                setChecker(con, info.getParam(), info.getChecker());
            }
            break;
        default:
            break;
        }

    }

    // マウスクリック位置のノードを取得する
    NodeInfo nodeInfo = null;
    TreePath nodePath = null;

    // マウスクリック位置のノードを取得する
    protected DefaultMutableTreeNode getNode(int x, int y)
    {
        // クリックしたパスを取得する
        TreePath path = tree.getPathForLocation(x, y);
        // A click on empty space gives no path and thus null, which getNodeInfo passes on to its
        // callers.
        if ( path == null ) {
            return null;
        }

        return (DefaultMutableTreeNode)path.getLastPathComponent();
    }

    // マウスクリック位置のノード情報を取得する
    protected NodeInfo getNodeInfo(int x, int y)
    {
        DefaultMutableTreeNode node = getNode(x, y);
        if ( node == null ) return null;

        // UserObject から情報抽出
        return (NodeInfo)node.getUserObject();
    }

    /**
     * 対応するテーブルを検索する
     *
     * @param con コネクタ
     * @param prm グループ情報
     * @return グループテーブル
     */
    private ListTable findListTable(IConnector con, MonitorParam prm) {
        // The table is found by the group's name alone, so every connector shows the same table
        // object for a group.
        return mapLst.get(prm.getName());
    }

    /**
     * チェッカーに対応するグループを検索する
     *
     * @param mon チェッカー
     * @return グループパラメータ
     */
    private MonitorParam findParam(IChecker mon) {

        // Groups are tried in configuration order and the first whose isValidChecker accepts the
        // checker wins; null when none accepts it.
        Iterator<String> itr = mapPrm.keySet().iterator();
        while ( itr.hasNext() ) {
            Object key = itr.next();
            MonitorParam prm = mapPrm.get(key);
            if ( prm.isValidChecker(mon) ) {
                return prm;
            }
        }
        return null;
    }

    // コネクターポップアップ
    protected void createConnectorPopup()
    {
        // 項目を持つかどうかを決める
        String text = prop.getString("menu2.item5.text", null);
        // The connector menu is optional: without menu2.item5.text, conMenu stays null and
        // connector nodes show no popup.
        if ( text == null ) {
            return;
        }

        conMenu = new JPopupMenu();

        // 追加メニュー
        text = prop.getString("menu2.item5.item1.text");
        // Mnemonics A, E and R pick add, edit and remove; the three actions work on selCon, which
        // the popup branch in showTreePopup has just set by selecting the node.
        JMenuItem item = new JMenuItem(text,KeyEvent.VK_A);
        item.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    addConnector();
                }
            }
        );
        conMenu.add(item);
        
        // 編集メニュー
        text = prop.getString("menu2.item5.item2.text");
        item = new JMenuItem(text,KeyEvent.VK_E);
        item.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    editConnector();
                }
            }
        );
        conMenu.add(item);

        // 削除メニュー
        text = prop.getString("menu2.item5.item3.text");
        item = new JMenuItem(text,KeyEvent.VK_R);
        item.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    removeConnector();
                }
            }
        );
        conMenu.add(item);
    }

    /**
     * グループエリア生成
     */
    protected void createSheet() {

        // Tables are rebuilt in mapPrm order, and each model is registered as a checker listener
        // so re-broadcast events refresh it.
        mapLst.clear();
        Iterator<String> itr = mapPrm.keySet().iterator();
        while ( itr.hasNext() ) {
            Object key = itr.next();
            MonitorParam prm = mapPrm.get(key);
            ListTable lst = new ListTable(setup, prm);
            lst.setFont(getFont(), this);
            mapLst.put((String)key, lst);
            ListModel model = (ListModel)lst.getModel();
            addCheckerListener(model);

            // Release and click both go to sheetClicked, which reacts only to right clicks and to
            // double clicks.
            lst.addSheetMouseListener(
                new MouseAdapter() {
                    public void mouseReleased(MouseEvent ev) {
                        sheetClicked(ev);
                    }
                    public void mouseClicked(MouseEvent ev) {
                        sheetClicked(ev);
                    }
                }
            );
        }
    }

    /**
     * リストクリック 
     * @param ev 選択イベント 
     */
    protected void sheetClicked(MouseEvent ev)
    {
        // If the event came from the scroll pane itself, the click was on the empty area below the
        // rows, so no row is used; otherwise the row under the pointer is taken, which rowAtPoint
        // gives as -1 when there is none.
        if ( SwingUtilities.isRightMouseButton(ev) ) {
            // 右クリック
            if ( ev.getSource() == curTbl.getScrollPane() ) {
                // 明らかに空エリアの場合、行選択を無視する
                showPopup(curTbl.getScrollPane(), -1, ev);
            } else {
                int nRow = curTbl.rowAtPoint(new Point(ev.getX(), ev.getY())); 
                showPopup(curTbl, nRow, ev);
            }
            return;
        }

        // A double click that is not a right click opens the dialog for the selected row through
        // setChecker().
        if ( ev.getClickCount() != 2 ) {
            // ダブルクリックでない
            return;
        }

        setChecker();
    }

    /**
     * ポップアップメニュー生成
     */
    protected void createPopup()
    {
        // Entry order matters: showPopup reads index 0 (show), 3 (add) and 4 (remove), with the
        // separator at index 2, so new entries must keep these positions.
        rMenu = new JPopupMenu();

        // 表示メニュー
        String text = prop.getString("menu2.item1.text");
        JMenuItem item = new JMenuItem(text, KeyEvent.VK_S);
        item.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    setChecker();
                }
            }
        );
        rMenu.add(item);

        // カラムメニュー
        text = prop.getString("menu2.item2.text");
        item = new JMenuItem(text, KeyEvent.VK_C);
        item.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    setColumn();
                }
            }
        );
        rMenu.add(item);

        rMenu.addSeparator();

        // 追加メニュー
        text = prop.getString("menu2.item3.text");
        item = new JMenuItem(text, KeyEvent.VK_A);
        item.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    addChecker();
                }
            }
        );
        rMenu.add(item);

        // 削除メニュー
        text = prop.getString("menu2.item4.text");
        item = new JMenuItem(text, KeyEvent.VK_R);
        item.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    removeChecker();
                }
            }
        );
        rMenu.add(item);
    }

    /**
     * ポップアップメニュー表示
     *
     * @param src ソース
     * @param nRow 選択行
     * @param ev マウスイベント
     */
    void showPopup(Component src, int nRow, MouseEvent ev)
    {
        // Indices follow createPopup: 0 show, 1 column, 2 separator, 3 add, 4 remove; the column
        // entry is never disabled here.
        JMenuItem item_set = (JMenuItem)rMenu.getComponent(0);
        JMenuItem item_add = (JMenuItem)rMenu.getComponent(3);
        JMenuItem item_del = (JMenuItem)rMenu.getComponent(4);

        // A row inside the table is selected so setChecker and removeChecker act on it; any other
        // value becomes -1.
        if ( nRow >= 0 && nRow < curTbl.getRowCount() ) {
            curTbl.setRowSelectionInterval(nRow, nRow);
        } else {
            nRow = -1;
        }

        // For a DirectConnector add is always on and show and remove need a row; for other
        // connectors add and remove are off and show needs a row. For example, right-clicking
        // empty space under a direct connector leaves only column and add enabled.
        if ( curCon instanceof DirectConnector ) {
            item_set.setEnabled(true);
            item_add.setEnabled(true);
            item_del.setEnabled(true);

            if ( nRow < 0 ) {
                item_set.setEnabled(false);
                item_del.setEnabled(false);
            }
        } else {
            item_add.setEnabled(false);
            item_del.setEnabled(false);

            if ( nRow < 0 ) {
                item_set.setEnabled(false);
            } else {
                item_set.setEnabled(true);
            }
        }

        rMenu.show(src, ev.getX(), ev.getY());
    }

    /**
     * チェッカー追加処理
     *
     */
    protected void addChecker()
    {
        // Adding is only done for a DirectConnector; for any other connector type the call returns
        // at once.
        if ( !(curCon instanceof DirectConnector) ) {
            // このメニューは外部接続は無効
            return;
        }

        // 選択されているインスタンスからモニタオブジェクトを取得する
        MonitorParam prm = curTbl.getParam();
        IChecker chk = null;
        try {
            // The checker class named by the group parameter is built with its no-argument
            // constructor, filled in through the same dialog used for existing checkers, and
            // handed to the connector only when the dialog result is 1.
            chk = (IChecker)Class.forName(prm.getChecker()).newInstance();
            setChecker(curCon, prm, chk);

            if ( chkDlg.getResult() == 1 ) {
                // ステータス変更
                curCon.addChecker(chk);
            }
        } catch ( Exception ex ) {
            // Failures while loading the class, in the dialog or in the connector's addChecker
            // show an error with the exception text and are logged.
            String title = prop.getString("monitor.err.title");
            String msg = prop.getString("monitor.err1.message");
            JOptionPane.showMessageDialog(this,
                                          msg + "\n" + ex,
                                          title,
                                          JOptionPane.ERROR_MESSAGE);
            logger.error(this,msg,ex);
            return;
        }
    }

    /**
     * チェッカーカラム設定
     */
    protected void setColumn()
    {
        // 選択されているインスタンスからモニタオブジェクトを取得する
        ListModel model = (ListModel)curTbl.getModel();
        // On result 1 the structure change is fired first, setIconColumn then works on the rebuilt
        // column set, and the data change redraws the rows.
        MonitorParam prm = curTbl.getParam();

        colDlg.setData(prm);
        WindowUtility.center(this,colDlg);
        colDlg.setVisible(true);
        if ( colDlg.getResult() == 1 ) {
            model.fireTableStructureChanged();
            curTbl.setIconColumn(this);
            model.fireTableDataChanged();
        }
    }

    /**
     * チェッカーステータス変更処理
     *
     */
    protected void setChecker()
    {
        // Needs a selected row and a connected curCon; the checker is taken from the model at that
        // row.
        int nRow = curTbl.getSelectedRow();
        if ( nRow < 0 ) {
            return;
        }

        if ( !curCon.isConnected() ) {
            // 未接続の場合は無視する
            return;
        }

        // 選択されているインスタンスからモニタオブジェクトを取得する
        ListModel model = (ListModel)curTbl.getModel();
        IChecker chk = (IChecker)model.getData(nRow);
        MonitorParam prm = curTbl.getParam();

        setChecker(curCon, prm, chk);
    }

    /**
     * チェッカー設定ダイアログ
     *
     * @param con コネクタ
     * @param prm パラメタ
     * @param chk 対応チェッカー
     */
    protected void setChecker(IConnector con, MonitorParam prm, IChecker chk)
    {
        // Shared by viewing an existing checker and adding a new one: the dialog is bound to
        // connector, group and checker, centred on the panel and shown.
        chkDlg.setData(con, prm, chk);
        WindowUtility.center(this,chkDlg);
        chkDlg.setVisible(true);
    }

    /**
     * チェッカー削除処理
     *
     */
    protected void removeChecker()
    {
        if ( !(curCon instanceof DirectConnector) ) {
            // このメニューは外部接続は無効
            return;
        }

        // Needs a DirectConnector and a selected row; the user confirms with the checker's type
        // and name before the connector is asked to remove it.
        int nRow = curTbl.getSelectedRow();
        if ( nRow < 0 ) {
            return;
        }

        // 選択されているインスタンスからモニタオブジェクトを取得する
        ListModel model = (ListModel)curTbl.getModel();
        IChecker chk = (IChecker)model.getData(nRow);
        MonitorParam prm = curTbl.getParam();
              
        String title = prop.getString("monitor.del.title");
        String msg = prop.getString("monitor.del.message");

        msg += " " + chk.getType() + " [" + chk.getName() + "]";
        int nRet = JOptionPane.showConfirmDialog(this,
                                    msg,
                                    title,
                                    JOptionPane.YES_NO_OPTION);
        if ( nRet != JOptionPane.YES_OPTION ) {
            return;
        }

        // 削除処理
        try {
            // The table and tree are not changed here; they refresh when a DEL status event for
            // the checker arrives in checkerChanged.
            curCon.removeChecker(chk);
        } catch ( Exception ex ) {
            title = prop.getString("monitor.err.title");
            msg = prop.getString("monitor.err2.message");
            JOptionPane.showMessageDialog(this,
                                          msg + "\n" + ex,
                                          title,
                                          JOptionPane.ERROR_MESSAGE);
            logger.error(this,msg,ex);
            return;
        }
    }

    /**
     * 外部接続追加
     */
    public void addConnector() {

        // conDlg.add() runs the dialog for a new connector; on OK the connector is wired like
        // createConnector does, put in vecCon and the tree, and started.
        WindowUtility.center(this,conDlg);
        conDlg.add();
        if ( conDlg.isOk() ) {
            IConnector con = conDlg.getConnector();
            vecCon.add(con);
            con.addCheckerListener(this);
            con.addConnectionListener(this);

            tree.addConnector(con,mapPrm);
            tree.expandAll();
    
            con.start();
        }
    }

    // 外部接続編集
    public void editConnector() {
        // Needs a selected connector node; on OK the connector is restarted with stop followed by
        // start.
        if ( selCon == null ) return;
        conDlg.setConnector(selCon);
        WindowUtility.center(this,conDlg);
        conDlg.setVisible(true);
        if ( conDlg.isOk() ) {
            selCon.stop();
            selCon.start();
        }
    }

    // 外部接続削除
    public void removeConnector() {

        // The message shows the type registered in setup, or the class name when setup knows no
        // type for the connector.
        SetupParam.Registry reg = setup.getConnectorType(selCon);

        String title = prop.getString("connector.del.title");
        String msg   = prop.getString("connector.del.message");
        if ( reg == null ) {
            msg += " " + selCon.getClass().getName() 
                       + " [" + selCon.getName() + "]";
        } else {
            msg += " " + reg.getType() + " [" + selCon.getName() + "]";
        }
        int nRet = JOptionPane.showConfirmDialog(this,msg, title, 
                         JOptionPane.YES_NO_OPTION);
    
        if ( nRet != JOptionPane.YES_OPTION ) return;
    
        // The connector loses this panel as listener and is stopped before it is removed from the
        // list and the tree. selCon is cleared so the edit menu does nothing until another node is
        // selected.
        selCon.removeCheckerListener(this);
        selCon.removeConnectionListener(this);
        selCon.stop();
        vecCon.remove(selCon);
        tree.removeConnector(selCon);
        selCon = null;
    }
        
    /**
     * コネクタ接続イベント 
     *
     * @param ev 接続イベント 
     */
    public void connected(ConnectionEvent ev) throws Exception
    {
        // The event source is the connector whose connection was made.
        IConnector con = (IConnector)ev.getSource();

        // グラフバッファを生成する
        Map<String, IChecker> map = con.getCheckerMap();
        // One graph buffer is made per checker, with the first group that accepts it. A checker
        // that no group accepts gets none.
        Iterator<String> itr = map.keySet().iterator();
        while ( itr.hasNext() ) {
            IChecker chk = map.get(itr.next());
            MonitorParam prm = findParam(chk);

            if ( prm != null ) GraphBufferFactory.addBuffer(con, chk, prm);
        }

        // コネクタ更新
        updateConnector(con);
    }

    /**
     * コネクタ情報更新
     *
     * @param con 対応コネクタ
     */
    protected void updateConnector(IConnector con) {
        // The tree is refreshed first; with no table shown yet, the first group in mapPrm that has
        // a node under this connector is selected, and selectListTable only switches if the
        // connector is connected.
        try {
            tree.updateConnector(con,mapPrm);
            tree.repaint();

            // 最初のテーブルは選択しておく
            if ( curTbl == null ) {
                Iterator<String> itr = mapPrm.keySet().iterator();
                while ( itr.hasNext() ) {
                    MonitorParam prm = mapPrm.get(itr.next());
                    if ( tree.findGroupNode(con,prm) != null ) {
                        // グループテーブルを選択する
                        selectListTable(con, prm);
                        break;
                    }
                }
            }

            if ( curTbl != null ) {
                ListModel model = (ListModel)curTbl.getModel();
                IConnector con2 = model.getConnector();
                // Identity check: only the table bound to this connector reloads; for example
                // connector B connecting while A's table is shown leaves A's rows untouched.
                if ( con == con2 ) {
                    model.updateChecker();
                    curTbl.repaint();
                }
            }
        } catch ( Exception ex ) {
            logger.error(this, "update error", ex);
        }
    }

    /**
     * 接続解除イベント 
     *
     * @param ev 接続解除イベント 
     */
    public void disconnected(ConnectionEvent ev) throws Exception
    {
        // Disconnects only repaint; the tree and tables keep their current data.
        repaint();
    }

    /**
     * ステータス変更イベント 
     *
     * @param ev チェッカー状態変更イベント 
     */
    public void checkerChanged(CheckerChangeEvent ev) throws Exception
    {
        // ステータス参照
        IChecker chk = (IChecker)ev.getSource();

        // ADD and DEL return early, so they are neither stored in the history nor forwarded to the
        // listeners in vecStat.
        if ( ev.getNewStatus() == IChecker.Status.ADD ) {
            // 追加された処理
            addChecker(ev.getConnector(), chk);
            return;
        }
        if ( ev.getNewStatus() == IChecker.Status.DEL ) {
            // 削除された
            removeChecker(ev.getConnector(), chk);
            return;
        }

        // ステータス表示更新
        if ( ev.getNewStatus() != ev.getOldStatus() ) {
            // Only real changes enter the history; an event with equal old and new status is still
            // forwarded and repainted.
            vecHist.add(ev);
        }

        // リスナーに通知
        fireCheckerChange(ev);

        repaint();
    }

    /**
     * チェッカー追加された
     *
     * @param con コネクタ
     * @param chk チェッカー
     */
    private void addChecker(IConnector con, IChecker chk) {

        // When no group accepts the checker, prm is null and no graph buffer is made.
        MonitorParam prm = findParam(chk);

        // グラフバッファを生成する
        if ( prm != null ) GraphBufferFactory.addBuffer(con, chk, prm);

        tree.updateChecker(con, prm);

        ListModel model = (ListModel)findListTable(con, prm).getModel();
        try {
            model.updateChecker();
        } catch ( Exception ex ) {
            logger.error(this, "update error", ex);
        }
    }

    /**
     * チェッカー削除された
     *
     * @param con コネクタ
     * @param chk チェッカー
     */
    private void removeChecker(IConnector con, IChecker chk) {

        // Finds the group the same way addChecker does, then reloads that group's tree node and
        // table from the connector.
        MonitorParam prm = findParam(chk);

        tree.updateChecker(con, prm);

        ListTable tbl = findListTable(con, prm);
        ListModel model = (ListModel)tbl.getModel();
        try {
            model.updateChecker();
        } catch ( Exception ex ) {
            logger.error(this, "update error", ex);
        }
    }

    // 故障監視リスナー
    Vector<ICheckerListener> vecStat = new Vector<ICheckerListener>();

    /**
     * ステータスリスナー追加
     *
     * @param l リスナー
     */
    public void addCheckerListener(ICheckerListener l) {
        // Vector keeps duplicates, so a listener added twice is notified twice.
        vecStat.add(l);
    }

    /**
     * ステータスリスナー削除
     *
     * @param l リスナー
     */
    public void removeCheckerListener(ICheckerListener l) {
        // Removes only the first occurrence of the listener.
        vecStat.remove(l);
    }

    /**
     * ステータス変更イベント発火
     *
     * @param ev イベント 
     */
    public void fireCheckerChange(CheckerChangeEvent ev) {
        // Listeners are called in registration order; an exception from one is logged and the rest
        // are still notified.
        for ( int i = 0; i < vecStat.size(); i++ ) {
            ICheckerListener l = vecStat.get(i);
            try {
                l.checkerChanged(ev);
            } catch ( Exception ex ) {
                logger.error(this, "checkerChanged() error", ex);
            }
        }
    }

    /**
     * 表示クリア
     */
    public void clear() {
        // Only the tree and a repaint are touched; connectors, groups and tables stay as they are.
        tree.removeAll();
        repaint();
    }

    /**
     * 設定クリア
     */
    public void newConfig() {
        // Does nothing more than clear.
        clear();
    }

    /**
     * 設定読み込み
     */
    public void openConfig() {

        String[] ext = {"xml"};
        String text = prop.getString("monitor.write.filter");

        // Starts in the working directory; the chosen XML is loaded and init runs again on this
        // panel, which stops and replaces the connectors, rebuilds groups, tables and controls and
        // reconfigures DaemonManager.
        JFileChooser fc = new JFileChooser(new File(".").getAbsolutePath());
        fc.setFileFilter(new ExtFileFilter(text,ext));
        int nRet = fc.showOpenDialog(this);

        if ( nRet != JFileChooser.APPROVE_OPTION ) {
            return;
        }

        try {
            File file = fc.getSelectedFile();
            DOMConfiguration config = new DOMConfiguration(file);
            init(config);

        } catch ( Exception ex ) {
            logger.error(this, "error", ex);

            String title = prop.getString("monitor.open.err1.title");
            String msg = prop.getString("monitor.open.err1.message");
            JOptionPane.showMessageDialog(this,
                                          msg + "\n" + ex.getMessage(),
                                          title,
                                          JOptionPane.ERROR_MESSAGE);

        }
    }

    /**
     * 設定保存
     */
    public void saveConfig() {

        String[] ext = {"xml"};

        // 拡張子の付加と上書き確認を行うファイル選択
        JFileChooser fc = new JFileChooser(new File(".").getAbsolutePath()) {
            private static final long serialVersionUID = 1L;

            // ApproveButton押下時に呼ばれる
            public void approveSelection() {
                // 選択されたファイル取得
                File sel = getSelectedFile();

                // With the XML filter active, a name not ending in ".xml" in any case gets it
                // appended; for example "cfg" becomes "cfg.xml", while "CFG.XML" is kept.
                if ( getFileFilter() instanceof ExtFileFilter
                 && !sel.getPath().toLowerCase().endsWith(".xml")) {
                    // 拡張子がない場合はxmlとみなし拡張子を付加
                    sel = new File(sel.getPath() + ".xml");
                    setSelectedFile(sel);
                }

                // An existing file needs confirmation; any answer but Yes returns without
                // super.approveSelection, so the chooser stays open.
                if ( sel.exists() ) {
                    // 存在チェック
                    String title = prop.getString("monitor.write.title");
                    String msg = prop.getString("monitor.write.message");
                    int nRet = JOptionPane.showConfirmDialog(this,
                                                msg,
                                                title,
                                                JOptionPane.YES_NO_OPTION);
                    if ( nRet != JOptionPane.YES_OPTION ) {
                        // YES以外の場合は保存キャンセル
                        return;
                    }
                }

                // スーパークラスメソッドを処理する
                super.approveSelection();
            }
        };
        String text = prop.getString("monitor.write.filter");
        fc.setFileFilter(new ExtFileFilter(text,ext));
        int nRet = fc.showSaveDialog(this);

        if ( nRet != JFileChooser.APPROVE_OPTION ) {
            return;
        }

        try {
            // Errors from writeXml are logged and shown; the completion message inside writeXml is
            // only reached after a successful write.
            writeXml(fc.getSelectedFile());
        } catch ( Exception ex ) {
            logger.error(this, "error", ex);

            String title = prop.getString("monitor.write.err1.title");
            String msg = prop.getString("monitor.write.err1.message");
            JOptionPane.showMessageDialog(this,
                                          msg + "\n" + ex.getMessage(),
                                          title,
                                          JOptionPane.ERROR_MESSAGE);

        }
    }

    // XML出力を行う
    protected void writeXml(File file) throws Exception {
        // 新しいXMLファイルの作成
        DOMConfiguration config = DOMConfiguration.createDocument("Hibiya");

        // 構成情報を出力する
        DaemonManager.getInstance().saveConfig(config);

        // モニタ情報を設定する
        IConfiguration mc = config.addChild("Monitor");

        // One Connector element per entry of vecCon, so connectors added or removed at runtime are
        // saved as they are now; the Monitor layout written here matches what init reads back.
        for ( int i = 0; i < vecCon.size(); i++ ) {
            // コネクタ情報を出力する
            IConnector con = vecCon.get(i);
            IConfiguration c = mc.addChild("Connector");
            con.saveConfig(c);
        }

        // セットアップ情報を設定する
        IConfiguration c = mc.addChild("Setup");

        // Setup takes a snapshot of the parent window bounds, divider position and tree row height
        // before it is written.
        setup.setBounds(parent.getBounds());
        setup.setDivider(sp.getDividerLocation());
        setup.setRowHeight(tree.getRowHeight());
        setup.saveConfig(c);
                
        // カラム情報を出力する
        Iterator<String> itr2 = mapLst.keySet().iterator();
        // Each table saves its column layout before the Group elements are written below.
        while ( itr2.hasNext() ) {
            ListTable tbl = mapLst.get(itr2.next());
            tbl.saveColumn();
        }
                
        // 各パネルの情報を設定する
        Iterator<String> itr3 = mapPrm.keySet().iterator();
        while ( itr3.hasNext() ) {

            // Groups are written in mapPrm order, which is the order createPanelList read them in.
            MonitorParam prm = mapPrm.get(itr3.next());

            // パラメタ情報 
            c = mc.addChild("Group");
            prm.saveConfig(c);
        }

        // 新しいXMLファイルに出力
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            DOMWriter writer = new DOMWriter(out);
            writer.write(config, "Hibiya", true);
            out.flush();
        } finally {
            out.close();
        }
        
        String title = prop.getString("monitor.write.end.title");
        String msg = prop.getString("monitor.write.end.message");
        JOptionPane.showMessageDialog(this,
                                      msg,
                                      title,
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    // 設定属性を複写する
    protected void copyChilds(IConfiguration src,
                              IConfiguration config,
                              String key) {
        // Appends every child named key from src to config, keeping their order.
        Iterator<IConfiguration> itr = src.getChilds(key);
        while ( itr.hasNext() ) {
            IConfiguration c = itr.next();
            config.addChild(c);
        }
    }

    /**
     * オプションダイアログ表示
     */
    public void setOption() {
        WindowUtility.center(this,setupDlg);
        setupDlg.setVisible(true);
    }

    /**
     * 変更履歴表示処理
     */
    public void showHistory() {
        WindowUtility.center(this,histDlg);
        histDlg.setVisible(true);
    }

    /**
     * メニューフォント設定
     *
     * @return 選択フォント
     */
    public Font setFont() {
        // The chooser starts at the current font; null means cancelled and nothing changes.
        fontDlg.setSelectedFont(getFont());
        Font f = fontDlg.showDialog(parent);
        if ( f != null ) {
            // A chosen font goes to the panel, to setup so it is saved, to the tree, to every
            // table and to the checker, column, history and about dialogs.
            super.setFont(f);
            setup.setFont(f);
            tree.setFont(f);

            Iterator<String> itr1 = mapLst.keySet().iterator();
            while ( itr1.hasNext() ) {
                Object key = itr1.next();
                ListTable pnl = mapLst.get(key);
                pnl.setFont(f,this);
            }

            chkDlg.setFont(f);
            colDlg.setFont(f);
            histDlg.setFont(f);
            about.setFont(f);
        }
        return f;
    }

    /**
     * ルックアンドフィール設定
     *
     * @param ev アクションイベント
     */
    public void setLF(ActionEvent ev) {

        // コマンドを参照
        String cls = ev.getActionCommand();

        // The action command carries the look-and-feel class name; any failure is logged and shown
        // with the exception text.
        try {
            // ルックアンドフィールを変更する
            UIManager.setLookAndFeel(cls);
            // コンポーネント再作成
            SwingUtilities.updateComponentTreeUI(parent);

            // Dialogs and popup menus are separate from the window's component tree, so each one
            // is updated on its own.
            SwingUtilities.updateComponentTreeUI(setupDlg);
            SwingUtilities.updateComponentTreeUI(chkDlg);
            SwingUtilities.updateComponentTreeUI(histDlg);
            SwingUtilities.updateComponentTreeUI(colDlg);
            SwingUtilities.updateComponentTreeUI(fontDlg);
            SwingUtilities.updateComponentTreeUI(about);

            SwingUtilities.updateComponentTreeUI(rMenu);
            if ( conMenu != null ) SwingUtilities.updateComponentTreeUI(conMenu);
            
            // パネルを再設定する
            Iterator<String> itr1 = mapPrm.keySet().iterator();
            while ( itr1.hasNext() ) {
                Object key = itr1.next();
                MonitorParam prm = mapPrm.get(key);
                ICheckerPanel pnl = prm.getPanel();
                // Each group panel must be a JPanel for this cast.
                SwingUtilities.updateComponentTreeUI((JPanel)pnl);
            }

            Iterator<String> itr2 = mapLst.keySet().iterator();
            while ( itr2.hasNext() ) {
                Object key = itr2.next();
                ListTable pnl = mapLst.get(key);
                // Only the shown table sits in the window's hierarchy, so every group's scroll
                // pane is updated here as well.
                SwingUtilities.updateComponentTreeUI(pnl.getScrollPane());
            }

        } catch ( Exception ex ) {
            logger.error(this, "error", ex);

            String title = prop.getString("monitor.lf.err1.title");
            String msg = prop.getString("monitor.lf.err1.message");
            JOptionPane.showMessageDialog(this,
                                          msg + "\n" + ex,
                                          title,
                                          JOptionPane.ERROR_MESSAGE);

            return;
        }
    }

    /**
     * ヘルプ表示
     */
    public void showHelp() {
        // Centred on the panel before it is shown.
        WindowUtility.center(this,about);
        about.setVisible(true);
    }
}
