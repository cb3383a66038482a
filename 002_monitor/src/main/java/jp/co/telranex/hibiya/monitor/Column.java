/*
 * Holds one table column's settings: its name, a mask flag (false unless given), and a width and
 * display order that stay 0 until set.
 */
package jp.co.telranex.hibiya.monitor;

public class Column
{
	String name;
	boolean mask;
	int width;
	int order;
	
	public Column(String name)
	{
		this(name, false);
	}
	
	public Column(String name, boolean mask)
	{
		this.name = name;
		this.mask = mask;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setMask(boolean mask)
	{
		this.mask = mask;
	}
	
	public boolean isMask()
	{
		return mask;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public int getWidth()
	{
		return width;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}
	
	public int getOrder()
	{
		return order;
	}
}
