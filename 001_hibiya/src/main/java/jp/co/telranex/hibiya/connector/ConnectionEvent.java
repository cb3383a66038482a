/*
 * Connection change event that carries its source, an optional cause and message, and the time it
 * was created.
 */
package jp.co.telranex.hibiya.connector;

import java.util.Date;
import java.util.EventObject;

public class ConnectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * This copy is kept alongside EventObject's own source; getSource falls back to the inherited
	 * one only when this field is null.
	 */
	private Object source;
	private Throwable exc;
	private String    message;
	private Date      when;

	public ConnectionEvent(Object source, Throwable exc, String message) {
		this(source);
		this.exc = exc;
		this.message = message;
		when = new Date();
	}

	public ConnectionEvent(Object source) {
		super(source);
		this.source = source;
		when = new Date();
	}

	public Object getSource() {
		if(source == null)
			return super.getSource();
		return source;
	}
	public Throwable getException() {
		return exc;
	}
	
	public String getMessage() {
		return message;
	}
	
	public Date getWhen() {
		return when;
	}
	
	/**
	 * The message is left out, and the exception appears only when one was given.
	 */
	public String toString() {
		String ret = getClass().getName();
		ret += " source=[" + getSource() + "]";
		if(exc != null) {
			ret += " exc=" + exc;
		}
		return ret;
	}
}
