/*
 * Holds every download task in one of six lists, moves tasks between them, starts and restarts
 * their piece threads and saves the lists. Public service calls such as submit, delete, remove,
 * redownload, stop and clear turn into an action number for the synchronized handleAction.
 * handleAction changes the lists and then calls scheduleQueued, which sweeps finished or stopped
 * tasks out of the running list, fills it from the head of the waiting list and starts queued
 * internal and sdcard tasks. Piece threads report back through onProbeDone and onThreadStatus,
 * which set the task state and pass it to onTaskDownloading. onTaskDownloading completes the task,
 * sets up a timed retry or records the failure. The shared activePieces counter must be raised and
 * lowered in step with each task's thread count, because startTask sizes new category-0 tasks from
 * what is left of pieceBudget.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.uc.jcore.download.service.DownloadService;
import com.uc.platform.DownloadPrefs;
import com.uc.platform.MediaEjectReceiver;
import com.uc.platform.InterruptListener;
import com.uc.platform.StorageInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the download task lists, moves tasks between them and persists them.
 */
public final class DownloadManager implements DownloadService, DownloadThreadListener {
   /**
    * Lazily created single instance, set only by getOrCreate; getInstance returns null until that
    * has run.
    */
   private static DownloadManager instance = null;
   /**
    * Total piece threads that fresh category-0 tasks may share. startTask compares it with
    * activePieces to choose 1 to 3 threads.
    */
   private int pieceBudget = 9;
   /**
    * Upper bound on the size of the downloading list when scheduleQueued fills it from waiting.
    * Internal and sdcard tasks are not counted against it.
    */
   private int maxRunning = 1;
   Context context = null;
   /**
    * Tasks in the running list; scheduleQueued moves them to completed at state 2 and to paused at
    * state 3.
    */
   Vector downloading;
   private Vector waiting;
   private Vector completed;
   private Vector paused;
   /**
    * Set by the constructor when the marker file from an earlier session is still present;
    * attachListener then restores the interrupted tasks.
    */
   private static boolean crashFileExists = false;
   /**
    * Last issued task id. It is restored from info[0] in loadTasks, bumped by nextTaskId and saved
    * with the task list in persistTasks.
    */
   private short taskIdSeq = 0;
   DownloadNotifier notifier = null;
   private Timer pollTimer = null;
   /**
    * True only while persistTasks is writing the list.
    */
   volatile boolean saving = false;
   private Vector internalTasks;
   private Vector sdcardTasks;
   Handler handler = new Handler();
   /**
    * Posted by scheduleIdleCheck 30 seconds after the last action that left nothing active; each
    * handleAction removes it first.
    */
   Runnable idleCheck = new StallCheckTask(this);
   private InterruptListener ejectListener = null;
   private Timer retryTimer = null;
   /**
    * Piece threads currently charged against pieceBudget. Every path that stops, finishes or
    * shrinks a task subtracts that task's thread count so the budget is freed again.
    */
   private AtomicInteger activePieces = new AtomicInteger();
   public static boolean enabled = false;
   /**
    * Each row holds a content type followed by its accepted extensions. renameByContentType loops
    * over exactly three rows and uses the first extension when it renames.
    */
   private String[][] mimeTypes = new String[][]{
      {"image/jpeg", ".jpg", ".jpeg", ".jpe", ".jfif"}, {"image/png", ".png"}, {"image/gif", ".gif"}
   };

   /**
    * Sets up the empty lists and storage and network helpers. It records whether the marker file
    * was left over, creates it if not, loads counters, registers for media mount and eject
    * broadcasts, starts the idle timer and loads the saved tasks.
    */
   private DownloadManager(Context context) {
      this.context = context;
      this.downloading = new Vector();
      this.waiting = new Vector();
      this.completed = new Vector();
      this.paused = new Vector();
      this.internalTasks = new Vector();
      this.sdcardTasks = new Vector();
      StorageInfo.getInstance(context);
      NetworkChecks.init(context);

      // The marker file survives only if the previous session did not shut down cleanly
      File crashFile = new File(this.getCrashFilePath());
      // Failures to create or inspect the marker file are ignored, so a missing file only means no
      // restore happens later.
      try {
         if (!crashFile.exists()) {
            crashFile.getParentFile().mkdirs();
            crashFile.createNewFile();
         } else {
            crashFileExists = true;
         }
      } catch (Throwable ignored) {
      }

      StatCounter.loadCounts(context);
      if (this.ejectListener == null) {
         this.ejectListener = new ListenerAdapter(this);
      }

      IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
      filter.addAction("android.intent.action.MEDIA_EJECT");
      // The mount and eject broadcasts carry a file URI, so without this data scheme the filter
      // would not match them.
      filter.addDataScheme("file");
      this.context.getApplicationContext().registerReceiver(MediaEjectReceiver.getInstance(), filter);
      MediaEjectReceiver.getInstance().addListener(this.ejectListener);
      this.scheduleIdleCheck();
      // Loading runs last, after the eject listener is in place, so tasks land in their lists
      // before any caller can use the instance.
      this.loadTasks();
   }

   /**
    * Reports whether anything still needs the manager. That is true if any task is running or
    * waiting, if an internal or sdcard task is in state 0, 100, 101 or 102, or if a paused task is
    * in state 102, which action 10 sets while a retry is pending. handleAction uses a false result
    * to arm the idle check.
    */
   final boolean hasActiveTasks() {
      boolean active;
      if (this.downloading.size() > 0) {
         active = true;
      } else if (this.waiting.size() > 0) {
         active = true;
      } else {
         if (this.internalTasks.size() > 0) {
            for (TaskRecord task : (Vector<TaskRecord>) this.internalTasks) {
               if (task.getState() != 0 && task.getState() != 101 && task.getState() != 102 && task.getState() != 100) {
                  continue;
               }

               return true;
            }
         }

         if (this.sdcardTasks.size() > 0) {
            for (TaskRecord task : (Vector<TaskRecord>) this.sdcardTasks) {
               if (task.getState() != 0 && task.getState() != 101 && task.getState() != 102 && task.getState() != 100) {
                  continue;
               }

               return true;
            }
         }

         if (this.paused.size() > 0) {
            for (int index = this.paused.size() - 1; index >= 0; --index) {
               if (((TaskRecord) this.paused.get(index)).getState() == 102) {
                  return true;
               }
            }
         }

         active = false;
      }

      return active;
   }

   /**
    * Central dispatcher for list changes, serialized by the instance lock. Actions 1 to 12 come
    * from submitTask, deleteTask, removeTask, requeueStopped, redownloadTask, onTaskDownloading,
    * onTaskFailed and resumeTask; 0 only reschedules. After the switch it records a stat, arms the
    * idle check when nothing is active and saves the active list through persistList.
    */
   private synchronized int handleAction(TaskRecord task, boolean flag, int action) {
      // Any action counts as activity, so a pending idle check is dropped; it is posted again at
      // the end only if hasActiveTasks is false.
      this.handler.removeCallbacks(this.idleCheck);
      int result;
      switch(action) {
      case 0:
         this.scheduleQueued();
         result = 0;
         break;
      case 1: {
         // The creation time is stamped here, before prepareTask picks a list for the task.
         task.createTime = System.currentTimeMillis();
         // prepareTask returns 4 for a task marked as already downloaded, 3 when the file had to
         // be renamed to a free name and 2 otherwise. Because of that the test below always passes
         // and scheduling always runs.
         int prepared = this.prepareTask(task);
         if (prepared > 1) {
            if (prepared == 4) {
               task.setMarked(false);
            }

            this.scheduleQueued();
         }

         this.notifyCountChanged();
         if (this.notifier != null) {
            if (prepared == 4) {
               this.notifier.complete(task);
            } else {
               this.notifier.fail(task);
               this.notifier.waitTask(task);
            }
         }

         result = 0;
         break;
      }
      case 2:
         // removeEntry stops and drops the task from whichever list holds it. Rescheduling and the
         // notifier call only follow when it was found.
         if (this.removeEntry(task, flag)) {
            this.scheduleQueued();
            if (this.notifier != null) {
               this.notifier.retry(task);
            }
         }

         this.notifyCountChanged();
         result = 0;
         break;
      case 3: {
         // Removal depends on the list holding the task. A running task moves to paused only when
         // forced or resumable. A paused task with a pending retry has the retry cancelled but
         // stays in place. A waiting task moves to paused. Internal and sdcard tasks are stopped
         // but stay in their lists.
         int downloadingIndex = this.downloading.indexOf(task);
         boolean changed;
         if (-1 != downloadingIndex) {
            if (flag || task.isResumable()) {
               if (task.getState() == 102) {
                  task.cancelRetry();
               }

               task.stop();
               // Leaving the running list frees this task's piece threads from the shared budget.
               this.activePieces.addAndGet(-task.getThreadCount());
               this.downloading.remove(downloadingIndex);
               this.paused.add(task);
               changed = true;
            } else {
               changed = false;
            }
         } else if (-1 != this.paused.indexOf(task)) {
            if (task.getState() == 102) {
               task.cancelRetry();
               task.stop();
               changed = true;
            } else {
               changed = false;
            }
         } else {
            int waitingIndex = this.waiting.indexOf(task);
            if (-1 != waitingIndex) {
               task.stop();
               this.waiting.remove(waitingIndex);
               this.paused.add(task);
               // A waiting task holds no slot and no threads, so moving it frees nothing and no
               // rescheduling is needed.
               changed = false;
            } else if (-1 != this.internalTasks.indexOf(task)) {
               if (task.getState() == 102) {
                  task.cancelRetry();
                  task.stop();
                  changed = true;
               } else if (task.getState() == 0 || task.getState() == 101 || task.getState() == 100) {
                  task.stop();
                  changed = true;
               } else {
                  changed = false;
               }
            } else if (-1 != this.sdcardTasks.indexOf(task)) {
               if (task.getState() == 102) {
                  task.cancelRetry();
                  task.stop();
                  changed = true;
               } else if (task.getState() == 0 || task.getState() == 101 || task.getState() == 100) {
                  task.stop();
                  changed = true;
               } else {
                  changed = false;
               }
            } else {
               changed = false;
            }
         }

         if (changed) {
            this.scheduleQueued();
         }

         if (this.notifier != null) {
            this.notifier.remove(task);
         }

         result = 0;
         break;
      }
      case 4:
         // Moves a resumable paused task back to waiting. For internal or sdcard tasks it only
         // reports them as eligible.
         if (this.requeueFromPaused(task)) {
            this.scheduleQueued();
            if (this.notifier != null) {
               this.notifier.waitTask(task);
            }
         }

         // closeTask runs whether or not the requeue happened.
         closeTask(task);
         result = 0;
         break;
      case 5:
         // Resets progress and puts the task back on the waiting list from completed, paused or
         // waiting.
         if (this.requeueFromCompleted(task)) {
            this.scheduleQueued();
            if (this.notifier != null) {
               this.notifier.pause(task);
            }
         }

         closeTask(task);
         result = 0;
         break;
      case 6:
         // Each list is emptied from its end so that removing the last entry never shifts the
         // others. Internal and sdcard tasks are left alone.
         while(this.downloading.size() > 0) {
            int last = this.downloading.size() - 1;
            TaskRecord entry = (TaskRecord) this.downloading.get(last);
            if (entry.getState() == 102) {
               entry.cancelRetry();
            }

            entry.stop();
            if (flag) {
               // With the delete flag each task is aborted and its file at savePath plus fileName
               // is removed before the entry is dropped.
               entry.abort();
               File file = new File(entry.getSavePath() + entry.getFileName());
               if (file.exists()) {
                  file.delete();
               }
            }

            // Only tasks leaving the running list hold budget, so only this loop gives piece
            // threads back.
            this.activePieces.addAndGet(-entry.getThreadCount());
            this.downloading.remove(last);
         }

         while(this.waiting.size() > 0) {
            int last = this.waiting.size() - 1;
            TaskRecord entry = (TaskRecord) this.waiting.get(last);
            if (flag) {
               entry.abort();
               File file = new File(entry.getSavePath() + entry.getFileName());
               if (file.exists()) {
                  file.delete();
               }
            }

            this.waiting.remove(last);
         }

         while(this.paused.size() > 0) {
            int last = this.paused.size() - 1;
            TaskRecord entry = (TaskRecord) this.paused.get(last);
            if (flag) {
               entry.abort();
               File file = new File(entry.getSavePath() + entry.getFileName());
               if (file.exists()) {
                  file.delete();
               }
            }

            this.paused.remove(last);
         }

         while(this.completed.size() > 0) {
            int last = this.completed.size() - 1;
            TaskRecord entry = (TaskRecord) this.completed.get(last);
            if (flag) {
               entry.abort();
               File file = new File(entry.getSavePath() + entry.getFileName());
               if (file.exists()) {
                  file.delete();
               }
            }

            this.completed.remove(last);
         }

         this.notifyCountChanged();
         // The task list is saved at once because every entry in the four main lists was just
         // dropped.
         this.persistTasks();
         if (this.notifier != null) {
            this.notifier.clearAll();
         }

         result = 0;
         break;
      case 7:
         // stopQueued returns the count of tasks it stopped, and that count becomes the result of
         // the action.
         result = this.stopQueued();
         this.persistTasks();
         break;
      case 8:
         // requeueFailed sends failed paused tasks back to waiting and marks failed internal and
         // sdcard tasks for a restart. The notifier then gets one waitTask call per task now in
         // waiting.
         if (this.requeueFailed()) {
            this.dispatchQueue();
            if (this.notifier != null) {
               this.notifier.stopAll();
               for (TaskRecord entry : (Vector<TaskRecord>) this.waiting) {
                  this.notifier.waitTask(entry);
               }
            }
         }

         result = 0;
         break;
      case 9:
         // Only a task with a pending retry that could be put back is requeued; anything else goes
         // to the notifier's cancel path.
         if (task.getState() == 102 && this.requeueFromPaused(task)) {
            this.dispatchQueue();
         } else {
            this.notifier.cancel(task);
         }

         result = 0;
         break;
      case 10:
         // State 102 marks a task with a timed retry scheduled. Other code checks for it so it can
         // call cancelRetry before stopping the task.
         task.setState((byte) 102);
         if (this.notifier != null) {
            this.notifier.pauseAll();
         }

         result = 0;
         break;
      case 11:
         // Sets state 3 before onTaskFailed works out the error code.
         task.setState((byte) 3);
         if (this.notifier != null) {
            this.notifier.onWaiting(task);
         }

         result = 0;
         break;
      case 12:
         // Looks the task up by id among the internal tasks and turns it into a normal category-0
         // task in the list its state calls for.
         if (this.resumeFromInternal(task)) {
            this.dispatchQueue();
            if (this.notifier != null) {
               this.notifier.onQueued(task);
            }
         }

         result = 0;
         break;
      default:
         result = 0;
         break;
      }

      // This counts new tasks that were not pre-downloaded, plus all redownloads. && binds tighter
      // than ||, so fromLocal only matters for action 1.
      if (action == 5 || action == 1 && !task.fromLocal) {
         Context ctx = this.context;
         StatCounter.recordStat("d02");
      }

      if (!this.hasActiveTasks()) {
         this.scheduleIdleCheck();
      }

      this.persistList();
      return result;
   }

   /**
    * Builds the instance on the first call. Later calls return it and ignore their argument.
    */
   public static DownloadManager getOrCreate(Context context) {
      if (instance == null) {
         instance = new DownloadManager(context);
      }

      return instance;
   }

   /**
    * Keeps target sorted by descending id. For ids [9, 5, 2], inserting 7 stops at 5 (index 1) and
    * gives [9, 7, 5, 2]. An equal id goes after the existing entries with that id, and a null task
    * is skipped.
    */
   private static void insertSorted(Vector target, TaskRecord task) {
      if (task != null) {
         int size = target.size();

         int index;
         for(index = 0; index < size; ++index) {
            TaskRecord entry = (TaskRecord) target.get(index);
            if (entry != null && entry.getId() < task.getId()) {
               break;
            }
         }

         target.insertElementAt(task, index);
      }
   }

   /**
    * True as soon as one of the first count piece threads has status 1 or 2. onThreadStatus uses
    * it to decide whether the task as a whole has stopped.
    */
   private static boolean hasLivePieces(int count, DownloadThread[] threads) {
      boolean live = true;
      for (int index = 0; index < count; index++) {
         if (threads[index].getStatus() == 2 || threads[index].getStatus() == 1) {
            return live;
         }
      }

      live = false;
      return live;
   }

   private void releaseBudget(int count) {
      this.activePieces.addAndGet(-count);
   }

   /**
    * Looks for the task in downloading, waiting, paused, completed, internal and sdcard, in that
    * order, and removes only the first match. Only a running task is aborted, stopped and has its
    * thread count returned to the budget. Returns false when no list holds it.
    */
   private boolean removeEntry(TaskRecord task, boolean deleteFile) {
      boolean removed = true;
      int index = this.downloading.indexOf(task);
      File file;
      if (-1 != index) {
         task.abort();
         if (task.getState() == 102) {
            task.cancelRetry();
         }

         task.stop();
         this.activePieces.addAndGet(-task.getThreadCount());
         this.downloading.remove(index);
         if (deleteFile) {
            file = new File(task.getSavePath() + task.getFileName());
            if (file.exists()) {
               file.delete();
            }
         }
      } else {
         index = this.waiting.indexOf(task);
         if (-1 != index) {
            this.waiting.remove(index);
            if (deleteFile) {
               file = new File(task.getSavePath() + task.getFileName());
               if (file.exists()) {
                  file.delete();
               }
            }
         } else {
            index = this.paused.indexOf(task);
            if (-1 != index) {
               this.paused.remove(index);
               if (deleteFile) {
                  file = new File(task.getSavePath() + task.getFileName());
                  if (file.exists()) {
                     file.delete();
                  }
               }
            } else {
               index = this.completed.indexOf(task);
               if (-1 != index) {
                  this.completed.remove(index);
                  if (deleteFile) {
                     file = new File(task.getSavePath() + task.getFileName());
                     if (file.exists()) {
                        file.delete();
                     }
                  }
               } else {
                  index = this.internalTasks.indexOf(task);
                  if (-1 != index) {
                     this.internalTasks.remove(index);
                     if (deleteFile) {
                        file = new File(task.getSavePath() + task.getFileName());
                        if (file.exists()) {
                           file.delete();
                        }
                     }
                  } else {
                     index = this.sdcardTasks.indexOf(task);
                     if (-1 != index) {
                        this.sdcardTasks.remove(index);
                        if (deleteFile) {
                           file = new File(task.getSavePath() + task.getFileName());
                           if (file.exists()) {
                              file.delete();
                           }
                        }
                     } else {
                        removed = false;
                     }
                  }
               }
            }
         }
      }

      return removed;
   }

   /**
    * Removes the marker file, ignoring failures; its absence at the next start means no restore is
    * needed.
    */
   static void deleteCrashFile(DownloadManager manager) {
      String path = manager.getCrashFilePath();
      File crashFile = new File(path);
      try {
         if (crashFile.exists()) {
            crashFile.delete();
         }
      } catch (Throwable ignored) {
      }
   }

   /**
    * Starts or resumes a task. A resumeState other than 0 or -1 means saved piece ranges exist and
    * are resumed. Otherwise the task starts from zero with a thread count chosen here, and a
    * single DownloadThread is built without a range.
    */
   final void startTask(TaskRecord task) {
      boolean allDone = true;
      byte resumeState = task.getResumeState();
      if (resumeState != 0 && resumeState != -1) {
         // A negative storage state means the save path cannot be used. The task then gets 704 for
         // -1 or 701 for -2, ends in state 3 and goes through onTaskDownloading, which retries or
         // fails it.
         int pathState = StorageInfo.checkPathState(task.getSavePath());
         if (pathState < 0) {
            if (pathState == -1) {
               task.setErrorCode(704);
            } else if (pathState == -2) {
               task.setErrorCode(701);
            }

            task.resetProgress();
            task.setState((byte) 3);
            this.persistTasks();
            this.onTaskDownloading(task);
         } else {
            task.setFinished(false);
            task.prepareResume();
            this.onTaskDownloading(task);
            task.setStartTime(System.currentTimeMillis());
            byte threadCount = task.getThreadCount();
            // The whole thread count is charged up front, including pieces that turn out to be
            // complete; the all-done branch below gives it back.
            this.activePieces.addAndGet(threadCount);
            DownloadThread[] threads = task.getThreads();

            for(int index = 0; index < threadCount; ++index) {
               // A piece counts as complete when start plus downloaded passes its end. For the
               // range 0 to 307199, downloaded 307200 gives 307200 > 307199 and the piece is
               // finished; downloaded 100000 resumes from byte 100000. A piece whose end is 0 or
               // less never counts as complete.
               if (threads[index].getStart() + threads[index].getDownloaded() > threads[index].getEnd() && threads[index].getEnd() > 0L) {
                  threads[index].finish();
               } else {
                  long pieceStart = threads[index].getStart();
                  long resumeFrom = threads[index].getDownloaded() + pieceStart;
                  long pieceEnd = threads[index].getEnd();
                  DownloadThread thread = new DownloadThread(this, task, index, resumeFrom, pieceEnd, 0);
                  threads[index] = null;
                  threads[index] = thread;
                  thread.start();
                  allDone = false;
               }
            }

            // All pieces were already complete, so the task is finished without any thread running
            // and its budget is freed at once.
            if (allDone) {
               task.setState((byte) 2);
               task.setResumeState((byte) 0);
               this.releaseBudget(threadCount);
               this.onTaskDownloading(task);
            }
         }
      } else {
         if (task.getCategory() == 0) {
            // Any count this task still carries is removed from the budget before a fresh count is
            // chosen.
            this.releaseBudget(task.getThreadCount());
            if (NetworkChecks.isWifi()) {
               // On Wi-Fi a new task takes up to 3 of the threads left in the budget of 9. With 4
               // active it gets 3, with 7 active it gets 2, and with 9 or more active it still
               // gets 1. Off Wi-Fi it always gets 1.
               int free = this.pieceBudget - this.activePieces.get();
               if (free > 3) {
                  task.setThreadCount(3);
                  this.activePieces.addAndGet(3);
               } else if (free > 0) {
                  task.setThreadCount(free);
                  this.activePieces.addAndGet(free);
               } else {
                  task.setThreadCount(1);
                  this.activePieces.addAndGet(1);
               }
            } else {
               task.setThreadCount(1);
               this.activePieces.addAndGet(1);
            }
         } else {
            // Tasks of other categories take 3 threads without adding to activePieces.
            task.setThreadCount(3);
         }

         task.setDownloadedSize(0L);
         task.clearPieces();
         task.setState((byte) 100);
         (new DownloadThread(this, task)).start();
      }

   }

   /**
    * Stamps the task as queued, picks its list by category and makes sure a file exists for it. A
    * task flagged as already downloaded with a known size skips all of this.
    */
   private int prepareTask(TaskRecord task) {
      int result = 2;
      // Flagged as already downloaded: goes straight to the completed list
      if (task.fromLocal && task.getTotalSize() > 0L) {
         task.setState((byte) 2);
         this.completed.add(task);
         result = 4;
      } else {
         if (task.getCategory() != 3) {
            // Every category other than 3 starts with a total size of 1 until the real size is
            // known. attachListener's greater-than-1 check relies on this to spot tasks with a
            // real size.
            task.setTotalSize(1L);
         }

         String url = task.getUrl();
         // The prefix is exactly 10 characters long, so substring(10) leaves just the URL that
         // follows it.
         if (url != null && url.startsWith("ext:uc_dw:")) {
            task.setUrl(url.substring(10));
         }

         File dir = new File(task.getSavePath());
         if (!dir.exists()) {
            dir.mkdirs();
         }

         String name = task.getFileName();
         int uctIndex = name.toLowerCase().lastIndexOf(".uct");
         // A name ending in .uct, in any case, gets .tmp appended while it downloads;
         // renameTempFile takes it off again on completion.
         if (uctIndex != -1 && name.length() - 4 == uctIndex) {
            task.setFileName(name + ".tmp");
         }

         File file = new File(task.getSavePath() + task.getFileName());
         if (!file.exists()) {
            try {
               file.createNewFile();
            } catch (IOException ignored) {
            }
         } else {
            // Name taken: append [1], [2], ... until a free one is found
            int suffix = 1;

            File candidate;
            do {
               StringBuffer buffer = new StringBuffer(task.getSavePath() + task.getFileName());
               int dot = buffer.lastIndexOf(".");
               if (dot != -1) {
                  // The counter goes before the last dot of the full path. For a taken "file.apk"
                  // it tries "file[1].apk", then "file[2].apk", until one does not exist.
                  buffer.insert(dot, "[" + suffix++ + "]");
               } else {
                  buffer.append("[").append(suffix++).append("]");
               }

               candidate = new File(buffer.toString());
            } while(candidate.exists());

            try {
               candidate.createNewFile();
            } catch (Exception ignored) {
            }

            task.setFileName(candidate.getName());
            result = 3;
         }

         // State -1 marks a queued task. scheduleQueued starts waiting tasks by list position and
         // internal or sdcard tasks by this state.
         task.setState((byte) -1);
         if (task.getCategory() == 1) {
            this.internalTasks.add(task);
         } else if (task.getCategory() == 3) {
            this.sdcardTasks.add(task);
         } else {
            this.waiting.add(task);
         }
      }

      return result;
   }

   public static DownloadManager getInstance() {
      return instance;
   }

   /**
    * Returns true if the task left paused for waiting, or if it sits in the internal or sdcard
    * list in a state other than 1, 2 or 3. In that second case nothing is moved.
    */
   private boolean requeueFromPaused(TaskRecord task) {
      boolean requeued = true;
      int index = this.paused.indexOf(task);
      boolean removed;
      // canResume must also allow it; otherwise a paused task stays where it is.
      if (index >= 0 && index < this.paused.size() && task.canResume()) {
         this.paused.remove(index);
         removed = true;
      } else {
         removed = false;
      }

      if (removed) {
         this.waiting.add(task);
         task.setState((byte) -1);
         task.setFinished(false);
      } else {
         int internalIndex = this.internalTasks.indexOf(task);
         if (internalIndex < 0 || internalIndex >= this.internalTasks.size() || task.getState() == 2 || task.getState() == 1 || task.getState() == 3) {
            int sdcardIndex = this.sdcardTasks.indexOf(task);
            if (sdcardIndex < 0 || sdcardIndex >= this.sdcardTasks.size() || task.getState() == 2 || task.getState() == 1 || task.getState() == 3) {
               requeued = false;
            }
         }
      }

      return requeued;
   }

   /**
    * Puts the task back to zero progress. A completed task also loses its file and gets a fresh
    * name; a paused one moves to waiting; a waiting one is reset in place. resumeState -1 makes
    * startTask take the fresh-start branch.
    */
   private boolean requeueFromCompleted(TaskRecord task) {
      boolean requeued = true;
      int index = this.completed.indexOf(task);
      if (-1 != index) {
         this.completed.remove(index);
         task.setState((byte) -1);
         task.setDownloadedSize(0L);
         task.clearPieces();
         task.setFinished(false);
         (new File(task.getSavePath() + task.getFileName())).delete();
         String name = task.getFileName();
         if (name.toLowerCase().lastIndexOf(".uct") != -1 && name.length() - 4 == name.toLowerCase().lastIndexOf(".uct")) {
            task.setFileName(name + ".tmp");
         }

         File file = new File(task.getSavePath() + task.getFileName());
         if (file.exists()) {
            int suffix = 1;

            while(file.exists()) {
               StringBuffer buffer = new StringBuffer(task.getSavePath() + task.getFileName());
               int dot = buffer.lastIndexOf(".");
               if (dot != -1) {
                  buffer.insert(dot, "[" + suffix++ + "]");
               } else {
                  buffer.append("[").append(suffix++).append("]");
               }

               file = new File(buffer.toString());
            }

            try {
               file.createNewFile();
            } catch (Exception ignored) {
            }

            task.setFileName(file.getName());
         }

         this.waiting.add(task);
      } else {
         index = this.paused.indexOf(task);
         if (-1 != index) {
            this.paused.remove(index);
            task.setState((byte) -1);
            task.setResumeState((byte) -1);
            task.setDownloadedSize(0L);
            task.setFinished(false);
            this.waiting.add(task);
         } else if (-1 != this.waiting.indexOf(task)) {
            task.setState((byte) -1);
            task.setResumeState((byte) -1);
            task.setDownloadedSize(0L);
            task.setFinished(false);
         } else {
            requeued = false;
         }
      }

      return requeued;
   }

   private static void closeTask(TaskRecord task) {
      if (task != null) {
         task.close();
      }

   }

   /**
    * Stops the poll timer if no task is transferring and restarts the 30-second idle countdown.
    */
   private void scheduleIdleCheck() {
      this.stopPollTimer();
      this.handler.removeCallbacks(this.idleCheck);
      this.handler.postDelayed(this.idleCheck, 30000L);
   }

   /**
    * Runs once a task cannot be retried. It sets state 3, picks the error code to record, counts
    * stats, reschedules so another task can take the slot and notifies. A category-3 task is
    * deleted with its file after more than 5 failures.
    */
   final void onTaskFailed(TaskRecord task) {
      this.handleAction(task, false, 11);
      int errorCode = task.getErrorCode();
      // Each later check overrides the earlier ones. A restarted task that is also offline ends
      // with 802, and an unusable save path replaces 709.
      if (task.isRestarted()) {
         errorCode = 709;
         task.setRestarted(false);
      }

      int pathState = StorageInfo.checkPathState(task.getSavePath());
      if (pathState == -1) {
         errorCode = 704;
      }

      if (pathState == -2) {
         errorCode = 701;
      }

      if (!NetworkChecks.isConnected()) {
         errorCode = 802;
      }

      task.setErrorCode(errorCode);
      String statKey = StatsReporter.errorStatKey(errorCode);
      if (statKey != null) {
         Context ctx = this.context;
         StatCounter.recordStat(statKey);
      }

      Context statContext = this.context;
      StatCounter.recordStat("d06");
      if (task.isBackground()) {
         Context ctx = this.context;
         StatCounter.recordStat("dl55");
      }

      if (task.isSpeedMode()) {
         Context ctx = this.context;
         StatCounter.recordStat("dl58");
      }

      // Action 0 sweeps the failed task out of the running list and lets the next waiting task
      // start.
      this.handleAction((TaskRecord) null, false, 0);
      if (this.notifier != null) {
         this.notifier.cancel(task);
      }

      // Tasks of this category are dropped after failing too often
      if (task.getCategory() == 3) {
         task.incrementFailCount();
         if (task.getFailCount() > 5) {
            this.deleteTask(task, true);
         }
      }

   }

   /**
    * The marker file sits under the app's private data directory.
    */
   final String getCrashFilePath() {
      return this.context.getApplicationInfo().dataDir + "/files/uc/downloadCrashFile";
   }

   // Turns "name.uct.tmp" (or "name[n].uct.tmp") back into a free "name.uct"
   private static void renameTempFile(TaskRecord task) {
      // Only the name is checked: it must end in .tmp with .uct before it. For "a[2].uct.tmp" the
      // target is "a[2].uct", and because the bracket pair ends just before ".uct" it becomes
      // "a.uct"; if that is taken, "a[1].uct" is tried next.
      String name = task.getFileName();
      int uctIndex = name.toLowerCase().lastIndexOf(".uct");
      int tmpIndex = name.lastIndexOf(".tmp");

      try {
         if (-1 != tmpIndex && -1 != uctIndex && tmpIndex == name.length() - 4 && tmpIndex > uctIndex) {
            String target = new String(name.substring(0, uctIndex + 4));
            int open = target.lastIndexOf(91);
            int close = target.lastIndexOf(93);
            if (open != -1 && close != -1 && close == target.length() - 5 && open < close) {
               target = target.substring(0, open) + ".uct";
            }

            File source = new File(task.getSavePath() + task.getFileName());
            File dest = new File(task.getSavePath() + target);
            int suffix = 1;

            // The rename result is not checked, but the task takes the new name either way.
            while(dest.exists()) {
               StringBuffer buffer = new StringBuffer(task.getSavePath() + target);
               int dot = buffer.lastIndexOf(".");
               if (dot != -1) {
                  buffer.insert(dot, "[" + suffix++ + "]");
               } else {
                  buffer.append("[").append(suffix++).append("]");
               }

               dest = new File(buffer.toString());
            }

            source.renameTo(dest);
            task.setFileName(dest.getName());
         }
      } catch (Exception ignored) {
      }

   }

   private void dispatchQueue() {
      this.scheduleQueued();
   }

   /**
    * Renames the file of a finished task whose content type is one of the three image types to
    * that type's first extension, unless its name already ends in an accepted one. For type
    * image/jpeg, "img.dat" becomes "img.jpg" and "pic[1]" becomes "pic.jpg"; "img.jpeg" is kept.
    */
   private void renameByContentType(TaskRecord task) {
      int suffix = 1;
      String name = task.getFileName();
      String contentType = task.getContentType();
      new StringBuilder("renameByContentType: name = ").append(name).append(", contentType = ").append(contentType);
      if (contentType != null && contentType.trim().length() != 0) {
         String type = contentType.trim();
         String[][] types = this.mimeTypes;

         for (int typeIndex = 0; typeIndex < 3; typeIndex++) {
            String[] entry = types[typeIndex];
            if (type.equalsIgnoreCase(entry[0])) {
               // Keep the name if it already carries one of the known extensions
               for (int extIndex = 1; extIndex < entry.length; extIndex++) {
                  if (name.toLowerCase().lastIndexOf(entry[extIndex]) + entry[extIndex].length() == name.length()) {
                     return;
                  }
               }

               try {
                  int open = name.lastIndexOf(91);
                  int close = name.lastIndexOf(93);
                  // A trailing bracket counter is dropped first, so a name made unique earlier
                  // does not carry it into the new name.
                  if (open != -1 && close != -1 && open < close && close == name.length() - 1) {
                     name = name.substring(0, open);
                  }

                  int dot = name.lastIndexOf(46);
                  String target = (dot != -1 ? name.substring(0, dot) : name) + entry[1];
                  File source = new File(task.getSavePath() + task.getFileName());
                  File dest;
                  StringBuffer buffer;
                  // Free-name search as in prepareTask, built from the target name rather than the
                  // current file name.
                  for (dest = new File(task.getSavePath() + target); dest.exists(); dest = new File(buffer.toString())) {
                     buffer = new StringBuffer(task.getSavePath() + target);
                     int lastDot = buffer.lastIndexOf(".");
                     if (lastDot != -1) {
                        buffer.insert(lastDot, "[" + suffix++ + "]");
                     } else {
                        buffer.append("[").append(suffix++).append("]");
                     }
                  }

                  source.renameTo(dest);
                  task.setFileName(dest.getName());
                  return;
               } catch (Exception ignored) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Runs after any list change. Removals step back only when an entry stays, because removing
    * from the Vector shifts the later entries down. Waiting tasks start in order from the head,
    * and the task lists are saved at the end.
    */
   private void scheduleQueued() {
      int index = 0;

      // Finished and stopped tasks leave the running list first so their slots count as free in
      // the loop below.
      while(index < this.downloading.size()) {
         TaskRecord task = (TaskRecord) this.downloading.get(index);
         byte state = task.getState();
         if (state == 2) {
            this.completed.add(task);
            this.downloading.remove(index);
         } else if (state == 3) {
            this.paused.add(task);
            this.downloading.remove(index);
         } else {
            ++index;
         }
      }

      while(this.downloading.size() < this.maxRunning && this.waiting.size() > 0) {
         TaskRecord task = (TaskRecord) this.waiting.get(0);
         this.waiting.remove(0);
         this.downloading.add(task);
         this.startTask(task);
         if (this.notifier != null) {
            // The notifier is told about each newly started task with -1 as the second argument.
            this.notifier.updateProgress(task, -1);
         }
      }

      // Internal and sdcard tasks are not limited by maxRunning. Each queued one (state -1) is
      // started.
      for (TaskRecord task : (Vector<TaskRecord>) this.internalTasks) {
         if (task.getState() == -1) {
            this.startTask(task);
         }
      }

      for (TaskRecord task : (Vector<TaskRecord>) this.sdcardTasks) {
         if (task.getState() == -1) {
            this.startTask(task);
         }
      }

      this.persistTasks();
   }

   /**
    * Matches on id rather than object identity. The task's category becomes 0 and it joins
    * completed at state 2, downloading at state 0 or 101, and waiting otherwise. Returns false
    * when no internal task has that id.
    */
   private boolean resumeFromInternal(TaskRecord task) {
      boolean moved = false;
      int index = 0;

      while(index < this.internalTasks.size()) {
         if (((TaskRecord) this.internalTasks.get(index)).getId() != task.getId()) {
            ++index;
            continue;
         }

         task.setCategory((byte) 0);
         byte state = task.getState();
         if (state == 2) {
            this.completed.add(task);
         } else if (state != 0 && state != 101) {
            this.waiting.add(task);
         } else {
            this.downloading.add(task);
         }

         this.internalTasks.remove(index);
         moved = true;
         break;
      }

      return moved;
   }

   /**
    * Loads the saved tasks once, at construction. Tasks with saved piece ranges get new piece
    * threads over those ranges. Each task is placed by category: 0 goes to paused or completed, 3
    * to sdcard and anything else to internal.
    */
   private void loadTasks() {
      DownloadTaskManager taskManager = DownloadTaskManager.getInstance(this.context);
      Vector tasks = new Vector();
      int[] info = taskManager.restoreTasks(tasks);
      // When the saved list is empty and no id was saved, the manager falls back to loadAllTasks.
      if (info[0] == 0 && tasks.size() == 0) {
         taskManager.loadAllTasks(tasks);
      }

      // The saved sequence number is cut to a short and continues from there, so later ids do not
      // repeat the restored ones.
      this.taskIdSeq = (short) info[0];

      for (TaskRecord task : (Vector<TaskRecord>) tasks) {
         byte category = task.getCategory();
         byte resumeState = task.getResumeState();
         if (resumeState != 0 && resumeState != -1) {
            byte threadCount = task.getThreadCount();
            // Nothing is running after a restart, so every restored task that is not already in
            // state 3 is set to state 1.
            task.setState(task.getState() == 3 ? (byte) 3 : (byte) 1);
            DownloadThread[] threads = new DownloadThread[threadCount];
            long[] starts = task.getPieceStarts();
            long[] ends = task.getPieceEnds();
            // Threads are rebuilt only when the saved start and end arrays match the thread count,
            // one per piece, each starting at its saved start.
            if (starts.length == threadCount && ends.length == threadCount) {
               for (int index = 0; index < threadCount; index++) {
                  long start = starts[index];
                  long end = ends[index];
                  threads[index] = new DownloadThread(this, task, index, start, end, 0);
               }
            }

            task.setThreads(threads);
            if (category == 0) {
               this.paused.add(task);
            } else if (category == 3) {
               this.sdcardTasks.add(task);
            } else {
               this.internalTasks.add(task);
            }

            continue;
         }

         // A task without piece ranges gets 3 threads and is counted as fully downloaded if it was
         // finished.
         task.setThreadCount(3);
         if (task.getState() == 2) {
            task.setDownloadedSize(task.getTotalSize());
            if (category == 0) {
               this.completed.add(task);
            } else if (category == 3) {
               this.sdcardTasks.add(task);
            } else {
               this.internalTasks.add(task);
            }

            continue;
         }

         task.setState(task.getState() == 3 ? (byte) 3 : (byte) 1);
         if (category == 0) {
            this.paused.add(task);
         } else if (category == 3) {
            this.sdcardTasks.add(task);
         } else {
            this.internalTasks.add(task);
         }
      }

   }

   private void notifyCountChanged() {
      // The stored count covers all six lists.
      Vector tasks = this.allTasks();
      DownloadPrefs.setTaskCount(this.context, tasks.size());
   }

   /**
    * Same as persistTasks; it is called after pieces are set up in onProbeDone.
    */
   private synchronized void saveAsync() {
      this.persistTasks();
   }

   /**
    * Writes all six lists and the id counter. It is synchronized with handleAction, so a save
    * never sees a list halfway through an action.
    */
   private synchronized void persistTasks() {
      this.saving = true;
      DownloadTaskManager.getInstance(this.context).saveTasks(this.allTasks(), this.taskIdSeq);
      this.saving = false;
   }

   /**
    * Moves every waiting and running task to paused, freeing the running tasks' budget, and
    * cancels any pending retry on paused tasks. The notifier gets every stopped task in one batch,
    * and the count is returned.
    */
   private int stopQueued() {
      Vector stopped = new Vector();
      int count = 0;

      while(this.waiting.size() > 0) {
         int last = this.waiting.size() - 1;
         TaskRecord task = (TaskRecord) this.waiting.get(last);
         task.stop();
         this.waiting.remove(last);
         this.paused.add(task);
         stopped.add(task);
         ++count;
      }

      while(this.downloading.size() > 0) {
         int last = this.downloading.size() - 1;
         TaskRecord task = (TaskRecord) this.downloading.get(last);
         task.stop();
         this.activePieces.addAndGet(-task.getThreadCount());
         this.downloading.remove(last);
         this.paused.add(task);
         stopped.add(task);
         ++count;
      }

      // This loop also sees the tasks just moved in, so a moved task in state 102 is stopped and
      // counted a second time.
      for(int index = this.paused.size() - 1; index >= 0; --index) {
         TaskRecord task = (TaskRecord) this.paused.get(index);
         if (task.getState() == 102) {
            task.cancelRetry();
            task.stop();
            stopped.add(task);
            ++count;
         }
      }

      if (this.notifier != null) {
         this.notifier.removeBatch(stopped);
      }

      return count;
   }

   /**
    * Walks paused from the end. skipped counts entries that stay in place, so the next index is
    * size - 1 - skipped. For [A(3), B(0), C(3)]: C moves, leaving [A, B]; B is kept, so skipped is
    * 1; A moves and the loop ends. Tasks in state 3 are requeued unless their error is 401.
    */
   private boolean requeueFailed() {
      int skipped = 0;
      boolean changed = false;

      while(this.paused.size() - skipped > 0) {
         int index = this.paused.size() - 1 - skipped;
         TaskRecord task = (TaskRecord) this.paused.get(index);
         if (task.getState() == 3 && task.getErrorCode() != 401) {
            Context ctx = this.context;
            StatCounter.recordStat("d04");
            task.markRetried();
            boolean requeued = this.requeueFromPaused(task);
            if (!requeued) {
               ++skipped;
            }

            changed |= requeued;
            closeTask(task);
            continue;
         }

         ++skipped;
      }

      // Internal and sdcard tasks in state 1 or 3 are set back to -1 so that the following
      // scheduleQueued starts them.
      for (TaskRecord task : (Vector<TaskRecord>) this.internalTasks) {
         if (task.getState() != 1 && task.getState() != 3) {
            continue;
         }

         task.setState((byte) -1);
         task.setFinished(false);
         changed |= true;
      }

      for (TaskRecord task : (Vector<TaskRecord>) this.sdcardTasks) {
         if (task.getState() != 1 && task.getState() != 3) {
            continue;
         }

         task.setState((byte) -1);
         task.setFinished(false);
         changed |= true;
      }

      return changed;
   }

   /**
    * A new Vector in the fixed order downloading, waiting, paused, completed, internal, sdcard;
    * persistTasks saves in this order.
    */
   private Vector allTasks() {
      Vector tasks = new Vector();
      tasks.addAll(this.downloading);
      tasks.addAll(this.waiting);
      tasks.addAll(this.paused);
      tasks.addAll(this.completed);
      tasks.addAll(this.internalTasks);
      tasks.addAll(this.sdcardTasks);
      return tasks;
   }

   /**
    * Refreshes the speed of every running task as a side effect. The 500 ms poll timer is
    * cancelled only when no running task is in state 0 or 101.
    */
   private void stopPollTimer() {
      boolean hasRunning;
      if (this.downloading != null) {
         hasRunning = false;

         for (int index = 0; index < this.downloading.size(); index++) {
            TaskRecord task = (TaskRecord) this.downloading.get(index);
            if (task != null) {
               task.refreshSpeed();
            }

            if (task != null && (task.getState() == 0 || task.getState() == 101)) {
               hasRunning = true;
            }
         }
      } else {
         hasRunning = false;
      }

      if (this.pollTimer != null && !hasRunning) {
         this.pollTimer.cancel();
         this.pollTimer = null;
      }
   }

   @Override
   public final TaskRecord findTask(short id) {
      for(int index = 0; index < this.downloading.size(); ++index) {
         TaskRecord task = (TaskRecord) this.downloading.get(index);
         if (task.getId() == id) {
            return task;
         }
      }

      for(int index = 0; index < this.waiting.size(); ++index) {
         TaskRecord task = (TaskRecord) this.waiting.get(index);
         if (task.getId() == id) {
            return task;
         }
      }

      for(int index = 0; index < this.paused.size(); ++index) {
         TaskRecord task = (TaskRecord) this.paused.get(index);
         if (task.getId() == id) {
            return task;
         }
      }

      for(int index = 0; index < this.completed.size(); ++index) {
         TaskRecord task = (TaskRecord) this.completed.get(index);
         if (task.getId() == id) {
            return task;
         }
      }

      for(int index = 0; index < this.internalTasks.size(); ++index) {
         TaskRecord task = (TaskRecord) this.internalTasks.get(index);
         if (task.getId() == id) {
            return task;
         }
      }

      for(int index = 0; index < this.sdcardTasks.size(); ++index) {
         TaskRecord task = (TaskRecord) this.sdcardTasks.get(index);
         if (task.getId() == id) {
            return task;
         }
      }

      return null;
   }

   @Override
   public final void stopAll() {
      this.handleAction((TaskRecord) null, false, 7);
   }

   @Override
   public final void setMaxRunning(int maxRunning) {
      // Only a raised limit triggers scheduling; a lowered one leaves running tasks alone and just
      // holds back new starts.
      boolean raised = maxRunning > this.maxRunning;
      this.maxRunning = maxRunning;
      if (raised) {
         this.handleAction((TaskRecord) null, false, 0);
      }

   }

   @Override
   public final synchronized void redownloadAll(Vector tasks) {
      if (tasks != null) {
         int size = tasks.size();

         for(int index = 0; index < size; ++index) {
            this.redownloadTask((TaskRecord) tasks.get(index));
         }
      }

   }

   @Override
   public final synchronized void removeAll(Vector tasks, boolean deleteFiles) {
      if (tasks != null) {
         int size = tasks.size();

         for(int index = 0; index < size; ++index) {
            this.removeEntry((TaskRecord) tasks.get(index), deleteFiles);
         }

         this.notifyCountChanged();
         if (this.notifier != null) {
            this.notifier.addAll(tasks);
         }

         this.scheduleQueued();
      }

   }

   @Override
   public final void attachListener(DownloadTaskListener listener) {
      // Many paths skip their notifier calls while this is null, so notifications only start once
      // a listener is attached.
      this.notifier = new DownloadNotifier(this.context, listener);
      // Previous session ended abnormally: bring the interrupted tasks back
      if (crashFileExists) {
         Context ctx = this.context;
         StatCounter.recordStat("d13");
         ArrayList list = DownloadTaskManager.getInstance(this.context).getSavedTasks();
         if (list != null) {
            for (DownloadingTaskMsg msg : (ArrayList<DownloadingTaskMsg>) list) {
               if (msg != null) {
                  TaskRecord task = this.findTask((short) msg.getSeq());
                  if (task != null) {
                     // A task that cannot resume but already has a real size (above the
                     // placeholder 1) is only marked failed with state 3. Others are requeued,
                     // except category 1 when the session is not active.
                     if (!task.isResumable() && task.getTotalSize() > 1L) {
                        task.setState((byte) 3);
                        if (task.getCategory() == 0) {
                           this.notifier.updateProgress(task, -1);
                        }

                        continue;
                     }

                     if (task.getCategory() != 1 || SessionState.isActive(this.context)) {
                        this.requeueStopped(task);
                     }

                     if (msg.getCurrentSize() > 0 && task.getCategory() == 0) {
                        this.notifier.updateProgress(task, -1);
                     }
                  }
               }
            }
         }
      }

   }

   @Override
   public final void submitTask(TaskRecord task) {
      this.handleAction(task, false, 1);
   }

   @Override
   public final synchronized void renameTask(TaskRecord task, String newName) {
      if (task != null && task.getState() == 2) {
         String oldPath = task.getSavePath() + task.getFileName();
         String newPath = task.getSavePath() + newName;
         File oldFile = new File(oldPath);
         File newFile = new File(newPath);
         if (oldFile.renameTo(newFile)) {
            newFile.setLastModified(System.currentTimeMillis());
            task.applyRename(newName);
            this.notifier.onWaiting(task);
            this.persistTasks();
         }
      }

   }

   @Override
   public final void onThreadStatus(TaskRecord task, DownloadThread thread, int errorCode) {
      // Several download threads of one task report here concurrently
      synchronized(task) {
         if (task.getState() == 1) {
            if (task.shouldDeleteFile()) {
               File file = new File(task.getSavePath() + task.getFileName());
               if (file.exists()) {
                  file.delete();
               }
            }

            this.onTaskDownloading(task);
         } else {
            try {
               if (thread.getStatus() == 3) {
                  byte threadCount = task.getThreadCount();
                  DownloadThread[] threads = task.getThreads();
                  long totalSize = task.getTotalSize();
                  long downloadedSize = task.getDownloadedSize();
                  // Finished when the downloaded bytes reach the total. A negative total means the
                  // size was unknown, so the downloaded count becomes the total. The state-2 check
                  // keeps a second piece's report from freeing the budget again.
                  if (totalSize <= downloadedSize) {
                     if (totalSize < 0L) {
                        task.setTotalSize(downloadedSize);
                     }

                     task.setFinished(true);
                     task.stopTiming();
                     if (task.getState() != 2) {
                        task.setState((byte) 2);
                        task.setResumeState((byte) 0);
                        this.releaseBudget(threadCount);
                        this.onTaskDownloading(task);
                     }
                  } else if (!hasLivePieces(threadCount, threads)) {
                     task.setState((byte) 3);
                     if (task.isResumable()) {
                        task.setResumeState((byte) -2);
                     } else {
                        task.setResumeState((byte) -1);
                     }

                     if (task.getErrorCode() == 0) {
                        task.setErrorCode(607);
                     }

                     this.releaseBudget(threadCount);
                     this.onTaskDownloading(task);
                  }
               } else if (thread.getStatus() == 2) {
                  task.setState((byte) 0);
                  this.onTaskDownloading(task);
               } else {
                  byte threadCount = task.getThreadCount();
                  DownloadThread[] threads = task.getThreads();
                  task.setErrorCode(errorCode);
                  // For these three codes progress is reset before the resumable check.
                  if (task.getErrorCode() == 701 || task.getErrorCode() == 705 || task.getErrorCode() == 704) {
                     task.resetProgress();
                  }

                  if (!task.isResumable()) {
                     task.setState((byte) 3);
                     task.setResumeState((byte) -1);
                     task.setFinished(true);
                     this.releaseBudget(threadCount);
                     this.onTaskDownloading(task);
                  } else {
                     // For 608 or 416 the failing piece is just closed while other pieces still
                     // run, and the error is cleared. Once none run, progress is reset.
                     if (task.getErrorCode() == 608 || task.getErrorCode() == 416) {
                        if (hasLivePieces(threadCount, threads)) {
                           thread.finish();
                           task.setErrorCode(0);
                           return;
                        }

                        task.resetProgress();
                     }

                     byte index = thread.getIndex();
                     DownloadThread current = threads[index];
                     // Retry a failed piece from where it stopped, at most twice
                     if (current.getRetryCount() < 2 && current.getStatus() == 4) {
                        DownloadThread retry = new DownloadThread(this, task, index, current.getStart() + current.getDownloaded(), current.getEnd(), current.getRetryCount() + 1);
                        retry.setResponse(thread.getResponse());
                        threads[index] = null;
                        threads[index] = retry;
                        retry.start();
                     } else if (!hasLivePieces(threadCount, threads)) {
                        task.setState((byte) 3);
                        task.setResumeState((byte) -2);
                        // The finished flag makes sure only the first piece to reach this point
                        // frees the budget and notifies.
                        if (!task.isFinished()) {
                           task.setFinished(true);
                           this.releaseBudget(threadCount);
                           this.onTaskDownloading(task);
                        }
                     }
                  }
               }
            } catch (Exception ignored) {
            }
         }
      }

   }

   @Override
   public final void onProbeDone(TaskRecord task, DownloadResponse response, Boolean multiThread) {
      synchronized(task) {
         if (multiThread) {
            byte threadCount = task.getThreadCount();
            long totalSize = task.getTotalSize();
            DownloadThread[] threads;
            long pieceSize;
            switch(threadCount) {
            case 1:
               threads = new DownloadThread[threadCount];
               pieceSize = totalSize;
               break;
            case 2:
               // Two threads split sizes above 614400 evenly. Smaller sizes use 307200-byte
               // pieces, with the last piece ending at totalSize - 1.
               if (totalSize > 614400L) {
                  threads = new DownloadThread[threadCount];
                  pieceSize = totalSize / threadCount;
                  break;
               }

               threads = new DownloadThread[threadCount];
               pieceSize = 307200;
               break;
            case 3:
               // From 921600 bytes three threads split evenly: 1,200,000 gives 0-399999,
               // 400000-799999 and 800000-1199999. Between 614401 and 921599 it uses 307200-byte
               // pieces: 700,000 gives 0-307199, 307200-614399 and 614400-699999.
               if (task.getTotalSize() >= 921600L) {
                  threads = new DownloadThread[threadCount];
                  pieceSize = totalSize / threadCount;
                  break;
               }

               if (totalSize > 614400L) {
                  threads = new DownloadThread[threadCount];
                  pieceSize = 307200;
                  break;
               }

               // At 614400 bytes or less the task drops to 2 threads, and the third thread's
               // budget slot is returned.
               task.setThreadCount(2);
               threads = new DownloadThread[2];
               this.releaseBudget(1);
               pieceSize = 307200;
               threadCount = 2;
               break;
            default:
               threads = null;
               pieceSize = 307200;
               break;
            }

            for(int index = 0; index < threadCount; ++index) {
               // Each piece ends one byte before the next one starts; the last piece always ends
               // at totalSize - 1 to absorb the remainder of the division.
               long end = (index + 1) * pieceSize - 1;
               if (index == threadCount - 1) {
                  end = totalSize - 1L;
               }

               threads[index] = index == 0
                  ? new DownloadThread(this, task, index, pieceSize * index, end, response)
                  : new DownloadThread(this, task, index, pieceSize * index, end, 0);
            }

            task.setThreads(threads);

            // A task stopped while it was probed keeps its pieces for the next start.
            for(int index = 0; index < threadCount && task.getState() != 1; ++index) {
               threads[index].start();
            }

            // The pieces are saved so that a restart can rebuild them in loadTasks.
            this.saveAsync();
         } else {
            byte threadCount = task.getThreadCount();
            if (threadCount != 1) {
               task.setThreadCount(1);
            }

            DownloadThread[] threads = new DownloadThread[task.getThreadCount()];
            DownloadThread thread = threads[0] = new DownloadThread(this, task, 0, 0L, task.getTotalSize() - 1L, response);
            task.setThreads(threads);
            if (threadCount != 1) {
               // Going from 3 threads to 1 returns 2 to the budget.
               this.releaseBudget(threadCount - 1);
            }

            if (task.getState() != 1) {
               thread.start();
            }
            this.saveAsync();
         }

      }
   }

   @Override
   public final void removeTask(TaskRecord task, boolean force) {
      this.handleAction(task, force, 3);
   }

   @Override
   public final void clearAll(boolean deleteFiles) {
      this.handleAction((TaskRecord) null, deleteFiles, 6);
   }

   @Override
   public final void retryAllFailed() {
      this.handleAction((TaskRecord) null, false, 8);
   }

   @Override
   public final void updateSpeed(int speed) {
      if (this.notifier != null) {
         this.notifier.setIcon(speed);
      }

   }

   /**
    * Clearing fromLocal keeps the redownload from being sent straight to completed.
    */
   @Override
   public final void redownloadTask(TaskRecord task) {
      // Also clears the mark before action 5 requeues the task.
      task.fromLocal = false;
      task.setMarked(false);
      this.handleAction(task, false, 5);
   }

   @Override
   public final void deleteTask(TaskRecord task, boolean deleteFile) {
      this.handleAction(task, deleteFile, 2);
   }

   @Override
   public final void setEnabled(boolean enabled) {
      // Static flag, so it applies to every caller of the class.
      DownloadManager.enabled = enabled;
   }

   @Override
   public final Vector getDownloading() {
      // The live list is returned, so changes to it change the manager's state.
      return this.downloading;
   }

   @Override
   public final void requeueStopped(TaskRecord task) {
      // The flag passed to action 4 has no effect in that case.
      this.handleAction(task, true, 4);
   }

   @Override
   public final Vector getCompleted() {
      return this.completed;
   }

   @Override
   public final void updateTaskRecord(TaskRecord task) {
      // Calls the notifier without a null check, then saves the full list.
      this.notifier.onWaiting(task);
      this.persistTasks();
   }

   @Override
   public final Vector sortedSnapshot() {
      Vector snapshot = new Vector();

      for (TaskRecord task : (Vector<TaskRecord>) this.downloading) {
         insertSorted(snapshot, task);
      }

      for (TaskRecord task : (Vector<TaskRecord>) this.waiting) {
         insertSorted(snapshot, task);
      }

      for (TaskRecord task : (Vector<TaskRecord>) this.paused) {
         insertSorted(snapshot, task);
      }

      for (TaskRecord task : (Vector<TaskRecord>) this.completed) {
         insertSorted(snapshot, task);
      }

      return snapshot;
   }

   @Override
   public final void resumeTask(TaskRecord task) {
      this.handleAction(task, false, 12);
   }

   @Override
   public final short nextTaskId() {
      return ++this.taskIdSeq;
   }

   @Override
   public final void onTaskDownloading(TaskRecord task) {
      if (this.notifier != null) {
         switch(task.getState()) {
         case 0:
            closeTask(task);
            break;
         case 1:
            this.stopPollTimer();
            break;
         case 2: {
            // The .tmp rename runs before the content-type rename, so the second one sees the
            // final name and the notifier gets that name.
            renameTempFile(task);
            this.renameByContentType(task);
            task.setMarked(false);
            // Rescheduling moves the finished task into completed and frees its slot before the
            // notifier is told.
            this.handleAction((TaskRecord) null, false, 0);
            this.notifier.complete(task);
            this.stopPollTimer();
            Context ctx = this.context;
            StatCounter.recordStat("d01");
            if (task.isRestarted()) {
               Context restartContext = this.context;
               StatCounter.recordStat("dl59");
            }

            if (task.isSpeedMode()) {
               Context speedContext = this.context;
               StatCounter.recordStat("dl57");
            }

            if (!SessionState.isForeground(this.context)) {
               Context backgroundContext = this.context;
               StatCounter.recordStat("d08");
            }

            SessionState.onFileSaved(new File(task.getSavePath() + task.getFileName()), this.context);
            break;
         }
         case 3:
            task.stopTiming();
            this.stopPollTimer();
            if (task.canRetry()) {
               // Retry the failed task after ten seconds
               this.handleAction(task, false, 10);
               TaskRunnable retry = new TaskRunnable(this, task);
               if (this.retryTimer == null) {
                  this.retryTimer = new Timer();
               }

               Timer timer = this.retryTimer;
               RunnableTimerTask timerTask = new RunnableTimerTask(retry);
               timer.schedule(timerTask, 10000L);
               task.setRetryTask(timerTask);
               break;
            }

            this.onTaskFailed(task);
            break;
         case 101:
            task.refreshSpeed();
            task.startTiming();
            // The poll timer is created once and runs every 500 ms until stopPollTimer finds no
            // running task.
            if (this.pollTimer == null) {
               this.pollTimer = new Timer();
               PollTimerTask pollTask = new PollTimerTask(this);
               pollTask.lastPollTime = 0L;
               this.pollTimer.schedule(pollTask, 500L, 500L);
            }

            // resumeState -2 marks a task that stopped while resumable, and onStart is skipped for
            // it.
            if (task.getResumeState() != -2) {
               this.notifier.onStart(task);
            }

            this.notifier.onWaiting(task);
            break;
         default:
            break;
         }
      }
   }

   @Override
   public final void release() {
      // Stops the idle check and media listening; the receiver itself stays registered.
      this.handler.removeCallbacks(this.idleCheck);
      MediaEjectReceiver.getInstance().removeListener(this.ejectListener);
   }

   /**
    * The restart flag makes onTaskFailed report 709, and a successful finish records an extra
    * stat.
    */
   public final void restartTask(TaskRecord task) {
      task.setRestarted(true);
      Context ctx = this.context;
      StatCounter.recordStat("dl56");
      this.startTask(task);
   }

   @Override
   public final Vector getInternalTasks() {
      return this.internalTasks;
   }

   @Override
   public final void onTaskFinished(TaskRecord task) {
      task.setState((byte) 3);
      this.releaseBudget(task.getThreadCount());
      this.onTaskDownloading(task);
      task.setFinished(true);
      this.persistTasks();
   }

   @Override
   public final Vector getSdcardTasks() {
      return this.sdcardTasks;
   }

   @Override
   public final void onTaskRestart(TaskRecord task) {
      // The task is deleted together with its file.
      this.deleteTask(task, true);
   }

   @Override
   public final void retryExternal() {
      // Iterate over a copy: deleteTask removes entries from sdcardTasks
      for (TaskRecord task : new Vector<TaskRecord>(this.sdcardTasks)) {
         // Tasks that failed or stopped with fewer than 5 failures are restarted directly,
         // bypassing the waiting list; tasks with 5 or more are deleted with their files.
         if ((task.getState() == 1 || task.getState() == 3) && task.getFailCount() < 5) {
            task.setState((byte) -1);
            task.setFinished(false);
            this.startTask(task);
         }

         if (task.getFailCount() >= 5) {
            this.deleteTask(task, true);
         }
      }
   }

   /**
    * Saves only what is in progress: running and waiting tasks plus internal and sdcard tasks in
    * state 0 or 101. attachListener reads this list back after an unclean shutdown.
    */
   final synchronized void persistList() {
      DownloadTaskManager taskManager = DownloadTaskManager.getInstance(this.context);
      Vector active = new Vector();
      active.addAll(this.downloading);
      active.addAll(this.waiting);

      for (TaskRecord task : (Vector<TaskRecord>) this.internalTasks) {
         if (task.getState() != 0 && task.getState() != 101) {
            continue;
         }

         active.add(task);
      }

      for (TaskRecord task : (Vector<TaskRecord>) this.sdcardTasks) {
         if (task.getState() != 0 && task.getState() != 101) {
            continue;
         }

         active.add(task);
      }

      taskManager.saveDownloadingTasks(active);
   }

   /**
    * Calls removeTask with force on every internal task not in state 1, 2 or 3.
    */
   public final void redownloadInternal() {
      for (TaskRecord task : (Vector<TaskRecord>) this.internalTasks) {
         if (task.getState() != 2 && task.getState() != 1 && task.getState() != 3) {
            this.removeTask(task, true);
         }
      }
   }

   /**
    * Same as redownloadInternal, for the sdcard tasks.
    */
   public final void redownloadExternal() {
      for (TaskRecord task : (Vector<TaskRecord>) this.sdcardTasks) {
         if (task.getState() != 2 && task.getState() != 1 && task.getState() != 3) {
            this.removeTask(task, true);
         }
      }
   }
}
