/*
 * Holds the changing state of one download task: its request, target file, piece layout and
 * threads, progress counters, retry bookkeeping, speed samples and accumulated run time. Progress
 * lives in two AtomicLong counters that are handed out by reference, so callers update them in
 * place while updateSpeed and getAverageSpeed read them. tryRecordFailure and canRetry limit
 * reconnects by count and time window; resetFailures, forceRetryExhausted and abort move that
 * limit. toBundle and the Bundle constructor copy a subset of the fields through an Android
 * Bundle, and the one-line methods near the end forward to the main accessors under other names.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载任务记录
 */
public final class TaskRecord {

  /**
   * Carried through a Bundle as key_task_seq; equals and hashCode ignore it.
   */
  private short seq;

  private String rawUrl;
  /**
   * 任务状态
   */
  private byte state = -1;

  /**
   * 错误处理类型
   */
  private byte errorHandleType = 0;

  /**
   * Kept apart from retryCount: resetFailures leaves it alone and it is copied into a Bundle,
   * while retryCount is not.
   */
  private int errorDownloadCount = 0;
  /**
   * 网络重连次数
   */
  private int retryCount = 0;
  /**
   * 第一次网络重连时间
   */
  private long firstFailTime = -1;
  /**
   * 本次网络重连时间
   */
  private long lastFailTime = -1;

  /**
   * Held as Object, but cancelTimer casts it to TimerTask, so only a TimerTask or null may be
   * stored here.
   */
  private Object timerTask = null;

  /**
   * 文件大小
   */
  private long fileSize = 1;

  /**
   * Start and end offsets of each piece, set separately by callers. clearPieces nulls both, and
   * neither is copied into a Bundle.
   */
  private long[] rangeStarts;
  private long[] rangeEnds;

  /**
   * 本地已保存位置
   */
  private AtomicLong savedSize = null;

  /**
   * 从网络已下载大小，计算速度用
   */
  private AtomicLong netSize = null;

  /**
   * 文件保存路径
   */
  private String filePath = null;

  /**
   * 文件名
   */
  private String fileName = null;

  /**
   * The first constructor keeps this default when it is given a null method; the second
   * constructor overwrites it even with null.
   */
  private String method = "GET";
  private boolean readMarked = true;
  private byte downloadType = 0;

  /**
   * Marked volatile, so a write from one thread is seen by reads on another without locking;
   * cancelTimer and abort set it and resetFailures clears it.
   */
  public volatile boolean cancelled = false;
  /**
   * Stored as a byte, so counts above 127 wrap negative; resume loops over threads up to this
   * value.
   */
  private byte threadCount = 0;
  private DownloadThread[] threads = null;

  private boolean rangeSupport = false;
  private boolean finished = false;
  private byte[] postData = null;
  private String mimeType = null;

  // 网速
  private int speed;
  private long lastNetSize = 0; // lastSavedSize或从网络接收到的尺寸
  private long lastSampleTime = 0; // 采样时间
  /**
   * Holds the last ten per-interval speeds. Slots are filled from index 0 while sampleCount is
   * below ten and shifted left once full.
   */
  private int[] speedSamples = new int[10];
  private int sampleCount = 0;
  private int errorCode = 0;

  // 耗时
  private long costStartTime = 0; // 每次启动后开始记，每次停止后累积
  /**
   * Milliseconds of run time summed by accumulateCostTime; it is the divisor in getAverageSpeed.
   */
  private long costTime = 0;
  public long createTime = 0;
  public boolean fromLocal = false;
  private String cookie;
  private String referrer;
  private String userAgent;
  private String clickUrl = null;

  private boolean hidden = false;
  /**
   * Starts true, unlike rangeSupport, so canRetry allows retries until setRangeSupport(false)
   * clears both flags.
   */
  private boolean rangeSupportAlias = true;
  private boolean notified = false;

  private boolean deleted = false;

  /**
   * 用于创建新任务的时候生成TaskRecord
   */
  public TaskRecord(short seq, String rawUrl, String cookie, String referrer, String filePath, String fileName,
                    String method, int threadCount, byte[] postData, String mimeType) {
    this.seq = seq;
    this.rawUrl = rawUrl;
    this.cookie = cookie;
    this.referrer = referrer;
    this.filePath = filePath;
    this.fileName = fileName;
    if (method != null)
      this.method = method;
    // A narrowing cast: a threadCount of 130 becomes -126.
    this.threadCount = (byte) threadCount;
    savedSize = new AtomicLong(0);
    netSize = new AtomicLong(0);
    this.postData = postData;
    this.mimeType = mimeType;
  }

  /**
   * Unlike the constructor above, this one leaves threadCount at 0 and stores method as given, so
   * a null method stays null.
   */
  public TaskRecord(short seq, String rawUrl, String cookie, String referrer, String filePath, String fileName,
                    String method, byte[] postData, String mimeType) {
    this.seq = seq;
    this.rawUrl = rawUrl;
    this.cookie = cookie;
    this.referrer = referrer;
    this.filePath = filePath;
    this.fileName = fileName;
    this.method = method;
    savedSize = new AtomicLong(0);
    netSize = new AtomicLong(0);
    this.postData = postData;
    this.mimeType = mimeType;
  }

  /**
   * Puts each task's Bundle in a list under key_task_list, the key that listFromBundle reads.
   * Every element must be a TaskRecord or null; a null element becomes a null Bundle and comes
   * back as a null entry.
   */
  public static Bundle toBundleList(Vector tasks) {
    Bundle bundles = new Bundle();
    ArrayList bundleList = new ArrayList();
    Iterator itr = tasks.iterator();
    while (itr.hasNext()) {
      bundleList.add(TaskRecord.toBundle((TaskRecord) itr.next()));
    }
    bundles.putParcelableArrayList("key_task_list", bundleList);
    return bundles;
  }

  /**
   * Copies fields under fixed keys that the private Bundle constructor reads back one for one.
   * Threads, piece offsets, threadCount, retry counters, timer, cost start time, speed samples and
   * the hidden, notified, deleted and finished flags are not carried.
   */
  public static Bundle toBundle(TaskRecord task) {
    if (task == null)
      return null;
    Bundle bundle = new Bundle();
    bundle.putShort("key_task_seq", task.seq);
    bundle.putString("key_task_raw_url", task.rawUrl);
    bundle.putByte("key_task_state", task.state);
    bundle.putByte("key_task_error_handle_type", task.errorHandleType);
    bundle.putLong("key_task_file_size", task.fileSize);
    bundle.putString("key_task_file_path", task.filePath);
    bundle.putString("key_task_file_name", task.fileName);
    bundle.putInt("key_task_file_speed", task.speed);
    bundle.putString("key_task_cookie", task.cookie);
    bundle.putString("key_task_referrer", task.referrer);
    bundle.putString("key_task_method", task.method);
    bundle.putByteArray("key_task_post_data", task.postData);
    bundle.putString("key_task_mime_type", task.mimeType);
    bundle.putBoolean("key_task_range_support", task.rangeSupport);
    // Reads the counters' current values, so a copy taken during a download is a snapshot.
    bundle.putLong("key_task_current_size_savelocal", task.savedSize.get());
    bundle.putLong("key_task_current_size_fromnet", task.netSize.get());
    bundle.putLong("key_task_create_time", task.createTime);
    bundle.putInt("key_task_error_code", task.errorCode);
    bundle.putBoolean("key_task_from_local", task.fromLocal);
    bundle.putString("key_task_useragent", task.userAgent);
    bundle.putBoolean("key_task_isReadMark", task.readMarked);
    bundle.putByte("key_task_downloadType", task.downloadType);
    bundle.putString("key_task_clickurl", task.clickUrl);
    bundle.putInt("key_error_download_cnt", task.errorDownloadCount);
    bundle.putLong("key_task_costtime", task.costTime);
    return bundle;
  }

  private TaskRecord(Bundle taskBundle) {
    // A null Bundle leaves both counters null, but fromBundle filters out null first. For a key
    // that is absent, Bundle returns 0, false or null; rangeSupportAlias keeps its default true
    // and threadCount stays 0.
    if (taskBundle == null)
      return;
    this.seq = taskBundle.getShort("key_task_seq");
    this.rawUrl = taskBundle.getString("key_task_raw_url");
    this.state = taskBundle.getByte("key_task_state");
    this.errorHandleType = taskBundle.getByte("key_task_error_handle_type");
    this.fileSize = taskBundle.getLong("key_task_file_size");
    this.filePath = taskBundle.getString("key_task_file_path");
    this.fileName = taskBundle.getString("key_task_file_name");
    this.speed = taskBundle.getInt("key_task_file_speed");
    this.cookie = taskBundle.getString("key_task_cookie");
    this.referrer = taskBundle.getString("key_task_referrer");
    this.method = taskBundle.getString("key_task_method");
    this.postData = taskBundle.getByteArray("key_task_post_data");
    this.mimeType = taskBundle.getString("key_task_mime_type");
    this.rangeSupport = taskBundle.getBoolean("key_task_range_support");
    this.savedSize = new AtomicLong(taskBundle.getLong("key_task_current_size_savelocal"));
    this.netSize = new AtomicLong(taskBundle.getLong("key_task_current_size_fromnet"));
    this.createTime = taskBundle.getLong("key_task_create_time");
    this.errorCode = taskBundle.getInt("key_task_error_code");
    this.fromLocal = taskBundle.getBoolean("key_task_from_local");
    this.userAgent = taskBundle.getString("key_task_useragent");
    this.readMarked = taskBundle.getBoolean("key_task_isReadMark");
    this.downloadType = taskBundle.getByte("key_task_downloadType");
    this.clickUrl = taskBundle.getString("key_task_clickurl");
    this.errorDownloadCount = taskBundle.getInt("key_error_download_cnt");
    this.costTime = taskBundle.getLong("key_task_costtime");
  }

  public static TaskRecord fromBundle(Bundle bundle) {
    if (bundle == null)
      return null;
    return new TaskRecord(bundle);
  }

  /**
   * A null container gives null, and a missing or empty list gives an empty Vector. Each element
   * goes through fromBundle, so a null element becomes a null entry.
   */
  public static Vector listFromBundle(Bundle bundleContainer) {
    if (bundleContainer == null)
      return null;
    Vector taskList = new Vector();
    ArrayList bundles = bundleContainer.getParcelableArrayList("key_task_list");
    if (bundles == null || bundles.isEmpty()) {
      return taskList;
    } else {
      Iterator itr = bundles.iterator();
      while (itr.hasNext()) {
        taskList.add(TaskRecord.fromBundle((Bundle) itr.next()));
      }
    }
    return taskList;
  }

  public final short setSeq(short seq) {
    this.seq = seq;
    return seq;
  }

  /**
   * 是否可以在当前时间立即重试
   */
  private boolean canRetry(long now) {
    boolean ret = false;
    // Retries are allowed only for a range-capable task, or one whose alias flag is still true.
    // When no failure is recorded, the answer is yes.
    if (rangeSupport || rangeSupportAlias) {
      if (retryCount > 0 && firstFailTime != -1 && lastFailTime != -1) {
        // With now == -1 only the limit of 10 applies. Otherwise the first failure must be at most
        // 300000 ms back and the last at least 10000 ms back. Example: first 0, last 290000 and
        // now 300000 pass both tests; now 300001 fails the first.
        if (now == -1) {
          if (retryCount < 10) {
            ret = true;
          }
        } else if (retryCount < 10
                && now - firstFailTime <= 300000 // 5分钟
                && now - lastFailTime >= 10000)// 10秒
          ret = true;
      } else {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * 当前时间是否能重连
   */
  public final boolean canRetryNow() {
    // Passes -1, so only the retry count is checked and the time window is skipped.
    return canRetry(-1);
  }

  /**
   * @return the rangeStarts
   */
  public final long[] getRangeStarts() {
    return rangeStarts;
  }

  public final void setRangeStarts(long[] rangeStarts) {
    this.rangeStarts = rangeStarts;
  }

  /**
   * 记录任务失败一次并返回是否可以开始失败重连
   * @return 是否可以重连
   */
  public final boolean tryRecordFailure(long now) {
    // The check uses the count before this failure is added, so the tenth failure is still
    // accepted and leaves retryCount at 10, which blocks the next one. Passing -1 stores -1 as
    // both times, and canRetry then takes its no-failure branch.
    if (!canRetry(now)) {
      return false;
    }
    // Only the first failure after a reset sets firstFailTime, which anchors the 300000 ms window.
    if (++retryCount == 1)
      firstFailTime = now;
    lastFailTime = now;
    return true;
  }

  /**
   * 重试次数
   */
  public final int getRetryCount() {
    return retryCount;
  }

  /**
   * 出错后重连次数，默认为0
   */
  public final int getErrorDownloadCount() {
    return errorDownloadCount;
  }

  public final void incrementErrorDownloadCount() {
    errorDownloadCount++;
  }

  /**
   * 清除重连纪录 .
   */
  public final void resetFailures() {
    // Putting both times back to -1 with a count of 0 sends canRetry into its no-failure branch
    // again.
    firstFailTime = -1;
    lastFailTime = -1;
    retryCount = 0;
    // 清除中断标志
    cancelled = false;
  }

  /**
   * 是否范围下载
   */
  public final boolean isRangeSupported() {
    return rangeSupport;
  }

  /**
   * Sets both flags, so after this call canRetry depends on this value alone.
   */
  public final void setRangeSupport(boolean range_support_alias) {
    rangeSupport = range_support_alias;
    rangeSupportAlias = range_support_alias;
  }

  /**
   * 获取taskseq编号
   */
  public final short getSeq() {
    return seq;
  }

  /**
   * 获取下载url
   */
  public final String getRawUrl() {
    return rawUrl;
  }

  /**
   * 设置下载url
   */
  public final void setRawUrl(String rawUrl) {
    this.rawUrl = rawUrl;
  }

  public final String getCookie() {
    return cookie;
  }

  public final String getReferrer() {
    return referrer;
  }

  public final byte getState() {
    return state;
  }

  public final long getSavedSize() {
    return savedSize.get();
  }

  /**
   * Returns the live counter itself, so updates made through it show in getSavedSize, toBundle and
   * getAverageSpeed.
   */
  public final AtomicLong getSavedSizeCounter() {
    return savedSize;
  }

  public final void setSavedSize(long savedSize) {
    this.savedSize.set(savedSize);
  }

  public final long getFileSize() {
    return fileSize;
  }

  public final String getFilePath() {
    return filePath;
  }

  public final String getFileName() {
    return fileName;
  }

  public final int getSpeed() {
    return speed;
  }

  /**
   * @return the netSize
   */
  public final AtomicLong getNetSizeCounter() {
    // The live counter whose growth updateSpeed measures.
    return netSize;
  }

  public final void markFinished() {
    finished = true;
  }

  public final boolean isFinished() {
    return finished;
  }

  public final String getMethod() {
    return method;
  }

  public final byte[] getPostData() {
    return postData;
  }

  public final String getMimeType() {
    return mimeType;
  }

  public final void updateSpeed() {

    if (speedSamples != null) {
      // A zero or negative interval returns early, so the division never sees zero. If
      // lastSampleTime is still 0, the interval covers the whole epoch and the first sample comes
      // out near zero.
      long interval = System.currentTimeMillis() - lastSampleTime;
      if (interval <= 0)
        return;
      // Gives bytes per second: 50000 new bytes in 500 ms is 50000 * 1000 / 500 = 100000. A
      // counter that went back, as after resetNetSize, is clamped to 0.
      int speed_ = (int) ((netSize.get() - lastNetSize) * (long) 1000 / interval); // 单位为字节/秒
      if (speed_ < 0) {
        speed_ = 0;
      }
      int samplesCount = 10; // 取最近10个采样
      // Fills slots 0 to 9 first; after that each new sample shifts the rest left and drops the
      // oldest.
      if (sampleCount < samplesCount) {
        speedSamples[sampleCount++] = speed_;
      } else {
        for (int i = 0; i < samplesCount - 1; ++i) {
          speedSamples[i] = speedSamples[i + 1];
        }
        speedSamples[samplesCount - 1] = speed_;
      }
      int speedTotal = 0;
      for (int i = 0; i < sampleCount; ++i) {
        speedTotal += speedSamples[i];
      }
      // Averages the filled slots only, so samples 100000 and 0 give 50000. sampleCount is at
      // least 1 here, so this never divides by zero.
      speed = speedTotal / sampleCount;
      // Moves the baseline to the current time and counter, so the next sample covers only the
      // time since this call.
      lastSampleTime = System.currentTimeMillis();
      lastNetSize = netSize.get();
    }

  }

  public final int getAverageSpeed() {
    // Saved bytes over accumulated run time: 2000000 bytes in 4000 ms gives 2000000 * 1000 / 4000
    // = 500000 bytes per second. A run time of zero gives 0.
    if (costTime > 0) {
      return (int) (savedSize.get() * 1000L / costTime);
    } else {
      return 0;
    }
  }

  public final void reset() {
    errorCode = 0;
    // Range-capable tasks keep their saved and net counts; other tasks start again from 0.
    state = 101;

    if (!rangeSupport) {
      savedSize.set(0);
      netSize.set(0);
    }
  }

  @Override
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    // The savedSize field is appended through AtomicLong's toString, which prints its current
    // value.
    sb.append(seq).append(' ').append(rawUrl).append(' ').append(referrer).append(' ').append(rangeSupport).append(' ').append(filePath)
            .append(fileName).append(' ').append(fileSize).append(' ').append(savedSize).append(' ').append(method).append(' ')
            .append(cookie).append(' ').append(retryCount).append(' ').append(firstFailTime).append(' ').append(lastFailTime).append(' ')
            .append(errorCode).append(' ').append(clickUrl);
    return sb.toString();
  }

  public final void setClickUrl(String clickurl) {
    clickUrl = clickurl;
  }

  //-----Getter与Setter方法

  /**
   * @return the threads
   */
  public final DownloadThread[] getThreads() {
    return threads;
  }

  public final void setThreads(DownloadThread[] threads) {
    this.threads = threads;
  }

  public final void setThreadCount(int threadNum) {
    this.threadCount = (byte) threadNum;
  }

  public final byte getThreadCount() {
    return threadCount;
  }

  public final byte getDownloadType() {
    return downloadType;
  }

  public final void setDownloadType(byte downloadType) {
    this.downloadType = downloadType;
  }

  public final int getErrorCode() {
    return errorCode;
  }

  public final long getCostTime() {
    return costTime;
  }

  public final String getClickUrl() {
    return clickUrl;
  }

  public final boolean isHidden() {
    return hidden;
  }

  public final void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public final boolean setFileNameIfPending(String filename) {
    // Accepts a name only while state is 2 and the name is non-null, and returns whether it was
    // applied.
    if (state != 2 || filename == null) {
      return false;
    }
    if (filename != null) {
      this.fileName = filename;
    }
    return true;
  }

  public final void setFileSize(long totalsize) {
    fileSize = totalsize;
  }

  public final boolean allThreadsDone() {
    // Returns true when there is no thread array, and null slots count as done; the first thread
    // whose isReady is false makes the result false.
    if (threads != null) {
      for (int i = 0; i < threads.length; i++) {
        if (threads[i] != null && !threads[i].isReady()) {
          return false;
        }
      }
    }
    return true;
  }

  final void setFilePath(String path) {
    filePath = path;
  }

  final void setFileName(String storeFileName) {
    fileName = storeFileName;
  }

  public final void resume() {

    // State becomes 1 in every case. Only from state 0 or 101 does it first call stopThread on the
    // first threadCount threads and add the elapsed run time. A non-null threads array must hold
    // at least threadCount non-null entries.
    if (state == 0 || state == 101) {
      // Between the probe (state 101) and the start of the pieces there are no threads yet.
      for (int j = 0; threads != null && j < threadCount; j++) {
        threads[j].stopThread();
      }
      // 停止时累积耗时
      accumulateCostTime();
    }
    state = 1;
  }

  public final void setState(byte state) {
    this.state = state;
  }

  public final void setPostData(byte[] postData) {
    this.postData = postData;
  }

  public final void setMimeType(String contentType) {
    mimeType = contentType;
  }

  public final void setMethod(String method) {
    this.method = method;
  }

  public final void setRangeEnds(long[] rangeEnds) {
    this.rangeEnds = rangeEnds;
  }

  public final long[] getRangeEnds() {
    return this.rangeEnds;
  }

  public final void setTimerTask(Object localTimerTask) {
    this.timerTask = localTimerTask;
  }

  public final void cancelTimer() {
    // Does nothing when no timer is held. Otherwise it cancels the timer, marks the task cancelled
    // and forgets the timer, so a second call does nothing.
    if (timerTask != null) {
      ((TimerTask) timerTask).cancel();
      cancelled = true;
      timerTask = null;
    }
  }

  public final void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public final void setErrorHandleType(byte errorHandleType) {
    this.errorHandleType = errorHandleType;
  }

  public final byte getErrorHandleType() {
    return errorHandleType;
  }

  public final void setErrorDownloadCount(int errorDownloadCount) {
    this.errorDownloadCount = errorDownloadCount;
  }

  /**
   * 累积耗时
   */
  public final void accumulateCostTime() {
    long now = System.currentTimeMillis();
    // Adds the time since costStartTime. setCostStartTime must mark each run's start, because two
    // calls without a new mark count the same span twice.
    costTime += (now - costStartTime);
  }

  public final void setCostStartTime(long costStartTime) {
    this.costStartTime = costStartTime;
  }

  public final void setCostTime(long costTime) {
    this.costTime = costTime;
  }

  public final void markSampleTime() {
    this.lastSampleTime = System.currentTimeMillis();

  }

  public final void resetSpeed() {
    // Clears all ten samples and takes savedSize as the new baseline for updateSpeed's next
    // difference.
    this.sampleCount = 0;
    this.lastNetSize = savedSize.get();
    if (speedSamples != null) {
      for (int i = 0; i < speedSamples.length; ++i) {
        speedSamples[i] = 0;
      }
    }
  }

  final void resetNetSize() {
    this.netSize.set(0);
  }

  public final String getUserAgent() {
    return userAgent;
  }

  public final void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public final void forceRetryExhausted() {
    // Setting both times to 1 rather than -1 keeps canRetry in its has-failures branch, where a
    // count of 10 fails for any now, so no retry is allowed until resetFailures.
    retryCount = 10;
    firstFailTime = 1;
    lastFailTime = 1;
  }

  public final boolean isReadMarked() {
    return readMarked;
  }

  public final void setReadMarked(boolean readMark) {
    readMarked = readMark;
  }

  public final synchronized void setCookie(String cookie) {
    this.cookie = cookie;
  }

  public final boolean hasFatalErrorWithData() {
    // True only when bytes have already been saved and the error code is one that isFatalErrorCode
    // accepts.
    return savedSize.get() > 0 && isFatalErrorCode();

  }

  public final boolean isFatalErrorCode() {
    // For example, 404 and 608 match, while 500 does not.
    return ((errorCode >= 400 && errorCode < 500) || errorCode == 608
            || errorCode == 709);
  }

  public final boolean isNotified() {
    return notified;
  }

  public final void markNotified() {
    this.notified = true;
  }

  public final void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  public final boolean isDeleted() {
    return deleted;
  }

  @Override
  public final boolean equals(Object obj) {
    // A record's identity is its URL plus target path and name, with null matching null. Seq,
    // state and progress are ignored, so two records for the same URL and file are equal.
    if (obj == null || this.getClass() != obj.getClass()) {
      return false;
    }
    TaskRecord t = (TaskRecord) obj;
    return (rawUrl == null ? t.rawUrl == null : rawUrl.equals(t.rawUrl)) && (filePath == null ? t.filePath == null :
            filePath.equals(t.filePath)) && (fileName == null ? t.fileName == null : fileName.equals(t.fileName));
  }

  @Override
  public final int hashCode() {
    // Each step multiplies by 61 and adds the next field's hash, or 0 for null; with all three
    // null the result is 7 * 61 * 61 * 61 = 1588867. The same three fields as equals keep the two
    // consistent.
    int hash = 7;
    hash = 61 * hash + (rawUrl != null ? rawUrl.hashCode() : 0);
    hash = 61 * hash + (filePath != null ? filePath.hashCode() : 0);
    hash = 61 * hash + (fileName != null ? fileName.hashCode() : 0);
    return hash;
  }

  // Names the engine and the download views call; each is the member named beside it.
  private boolean aborted = false;

  public final short getId() { return getSeq(); }
  public final short getTaskId() { return getSeq(); }
  public final long getTotalSize() { return getFileSize(); }
  public final void setTotalSize(long size) { setFileSize(size); }
  public final long getDownloadedSize() { return getSavedSize(); }
  public final void setDownloadedSize(long size) { setSavedSize(size); }
  public final String getSavePath() { return getFilePath(); }
  public final String getUrl() { return getRawUrl(); }
  public final void setUrl(String url) { setRawUrl(url); }
  public final byte getResumeState() { return getErrorHandleType(); }
  public final void setResumeState(byte type) { setErrorHandleType(type); }
  public final byte getCategory() { return getDownloadType(); }
  public final void setCategory(byte type) { setDownloadType(type); }
  public final byte getTaskType() { return getDownloadType(); }
  public final byte getNotifyMode() { return getDownloadType(); }
  public final int getFailCount() { return getErrorDownloadCount(); }
  public final void incrementFailCount() { incrementErrorDownloadCount(); }
  public final String getContentType() { return getMimeType(); }
  public final long[] getPieceStarts() { return getRangeStarts(); }
  public final long[] getPieceEnds() { return getRangeEnds(); }
  public final boolean isResumable() { return isRangeSupported(); }
  public final boolean canRetry() { return canRetryNow(); }
  /** A stopped task may go back to the queue once none of its threads is still busy. */
  public final boolean canResume() { return allThreadsDone(); }
  public final boolean isViewed() { return isReadMarked(); }
  public final void setMarked(boolean marked) { setReadMarked(marked); }
  public final void cancelRetry() { cancelTimer(); }
  public final void setRetryTask(TimerTask task) { setTimerTask(task); }
  /**
   * Runs resume, which stops threads and adds run time only when the state was 0 or 101, then sets
   * state 1.
   */
  public final void stop() { resume(); }
  /**
   * Runs reset, so only tasks without range support lose their progress.
   */
  public final void prepareResume() { reset(); }
  /**
   * close and markRetried both clear the retry record and the cancelled flag.
   */
  public final void close() { resetFailures(); }
  public final void markRetried() { resetFailures(); }
  public final void refreshSpeed() { resetSpeed(); }
  public final void startTiming() { markSampleTime(); }
  public final void stopTiming() { accumulateCostTime(); }
  public final void setStartTime(long time) { setCostStartTime(time); }
  public final boolean isRestarted() { return isDeleted(); }
  public final void setRestarted(boolean restarted) { setDeleted(restarted); }
  public final boolean applyRename(String name) { return setFileNameIfPending(name); }
  public final boolean isBackground() { return isHidden(); }
  public final boolean isSpeedMode() { return isNotified(); }

  public final void setFinished(boolean finished) {
    this.finished = finished;
  }

  /** Stops the task for good: no retry is scheduled and a thread ending later drops the file. */
  public final void abort() {
    cancelled = true;
    aborted = true;
    // Exhausting the count makes canRetry false until resetFailures; nothing in this class sets
    // aborted back to false.
    forceRetryExhausted();
  }

  public final boolean shouldDeleteFile() {
    return aborted;
  }

  /** Drops the piece layout, so the next start probes again from byte 0. */
  public final void clearPieces() {
    rangeStarts = null;
    rangeEnds = null;
  }

  public final void resetProgress() {
    // Zeroes both counters regardless of range support, unlike reset, and sets errorHandleType to
    // -1, which getResumeState then returns.
    savedSize.set(0);
    resetNetSize();
    errorHandleType = -1;
  }
}
