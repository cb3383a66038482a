/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.device;

/**
 * CPU times, names and load averages, as DeviceManager read them.
 */
public class CPUStatus {

	long userTime;
	long systemTime;
	long idleTime;
	String name;
	String vendor;
	String speed;
	String kernel;
	double avg1min;
	double avg5min;
	double avg15min;

	/** @return ticks in user mode */
	public long getUserTime() {
		return userTime;
	}

	/** @return ticks in kernel mode */
	public long getSystemTime() {
		return systemTime;
	}

	/** @return ticks idle */
	public long getIdleTime() {
		return idleTime;
	}

	/** @return the model name */
	public String getName() {
		return name;
	}

	/** @return the vendor */
	public String getVendor() {
		return vendor;
	}

	/** @return the speed in MHz */
	public String getSpeed() {
		return speed;
	}

	/** @return the kernel release */
	public String getKernel() {
		return kernel;
	}

	/** @return the load average of 1 minute */
	public double getAvg1min() {
		return avg1min;
	}

	/** @return the load average of 5 minutes */
	public double getAvg5min() {
		return avg5min;
	}

	/** @return the load average of 15 minutes */
	public double getAvg15min() {
		return avg15min;
	}
}
