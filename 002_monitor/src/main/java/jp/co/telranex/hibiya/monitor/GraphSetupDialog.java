/*
 * Modal Swing dialog that edits a graph's settings: the chart type and the update term, each
 * chosen from a radio group, and a five-column table of series rows holding colour, item name,
 * number format pattern and optional minimum and maximum thresholds. setParam must be called
 * before the dialog is shown, because setVisible(true) rebuilds the table from the shared
 * GraphParam list and selects radio buttons from the GraphSetupParam. OK validates every row with
 * checkInput, writes type and term into the GraphSetupParam, refills the list with new GraphParam
 * objects and registers a buffer for each row. Cancel changes neither, and getResult reports which
 * button closed the dialog.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.window.WindowUtility;

/**
 * 監視グラフ設定画面クラス
 */
public class GraphSetupDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/** セットアップパラメータ */
	SetupParam setup;
	/** グラフセットアップパラメータ */
	GraphSetupParam gsu;
	/** リスト(各値のデータを保存)*/
	List<GraphParam> listParam;
	/** リソースバンドル */
	ResourceBundle res;
	/** コネクタインタフェース */
	IConnector con;
	/** チェッカーインタフェース */
	IChecker chk;

	/** タイプ選択ラジオボタン */
	JRadioButton RBT_TYPE1;
	JRadioButton RBT_TYPE2;
	JRadioButton RBT_TYPE3;
	JRadioButton RBT_TYPE4;
	/** 更新期間選択ラジオボタン */
	JRadioButton RBT_TERM1;
	JRadioButton RBT_TERM2;
	JRadioButton RBT_TERM3;
	JRadioButton RBT_TERM4;

	/** スクロールペイン */
	JScrollPane sp;
	/** テーブルモデル */
	ParamModel model;
	/** テーブル */
	JTable table;

	/** OKボタン */
	JButton BTN_OK = new JButton("OK");
	/** キャンセルボタン */
	JButton BTN_CANCEL = new JButton("Cancel");

	/** 右クリックメニュー */
	JPopupMenu rMenu;

	/** button choice.*/
	int nRes = -1;
	
	/**
	 * コンストラクタ
	 * 
	 * @param parent	親フレーム(for App)
	 * @param setup		セットアップパラメータ
	 */
	public GraphSetupDialog(Frame parent, SetupParam setup)
	{
		super(parent);
		this.setup = setup;
		// Both constructors build every control here, but the dialog holds no data until setParam
		// supplies the list and settings.
		createControls();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param parent	親フレーム(for Applet)
	 * @param setup		セットアップパラメータ
	 */
	public GraphSetupDialog(Dialog parent, SetupParam setup)
	{
		super(parent);
		this.setup = setup;
		createControls();
	}

	/**
	 * ダイアログの作成
	 */
	private void createControls()
	{
		// リソースバンドルの取り出し
		res = ResourceBundle.getBundle("resource.monitor");

		setModal(true);									// モーダルダイアログ
		setResizable(false);							// サイズ固定
		String text = res.getString("graph.setup.title");		// ダイアログタイトル
		setTitle(text);

		setSize(477, 421);				// サイズ
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));		// 縦積みのレイアウト

		Font f = new Font("Dialog", Font.PLAIN, 14);
		setFont(f);

		// Escキーでダイアログが閉じるようにする	
		WindowUtility.setHideOnEscape(this);
		
		JPanel panel;
		// 種別
		panel = createTypePanel();
		getContentPane().add(panel);

		// 更新期間
		panel = createTermPanel();
		getContentPane().add(panel);

		// createSheet must run before sp is added, since it is what assigns sp, model and table.
		createSheet();		// パラメータ表の作成
		getContentPane().add(sp);

		// ボタン類の作成
		Box box1 = new Box(BoxLayout.X_AXIS);
		box1.add(BTN_OK);
		box1.add(BTN_CANCEL);

		getContentPane().add(box1);

		// デフォルトボタンの設定
		getRootPane().setDefaultButton(BTN_OK);

		// ボタンイベントの登録
		BTN_OK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onOk();
			}
		});
		BTN_CANCEL.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onCancel();
			}
		});

		// ポップアップの作成
		createPopup();
	}

	/**
	 * 「種別」パネルの作成
	 */
	private JPanel createTypePanel()
	{
		// ラジオボタングループ
		ButtonGroup grp = new ButtonGroup();

		// パネルの作成と縁取りの設定
		JPanel panel = new JPanel();
		String text = res.getString("graph.setup.group1.title");				// グループボックスタイトル
		panel.setBorder(new TitledBorder(text));

		// ラジオボタン : 階段
		text = res.getString("graph.setup.type1.text");						// テキスト
		RBT_TYPE1 = new JRadioButton(text);
		panel.add(RBT_TYPE1);
		grp.add(RBT_TYPE1);

		// ラジオボタン : 折線
		text = res.getString("graph.setup.type2.text");						// テキスト
		RBT_TYPE2 = new JRadioButton(text);
		panel.add(RBT_TYPE2);
		grp.add(RBT_TYPE2);

		// ラジオボタン : 累積
		text = res.getString("graph.setup.type3.text");						// テキスト
		RBT_TYPE3 = new JRadioButton(text);
		panel.add(RBT_TYPE3);
		grp.add(RBT_TYPE3);

		return panel;
	}

	/**
	 * 「更新期間」パネルの作成
	 */
	private JPanel createTermPanel()
	{
		// ラジオボタングループ
		ButtonGroup grp = new ButtonGroup();

		// パネルの作成と縁取りの設定
		JPanel panel = new JPanel();
		String text = res.getString("graph.setup.group2.title");				// グループボックスタイトル
		panel.setBorder(new TitledBorder(text));

		// ラジオボタン : 分単位
		text = res.getString("graph.setup.term1.text");						// テキスト
		RBT_TERM1 = new JRadioButton(text);
		grp.add(RBT_TERM1);
		panel.add(RBT_TERM1);

		// ラジオボタン : 時間単位
		text = res.getString("graph.setup.term2.text");						// テキスト
		RBT_TERM2 = new JRadioButton(text);
		grp.add(RBT_TERM2);
		panel.add(RBT_TERM2);

		// ラジオボタン : 日単位
		text = res.getString("graph.setup.term3.text");						// テキスト
		RBT_TERM3 = new JRadioButton(text);
		grp.add(RBT_TERM3);
		panel.add(RBT_TERM3);

		return panel;
	}

	/**
	 * パラメータ表の作成
	 */
	private void createSheet()
	{
		model = new ParamModel();					// テーブルモデル作成
		table = new JTable(model);					// テーブル作成
		// Single selection matters because delParam removes only the one row returned by
		// getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	// 単一選択
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);		// 列の自動リサイズ
		table.setSurrendersFocusOnKeystroke(true);

		// マウスイベントの登録
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent ev)
			{
				sheetClicked(ev);
			}
		});

		// 色列の幅設定とレンダラー登録
		TableColumn col = table.getColumnModel().getColumn(0);
		// Column 0 only shows a colour swatch through ParamRenderer, so a narrow fixed maximum
		// width is enough.
		col.setMaxWidth(20);	// 幅20
		col.setCellRenderer(new ParamRenderer());	// 色列のレンダラー

		col = table.getColumnModel().getColumn(1);

		sp = new JScrollPane(table);

		sp.addMouseListener(new MouseAdapter()
		{
			/**
			 * マウスリリースイベント
			 */
			public void mouseReleased(MouseEvent ev)
			{
				if (SwingUtilities.isRightMouseButton(ev))
				{
					// A right-button release on the empty scroll pane area below the rows opens
					// the menu with row -1, so only the Add item is enabled there.
					showPopup(sp, -1, ev);
				}
			}
		});
	}

	/**
	 * テーブルのクリックイベント
	 */
	protected void sheetClicked(MouseEvent ev)
	{
		int row = table.rowAtPoint(new Point(ev.getX(), ev.getY()));
		int col = table.columnAtPoint(new Point(ev.getX(), ev.getY()));

		// 右クリック時は右クリックメニュー表示
		if (SwingUtilities.isRightMouseButton(ev))
		{
			showPopup(table, row, ev);
			return;
		}

		// 0列以外は何もしない
		if (col != 0)
		{
			return;
		}

		// 色選択ダイアログの表示
		Color color = (Color) model.getDataVector().get(row).get(col);
		// The cell's current colour seeds the chooser; a null result means the chooser was
		// cancelled, and the cell keeps its colour.
		Color sel = JColorChooser.showDialog(this, "select color", color);
		if (sel == null)
		{
			return;
		}

		// 色の設定
		model.setValueAt(sel, row, col);
	}

	/**
	 * ポップアップの作成
	 */
	private void createPopup()
	{
		rMenu = new JPopupMenu();

		// 追加メニュー
		String text = res.getString("graph.setup.menu.item1.text");			// テキスト
		JMenuItem item = new JMenuItem(text, KeyEvent.VK_A);
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				addParam();
			}
		});
		rMenu.add(item);

		// 削除メニュー
		text = res.getString("graph.setup.menu.item2.text");			// テキスト
		item = new JMenuItem(text, KeyEvent.VK_D);
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				delParam();
			}
		});
		rMenu.add(item);
	}

	/**
	 * 行追加ボタンの処理
	 */
	protected void addParam()
	{
		// A new row has a black colour, an empty name and format pattern, and null thresholds,
		// which checkInput and onOk treat as unset.
		Object[] row = new Object[]
		{
			Color.black, "", "", null, null
		};

		model.addRow(row);	// 行の追加
	}

	/**
	 * 行削除ボタンの処理
	 */
	protected void delParam()
	{
		int idx = table.getSelectedRow();					// 選択位置の取り出し
		// -1 means no row is selected, so there is nothing to remove.
		if (idx < 0)
		{
			return;
		}

		model.removeRow(idx);									// 行の削除
	}

	/**
	 * ポップアップの表示
	 */
	protected void showPopup(Component c, int row, MouseEvent ev)
	{
		// テーブルクリック時は指定位置を選択状態に
		if (row >= 0 && row < table.getRowCount())
		{
			table.setRowSelectionInterval(row, row);		// 行選択
		} else
		{
			row = -1;
		}

		// 削除メニューの取り出し
		JMenuItem itemDel = (JMenuItem) rMenu.getComponent(1);

		// メニューの使用可能／不可設定
		if (row < 0)
		{
			// getComponent(1) above relies on createPopup adding Add first and Delete second;
			// Delete is enabled only when a real row was clicked and then selected.
			itemDel.setEnabled(false);
		} else
		{
			itemDel.setEnabled(true);
		}
		rMenu.show(c, ev.getX(), ev.getY());
	}

	/**
	 * 表示パラメータの設定
	 */
	public void setParam(IConnector con, IChecker chk, GraphSetupParam gsu, List<GraphParam> list)
	{
		// Only references are stored: onOk later clears and refills this same list and mutates
		// this same GraphSetupParam, so the caller sees the results without copying anything back.
		this.con = con;
		this.chk = chk;
		this.gsu = gsu;

		// パラメータ情報の設定
		listParam = list;

		// モデルに通知
		model.fireTableDataChanged();
	}

	/**
	 * 表示非表示の切り替え
	 */
	public void setVisible(boolean visible)
	{
		// 表示するときは
		if (visible)
		{
			// モデルデータのクリア
			model.getDataVector().clear();

			// データ列の追加
			for (int i = 0; i < listParam.size(); i++)
			{
				// Rows are rebuilt from listParam on every show, so edits left behind by a Cancel
				// are dropped and the table always starts from the last confirmed list.
				GraphParam prm = listParam.get(i);

				Object[] row = new Object[model.getColumnCount()];
				row[0] = prm.getColor();
				row[1] = prm.getValue();
				// The pattern is shown as text, and each threshold is formatted with its own row's
				// format so it parses back the same way; for example pattern "#,##0.0" and minimum
				// 1234.5 give the cell "1,234.5".
				row[2] = prm.getFormat().toPattern();			// フォーマットの場合はPatternの出力

				// 最小閾値
				if (prm.getMin() != null)
				{
					// A null threshold leaves the cell null, which checkInput and onOk treat as
					// blank.
					row[3] = prm.getFormat().format(prm.getMin());
				}
				// 最大閾値
				if (prm.getMax() != null)
				{
					row[4] = prm.getFormat().format(prm.getMax());
				}

				// 行の追加
				model.addRow(row);
			}

			// モデルに通知
			model.fireTableDataChanged();

			// データを元に設定
			switch (gsu.getType())
			{
				case STAIR:
					RBT_TYPE1.setSelected(true);
					break;
				case LINE:
					RBT_TYPE2.setSelected(true);
					break;
				case STACK:
					RBT_TYPE3.setSelected(true);
					break;
			}
			switch (gsu.getTerm())
			{
				case MIN15:
					RBT_TERM1.setSelected(true);
					break;
				case HOUR:
					RBT_TERM2.setSelected(true);
					break;
				case DATE:
					RBT_TERM3.setSelected(true);
					break;
			}
		}

		// Hiding goes straight to the superclass; since the dialog is modal, setVisible(true)
		// blocks the caller until onOk or onCancel hides it.
		super.setVisible(visible);
	}

	/**
	 * 入力値のチェック
	 */
	protected boolean checkInput()
	{
		boolean bRet = true;
		// One DecimalFormat is reused for every row; applyPattern swaps in each row's pattern
		// before that row's thresholds are parsed.
		DecimalFormat fmt = new DecimalFormat();           // 数字入力のみ許可のフォーマット
		String errs = "";
		
		Vector rows = model.getDataVector();

		// 全データの精査
		for (int i = 0; i < rows.size(); i++)
		{
			// Columns 2 to 4 hold Strings or null, whether a cell came from addParam, from
			// setVisible or from the cell editor.
			Vector<String> cols = (Vector)rows.get(i);

			// フォーマット文字列を元に設定
			try
			{
				fmt.applyPattern(cols.get(2));				// フォーマット文字列
			}
			catch(IllegalArgumentException ex)
			{
				// A malformed pattern is an error of its row; its thresholds cannot be checked.
				bRet = false;
				errs += model.getColumnName(2) + " [" + cols.get(2) + "]\n";
				continue;
			}

			String val = cols.get(3);
			// 最小閾値
			if(val != null && val.length() > 0)
			{
				// 解析出来るかを判定
				try
				{
					// parse reads a leading number and ignores the text after it, so "12x" passes
					// as 12; only text whose start cannot be parsed, such as "x12", is reported.
					fmt.parse(val);
				}
				catch(ParseException ex)
				{
					// エラー文字列の構築
					bRet = false;
					errs += model.getColumnName(3) + " [" + val + "]\n";
				}
			}
			
			// 最大閾値
			val = cols.get(4);
			if(val != null && val.length() > 0)
			{
				// 解析出来るかを判定
				try
				{
					fmt.parse(val);
				}
				catch(ParseException ex)
				{
					// エラー文字列の構築
					bRet = false;
					errs += model.getColumnName(4) + " [" + val + "]\n";
				}
			}
		}

		// エラーが発生した場合
		if(!bRet)
		{
			// エラーダイアログの表示
			String title = res.getString("graph.setup.err1.title");		// エラータイトル
			String msg = res.getString("graph.setup.err1.message");		// エラーメッセージ
			// Every bad cell is listed, one per line as column name and value in brackets, under a
			// single message in one dialog.
			JOptionPane.showMessageDialog(this, 
					msg + "\n" + errs, 
					title, 
					JOptionPane.ERROR_MESSAGE);
		}
		
		return bRet;
	}

	/**
	 * OKボタン押下処理
	 */
	public void onOk()
	{
		// 編集中にOKを押した場合はセルエディタの停止
		if(table.getCellEditor() != null)
		{
			// Stopping the editor commits the value being typed into the data vector, so
			// checkInput and the write-back see it.
			table.getCellEditor().stopCellEditing();
		}

		// 入力値のチェック
		if(!checkInput())
		{
			// On failure the dialog stays open and nothing is written to gsu or listParam.
			return;
		}

		// 種別設定
		if(RBT_TYPE1.isSelected())
		{
			gsu.setType(GraphSetupParam.Type.STAIR);
		}
		else if(RBT_TYPE2.isSelected())
		{
			gsu.setType(GraphSetupParam.Type.LINE);
		}
		else if(RBT_TYPE3.isSelected())
		{
			gsu.setType(GraphSetupParam.Type.STACK);
		}

		// 期間設定
		if(RBT_TERM1.isSelected())
		{
			gsu.setTerm(GraphSetupParam.Term.MIN15);
		}
		else if(RBT_TERM2.isSelected())
		{
			gsu.setTerm(GraphSetupParam.Term.HOUR);
		}
		else if(RBT_TERM3.isSelected())
		{
			gsu.setTerm(GraphSetupParam.Term.DATE);
		}

		// テーブルデータを書き戻す
		Vector rows = model.getDataVector();

		// The list is cleared in place and refilled with new GraphParam objects, one per table row
		// in table order; an empty table leaves it empty.
		listParam.clear();

		for(int i = 0; i < rows.size(); i++)
		{
			Vector cols = (Vector)rows.get(i);

			GraphParam prm = new GraphParam();

			prm.setColor((Color)cols.get(0));
			prm.setValue((String)cols.get(1));				// 項目名
			// checkInput has already applied this pattern, so building the DecimalFormat from it
			// here does not fail.
			prm.setFormat(new DecimalFormat((String)cols.get(2)));	// フォーマット文字列
			String val = (String)cols.get(3);
			// 最小閾値
			if(val != null && val.length() > 0)
			{
				// 解析出来るかを判定
				try
				{
					// checkInput parsed the same text with the same pattern, so these empty
					// catches are not reached for rows that passed the check.
					prm.setMin(prm.getFormat().parse(val));
				}
				catch(ParseException ex) {}
			}
			else
			{
				prm.setMin(null);
			}
			
			val = (String)cols.get(4);
			// 最大閾値
			if(val != null && val.length() > 0)
			{
				// 解析出来るかを判定
				try
				{
					prm.setMax(prm.getFormat().parse(val));
				}
				catch(ParseException ex) {}
			}
			else
			{
				prm.setMax(null);
			}
			// Every row gets the connector and checker given to setParam.
			prm.setConnector(con);
			prm.setChecker(chk);

			// Each row is also handed to GraphBufferFactory.addBuffer on every OK, including rows
			// that did not change.
			listParam.add(prm);

			/**
			 * バッファインスタンスの生成
			 */
			GraphBufferFactory.addBuffer(con, chk, prm);
		}
		
		// nRes starts at -1 and is never reset, so getResult gives -1 only before the first OK or
		// Cancel, and after that the last of those buttons pressed.
		nRes = 1;	// OKが選択
		setVisible(false);
	}


	/**
	 * キャンセルボタン押下処理
	 */
	public void onCancel()
	{
		// 編集中にキャンセルを押した場合はセルエディタの停止
		if(table.getCellEditor() != null)
		{
			table.getCellEditor().stopCellEditing();
		}
		// Cancel writes nothing back; the next show rebuilds the rows from the unchanged
		// listParam.
		nRes = 0;	// キャンセルが選択
		setVisible(false);
	}

	/**
	 * button choice
	 * @return nRes
	 */
	public int getResult(){
		return nRes;
	}
	
	/**
	 * 監視パラメータテーブルのモデルクラス
	 */
	class ParamModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Header texts come from the resource bundle; the array length of 5 sets the column count,
		 * and its indices match the row arrays built in setVisible and addParam.
		 */
		String cols[] = new String[5];

		ParamModel()
		{
			cols[0] = res.getString("graph.setup.column1.text");		// 色
			cols[1] = res.getString("graph.setup.column2.text");		// 項目名
			cols[2] = res.getString("graph.setup.column3.text");		// フォーマット
			cols[3] = res.getString("graph.setup.column4.text");		// 最小閾値
			cols[4] = res.getString("graph.setup.column5.text");		// 最大閾値
		}

		/**
		 * 列数の取得
		 */
		public int getColumnCount()
		{
			return cols.length;
		}

		/**
		 * 列名の取得
		 */
		public String getColumnName(int col)
		{
			return cols[col];
		}
		/**
		 * セルの編集可／不可の判定
		 */
		public boolean isCellEditable(int row, int col)
		{
			// 色列の場合は編集不可とする
			if (col == 0)
			{
				// Colours change only through the chooser opened in sheetClicked, never through a
				// cell editor.
				return false;
			}
			// その他は編集可
			return true;
		}
	}

	/**
	 * 色名パラメータのセルレンダラー
	 */
	class ParamRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
		{
			// The value is cast to Color and used as the background; super is not called, so no
			// text or selection highlight is drawn and the cell shows only the colour.
			Color col = (Color) value;

			// 背景色の設定
			setBackground(col);
			
			return this;
		}
	}

}
