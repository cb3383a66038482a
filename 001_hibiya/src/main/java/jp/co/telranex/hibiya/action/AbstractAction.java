/*
 * Defines the configuration handling that every action shares. init reads an optional Layout
 * child, a Valid attribute that defaults to true, and an optional Filter child. saveConfig writes
 * the same elements back, so init can read a saved configuration again. Layout and filter objects
 * are created by ConfigUtility.createInstance from their child element and kept in fields that
 * subclasses read through getLayout and getFilter when they handle an event. toString builds a
 * one-line description from paramString, which subclasses extend by appending their own settings
 * after the base prefix.
 */
package jp.co.telranex.hibiya.action;

import jp.co.telranex.hibiya.filter.EventFilter;
import jp.co.telranex.hibiya.filter.IFilter;
import jp.co.telranex.hibiya.layout.ILayout;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;

/**
 * Action
 */
public abstract class AbstractAction implements IAction
{
	/**
	 * シリアライズ一意キー
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Layout
	 */
	ILayout layout;
	
	/**
	 * 有効状態
	 */
	boolean valid = true;
	
	/**
	 * Filter
	 */
	IFilter filter;
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.util.config.IConfigurable#init(jp.co.telranex.util.config.IConfiguration)
	 */
	public void init(IConfiguration config) throws Exception
	{
		// createLayout runs before setLayout. An action whose setLayout throws
		// UnsupportedOperationException (SoundAction does) lets that exception be swallowed here,
		// so a Layout element in its configuration is ignored and init does not fail.
		try {
			setLayout(createLayout(config.getChild("Layout")));
		} catch (UnsupportedOperationException ex) { }
		
		// saveConfig writes Valid only when the action is disabled. A missing attribute must
		// therefore mean enabled for a save-and-reload to keep the same state.
		valid = config.getAttributes().getBoolean("Valid", true);
		
		IConfiguration c = config.getChild("Filter");
		if (c != null) {
			filter = createFilter(c);
		}
		// The field is replaced only when a Filter child exists. A filter set earlier through
		// setFilter is kept when there is none, and only a still-null field gets the default
		// EventFilter.
		if (filter == null) {
			// フィルタが指定されていなかった場合、インスタンス生成しておく
			filter = new EventFilter();
		}
	}
	
	/**
	 * Filter生成
	 * 
	 * @param config
	 * @return Filter
	 * @throws Exception 処理例外
	 */
	protected IFilter createFilter(IConfiguration config) throws Exception
	{
		// The new filter is initialised from the same child element whose class attribute chose
		// it.
		IFilter ret = (IFilter)ConfigUtility.createInstance(config);
		ret.init(config);
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.util.config.IConfigSavable#saveConfig(jp.co.telranex.util.config.IConfiguration)
	 */
	public void saveConfig(IConfiguration config)
	{
		config.setAttribute("class", getClass().getName());
		if (layout != null) {
			IConfiguration c = config.addChild("Layout");
			c.setAttribute("class", layout.getClass().getName());
			// Only class and Format are written, which are the two values createLayout reads back.
			c.setAttribute("Format", layout.getFormat());
		}
		if (isValid() == false) {
			config.setAttribute("Valid", "false");
		}
		// A Filter child is written unconditionally, and the filter itself fills in its own
		// settings.
		IConfiguration c = config.addChild("Filter");
		getFilter().saveConfig(c);
	}
	
	/**
	 * Layout生成
	 * 
	 * @param config
	 * @return Layout
	 * @throws Exception 処理例外
	 */
	protected ILayout createLayout(IConfiguration config) throws Exception
	{
		if (config == null) {
			return null;
		}
		ILayout ret = (ILayout)ConfigUtility.createInstance(config);
		
		// The instance is created before Format is checked. Without a Format it is dropped and
		// null is returned, so the action has no layout and subclasses fall back to the event
		// message.
		String fmt = config.getAttributes().get("Format", null);
		if (fmt == null) {
			return null;
		}
		ret.setFormat(fmt);
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#paramString()
	 */
	public String paramString()
	{
		String ret = "";
		// An enabled action contributes an empty prefix. For example, a disabled FileAction with
		// file "a.log" gives "X a.log".
		if (isValid() == false) {
			ret += "X ";
		}
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		String ret = getClass().getName();
		if (paramString() != null) {
			ret += " " + paramString();
		}
		if (getFilter() != null) {
			ret += " F{" + getFilter() + "}";
		}
		if (layout != null) {
			ret += " L{" + layout.toString() + "}";
		}
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#setFilter(jp.co.telranex.hibiya.filter.IFilter)
	 */
	public void setFilter(IFilter value)
	{
		filter = value;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#getFilter()
	 */
	public IFilter getFilter()
	{
		return filter;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#isValid()
	 */
	public boolean isValid()
	{
		return valid;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#setValid(boolean)
	 */
	public void setValid(boolean value)
	{
		valid = value;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#setLayout(jp.co.telranex.hibiya.layout.ILayout)
	 */
	public void setLayout(ILayout value)
	{
		layout = value;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#getLayout()
	 */
	public ILayout getLayout()
	{
		return layout;
	}
}
