package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.uc.bordcast.CardFactory;

public final class StreamCopier extends Component {

	protected StreamCopier() {
		super(null);
	}

	/**
	 * Copies a file, or in saver mode an image held in memory, to the stream in 10 KiB blocks. It
	 * stops early once the listener is inactive and reports progress at most once per second. The
	 * image index is read between char 17 and ".jpeg". An error marks the listener failed, and the
	 * output stream is left open.
	 */
	public static final void copyStream(String from, OutputStream to,
			ReportSender listener,
			Page caller,
			int index, int count, boolean isSaver) {
		InputStream input = null;
		ByteArrayInputStream byteInput = null;
		FileNameUtils file = null;
		int copied = 0;
		long lastUpdate = 0l;
		byte[] imageData = null;
		try {
			if (isSaver) {
				if (caller != null && caller.images != null) {
					int imageIndex = Integer.parseInt(from.substring(17, from.indexOf(".jpeg")));
					imageData = (byte[]) caller.images.elementAt(imageIndex);
				}
				if (imageData != null) {
					byteInput = new ByteArrayInputStream(imageData);
					input = new DataInputStream(byteInput);
				}
			} else {
				file = FileNameUtils.open(from);
				if ((file.isDirectory()) || (!file.exists()))
					return;
				input = file.openInputStream();
			}
			if (input == null)
				return;
			byte[] byBuf = new byte[10 * 1024];
			int read = 0;
			StringBuffer subTitle = new StringBuffer(
					ResourceManager.getInstance().getString(623));
			// In saver mode imageData is non-null here, because a null input has already returned.
			long filelen = isSaver ? imageData.length : file.fileSize();
			while ((read = input.read(byBuf)) != -1 && listener.isActive()) {
				to.write(byBuf, 0, read);
				copied += read;
				if ((System.currentTimeMillis() - lastUpdate) > 1000) {
					// Cuts subTitle back to the base text before appending the new counters.
					subTitle.setLength(ResourceManager.getInstance().getString(623).length());
					if (count > 1)
						subTitle.append(" [").append(index + 1).append('/')
								.append(count).append("] ");
					subTitle.append(StringUtils.formatSize(copied)).append('/').append(
							StringUtils.formatSize(filelen));
					if (listener.isActive())
						listener.notifyProgress(1);
					lastUpdate = System.currentTimeMillis();
				}
			}
			StringUtils.cleanup();
		} catch (Throwable ex) {
			listener.failed = true;
		} finally {
			CardFactory.closeInput(input);
			CardFactory.closeInput(byteInput);
			if ((file != null) && (!file.isClosed())) {
				file.close();
			}
		}
	}
}
