/*
 * Lets connection listeners register and be told about connects and disconnects.
 */
package jp.co.telranex.hibiya.connector;

public interface IConnectionChanger {
	
	public void addConnectionListener(IConnectionListener l);
	public void removeConnectionListener(IConnectionListener l);
	
	public void fireConnected(ConnectionEvent ev);
	public void fireDisconnected(ConnectionEvent ev);
	
}
