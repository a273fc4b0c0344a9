/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Files on the reader, kept in memory by the stand-in (one descriptor per open file name). */
public class ArqFileOps extends ArqDeviceBase {
	private static final Map<Integer, ByteArrayOutputStream> FILES = new HashMap<Integer, ByteArrayOutputStream>();
	private static final Map<String, Integer> NAMES = new HashMap<String, Integer>();

	public ArqFileOps(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public synchronized int open(String name, int flags) {
		if (!linked()) {
			return NO_LINK;
		}
		Integer fd = NAMES.get(name);
		if (fd == null) {
			fd = NAMES.size() + 1;
			NAMES.put(name, fd);
			FILES.put(fd, new ByteArrayOutputStream());
		}
		return fd;
	}

	/** Writes always append, so the offset returned is the file's size. */
	public synchronized int lseek(int fd, int offset, int whence) {
		ByteArrayOutputStream f = FILES.get(fd);
		return f == null ? -1 : f.size();
	}

	public synchronized int write(int fd, byte[] data, int len) {
		ByteArrayOutputStream f = FILES.get(fd);
		if (f == null) {
			return -1;
		}
		f.write(data, 0, len);
		return len;
	}

	public int close(int fd) {
		return FILES.containsKey(fd) ? 0 : -1;
	}
}
