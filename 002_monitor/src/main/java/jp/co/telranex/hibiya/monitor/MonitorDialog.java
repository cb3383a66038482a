/*
 * Builds the monitor's main window: a MonitorPanel in the centre, a two-field status bar at the
 * bottom, and a menu bar whose menus and items come from resource strings. The constructor lays
 * out the controls, and init must be called afterwards to configure the panel and size the frame
 * from it. Menu items pass their actions on to the panel. Closing the window or choosing the exit
 * item asks for confirmation before exiting the JVM, and a shutdown hook stops the panel when the
 * JVM shuts down.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.window.StatusBar;

/**
 * 監視を行うためのGUIクラス。
 */
public class MonitorDialog extends JFrame {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Assigned in createControls and used by every menu handler, by init and by the shutdown hook,
	 * so init must not run before the constructor has finished.
	 */
	MonitorPanel panel;
	JMenuBar menuBar;
	StatusBar stat;
	/**
	 * Supplies the labels for the close confirmation dialog and every menu label; a menu label key
	 * that yields null leaves that menu or item out.
	 */
	CmnProperty	res = new CmnProperty("resource.monitor");
	
	/**
	 * コンストラクタ。
	 */
	public MonitorDialog() throws Exception {
		// Runs in the constructor so that panel exists before any caller can reach init.
		createControls();
	}

	/**
	 * 初期化を行う。
	 */
	public void init(IConfiguration config) throws Exception {
		// The panel is configured first because the frame's bounds are then copied from it, so the
		// window takes whatever position and size panel.init has set.
		panel.init(config);
		
		setBounds(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight());
	}
	
	/**
	 * コントロールの初期化・配置を行う。
	 */
	protected void createControls() throws Exception {
		getContentPane().setLayout(new BorderLayout());

		setTitle("Hibiya Monitor");

		panel = new MonitorPanel();
		getContentPane().add(panel);

		setMenu();
		
		// With DO_NOTHING_ON_CLOSE below, the close button only triggers closeWindow, so the
		// window stays open when the user does not confirm.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				closeWindow();
			}
			});
		// 閉じる確認は windowClosing で行う
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
    	Runtime rt = Runtime.getRuntime();
    	// Runs panel.stop when the JVM shuts down, including the System.exit in closeWindow, so
    	// the panel is stopped whichever way the process ends.
    	rt.addShutdownHook(new Thread() {
    		public void run() {
    			panel.stop();
    		}
    	});
		
		// Field 0 is given a fixed width of 100 and starts as a single space, and field 1 is
		// right-aligned.
		stat = new StatusBar(2);
		stat.setWidth(0, 100);
		stat.setHorizontalAlignment(1, SwingConstants.RIGHT);
		stat.setText(0, " ");
		getContentPane().add(stat, BorderLayout.SOUTH);
		
	}
	
	/**
	 * 「閉じる」が選択された場合の処理。
	 */
	private void closeWindow() {
		String msg = res.getString("window.close.message");
		String title = res.getString("window.close.title");

		// Only YES exits; NO, or dismissing the dialog, returns with the window still shown.
		int nRet = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		if(nRet == JOptionPane.YES_OPTION) {
			setVisible(false);
			// Ends the JVM, which runs the shutdown hook registered in createControls.
			System.exit(0);
		}
	}
	
	/**
	 * メニューの生成を行う。
	 */
	public void setMenu() {
		// Each top-level menu is built only if its label key resolves to non-null, and within it
		// each item or submenu is checked the same way, so one missing top-level label drops that
		// menu and everything under it.
		menuBar = new JMenuBar();
		String text;

		text = res.getString("menu1.text", null);
		if(text != null) {
			JMenu menu = new JMenu(text);
			menu.setMnemonic('F');
			menuBar.add(menu);
			
			text = res.getString("menu1.item1.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'S');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						panel.setOption();
					}
					});
				menu.add(menuItem);
			}
			
			text = res.getString("menu1.item2.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'A');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						panel.saveConfig();
					}
					});
				menu.add(menuItem);
			}
			
			// Added whenever menu1 exists, even if none of its item labels resolve.
			menu.addSeparator();

			text = res.getString("menu1.item3.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'X');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						closeWindow();
					}
					});
				menu.add(menuItem);
			}
		}

		text = res.getString("menu2.text", null);
		if(text != null) {
			JMenu menu = new JMenu(text);
			menu.setMnemonic('E');
			menuBar.add(menu);
			
			text = res.getString("menu2.item1.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'S');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						panel.setChecker();
					}
					});
				menu.add(menuItem);
			}
			
			text = res.getString("menu2.item2.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'C');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						panel.setColumn();
					}
					});
				menu.add(menuItem);
			}
			
			menu.addSeparator();
			
			text = res.getString("menu2.item3.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'A');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						panel.addChecker();
					}
					});
				menu.add(menuItem);
			}
			
			text = res.getString("menu2.item4.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'R');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						panel.removeChecker();
					}
					});
				menu.add(menuItem);
			}
			
			text = res.getString("menu2.item5.text", null);
			if(text != null) {
				// Unlike the other separators, this one is added only when the submenu label
				// exists.
				menu.addSeparator();

				JMenu submenu = new JMenu(text);
				submenu.setMnemonic('O');
				menu.add(submenu);
				
				text = res.getString("menu2.item5.item1.text", null);
				if(text != null) {
					JMenuItem menuItem = new JMenuItem(text, 'A');
					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							panel.addConnector();
						}
						});
					submenu.add(menuItem);
				}
				
				text = res.getString("menu2.item5.item2.text", null);
				if(text != null) {
					JMenuItem menuItem = new JMenuItem(text, '3');
					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							panel.editConnector();
						}
						});
					submenu.add(menuItem);
				}
				
				text = res.getString("menu2.item5.item3.text", null);
				if(text != null) {
					JMenuItem menuItem = new JMenuItem(text, 'R');
					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							panel.removeConnector();
						}
						});
					submenu.add(menuItem);
				}
			}
		}
		
		text = res.getString("menu3.text", null);
		if(text != null) {
			JMenu menu = new JMenu(text);
			menu.setMnemonic('D');
			menuBar.add(menu);
			
			text = res.getString("menu3.item1.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'F');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						// A Font returned by the panel is also applied to the frame; a null return
						// leaves the frame's font unchanged.
						Font f = panel.setFont();
						if(f != null) {
							MonitorDialog.this.setFont(f);
						}
					}
					});
				menu.add(menuItem);
			}
			
			text = res.getString("menu3.item2.text", null);
			if(text != null) {
				JMenu subMenu = new JMenu(text);
				subMenu.setMnemonic('L');
				menu.add(subMenu);
				
				// Adds one item for each installed look and feel. The item shows the display name
				// and stores the class name as its action command, which reaches panel.setLF
				// through the event.
				UIManager.LookAndFeelInfo[] lf = UIManager.getInstalledLookAndFeels();
				for(int i = 0; i < lf.length; i++) {
					JMenuItem menuItem = new JMenuItem(lf[i].getName());
					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							panel.setLF(ev);
						}
						});
					menuItem.setActionCommand(lf[i].getClassName());
					subMenu.add(menuItem);
				}
			} 
			
			menu.addSeparator();
			
			text = res.getString("menu3.item3.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'H');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						panel.showHistory();
					}
					});
				menu.add(menuItem);
			}
		}
		
		text = res.getString("menu4.text", null);
		if(text != null) {
			JMenu menu = new JMenu(text);
			menu.setMnemonic('H');
			menuBar.add(menu);
			
			text = res.getString("menu4.item1.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'G');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						// Only asks the JVM to run garbage collection.
						System.gc();
					}
					});
				menu.add(menuItem);
			}
			
			text = res.getString("menu4.item2.text", null);
			if(text != null) {
				JMenuItem menuItem = new JMenuItem(text, 'A');
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						panel.showHelp();
					}
					});
				menu.add(menuItem);
			}
			
		}
		
		// Installed even if no menu label resolved, in which case the bar is empty.
		setJMenuBar(menuBar);
	}
}
