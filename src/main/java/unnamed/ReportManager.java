/*
 * Queues task records in a ReportBuffer and posts them to a stats URL through ReportSender, one
 * send at a time. addTask and every listener callback end in scheduleSend. That method starts a
 * sender only when stats are on, data is pending, a URL is set and no send is in flight; otherwise
 * it calls buffer.onIdle. reportUrl, reporting and failureCount are static and shared by all
 * instances, while each instance has its own buffer.
 */
package unnamed;

public final class ReportManager implements ReportListener {

  private static ReportManager instance = new ReportManager();
  private static String reportUrl = null;

  static {
    // Prefers vipDownloadUrl1 and falls back to vipDownloadUrl2 when the first is empty.
    if (StringUtils.isNotEmpty(StatsRequestBuilder.vipDownloadUrl1)) {
      reportUrl = StatsRequestBuilder.vipDownloadUrl1;
    } else {
      reportUrl = StatsRequestBuilder.vipDownloadUrl2;
    }
  }

  private static boolean reporting = false;
  private static int failureCount = 0;

  private ReportBuffer buffer;

  public ReportManager() {
    buffer = new ReportBuffer();
  }

  public static ReportManager getInstance() {
    return instance;
  }

  private void scheduleSend() {

    boolean need = StatsRequestBuilder.vdcStat && buffer.hasPending() && !StringUtils.isEmpty(reportUrl) && !reporting && !(StringUtils.isEmpty(StatsRequestBuilder.vipDownloadUrl1) && StringUtils.isEmpty(StatsRequestBuilder.vipDownloadUrl2));


    if (need) {
      reporting = false;
      // Counts send attempts. From the third attempt (count 3), a URL still equal to
      // vipDownloadUrl1 switches to vipDownloadUrl2. retryNow zeroes the count while the first URL
      // is in use.
      failureCount++;
      if (failureCount > 2) {
        if (StringUtils.isNotEmpty(reportUrl) && reportUrl.equals(StatsRequestBuilder.vipDownloadUrl1)) {
          reportUrl = StatsRequestBuilder.vipDownloadUrl2;
        }
      }
      if (StringUtils.isNotEmpty(reportUrl)) {
        reporting = true;
        ReportSender nms = new ReportSender(reportUrl, (byte) 123, this, null);
        nms.start();
      }
    } else {
      buffer.onIdle();
    }
  }

  private void retryNow() {
    reporting = false;
    if (StringUtils.isNotEmpty(reportUrl) && reportUrl.equals(StatsRequestBuilder.vipDownloadUrl1)) {
      failureCount = 0;
    }
    scheduleSend();
  }

  @Override
  public final void onStatus(int status) {
    retryNow();
  }

  @Override
  public final void onStatusData(int status, Object data) {
    retryNow();
  }

  public final void addTask(TaskRecord task) {
    buffer.add(task);
    scheduleSend();
  }

  public final byte[] getPayload() {
    return buffer.toBytes();
  }

  @Override
  public final void onReset() {
    reporting = false;
    // On the second URL a reset drops reportUrl. No line here sets it again, so later calls to
    // scheduleSend only go idle.
    if (StringUtils.isNotEmpty(reportUrl) && reportUrl.equals(StatsRequestBuilder.vipDownloadUrl2)) {
      reportUrl = null;
    }
    buffer.reset();
    scheduleSend();
  }


}
