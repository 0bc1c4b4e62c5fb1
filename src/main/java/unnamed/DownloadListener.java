package unnamed;

/** Told of a file download's progress and end (the plug-in download of ReportSender). */
public interface DownloadListener {
    void onDownloadProgress(int done, int total);

    void onDownloadFailed(String path);

    void onDownloadFinished(String url, String saved);

    void onDownloadCancelled(String path);
}
