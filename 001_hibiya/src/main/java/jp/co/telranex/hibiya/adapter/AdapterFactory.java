/*
 * Each init builds one adapter from the "Adapter" child of its configuration, initializes it and
 * records it in a static list shared by every factory instance. start and stop act only on this
 * instance's adapter, so init must run first. The static methods apply a started flag, or a
 * checker addition or removal, to every adapter recorded so far.
 */
package jp.co.telranex.hibiya.adapter;

import java.util.List;
import java.util.Vector;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IInitializer;
import jp.co.telranex.util.daemon.config.ConfigUtility;

public class AdapterFactory implements IInitializer {
   
    IAdapter adapter;
    private static Vector<IAdapter> vecAdapter = new Vector<IAdapter>();   
    
	public void init(IConfiguration config) throws Exception {
		IConfiguration c = config.getChild("Adapter");
		adapter = (IAdapter) ConfigUtility.createInstance(c);
		adapter.init(c);
		vecAdapter.add(adapter);
	}

	public void start() {
		adapter.start();
	}
	
	public void stop() {
		adapter.stop();
	}

	public static void setStarted(boolean value) {
		for(int i = 0; i < vecAdapter.size(); i++) {
			IAdapter adapter = vecAdapter.get(i);
			adapter.setStarted(value);
		}
	}

	public static void addChecker(IChecker chk) {
		for(int i = 0; i < vecAdapter.size(); i++) {
			IAdapter adapter = vecAdapter.get(i);
			adapter.addChecker(chk);
		}		
	}
	
	public static void removeChecker(IChecker chk) {
		for(int i = 0; i < vecAdapter.size(); i++) {
			IAdapter adapter = vecAdapter.get(i);
			adapter.removeChecker(chk);
		}		
	}

	/**
	 * Returns the shared Vector itself, not a copy, so changes to it affect every static
	 * broadcast.
	 */
	public static List<IAdapter> listAdapter() {
		return vecAdapter;
	}	
    
}
