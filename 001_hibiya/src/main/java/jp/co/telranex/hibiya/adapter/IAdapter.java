/*
 * Contract for an adapter: a service that holds checkers by name, passes on their change events,
 * announces connection changes and carries a started flag.
 */
package jp.co.telranex.hibiya.adapter;

import java.util.Map;

import jp.co.telranex.hibiya.connector.IConnectionChanger;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerChanger;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.daemon.IService;

public interface IAdapter extends IService, ICheckerListener,ICheckerChanger,IConnectionChanger {
	
	public void addChecker(IChecker chk);
	
	public void removeChecker(IChecker chk);
	
	public Map<String,IChecker> getCheckerMap();
	
	public void setStarted(boolean value);

	public boolean isStarted();
}
