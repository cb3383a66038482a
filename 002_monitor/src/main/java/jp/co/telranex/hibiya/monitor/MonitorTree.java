/*
 * Shows monitoring state as a Swing tree with four levels: a root, one node per connector, one
 * group node per MonitorParam under it, and one leaf per checker that the group's param accepts.
 * Each node's user object is a NodeInfo. Connectors are added with addConnector and then filled by
 * updateConnector or one of the updateChecker methods, which rebuild nodes and reload the model.
 * As an ICheckerListener the tree also handles single checker changes, finding the leaf with
 * findCheckerNode and then removing it or storing the new checker. The inner model treats every
 * node above checker level as a branch, and the inner renderer draws a status icon from
 * SetupParam, sized to the font's line height.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class MonitorTree extends JTree implements ICheckerListener {
	/** ロガー */
	final static CmnLogger logger = CmnLogFactory.getLogger();
	/** セットアップパラメータ */
	SetupParam setup;
	/** ツリーモデル */
	MonitorTreeModel model = null;
	/** トップのノード */
	DefaultMutableTreeNode topNode;
	/** ダミーのラベル */
	JLabel tmp = new JLabel();

	/**
	 * コンストラクタ
	 */
	public MonitorTree(SetupParam setup) {
		// The row height is taken from setup here, after the JTree super constructor has already
		// run any setFont call, so this value is the one that counts until the tree can be drawn.
		this.setup = setup;
		// ハンドルを表示しない
		setShowsRootHandles(false);
		// 行の高さをセットアップに合わせる
		int height = setup.getRowHeight();
		setRowHeight(height);
		// ツリーのレンダラ
		MonitorTreeCellRenderer render = new MonitorTreeCellRenderer();
		setCellRenderer(render);
		// トップのノード
		NodeInfo info = new NodeInfo(NodeInfo.Level.ROOT);
		topNode = new DefaultMutableTreeNode(info);
		// The root carries a ROOT NodeInfo, so every node in the model has a NodeInfo with a
		// level, as the custom model's isLeaf expects.
		model = new MonitorTreeModel(topNode);
		setModel(model);
	}

	/**
	 * Type-ahead search matches on each node's text; any exception raised while matching is
	 * swallowed and reported as no match instead of reaching the event thread.
	 */
	@Override
	public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
		try {
			return super.getNextMatch(prefix, startingRow, bias);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * コネクタを追加する
	 * 
	 * @param con コネクタ
	 * @param mapPrm パラメータのマップ
	 */
	public void addConnector(IConnector con, Map<String, MonitorParam> mapPrm) {
		NodeInfo info = new NodeInfo(NodeInfo.Level.CONNECTOR, con);
		// コネクタ
		DefaultMutableTreeNode nodeCon = new DefaultMutableTreeNode(info);
		// The node is added directly rather than through the model, so listeners learn of it only
		// through the full reload below.
		topNode.add(nodeCon);
		// 子ノードは処理しないので、リロード
		model.reload();
	}
	
	/**
	 * チェッカーの子を更新
	 * 
	 * @param con コネクタ
	 * @param mapPrm パラメータのマップ
	 * @throws Exception
	 */
	public void updateChecker(IConnector con, Map<String, MonitorParam> mapPrm) throws Exception {
		// This appends groups without clearing the connector node first, so a rebuild must clear
		// it beforehand, as updateConnector does.
		DefaultMutableTreeNode nodeCon= (DefaultMutableTreeNode)findConnectorNode(con);
		Iterator<String> itr = mapPrm.keySet().iterator();
		while(itr.hasNext()) {
			// パラメータ指定毎のグループ
			MonitorParam prm = mapPrm.get(itr.next());
			// Every param gets a group, even one that no checker matches; empty groups are pruned
			// at the end only when the connector does not display blanks.
			addNode(nodeCon, con, prm);
		}
		// チェッカーを追加
		Map<String, IChecker> map = con.getCheckerMap();
		itr = map.keySet().iterator();
		while(itr.hasNext()) {
			Object key = itr.next();
			IChecker chk = map.get(key);
			// チェッカーに対応するグループを探す
			MonitorParam prm = findParam(mapPrm, chk);
			if (prm == null) {
				logger.error(this, "can't find parameter for " + chk);
				continue;
			}
			// The group is looked up by param name, so it must be one of the groups added in the
			// loop above.
			DefaultMutableTreeNode nodeGrp = (DefaultMutableTreeNode)findGroupNode(con, prm);
			if (chk.getCheckerStatus() == IChecker.Status.DEL) {
				// 削除済みは無視
				continue;
			}
			addChecker(nodeGrp, con, prm, chk);
		}
		// The loop walks children from the last index down, so removing one shifts only indexes
		// already visited. For example, with three groups where 0 and 1 are empty, it keeps 2,
		// removes 1, then removes 0.
		if (!con.isDisplayOnBlank()) {
			// 後方から削除していく
			for (int i = nodeCon.getChildCount() - 1; i >= 0; i--) {
				DefaultMutableTreeNode grp = (DefaultMutableTreeNode)nodeCon.getChildAt(i);
				if (grp.getChildCount() == 0) {
					// チェッカー無しのグループ
					grp.removeFromParent();
				}
			}
		}
		model.reload();
	}

	/**
	 * パラメータ指定づけでチェッカー一覧を取得する
	 * 
	 * @param con コネクタ
	 * @param prm パラメータ
	 */
	public void updateChecker(IConnector con, MonitorParam prm) {
		// paramに該当するグループと配下を表示する
		DefaultMutableTreeNode nodeGrp = (DefaultMutableTreeNode)findGroupNode(con, prm);
		// A group dropped while it had no checkers is added again. Its checker children are
		// rebuilt from scratch on every call.
		if (nodeGrp == null) {
			nodeGrp = addNode((DefaultMutableTreeNode)findConnectorNode(con), con, prm);
		}
		// Clearing first means repeated calls never duplicate checker leaves.
		nodeGrp.removeAllChildren();
		// チェッカーを追加
		Map<String, IChecker> map;
		try {
			map = con.getCheckerMap();
		} catch (Exception ex) {
			logger.error(this, "getCheckerMap() error", ex);
			// On failure the group is left empty, and the view is told so.
			model.nodeStructureChanged(nodeGrp);
			return;
		}
		Iterator<String> itr = map.keySet().iterator();
		while(itr.hasNext()) {
			Object key = itr.next();
			IChecker chk = map.get(key);
			// Unlike the map-based overload, this checks only this param, so a checker that
			// another param also accepts still appears here.
			if (!prm.isValidChecker(chk)) {
				continue;
			}
			if (chk.getCheckerStatus() == IChecker.Status.DEL) {
				// 削除済みは無視
				continue;
			}
			addChecker(nodeGrp, con, prm, chk);
		}
		if (!con.isDisplayOnBlank()) {
			if (nodeGrp.getChildCount() == 0) {
				// チェッカー無しのグループ
				nodeGrp.removeFromParent();
			}
		}
		// A full reload collapses the view, so expandAll runs after it to reopen every row.
		model.reload();
		expandAll();
	}
	
	/**
	 * コネクタに指定されているパラメータリストから、該当チェッカーの処理パラメータを検索する
	 * 
	 * @param mapPrm コネクタに指定されているパラメータリスト
	 * @param chk 検索チェッカー
	 * @return パラメータクラス / どのパラメータにも一致しないときはnull
	 */
	private MonitorParam findParam(Map<String, MonitorParam> mapPrm, IChecker chk) {
		// Returns the first match in the map's iteration order, or null when no param accepts the
		// checker.
		Iterator<String> itr = mapPrm.keySet().iterator();
		while(itr.hasNext()) {
			MonitorParam prm = mapPrm.get(itr.next());
			if (prm.isValidChecker(chk)) {
				return prm;
			}
		}
		return null;
	}
	
	/**
	 * 子ノードを登録する
	 * 
	 * @param node 親ノード
	 * @param con コネクタ
	 * @param prm パラメータ
	 * @return グループノード
	 */
	private DefaultMutableTreeNode addNode(DefaultMutableTreeNode node, IConnector con, MonitorParam prm) {
		// The group node keeps both the connector and the param, which findGroupNode later
		// compares against.
		NodeInfo info = new NodeInfo(NodeInfo.Level.GROUP, con, prm);
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(info);
		node.add(child);
		return child;
	}
	
	/**
	 * チェッカーのノードを登録する
	 * 
	 * @param node 親ノード
	 * @param con コネクタ
	 * @param prm パラメータ
	 * @param chk チェッカー
	 * @return チェッカーノード
	 */
	private DefaultMutableTreeNode addChecker(DefaultMutableTreeNode node, IConnector con, MonitorParam prm, IChecker chk) {
		NodeInfo info = new NodeInfo(NodeInfo.Level.CHECKER, con, prm, chk);
		DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(info);
		node.add(leaf);
		return leaf;
	}

	@Override
	public void checkerChanged(CheckerChangeEvent ev) throws Exception {
		// The event source is cast to IChecker. Only the first leaf found for this checker and
		// connector is updated.
		IChecker chk = (IChecker)ev.getSource();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)findCheckerNode(topNode, ev.getConnector(), chk);
		if (node != null) {
			// Removal goes through the model so the view is notified of the removed row.
			if (ev.getNewStatus() == IChecker.Status.DEL) {
				model.removeNodeFromParent(node);
			} else {
				NodeInfo info = (NodeInfo)node.getUserObject();
				// The NodeInfo keeps the new checker object, and nodeChanged repaints the row so
				// the renderer reads its current status.
				info.setChecker(chk);
				model.nodeChanged(node);
			}
		}
	}

	/**
	 * コネクタに対応するノードを探す
	 * 
	 * @param con コネクタ
	 * @return コネクタノード / 見つからないときはnull
	 */
	protected TreeNode findConnectorNode(IConnector con) {
		// コネクタの直下を検索
		for (int i = 0; i < topNode.getChildCount(); i++) {
			// Only direct children of the root are searched, matching connectors with equals.
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)topNode.getChildAt(i);
			NodeInfo info = (NodeInfo)child.getUserObject();
			if (info.getLevel() == NodeInfo.Level.CONNECTOR) {
				if (con.equals(info.getConnector())) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * パラメータ指定づけに対応するグループノードを探す
	 * @param con コネクタ
	 * @param prm パラメータ
	 * @return グループノード / 見つからないときはnull
	 */
	protected TreeNode findGroupNode(IConnector con, MonitorParam prm) {
		TreeNode node = findConnectorNode(con);
		// グループの直下を検索
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
			NodeInfo info = (NodeInfo)child.getUserObject();
			if (info.getLevel() == NodeInfo.Level.GROUP) {
				if (con.equals(info.getConnector())) {
					// Groups match by param name rather than by object, so a freshly built
					// MonitorParam with the same name finds the existing group.
					if (info.getParam().getName().equals(prm.getName())) {
						return child;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * チェッカーに対応するノードを探す
	 * @param node 検索ノード
	 * @param con コネクタ(省略可)
	 * @param chk チェッカー
	 * @return チェッカーノード / 見つからないときはnull
	 */
	protected TreeNode findCheckerNode(TreeNode node, IConnector con, IChecker chk) {
		// チェッカーの直下を検索
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
			// The search is depth first: a child's descendants are checked before the child
			// itself.
			if (child.getChildCount() > 0) {
				// 孫ノードを検索
				TreeNode found = findCheckerNode(child, con, chk);
				if (found != null) {
					return found;
				}				
			}
			NodeInfo info = (NodeInfo)child.getUserObject();
			if (info.getLevel() == NodeInfo.Level.CHECKER) {
				// Checkers match by equal getHashCode values, not by reference, so a new checker
				// object for the same check finds the existing leaf.
				if (chk.getHashCode() == info.getChecker().getHashCode()) {
					// A null connector matches a checker leaf under any connector.
					if (con == null) {
						return child;
					}
					if (con.equals(info.getConnector())) {
						return child;
					}
				}
			}
		}
		return null;
	}

	/**
	 * コネクタを更新する
	 * 
	 * @param con コネクタ
	 * @param mapPrm パラメータのマップ
	 * @throws Exception
	 */
	public void updateConnector(IConnector con, Map<String, MonitorParam> mapPrm) throws Exception {
		// Existing groups and leaves are dropped so the updateChecker call below rebuilds them
		// from scratch.
		DefaultMutableTreeNode conNode = (DefaultMutableTreeNode)findConnectorNode(con);
		if (conNode != null) {
			conNode.removeAllChildren();
		}
		updateChecker(con, mapPrm);
		model.reload();
		expandAll();
	}

	/**
	 * コネクタを削除する
	 * 
	 * @param con コネクタ
	 */
	public void removeConnector(IConnector con) {
		TreeNode node = findConnectorNode(con);
		if (node != null) {
			model.removeNodeFromParent((MutableTreeNode)node);
		}
	}

	/**
	 * チェッカーを削除する
	 * 
	 * @param con コネクタ
	 * @param chk チェッカー
	 */
	public void removeChecker(IConnector con, IChecker chk) {
		// The search starts at the root and is limited to leaves of this connector; nothing
		// happens if none is found.
		TreeNode node = findCheckerNode(topNode, con, chk);
		if (node != null) {
			model.removeNodeFromParent((MutableTreeNode)node);
		}
	}

	public void removeLeaf(MutableTreeNode node) {
		// Goes through the model so tree listeners are told of the removal.
		model.removeNodeFromParent(node);
	}

	/**
	 * 下位ノード含め、全ての選択を解除する
	 */
	@Override
	public void removeAll() {
		// Unlike Container.removeAll, this override only clears the selection and removes no child
		// components.
		TreePath[] all = getPathBetweenRows(0, this.getRowCount());
		removeSelectionPaths(all);
	}
	
	/**
	 * 指定したノードを開く
	 * 
	 * @param node 指定ノード
	 */
	public void expand(DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		expandPath(path);
	}
	
	/**
	 * 指定したノード配下を全部開く
	 * 
	 * @param node 指定ノード
	 */
	public void expandAll(DefaultMutableTreeNode node) {
		// 配下のノードを全部開く
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
			// Children are expanded before their parent, so the whole subtree is open once the
			// parent path is expanded.
			expandAll(child);
		}
		expand(node);
	}
	
	/**
	 * 全ノードを開く
	 */
	public void expandAll() {
		// getRowCount grows as rows open, so this single pass also reaches rows revealed by
		// earlier expansions and opens every level.
		for (int i = 0; i < this.getRowCount(); i++) {
            this.expandRow(i);
        }
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// Each font change resets the row height to the new font's line height.
		int height = calcRowHeight();
		// 行の高さをフォントに合わせる
		setRowHeight(height);
	}
	
	/**
	 * 表示する設定を元に、行の高さを算出する
	 * 
	 * @return 行の高さ
	 */
	private int calcRowHeight()
	{
		int ret = getRowHeight();
		Font font = getFont();
		// getGraphics returns null until the tree is displayable, and in that case the current row
		// height is kept.
		Graphics2D grf = (Graphics2D)getGraphics();
		if (grf == null) {
			return ret;
		}
		FontRenderContext frc = grf.getFontRenderContext();
		// The graphics is disposed straight away because only its render context is needed.
		grf.dispose();
		Rectangle2D rect = font.getMaxCharBounds(frc);
		ret = (int)rect.getHeight();
		// The line height of a two-character sample in this font becomes the row height.
		ret = (int)font.getLineMetrics("A\u3042", frc).getHeight();
		return ret;
	}

	class MonitorTreeModel extends DefaultTreeModel {
		/** serialVersionUID */
		private static final long serialVersionUID = 1L;

		/**
		 * コンストラクタ
		 * @param node 先頭ノード
		 */
		MonitorTreeModel(TreeNode node) {
			super(node);
		}
		
		@Override
		public boolean isLeaf(Object obj) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;
			NodeInfo info = (NodeInfo)node.getUserObject();
			// Levels are compared by enum order (ROOT, CONNECTOR, GROUP, CHECKER), so a connector
			// or group is reported as a branch even with no children.
			if (info.getLevel().compareTo(NodeInfo.Level.CHECKER) < 0)
			{
				return false;
			}
			// チェッカー
			return true;
		}
	
		@Override
		public void removeNodeFromParent(MutableTreeNode node) {
			super.removeNodeFromParent(node);
		}
	}
	
	class MonitorTreeCellRenderer extends DefaultTreeCellRenderer {
		/** serialVersionUID */
		private static final long serialVersionUID = 1L;

		/*
		 * (非 Javadoc)
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		@Override
	    public Component getTreeCellRendererComponent(
	                        JTree tree,
	                        Object value,
	                        boolean sel,
	                        boolean expanded,
	                        boolean leaf,
	                        int row,
	                        boolean hasFocus) {
	        // The default renderer sets up the label first; only connector and checker rows then
	        // get their text or icon replaced.
	        Component c = super.getTreeCellRendererComponent(tree, value,
							  sel, expanded, leaf, row, hasFocus);
	        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	        // This guard keeps the renderer from failing on nodes whose user object is not a
	        // NodeInfo.
	        if (!(node.getUserObject() instanceof NodeInfo)) {
	        	return c;
	        }
	        NodeInfo info = (NodeInfo)node.getUserObject();
	        if (info == null) {
	        	return c;
	        }
	        switch (info.getLevel()) {
	        	case CONNECTOR:
		        	c = getConnectorComponent(c, info);
		        	break;
	        	case CHECKER:
	        		c = getCheckerComponent(c, info);
	        		break;
			default:
				break;
	        }
		    return c;
	    }
		
		private Component getConnectorComponent(Component c, NodeInfo info) {
			IConnector con = info.getConnector();
			// A connector's icon shows OK while it is connected and NG otherwise.
			IChecker.Status stat = (con.isConnected()) ? IChecker.Status.OK : IChecker.Status.NG;
			// サイズを合わせる
			int height = calcRowHeight();
			Icon icon = setup.getSizedIcon(stat, height);
		    ((JLabel)c).setText(con.getName());
		    ((JLabel)c).setIcon(icon);
			return c;
		}
		private Component getCheckerComponent(Component c, NodeInfo info) {
			IChecker chk = info.getChecker();
			IChecker.Status stat;
			// A checker leaf with no checker gets the INIT icon and keeps the default label text.
			if (chk == null) {
				stat = IChecker.Status.INIT;
			} else {
				stat = chk.getCheckerStatus();
			    ((JLabel)c).setText(chk.getName());
			}
			IConnector con = info.getConnector();
			// While the connector is disconnected, every checker under it shows INIT whatever its
			// own status.
			if (!con.isConnected()) {
				stat = IChecker.Status.INIT;
			}
			MonitorParam prm = info.getParam();
			// サイズを合わせる
			int height = calcRowHeight();
			Icon icon = setup.getSizedIcon(stat, height);
		    ((JLabel)c).setIcon(icon);
			return c;
		}
	}

}
