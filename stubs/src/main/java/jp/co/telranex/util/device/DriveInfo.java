/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.device;

/**
 * A drive's names and sizes in bytes, as DeviceManager read them.
 */
public class DriveInfo {

	String name;
	String deviceName;
	String fileSystem;
	long maxSize;
	long usedSize;
	long availSize;
	long freeSize;
	long blockSize;

	/** @return the path asked for */
	public String getName() {
		return name;
	}

	/** @return the device of the file store */
	public String getDeviceName() {
		return deviceName;
	}

	/** @return the file system type */
	public String getFileSystem() {
		return fileSystem;
	}

	/** @return the whole size */
	public long getMaxSize() {
		return maxSize;
	}

	/** @return the size not free */
	public long getUsedSize() {
		return usedSize;
	}

	/** @return the free size open to this user */
	public long getAvailSize() {
		return availSize;
	}

	/** @return the unallocated size */
	public long getFreeSize() {
		return freeSize;
	}

	/** @return the block size */
	public long getBlockSize() {
		return blockSize;
	}
}
