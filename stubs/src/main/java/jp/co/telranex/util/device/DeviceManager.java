/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.device;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Figures of this machine, read from /proc (Linux) and from the file store of a path.
 */
public class DeviceManager {

	/**
	 * @param period seconds between the two readings of /proc/stat
	 * @return the CPU times of that period (clock ticks, all CPUs together), the first CPU's name,
	 * vendor and speed (MHz), the kernel release and the load averages
	 * @throws Exception when /proc cannot be read
	 */
	public static CPUStatus getCPUStatus(int period) throws Exception {
		String[] before = fields("/proc/stat");
		Thread.sleep(period * 1000L);
		String[] after = fields("/proc/stat");
		// cpu user nice system idle ...
		CPUStatus s = new CPUStatus();
		s.userTime = Long.parseLong(after[1]) - Long.parseLong(before[1]);
		s.systemTime = Long.parseLong(after[3]) - Long.parseLong(before[3]);
		s.idleTime = Long.parseLong(after[4]) - Long.parseLong(before[4]);
		List<String> info = Files.readAllLines(Paths.get("/proc/cpuinfo"));
		s.name = value(info, "model name");
		s.vendor = value(info, "vendor_id");
		s.speed = value(info, "cpu MHz");
		s.kernel = System.getProperty("os.version");
		String[] load = fields("/proc/loadavg");
		s.avg1min = Double.parseDouble(load[0]);
		s.avg5min = Double.parseDouble(load[1]);
		s.avg15min = Double.parseDouble(load[2]);
		return s;
	}

	/**
	 * @return the memory and swap of /proc/meminfo in bytes; the cache is Buffers and Cached, and
	 * the used memory is what is neither free nor cache
	 * @throws IOException when /proc/meminfo cannot be read
	 */
	public static MemoryUsage getMemoryUsage() throws IOException {
		List<String> info = Files.readAllLines(Paths.get("/proc/meminfo"));
		MemoryUsage m = new MemoryUsage();
		m.maxSize = bytes(info, "MemTotal");
		m.freeSize = bytes(info, "MemFree");
		m.cacheSize = bytes(info, "Buffers") + bytes(info, "Cached");
		m.usedSize = m.maxSize - m.freeSize - m.cacheSize;
		m.maxSwapSize = bytes(info, "SwapTotal");
		m.freeSwapSize = bytes(info, "SwapFree");
		m.usedSwapSize = m.maxSwapSize - m.freeSwapSize;
		return m;
	}

	/**
	 * @param drive a path on the drive
	 * @return the file store of the path, sizes in bytes; used is what is not free, as df counts it
	 * @throws IOException when the path does not exist
	 */
	public static DriveInfo getDriveInfo(String drive) throws IOException {
		FileStore store = Files.getFileStore(Paths.get(drive));
		DriveInfo d = new DriveInfo();
		d.name = drive;
		d.deviceName = store.name();
		d.fileSystem = store.type();
		d.maxSize = store.getTotalSpace();
		d.availSize = store.getUsableSpace();
		d.freeSize = store.getUnallocatedSpace();
		d.usedSize = d.maxSize - d.freeSize;
		d.blockSize = store.getBlockSize();
		return d;
	}

	/** The words of the first line of a file. */
	static String[] fields(String file) throws IOException {
		return Files.readAllLines(Paths.get(file)).get(0).split("\\s+");
	}

	/** The text after the colon of the first line "key: value", or null. */
	static String value(List<String> lines, String key) {
		for (String line : lines) {
			int i = line.indexOf(':');
			if (i > 0 && line.substring(0, i).trim().equals(key)) {
				return line.substring(i + 1).trim();
			}
		}
		return null;
	}

	/** A /proc/meminfo line "key: n kB" in bytes. */
	static long bytes(List<String> lines, String key) {
		return Long.parseLong(value(lines, key).split(" ")[0]) * 1024;
	}
}
