/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.device;

/**
 * Memory and swap in bytes, as DeviceManager read them.
 */
public class MemoryUsage {

	long maxSize;
	long usedSize;
	long freeSize;
	long cacheSize;
	long maxSwapSize;
	long usedSwapSize;
	long freeSwapSize;

	/** @return all memory */
	public long getMaxSize() {
		return maxSize;
	}

	/** @return memory neither free nor cache */
	public long getUsedSize() {
		return usedSize;
	}

	/** @return free memory */
	public long getFreeSize() {
		return freeSize;
	}

	/** @return buffers and page cache */
	public long getCacheSize() {
		return cacheSize;
	}

	/** @return all swap */
	public long getMaxSwapSize() {
		return maxSwapSize;
	}

	/** @return used swap */
	public long getUsedSwapSize() {
		return usedSwapSize;
	}

	/** @return free swap */
	public long getFreeSwapSize() {
		return freeSwapSize;
	}
}
