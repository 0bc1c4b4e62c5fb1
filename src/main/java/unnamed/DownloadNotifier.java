/*
 * Wraps another DownloadTaskListener, passing callbacks on to it while keeping one system
 * notification per task in step, and also holds the static HTTP steps that start a download. fetch
 * sets the request headers, sends the request and sorts the status. Redirects, some failures and
 * exceptions go to applyCookies, which opens a new connection to the same url, copies Set-Cookie
 * values across, closes the old connection and calls fetch again. The two methods recurse, and
 * three separate counters bound redirects, status recoveries and exception retries. Several
 * callbacks redraw or cancel the notification before passing the task on.
 */
package unnamed;

import android.content.Context;

import com.uc.browser.DownloadNotification;
import com.uc.browser.tr.R;
import com.uc.bordcast.CardFactory;
import com.uc.platform.DownloadPrefs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

public final class DownloadNotifier implements DownloadTaskListener {
   /**
    * Next listener in the chain; all callbacks except resumeAll can reach it, some only when the
    * task's notify mode allows it.
    */
   private DownloadTaskListener delegate;
   private DownloadNotification notification = null;
   private Context context = null;
   /**
    * Count of finished downloads, seeded from DownloadPrefs and raised in complete; it is written
    * back only while it is at most 20.
    */
   private int notifyCount = 0;

   public DownloadNotifier(Context context, DownloadTaskListener next) {
      this.delegate = next;
      this.context = context;
      this.notifyCount = DownloadPrefs.getDownloadFinishNum(this.context);
      // One notification object serves every task, each entry keyed by the task's seq.
      this.notification = new DownloadNotification(context, "com.uc.browser.clickDownloadNotification");
   }

   /**
    * Takes the text after the last '/' of Content-Range, so "bytes 0-99/1000" gives 1000. Returns
    * -1 when the header is absent or that tail does not parse, for example "*".
    */
   public static long getTotalLength(HttpConnection connection) {
      long totalLength = -1L;
      String rangeHeader = connection.getHeader("Content-Range");
      if(rangeHeader != null) {
         try {
            int slash = rangeHeader.lastIndexOf(47);
            String total = rangeHeader.substring(slash + 1);
            totalLength = Long.parseLong(total.trim());
         } catch (Exception e) {
            ;
         }
      }

      return totalLength;
   }

   /**
    * Sends one request on the given connection. The returned DownloadResponse holds either the
    * live connection in response (status 200 or 206) or an error code with the connection closed.
    * retryCount, redirectCount and errorRecoveryCount are carried through each recursive pass
    * through applyCookies, so every limit covers the whole chain rather than a single call.
    */
   public static DownloadResponse fetch(HttpConnection connection, int retryCount, int redirectCount, int errorRecoveryCount, String range, String referer, String method, byte[] postData, String userAgent, int clickMode) {
      DownloadResponse downloadResponse = new DownloadResponse();
      Exception failure = null;

      try {
         connection.setHeader("Accept", "application/vnd.wap.xhtml+xml,application/xml,text/vnd.wap.wml,text/html,application/xhtml+xml,image/jpeg;q=0.5,image/png;q=0.5,image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*;q=0.6," + StatsRequestBuilder.acceptMark + "/" + DeviceFeatures.ACCEPT_SUFFIX);
         // A blank userAgent falls back to the value from IdGenerator.
         if(StringUtils.isBlank(userAgent)) {
            connection.setHeader("User-Agent", IdGenerator.getUserAgent());
         } else {
            connection.setHeader("User-Agent", userAgent);
         }

         if(referer != null && referer.trim().length() > 0) {
            String url = connection.getUrl().toString();
            // an https referer is not sent to a plain http url
            if(!referer.startsWith("https://") || !StringUtils.isUrl(url) || !url.startsWith("http://")) {
               connection.setHeader("Referer", referer.trim());
            }
         }

         // range goes out unchanged as the header value and only when it is non-null.
         if(range != null) {
            connection.setHeader("Range", range);
         }

         connection.setMethod(method);
         // A body is written only for POST in any letter case with non-null data; other methods
         // send no body even when postData is given.
         if("post".equalsIgnoreCase(method) && postData != null) {
            OutputStream out = connection.getOutputStream();
            out.write(postData);
            out.close();
         }

         try {
            downloadResponse.httpCode = connection.getResponseCode();
         } catch (IOException e) {
            // the status stays unset; the connection's error code is taken below
         } finally {
            // The finally maps the connection's error code whether or not the status read threw,
            // so errorCode is set from the connection before the status checks run.
            downloadResponse.errorCode = CardFactory.mapErrorCode(connection.getErrorCode());
         }

         // Any status from 300 to 307 counts as a redirect. A Location that resolves back to the
         // same url stops with 602. Otherwise hops continue while redirectCount is below 5:
         // starting from 0, five hops run, and a redirect arriving with the count already at 5
         // returns 601.
         if(downloadResponse.httpCode >= 300 && downloadResponse.httpCode <= 307) {
            String locationHeader = connection.getHeader("Location");
            String url = connection.getUrl().trim();
            if(url.equals(UrlParser.resolve(url, locationHeader))) {
               downloadResponse.errorCode = 602;
               StringUtils.closeConnection(connection);
               return downloadResponse;
            } else if(redirectCount < 5) {
               ++redirectCount;
               // The target url must be set on the connection first, because applyCookies reads
               // connection.getUrl() to open the next one.
               connection.setUrl(UrlParser.resolve(url, locationHeader));
               return applyCookies(connection, retryCount, redirectCount, errorRecoveryCount, range, referer, method, postData, userAgent, clickMode);
            } else {
               downloadResponse.errorCode = 601;
               StringUtils.closeConnection(connection);
               return downloadResponse;
            }
         } else {
            String contentType;
            if(downloadResponse.httpCode == 200) {
               contentType = connection.getHeader("Content-Type");
               // A 200 with a text/vnd.wap.wml content type while NetworkChecks reports type 3
               // goes back through applyCookies up to twice. After that, the connection is
               // returned as an ordinary success.
               if(NetworkChecks.getNetworkType() == 3 && contentType != null && contentType.toLowerCase().indexOf("text/vnd.wap.wml") >= 0) {
                  ++errorRecoveryCount;
                  if(errorRecoveryCount <= 2) {
                     return applyCookies(connection, retryCount, redirectCount, errorRecoveryCount, range, referer, method, postData, userAgent, clickMode);
                  } else {
                     downloadResponse.response = connection;
                     return downloadResponse;
                  }
               } else {
                  downloadResponse.response = connection;
                  return downloadResponse;
               }
            } else if(downloadResponse.httpCode == 206) {
               // A 206 is accepted only when Content-Range yields a positive total; otherwise the
               // connection is closed with error 603.
               long count = getTotalLength(connection);
               if(count <= 0L) {
                  downloadResponse.errorCode = 603;
                  StringUtils.closeConnection(connection);
                  return downloadResponse;
               } else {
                  downloadResponse.response = connection;
                  return downloadResponse;
               }
            } else {
               // Any other status becomes the error code, unless it is -1, in which case the
               // mapped connection code stays.
               if(-1 != downloadResponse.httpCode) {
                  downloadResponse.errorCode = downloadResponse.httpCode;
               }

               // errorRecoveryCount is shared with the WML case above. For example, a 500 on the
               // first two passes retries, and a 500 on the third returns 500. If no code was set
               // by then, 901 is used.
               ++errorRecoveryCount;
               if(errorRecoveryCount <= 2) {
                  return applyCookies(connection, retryCount, redirectCount, errorRecoveryCount, range, referer, method, postData, userAgent, clickMode);
               } else {
                  if(downloadResponse.errorCode == 0) {
                     downloadResponse.errorCode = 901;
                  }

                  StringUtils.closeConnection(connection);
                  return downloadResponse;
               }
            }
         }
      } catch (Exception e) {
         // Exceptions from header setup, body writing or a redirect step end up here and fall to
         // the retryCount limit below.
         failure = e;
      }

      // retryCount allows two reopenings. After that the connection is closed: an error code
      // already set is kept, otherwise a DownloadException's own code is mapped, and any other
      // failure maps -1.
      ++retryCount;
      if(retryCount <= 2) {
         return applyCookies(connection, retryCount, redirectCount, errorRecoveryCount, range, referer, method, postData, userAgent, clickMode);
      } else {
         StringUtils.closeConnection(connection);
         if(downloadResponse.errorCode == 0) {
            if(failure instanceof DownloadException) {
               DownloadException downloadException = (DownloadException)failure;
               downloadResponse.errorCode = CardFactory.mapErrorCode(downloadException.getErrorCode());
            } else {
               downloadResponse.errorCode = CardFactory.mapErrorCode(-1);
            }

            return downloadResponse;
         } else {
            return downloadResponse;
         }
      }
   }

   /**
    * Any failure from HttpConnectionFactory.open becomes a DownloadException with code 2, reported
    * by getMessage as a connection creation failure.
    */
   public static HttpConnection openConnection(String url) throws DownloadException {
      try {
         return HttpConnectionFactory.open(url);
      } catch (Exception e) {
         throw new DownloadException(2, e);
      }
   }

   /**
    * Redraws the task's notification, but only for notify mode 0. A percent from 0 to 100 is used
    * as given. Any other value, such as -1, derives progress from the saved and file sizes, so 250
    * of 1000 bytes gives 25. State 3 marks the entry as an error.
    */
   private void updateNotification(TaskRecord task, int percent, boolean ongoing) {
      if(task.getNotifyMode() == 0) {
         boolean error = task.getState() == 3;
         int progress = 0;
         String progressLabel = "";
         if(percent >= 0 && 100 >= percent) {
            progress = percent;
         } else {
            long fileSize = task.getFileSize();
            if(fileSize > 0L) {
               progress = (int)(task.getSavedSize() * 100L / fileSize);
            }
         }

         if(!error) {
            long speed = (long)task.getSpeed();
            // Time left is bytes remaining divided by speed: 600 bytes left at speed 200 gives 3,
            // which StringUtils.formatTime then formats. If formatting throws, the label stays
            // empty.
            if(speed > 0L && task.getFileSize() > 1L) {
               long left = (task.getFileSize() - task.getSavedSize()) / speed;

               try {
                  progressLabel = String.format(this.context.getString(R.string.download_notif_time_remaining_text), new Object[]{StringUtils.formatTime(left)});
               } catch (Exception e) {
                  ;
               }
            } else {
               progressLabel = "";
            }
         } else if(task.getErrorCode() == 701) {
            progressLabel = this.context.getString(R.string.download_insufficiant_storage);
         } else if(task.hasFatalErrorWithData()) {
            progressLabel = this.context.getString(R.string.download_error_401_msg);
         } else {
            progressLabel = this.context.getString(R.string.download_notif_failed_text);
         }

         // States 101, 1 and -1 override whatever label was chosen above, including the error and
         // time texts.
         if(task.getState() == 101) {
            progressLabel = this.context.getString(R.string.download_connecting_text);
         } else if(task.getState() == 1) {
            progressLabel = this.context.getString(R.string.download_paused_text);
         } else if(task.getState() == -1) {
            progressLabel = this.context.getString(R.string.download_waiting_text);
         }

         new StringBuilder().append(StringUtils.formatSize((long)task.getSpeed())).append("/s");
         this.notification.update(task.getSeq(), task.getFileName(), progress, progressLabel, error, ongoing, task.getState(), task.isRangeSupported());
      }

   }

   /**
    * Parses the content-length header; returns -1 when the header is absent or is not a number.
    */
   public static long getContentLength(HttpConnection connection) {
      long contentLength = -1L;
      String lengthHeader = connection.getHeader("content-length");
      if(lengthHeader != null) {
         try {
            contentLength = Long.parseLong(lengthHeader.trim());
         } catch (Exception e) {
            ;
         }
      }

      return contentLength;
   }

   /**
    * Opens a new connection to the url currently on connection, copies its Set-Cookie values into
    * one Cookie header, closes the old connection and passes the new one to fetch with the
    * counters unchanged. If opening fails, the old connection is still closed and the mapped error
    * is returned with no further fetch.
    */
   private static DownloadResponse applyCookies(HttpConnection connection, int retryCount, int redirectCount, int errorRecoveryCount, String range, String referer, String method, byte[] postData, String userAgent, int clickMode) {
      DownloadResponse downloadResponse = new DownloadResponse();
      String url = connection.getUrl();
      HttpConnection retryConnection = null;

      try {
         retryConnection = openConnection(url);
         StringBuffer responseMessage = new StringBuffer();

         try {
            int index = 1;

            // Header names are read from index 1 until one is null. Only cookies with '=' after
            // their first character are kept, cut before their last ';'. So "a=1; Path=/" becomes
            // "a=1", and "a=1; Path=/; HttpOnly" becomes "a=1; Path=/". Each kept cookie is
            // followed by "; ".
            for(String name = connection.getHeaderName(index); name != null; name = connection.getHeaderName(index)) {
               if("set-cookie".equalsIgnoreCase(name)) {
                  String cookie = connection.getHeader(name);
                  if(cookie != null && cookie.indexOf(61) > 0) {
                     int offset = cookie.lastIndexOf(59);
                     cookie = offset != -1?new String(cookie.substring(0, offset)):cookie;
                     responseMessage.append(cookie).append(';').append(' ');
                  }
               }

               ++index;
            }

            if(responseMessage.length() > 0) {
               retryConnection.setHeader("Cookie", responseMessage.toString());
            }
         } catch (Exception e) {
            throw new DownloadException(3, e);
         }
      } catch (DownloadException e) {
         downloadResponse.errorCode = CardFactory.mapErrorCode(e.getErrorCode());
      }

      StringUtils.closeConnection(connection);
      return retryConnection != null?fetch(retryConnection, retryCount, redirectCount, errorRecoveryCount, range, referer, method, postData, userAgent, clickMode):downloadResponse;
   }

   @Override
   public final void resumeAll() {
   }

   public final void setIcon(int icon) {
      this.notification.setIcon(icon);
   }

   @Override
   public final void addAll(Vector tasks) {
      Iterator iter = tasks.iterator();

      while(iter.hasNext()) {
         TaskRecord task = (TaskRecord)iter.next();
         this.notification.cancel(task.getSeq());
      }

      this.delegate.addAll(tasks);
   }

   @Override
   public final void add(TaskRecord task) {
      this.delegate.add(task);
   }

   @Override
   public final void updateProgress(TaskRecord task, int progress) {
      long fileSize = task.getFileSize();
      if(fileSize > 0L) {
         progress = (int)(task.getSavedSize() * 100L / fileSize);
      }

      this.updateNotification(task, progress, true);
      this.delegate.updateProgress(task, progress);
   }

   @Override
   public final void clearAll() {
      this.notification.cancelAll();
      this.delegate.clearAll();
   }

   @Override
   public final void removeBatch(Vector tasks) {
      // A null or empty batch is ignored entirely, including the delegate call; updateNotification
      // itself skips tasks whose notify mode is not 0.
      if(tasks != null && tasks.size() > 0) {
         Iterator iter = tasks.iterator();

         while(iter.hasNext()) {
            TaskRecord task = (TaskRecord)iter.next();
            this.updateNotification(task, -1, false);
         }

         this.delegate.removeBatch(tasks);
      }

   }

   @Override
   public final void remove(TaskRecord task) {
      // The redraw and the delegate call both happen only for notify mode 0.
      if(task.getNotifyMode() == 0) {
         this.updateNotification(task, -1, false);
         this.delegate.remove(task);
      }

   }

   @Override
   public final void pauseAll() {
      this.delegate.pauseAll();
   }

   @Override
   public final void pauseBatch(Vector tasks) {
      this.delegate.pauseBatch(tasks);
   }

   @Override
   public final void pause(TaskRecord task) {
      this.delegate.pause(task);
   }

   @Override
   public final void complete(TaskRecord task) {
      // Finished downloads are counted only on devices with badge support. The entry is set to 100
      // and not ongoing, with ResourceManager string 253 as its text. The delegate is called for
      // every notify mode.
      if(task.getNotifyMode() == 0) {
         if(DeviceFeatures.isBadgeSupported()) {
            ++this.notifyCount;
            if(this.notifyCount <= 20) {
               DownloadPrefs.setDownloadFinishNum(this.context, this.notifyCount);
            }
         }

         byte state = task.getState();
         boolean rangeSupported = task.isRangeSupported();
         this.notification.update(task.getSeq(), task.getFileName(), 100, ResourceManager.getInstance().getString(253), false, false, state, rangeSupported);
      }

      this.delegate.complete(task);
   }

   @Override
   public final void stopAll() {
      this.delegate.stopAll();
   }

   @Override
   public final void cancel(TaskRecord task) {
      // Runs for every notify mode except 1, though the redraw itself still needs mode 0.
      if(task.getNotifyMode() != 1) {
         this.updateNotification(task, -1, false);
         this.delegate.cancel(task);
      }
   }

   @Override
   public final void fail(TaskRecord task) {
      this.delegate.fail(task);
   }

   @Override
   public final void retry(TaskRecord task) {
      // Clears the task's notification before handing the task on.
      this.notification.cancel(task.getSeq());
      this.delegate.retry(task);
   }

   @Override
   public final void flush() {
      this.delegate.flush();
   }

   @Override
   public final void onIdle() {
      this.delegate.onIdle();
   }

   @Override
   public final void waitTask(TaskRecord task) {
      // Like remove, both the redraw and the delegate call need notify mode 0.
      if(task.getNotifyMode() == 0) {
         this.updateNotification(task, -1, false);
         this.delegate.waitTask(task);
      }
   }

   @Override
   public final void onStart(TaskRecord task) {
      this.delegate.onStart(task);
   }

   @Override
   public final void onWaiting(TaskRecord task) {
      this.delegate.onWaiting(task);
   }

   @Override
   public final void onQueued(TaskRecord task) {
      this.delegate.onQueued(task);
   }
}
