package jp.co.telranex.hibiya.action;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import jp.co.telranex.hibiya.layout.EventLayout;
import jp.co.telranex.hibiya.layout.ILayout;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ファイル
 * 
 * <pre>
 * [設定]
 * <Action class="jp.co.telranex.hibiya.action.FileAction">
 * ・ファイル名はLayoutを指定することができる。
 * ・Layoutで指定するフォーマット書式はファイル名で指定するものと同じもの。
 *   ファイル名には、CheckerChangeEvent#getMessage()とLayout指定にしたがって内容が記録される。
 * 
 *  <File>ファイル名</File>
 *  <Layout class="jp.co.telranex.hibiya.layout.EventLayout">
 *    <Format>フォーマット書式文字列</Format>
 *  </Layout>
 * 
 *  <Filter ...>条件設定</Filter>
 * 
 * </Action>
 * 
 * </pre>
 */
public class FileAction extends AbstractAction
{
	/**
	 * ログ出力
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * ファイル名
	 */
	String file;
	
	/**
	 * ファイル名用
	 */
	ILayout fnLayout = new EventLayout();
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.util.config.IConfigurable#init(jp.co.telranex.util.config.IConfiguration)
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		
		// The file name is itself a layout format, so each event can resolve to a different path.
		setFile(config.get("File"));
		fnLayout.setFormat(getFile());
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#action(jp.co.telranex.hibiya.server.CheckerChangeEvent)
	 */
	public void action(CheckerChangeEvent ev)
	{
		try {
			// メッセージ作成
			String s;
			if (getLayout() == null) {
				s = ev.getMessage();
			} else {
				s = getLayout().format(ev);
			}
			
			// ファイル名作成
			String file = fnLayout.format(ev);
			
			// ファイル出力
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
			// The file is opened in append mode and s is written as is, with no line break added.
			// Records run together unless the format supplies one.
			out.print(s);
			out.flush();
			out.close();
			// PrintWriter keeps its I/O errors to itself; a record that was not written is an error.
			if (out.checkError()) {
				throw new IOException("write error [" + file + "]");
			}
		} catch (Exception ex) {
			// Any failure, including a path that cannot be opened, is logged and not rethrown to
			// the caller.
			logger.error(this, "error", ex);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.AbstractAction#paramString()
	 */
	public String paramString()
	{
		String ret = super.paramString();
		ret += file;
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.AbstractAction#saveConfig(jp.co.telranex.util.config.IConfiguration)
	 */
	public void saveConfig(IConfiguration config)
	{
		super.saveConfig(config);
		config.addChild("File", getFile());
	}
	
	/**
	 * ファイル名設定
	 * 
	 * @param value ファイル名
	 */
	public void setFile(String value)
	{
		// This keeps fnLayout in step with the name, so a name set after init applies from the
		// next event.
		file = value;
		fnLayout.setFormat(value);
	}
	
	/**
	 * ファイル名取得
	 * 
	 * @return ファイル名
	 */
	public String getFile()
	{
		return file;
	}
}
