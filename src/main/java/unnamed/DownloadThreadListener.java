package unnamed;

/**
 * 下载过程的事件监听者
 */
public interface DownloadThreadListener {
    /**
     * 通知当前线程的状态，进行中、结束、出错
     *
     * @param source
     * @param thread
     * @param errorCode
     */
    void onThreadStatus(TaskRecord source, DownloadThread thread, int errorCode);

    /**
     * 通知当前探测的结果
     *
     * @param source
     * @param responseCache
     * @param useRange
     */
    void onProbeDone(TaskRecord source, DownloadResponse responseCache, Boolean useRange);

    /**
     * 通知当前任务正在下载
     *
     * @param source
     */
    void onTaskDownloading(TaskRecord source);

    /**
     * 通知当前任务处于完成状态
     *
     * @param source
     */
    void onTaskFinished(TaskRecord source);

    /**
     * 通知当前任务需要重新开始
     *
     * @param source
     */
    void onTaskRestart(TaskRecord source);
}
