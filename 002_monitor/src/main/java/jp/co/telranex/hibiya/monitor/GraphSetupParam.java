package jp.co.telranex.hibiya.monitor;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * グラフ設定パラメータ
 */
public class GraphSetupParam implements IConfigurable, IConfigSavable
{

	/**
	 * タイプ
	 */
	public enum Type
	{
		/**
		 * init and saveConfig map constants by name, not ordinal, so reordering the constants does
		 * not change stored values.
		 */
		LINE,
		STAIR,
		STACK	// 累積
	};

	/**
	 * 更新期間
	 */
	public enum Term
	{
		MIN15,				/* 分単位 */
		HOUR,				/* 時間単位 */
		DATE,				/* 日単位 */
	};

	/**
	 * タイプ
	 */
	Type type = Type.LINE;

	/**
	 * 更新期間
	 */
	Term term = Term.MIN15;

	/**
	 * 設定の読み込み
	 * @see jp.co.telranex.util.config.IConfigurable
	 */
	@Override
	public void init(IConfiguration config) throws Exception 
	{
		IConfiguration c = config.getAttributes();
		String value;

		// タイプ
		value = c.get("type");
		// Any unrecognised type value falls back to LINE.
		if(value.equals("stair"))
		{
			type = Type.STAIR;		// 階段
		}
		else if(value.equals("line"))
		{
			type = Type.LINE;		// 折線
		}
		else if(value.equals("stack"))
		{
			type = Type.STACK;		// 累積
		}
		else
		{
			// デフォルトは折線
			type = Type.LINE;
		}
		value = c.get("term");
		// The stored value "5min" maps to MIN15, and saveConfig writes "5min" back, so a load and
		// save keeps it unchanged.
		if(value.equals("5min"))
		{
			term = Term.MIN15;		// 分
		}
		else if(value.equals("hour"))
		{
			term = Term.HOUR;		// 時間
		}
		else if(value.equals("date"))
		{
			term = Term.DATE;		// 日
		}
		else
		{
			// デフォルトは分単位
			term = Term.MIN15;
		}
	}

	/**
	 * 設定の保存
	 */
	@Override
	public void saveConfig(IConfiguration config) 
	{
		// タイプの保存
		switch (type)
		{
		case STAIR:
			config.setAttribute("type", "stair");	// 階段
			break;
		case LINE:
			config.setAttribute("type", "line");	// 折線
			break;
		case STACK:
			config.setAttribute("type", "stack");	// 累積
			break;
		}

		// 期間の保存
		switch (term)
		{
		case MIN15:
			config.setAttribute("term", "5min");	// 5分
			break;
		case HOUR:
			config.setAttribute("term", "hour");	// 時間
			break;
		case DATE:
			config.setAttribute("term", "date");	// 日
			break;
		}
	}
	/**
	 * タイプの設定
	 * @param type セットアップタイプ
	 */
	public void setType(Type type){
		this.type = type;
	}
	/**
	 * タイプの取得<br>
	 * @return type セットアップタイプ
	 */
	public Type getType(){
		return type;
	}
	/**
	 * 期間の設定<br>
	 * @param term グラフ更新期間
	 */
	public void setTerm(Term term){
		this.term = term;
	}
	/**
	 * 期間の取得<br>
	 * @return term グラフ更新期間
	 */
	public Term getTerm(){
		return term;
	}
}
