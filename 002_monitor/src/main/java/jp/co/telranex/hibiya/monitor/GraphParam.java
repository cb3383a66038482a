/*
 * Holds the settings of one graph item: the result value to plot, the number pattern used both to
 * parse results and to format scale labels, an optional fixed max and min, a color, and the
 * connector and checker it reads from. init and saveConfig convert the first five to and from
 * configuration attributes, while the connector and checker are set at run time.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Color;
import java.text.DecimalFormat;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.common.ColorDecoder;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * グラフの１アイテムのパラメータです。<br>
 * 複数のアイテムをパラメータとしてセットし、その積み上げグラフを
 * 作ります。<br>
 * 
 */
public class GraphParam
	implements IConfigurable, IConfigSavable {
	String value;
	DecimalFormat format;
	Number max, min;
	Color color;
	IConnector connector;
	IChecker checker;
	
	/**
	 * IConfigurableからの継承メソッドです。<br>
	 * グラフパラメータのコンフィグ情報から、パラメータを読み込みます。<br>
	 *
	 */
	public void init(IConfiguration config) throws Exception {
		value = config.getAttributes().get("value");
		
		// Without a format attribute the pattern is "#". Max and min are parsed with the same
		// pattern, so they are read as that pattern's text form.
		String text = config.getAttributes().get("format", null);
		if (text == null) {
			text = "#";
		}
		format = new DecimalFormat(text);
		text = config.getAttributes().get("max", null);
		if (text != null) {
			max = format.parse(text);
		}
		text = config.getAttributes().get("min", null);
		if (text != null) {
			min = format.parse(text);
		}
		text = config.getAttributes().get("color", null);
		if (text != null) {
			color = ColorDecoder.decode(text);
		}
	}

	/**
	 * IConfigSavableからの継承メソッドです。<br>
	 * 
	 * @param config コンフィグ情報<br>
	 */
	public void saveConfig(IConfiguration config) {
		// format, max and min are written as init reads them: max and min in the item's own format.
		config.setAttribute("value", getValue());
		config.setAttribute("format", format.toPattern());
		// Formatting with the item's pattern can round: with "#", a max of 99.6 is saved as "100".
		if (max != null) config.setAttribute("max", format.format(max));
		if (min != null) config.setAttribute("min", format.format(min));
		config.setAttribute("color", ColorDecoder.encode(getColor()));
	}
	
	/**
	 * コネクタ・チェッカをセットします。<br>
	 */
	public void setData(IConnector con, IChecker chk) {
		// Sets the same two fields as setConnector and setChecker, in one call.
		connector = con;
		checker = chk;
	}
	
	/**
	 * value値をセットします。<br>
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * value値を取得します。<br>
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 数値フォーマットをセットします。<br>
	 */
	public void setFormat(DecimalFormat format) {
		this.format = format;
	}

	/**
	 * 数値フォーマットを取得します。<br>
	 */
	public DecimalFormat getFormat() {
		// Graph uses this object both to parse each result string and to format Y-axis labels, so
		// its pattern affects both.
		return format;
	}
	
	/**
	 * 最大値をセットします。nullの場合は、実行結果の最大値が表示される。
	 */
	public void setMax(Number max) {
		// Graph.calcMinMax uses fixed bounds only when min is also set; if either is null it scans
		// the buffered results instead.
		this.max = max;
	}
	
	/**
	 * 最大値を取得します。<br>
	 */
	public Number getMax() {
		return max;
	}

	/**
	 * 最小値をセットします。nullの場合は、実行結果の最小値が表示される。
	 */
	public void setMin(Number min) {
		this.min = min;
	}
	
	/**
	 * 最小値を取得します。<br>
	 */
	public Number getMin() {
		return min;
	}
	
	/**
	 * 表示色をセットします。<br>
	 */
	public void setColor(Color color) {
		this.color = color;
	}
	
	/**
	 * 表示色を取得します。<br>
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * コネクタをセットします。<br>
	 */
	public void setConnector(IConnector connector) {
		this.connector = connector;
	}
	
	/**
	 * コネクタを取得します。<br>
	 */
	public IConnector getConnector() {
		return connector;
	}
	
	/**
	 * チェッカをセットします。<br>
	 */
	public void setChecker(IChecker checker) {
		this.checker = checker;
	}
	
	/**
	 * チェッカを取得します。<br>
	 */
	public IChecker getChecker() {
		return checker;
	}
}
