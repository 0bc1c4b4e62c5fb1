package unnamed;

import com.uc.platform.DownloadPrefs;

import java.io.File;

/**
 * Unpacks the downloaded codec archive in its folder and checks both libraries' MD5. On success the
 * folder becomes the native player's work folder (the old one takes the next download) and the
 * state is 4; otherwise 0, so the next check asks again.
 */
final class ExtractTask extends Thread {
    private final String dir;
    private final String file;

    ExtractTask(MediaLibraryHandler handler, String dir, String file) {
        this.dir = dir;
        this.file = file;
    }

    @Override
    public void run() {
        CodecConfig config = CodecManager.getInstance().getConfig();
        boolean ok = MediaLibraryHandler.extractLibs(dir, file)
                && MediaLibraryHandler.verifyMd5(dir, "libffmpeg.so", config.getFfmpegMd5())
                && MediaLibraryHandler.verifyMd5(dir, "libu3player.so", config.getPlayerMd5());
        new File(dir + file).delete();
        if (ok) {
            String work = DownloadPrefs.getApolloWorkPath();
            DownloadPrefs.setApolloWorkPath(dir);
            DownloadPrefs.setApolloBakPath(work);
            config.setVersion(config.getLibVersion());
            config.setState(4);
        } else {
            config.setState(0);
        }
        CodecManager.getInstance().save();
    }
}
