/*
 * Migrates saved download tasks from several older binary layouts into a key-value DataStore, and
 * persists and restores them from there. loadAllTasks picks the task data file or its backup,
 * reads its leading UTF version key and sends the bytes to the matching parser; each parser
 * rebuilds TaskRecord objects into the caller's Vector. It then rewrites them through saveTasks,
 * deletes the old files and turns the RetrieveTaskRecord file into progress snapshots. At run
 * time, saveTasks and saveDownloadingTasks write full task data and lighter progress snapshots
 * under two keys, and restoreTasks merges the two back, preferring the snapshot when it shows more
 * progress. Every parser shares the statusCodes array, whose first slot carries the task sequence
 * counter.
 */
package unnamed;

import android.content.Context;


import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Single instance, reached through getInstance; every parser writes into the same statusCodes
 * array and Vector passed in.
 */
public final class DownloadTaskManager {
    /**
     * DataStore key for the full task list written by saveTasks and read by restoreTasks;
     * DOWNLOADING_TASK_DATA_KEY holds the lighter per-task progress snapshots.
     */
    private static final String TASK_DATA_KEY;
    private static final String DOWNLOADING_TASK_DATA_KEY;
    /**
     * Created lazily by getInstance and never replaced, so the Context given on the first call is
     * the one kept.
     */
    private static DownloadTaskManager instance;
    private Context context;
    private DataStore dataStore = null;
    private DownloadTaskListMsg taskList = null;
    /**
     * Set by the first call to loadPersistedTasks, so the downloading data file is parsed at most
     * once per instance; this also ends the mutual calls between loadPersistedTasks and
     * parseDownloadingTasks.
     */
    private boolean loaded = false;
    /**
     * Three header values read from the binary formats; slot 0 is the task sequence value that
     * loadAllTasks passes to saveTasks and restoreTasks fills from the stored list, and
     * restoreTasks returns the whole array.
     */
    private int[] statusCodes = new int[3];

    static {
        TASK_DATA_KEY = "downloadtaskdata";
        DOWNLOADING_TASK_DATA_KEY = "downloadingtaskdata";
    }

    /**
     * Private so instances come only from getInstance; the public methods also re-create dataStore
     * if it is ever null.
     */
    private DownloadTaskManager(Context context) {
        this.dataStore = DataStore.createUnencrypted();
        this.context = context;
    }

    /**
     * Reads a leading modified-UTF-8 string (two-byte length plus bytes) from data, returning an
     * empty string when data is null or the bytes cannot be read as such a string, so the caller
     * can compare the result with version keys without a null check.
     */
    private static String readUtf(byte[] data) {
        String result = "";
        if (data == null) {
            return result;
        }
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            result = dis.readUTF();
            return result;
        } catch (Exception e) {
            return result;
        } finally {
            try {
                dis.close();
            } catch (Exception e2) {
            }
            try {
                bais.close();
            } catch (IOException e3) {
            }
        }
    }

    /**
     * Returns the shared manager, creating it on the first call; the context argument is ignored
     * on every later call.
     */
    public static DownloadTaskManager getInstance(Context c) {
        if (instance == null) {
            DownloadTaskManager taskManager = new DownloadTaskManager(c);
            instance = taskManager;
        }
        return instance;
    }

    /**
     * Parses the unversioned binary task layout, which has no leading version string and no
     * creation time. The header is a short, two ints and a record count. Each record is seq, six
     * UTF strings, state, error-handle type, file size, content type, length-prefixed post data,
     * three ignored ints, saved size, a range flag and, for some error-handle types, a thread
     * range table. Any read error falls back to the older legacy layout.
     */
    private void loadTasksFromBytes(byte[] data, Vector tasks) {
        int length;
        String url;
        String cookie;
        String method;
        String referer;
        String filePath;
        String fileName;
        byte state;
        byte errCodeHandle;
        long fileSize;
        String contentType;
        byte[] postData;
        long currentSize;
        byte threadCount;
        boolean supportRanges;
        int i;
        TaskRecord task;
        ByteArrayInputStream bais = null;
        DataInputStream dis2 = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis2 = new DataInputStream(bais);
            this.statusCodes[0] = dis2.readShort();
            this.statusCodes[1] = dis2.readInt();
            this.statusCodes[2] = dis2.readInt();
            // Record count as an int; a count of 0 leaves tasks untouched but still keeps the
            // header values in statusCodes.
            length = dis2.readInt();
            for (i = 0; i < length; i++) {
                short seq = dis2.readShort();
                url = dis2.readUTF();
                cookie = dis2.readUTF();
                method = dis2.readUTF();
                referer = dis2.readUTF();
                filePath = dis2.readUTF();
                fileName = dis2.readUTF();
                state = dis2.readByte();
                errCodeHandle = dis2.readByte();
                fileSize = dis2.readLong();
                contentType = dis2.readUTF();
                // An empty content type is stored on disk but turned into null here; saveTasks
                // performs the reverse mapping from null to "".
                if (contentType.length() == 0) {
                    contentType = null;
                }
                int postDataLength = dis2.readInt();
                postData = null;
                // A stored length of 0 means no POST body, so postData stays null rather than
                // becoming an empty array.
                if (postDataLength != 0) {
                    postData = new byte[postDataLength];
                    dis2.read(postData, 0, postDataLength);
                }
                // Three ints per record are present in the layout but not used; they must still be
                // read to keep the stream aligned with the next field.
                dis2.readInt();
                dis2.readInt();
                dis2.readInt();
                currentSize = dis2.readLong();
                supportRanges = dis2.readBoolean();
                // The eighth constructor argument is fixed at 3 for records in this layout; the
                // real thread count, if any, is set from the range table below.
                task = new TaskRecord(seq, url, cookie, referer, filePath, fileName, method, 3, postData, contentType);
                task.setFileSize(fileSize);
                task.setErrorHandleType(errCodeHandle);
                task.setRangeSupport(supportRanges);
                task.setState(state);
                task.setSavedSize(currentSize);
                // A thread range table follows only when the error-handle type is neither 0 nor
                // -1; for example type -2 with threadCount 2 is followed by 2 x 16 = 32 bytes of
                // start and end longs, while types 0 and -1 go straight to the next record.
                if (!(errCodeHandle == (byte) 0 || errCodeHandle == (byte) -1)) {
                    threadCount = dis2.readByte();
                    task.setThreadCount((int) threadCount);
                    long[] startPos = new long[threadCount];
                    long[] endPos = new long[threadCount];
                    int j = 0;
                    while (j < threadCount) {
                        long sPos = dis2.readLong();
                        long ePos = dis2.readLong();
                        startPos[j] = sPos;
                        endPos[j] = ePos;
                        j++;
                    }
                    task.setRangeStarts(startPos);
                    task.setRangeEnds(endPos);
                }
                // A fresh value from IdGenerator is assigned as user agent because none of the
                // binary layouts store one.
                task.setUserAgent(IdGenerator.nextId());
                tasks.add(task);
            }
        } catch (Exception e3) {
            // Any failure, including running out of bytes partway through a record, switches to
            // the legacy reader, which reads FileStorage.readTaskData itself instead of these
            // bytes; records already added to tasks stay in the Vector.
            loadLegacyTasks(tasks);
        } finally {
            if (dis2 != null) {
                try {
                    dis2.close();
                } catch (Exception e4) {
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e5) {
                }
            }
        }
    }

    /**
     * Reads the separate downloading data file and parses it with the newest layout, but only on
     * the first call for this instance because loaded is set before parsing starts.
     */
    private void loadPersistedTasks(Vector tasks) {
        // Setting loaded before parseDownloadingTasks runs matters, because that method calls back
        // into here on errors or when no tasks were found; the second call returns at once instead
        // of recursing.
        if (!this.loaded) {
            StatCounter.recordStat("d12");
            this.loaded = true;
            byte[] data = FileStorage.readDownloadingData();
            if (data != null) {
                parseDownloadingTasks(data, tasks);
            }
        }
    }

    /**
     * Parses the newest binary layout: a leading version string, then the same header and record
     * fields as loadTasksFromBytes, plus a creation time and a from-local flag after the range
     * flag in each record.
     */
    private void parseDownloadingTasks(byte[] data, Vector tasks) {
        int length;
        String url;
        String cookie;
        String method;
        String referer;
        String filePath;
        String fileName;
        byte state;
        byte errCodeHandle;
        long fileSize;
        String contentType;
        byte[] postData;
        long currentSize;
        byte threadCount;
        boolean supportRanges;
        long createTime;
        boolean createFromLocal;
        int i;
        TaskRecord task;
        ByteArrayInputStream bais = null;
        DataInputStream dis2 = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis2 = new DataInputStream(bais);
            // Skips the version string that loadAllTasks already checked with readUtf.
            dis2.readUTF();
            this.statusCodes[0] = dis2.readShort();
            this.statusCodes[1] = dis2.readInt();
            this.statusCodes[2] = dis2.readInt();
            length = dis2.readInt();
            for (i = 0; i < length; i++) {
                short seq = dis2.readShort();
                url = dis2.readUTF();
                cookie = dis2.readUTF();
                method = dis2.readUTF();
                referer = dis2.readUTF();
                filePath = dis2.readUTF();
                fileName = dis2.readUTF();
                state = dis2.readByte();
                errCodeHandle = dis2.readByte();
                fileSize = dis2.readLong();
                contentType = dis2.readUTF();
                if (contentType.length() == 0) {
                    contentType = null;
                }
                int postDataLength = dis2.readInt();
                postData = null;
                if (postDataLength != 0) {
                    postData = new byte[postDataLength];
                    dis2.read(postData, 0, postDataLength);
                }
                dis2.readInt();
                dis2.readInt();
                dis2.readInt();
                currentSize = dis2.readLong();
                supportRanges = dis2.readBoolean();
                // Creation time and the from-local flag appear only in this layout; the middle
                // layout in loadAllTasks has the time but not the flag.
                createTime = dis2.readLong();
                createFromLocal = dis2.readBoolean();
                task = new TaskRecord(seq, url, cookie, referer, filePath, fileName, method, 3, postData, contentType);
                task.setFileSize(fileSize);
                task.setErrorHandleType(errCodeHandle);
                task.setRangeSupport(supportRanges);
                task.createTime = createTime;
                task.fromLocal = createFromLocal;
                task.setState(state);
                task.setSavedSize(currentSize);
                if (!(errCodeHandle == (byte) 0 || errCodeHandle == (byte) -1)) {
                    threadCount = dis2.readByte();
                    task.setThreadCount((int) threadCount);
                    long[] startPos = new long[threadCount];
                    long[] endPos = new long[threadCount];
                    int j = 0;
                    while (j < threadCount) {
                        long sPos = dis2.readLong();
                        long ePos = dis2.readLong();
                        startPos[j] = sPos;
                        endPos[j] = ePos;
                        j++;
                    }
                    task.setRangeStarts(startPos);
                    task.setRangeEnds(endPos);
                }
                task.setUserAgent(IdGenerator.nextId());
                tasks.add(task);
            }
        } catch (Exception e3) {
            // On a parse error, tries the separate downloading data file; because of the loaded
            // flag this does nothing if that file is already being parsed.
            loadPersistedTasks(tasks);
            StatCounter.recordStat("d09");
        } finally {
            if (dis2 != null) {
                try {
                    dis2.close();
                } catch (Exception e4) {
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e5) {
                }
            }
            // Also tries the downloading data file when parsing produced no tasks and
            // NetworkChecks reports a type above 0; again this happens at most once per instance.
            if (NetworkChecks.getNetworkType() > 0 && tasks.size() <= 0) {
                loadPersistedTasks(tasks);
            }
        }
    }

    /**
     * Reads the RetrieveTaskRecord file into progress snapshots with zero saved size. Returns null
     * when the file does not exist, and a possibly partial list when reading stops early, since
     * the list is created before the entries are read.
     */
    private ArrayList readRetrieveRecords() {
        File retrieveRecordFile = new File(this.context.getApplicationInfo().dataDir + "/files/uc/RetrieveTaskRecord");
        ArrayList recordList = null;
        if (retrieveRecordFile.exists()) {
            FileInputStream fis = null;
            DataInputStream dis = null;
            try {
                fis = new FileInputStream(retrieveRecordFile);
                dis = new DataInputStream(fis);
                // The leading UTF string of this file is skipped without checking.
                dis.readUTF();
                // Entry count is a single signed byte, so this file holds at most 127 entries;
                // each entry is a short seq followed by a boolean.
                byte count = dis.readByte();
                recordList = new ArrayList();
                int i = 0;
                while (i < count) {
                    short seq = dis.readShort();
                    boolean is_segment_download = dis.readBoolean();
                    DownloadingTaskMsg downloadingTaskMsg = new DownloadingTaskMsg();
                    downloadingTaskMsg.setSeq(seq);
                    downloadingTaskMsg.setCurrentSize(0L);
                    // The boolean only picks the thread count: true gives 1, false gives 0; no
                    // thread ranges are stored.
                    downloadingTaskMsg.setThreadCount(is_segment_download ? 1 : 0);
                    recordList.add(downloadingTaskMsg);
                    i++;
                }
            } catch (Exception e) {
            } finally {
                // The file is deleted in the finally block whether or not it was read in full, so
                // it is consumed by a single call.
                retrieveRecordFile.delete();
                StringUtils.closeQuietly((InputStream) dis);
                StringUtils.closeQuietly(fis);
            }
        }
        return recordList;
    }

    /**
     * Reads the oldest task layout from FileStorage.readTaskData in three passes over the same
     * records: main fields, then POST data, then three ignored ints each. Sizes are ints here,
     * unlike the long sizes of the newer layouts. Read errors are recorded with stat d09 and the
     * tasks parsed so far are kept.
     */
    private final void loadLegacyTasks(Vector loadedTasks) {
        byte count;
        int i;
        String url;
        String referer;
        String cookie;
        short seq;
        byte state;
        byte errCodeHandle;
        String fileName;
        String filePath;
        int savedSize;
        int fileSize;
        TaskRecord legacyRecord;
        long[] rangeStarts;
        long[] rangeEnds;
        int postLength;
        byte[] postData;
        String mimeType;
        TaskRecord mDownloadTask;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            // Reads the task data file itself rather than using bytes from the caller, so the
            // caller's fallback works even when its own bytes were from another source.
            byte[] data = FileStorage.readTaskData();
            if (data != null) {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // The count is one signed byte and comes before the sequence short, in the reverse
                // order of the newer headers.
                count = dis.readByte();
                this.statusCodes[0] = dis.readShort();
                // This layout has no values for the last two status slots, so they are set to 9
                // and 0.
                this.statusCodes[1] = 9;
                this.statusCodes[2] = 0;
                for (i = 0; i < count; i++) {
                    url = dis.readUTF();
                    referer = dis.readUTF();
                    cookie = dis.readUTF();
                    dis.readUTF();
                    seq = dis.readShort();
                    state = dis.readByte();
                    errCodeHandle = dis.readByte();
                    fileName = dis.readUTF();
                    filePath = dis.readUTF();
                    savedSize = dis.readInt();
                    fileSize = dis.readInt();
                    // Legacy records start as GET requests with no body or content type; the
                    // second pass below switches a record to POST when it has post data.
                    legacyRecord = new TaskRecord(seq, url, cookie, referer, filePath, fileName, "GET", 1, null, null);
                    // Range support comes from a flag in the first stored byte, read through
                    // StringUtils.hasFlag with flag 1.
                    if (StringUtils.hasFlag(state, 1)) {
                        legacyRecord.setRangeSupport(true);
                    } else {
                        legacyRecord.setRangeSupport(false);
                    }
                    // The task state is taken from the second stored byte, the one also used as
                    // errCodeHandle for the range decision below.
                    legacyRecord.setState(errCodeHandle);
                    legacyRecord.setSavedSize((long) savedSize);
                    // When that byte is not 2, a range-capable task gets error-handle type -2 and
                    // one range from the saved size to the file size, e.g. savedSize 4096 and
                    // fileSize 10000 give start 4096 and end 10000; otherwise type -1 with no
                    // ranges.
                    if (errCodeHandle != (byte) 2) {
                        if (true == legacyRecord.isRangeSupported()) {
                            legacyRecord.setErrorHandleType((byte) -2);
                            rangeStarts = new long[1];
                            rangeStarts[0] = (long) savedSize;
                            rangeEnds = new long[1];
                            rangeEnds[0] = (long) fileSize;
                            legacyRecord.setThreadCount(1);
                            legacyRecord.setRangeStarts(rangeStarts);
                            legacyRecord.setRangeEnds(rangeEnds);
                        } else {
                            legacyRecord.setErrorHandleType((byte) -1);
                        }
                    }
                    legacyRecord.setFileSize((long) fileSize);
                    legacyRecord.setUserAgent(IdGenerator.nextId());
                    loadedTasks.add(legacyRecord);
                }
                // The second pass matches POST blocks to tasks by index, so block i belongs to the
                // Vector entry at index i; a length of 0 means there is no body and no MIME string
                // for that record.
                for (i = 0; i < count; i++) {
                    postLength = dis.readInt();
                    if (postLength != 0) {
                        postData = new byte[postLength];
                        dis.read(postData);
                        mimeType = dis.readUTF();
                        mDownloadTask = (TaskRecord) loadedTasks.get(i);
                        if (mDownloadTask != null) {
                            mDownloadTask.setMethod("POST");
                            mDownloadTask.setPostData(postData);
                            mDownloadTask.setMimeType(mimeType);
                        }
                    }
                }
                // The third pass only moves past three ints per record; nothing after it is read.
                for (i = 0; i < count; i++) {
                    dis.readInt();
                    dis.readInt();
                    dis.readInt();
                }
            }
        } catch (Exception e2) {
            StatCounter.recordStat("d09");
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Returns the progress snapshots stored under DOWNLOADING_TASK_DATA_KEY, or an empty list when
     * the DataStore read reports failure.
     */
    public final ArrayList getSavedTasks() {
        ArrayList retList = new ArrayList();
        if (this.dataStore == null) {
            this.dataStore = DataStore.createUnencrypted();
        }
        DownloadingTaskListMsg downloadingTaskListMsg = new DownloadingTaskListMsg();
        if (this.dataStore.read(DOWNLOADING_TASK_DATA_KEY, "data", downloadingTaskListMsg)) {
            return downloadingTaskListMsg.getTasks();
        }
        return retList;
    }

    /**
     * Converts every TaskRecord into a DownloadTaskMsg and writes the whole list under
     * TASK_DATA_KEY, replacing this.taskList. A null vector writes nothing. Any exception stops
     * the save and is recorded as stat d10, so a failure partway through writes nothing.
     */
    public final void saveTasks(Vector vector, int taskSeq) {
        try {
            if (this.dataStore == null) {
                this.dataStore = DataStore.createUnencrypted();
            }
            if (vector != null) {
                this.taskList = new DownloadTaskListMsg();
                this.taskList.setTaskSeq(taskSeq);
                Iterator iter = vector.iterator();
                while (iter.hasNext()) {
                    TaskRecord mDownloadTask = (TaskRecord) iter.next();
                    DownloadTaskMsg taskMsg = new DownloadTaskMsg();
                    taskMsg.setSeq(mDownloadTask.getSeq());
                    taskMsg.setRawUrl(mDownloadTask.getRawUrl());
                    taskMsg.setCookie(mDownloadTask.getCookie());
                    taskMsg.setMethod(mDownloadTask.getMethod());
                    taskMsg.setReferer(mDownloadTask.getReferrer());
                    taskMsg.setFilePath(mDownloadTask.getFilePath());
                    taskMsg.setFileName(mDownloadTask.getFileName());
                    taskMsg.setTaskState(mDownloadTask.getState());
                    byte errHandleType = mDownloadTask.getErrorHandleType();
                    taskMsg.setErrCodeHandle((int) errHandleType);
                    taskMsg.setFileSize(mDownloadTask.getFileSize());
                    String mimeType = mDownloadTask.getMimeType();
                    // A null MIME type is stored as an empty string, which the binary parsers turn
                    // back into null.
                    if (mimeType == null) {
                        mimeType = "";
                    }
                    taskMsg.setContentType(mimeType);
                    taskMsg.setPostData(mDownloadTask.getPostData());
                    taskMsg.setCurrentSize(mDownloadTask.getSavedSize());
                    taskMsg.setRangeSupport(mDownloadTask.isRangeSupported() ? 1 : 0);
                    taskMsg.setCreateTaskTime(mDownloadTask.createTime);
                    taskMsg.setCreateFromLocal(mDownloadTask.fromLocal ? 1 : 0);
                    // Thread ranges are saved only for error-handle types other than 0 and -1,
                    // which matches the types whose binary records carry a range table.
                    if (!(errHandleType == 0 || errHandleType == -1)) {
                        byte threadCount = mDownloadTask.getThreadCount();
                        taskMsg.setThreadCount(threadCount);
                        DownloadThread[] threadReaders = mDownloadTask.getThreads();
                        if (threadReaders != null) {
                            for (int counter = 0; counter < threadCount; counter++) {
                                if (threadReaders[counter] != null) {
                                    ThreadItemMsg threadItemMsg = new ThreadItemMsg();
                                    // With live threads, the saved start is the resume point:
                                    // range start plus bytes already written, e.g. start 1000 with
                                    // 250 bytes written is saved as 1250. Null thread slots are
                                    // skipped, so fewer items than threadCount can be saved.
                                    threadItemMsg.setFrom(threadReaders[counter].getRangeStart() + threadReaders[counter].getBytesWritten());
                                    threadItemMsg.setEnd(threadReaders[counter].getRangeEnd());
                                    taskMsg.setThreadItems(threadItemMsg);
                                }
                            }
                        } else {
                            long[] rangeStart = mDownloadTask.getRangeStarts();
                            long[] rangeEnd = mDownloadTask.getRangeEnds();
                            // Without live threads, the stored range arrays are used only when
                            // both lengths equal the thread count; otherwise the task is saved
                            // with no thread items.
                            if (rangeStart.length == threadCount && rangeEnd.length == threadCount) {
                                for (int iThread = 0; iThread < threadCount; iThread++) {
                                    ThreadItemMsg threadItemMsg = new ThreadItemMsg();
                                    threadItemMsg.setFrom(rangeStart[iThread]);
                                    threadItemMsg.setEnd(rangeEnd[iThread]);
                                    taskMsg.setThreadItems(threadItemMsg);
                                }
                            }
                        }
                    }
                    taskMsg.setUserAgent(mDownloadTask.getUserAgent());
                    taskMsg.setReadMark(mDownloadTask.isReadMarked() ? 1 : 0);
                    taskMsg.setErrorCode(mDownloadTask.getErrorCode());
                    taskMsg.setDownloadType(mDownloadTask.getDownloadType());
                    taskMsg.setClickUrl(mDownloadTask.getClickUrl());
                    taskMsg.setErrorDownloadCount(mDownloadTask.getErrorDownloadCount());
                    // setTasks is called once per record with its message.
                    this.taskList.setTasks(taskMsg);
                }
                this.dataStore.write(TASK_DATA_KEY, "data", this.taskList);
            }
        } catch (Exception e) {
            StatCounter.recordStat("d10");
        }
    }

    /**
     * Rebuilds TaskRecords from the list under TASK_DATA_KEY, appends them to datas and returns
     * statusCodes with slot 0 set to the stored task sequence. When a progress snapshot under
     * DOWNLOADING_TASK_DATA_KEY shows more saved bytes for the same seq, its size and ranges
     * replace the stored ones. If nothing is stored, datas is left unchanged and statusCodes keeps
     * its earlier values.
     */
    public final int[] restoreTasks(Vector datas) {
        int i;
        try {
            if (this.dataStore == null) {
                this.dataStore = DataStore.createUnencrypted();
            }
            this.taskList = new DownloadTaskListMsg();
            // The snapshot list is read only when the main list was read; its read result is
            // ignored, so a missing snapshot leaves an empty list and nothing is merged.
            if (this.dataStore.read(TASK_DATA_KEY, "data", this.taskList)) {
                DownloadingTaskListMsg downloadingTaskListData = new DownloadingTaskListMsg();
                this.dataStore.read(DOWNLOADING_TASK_DATA_KEY, "data", downloadingTaskListData);
                ArrayList downloadingTaskList = downloadingTaskListData.getTasks();
                this.statusCodes[0] = this.taskList.getTaskSeq();
                ArrayList list = this.taskList.getTasks();
                for (i = 0; i < list.size(); i++) {
                    DownloadTaskMsg taskMsg = (DownloadTaskMsg) list.get(i);
                    short seq = (short) taskMsg.getSeq();
                    String rawUrl = taskMsg.getRawUrl();
                    String cookie = taskMsg.getCookie();
                    String method = taskMsg.getMethod();
                    String referer = taskMsg.getReferer();
                    String filePath = taskMsg.getFilePath();
                    String fileName = taskMsg.getFileName();
                    byte state = (byte) taskMsg.getTaskState();
                    byte errCodeHandle = (byte) taskMsg.getErrCodeHandle();
                    long fileSize = taskMsg.getFileSize();
                    String contentType = taskMsg.getContentType();
                    byte[] postData = taskMsg.getPostData();
                    long currentSize = taskMsg.getCurrentSize();
                    boolean supportRanges = taskMsg.getRangeSupport() == 1;
                    long createTaskTime = taskMsg.getCreateTaskTime();
                    boolean fromLocal = taskMsg.getCreateFromLocal() == 1;
                    int threadCount = taskMsg.getThreadCount();
                    ArrayList threadList = taskMsg.getThreadItems();
                    String mUserAgent = taskMsg.getUserAgent();
                    // Unlike the binary loaders, the stored thread count is passed to the
                    // constructor and the stored user agent is kept instead of a new one.
                    TaskRecord mDownloadTask = new TaskRecord(seq, rawUrl, cookie, referer, filePath, fileName, method, threadCount, postData, contentType);
                    mDownloadTask.setFileSize(fileSize);
                    mDownloadTask.setErrorHandleType(errCodeHandle);
                    mDownloadTask.setRangeSupport(supportRanges);
                    mDownloadTask.createTime = createTaskTime;
                    mDownloadTask.fromLocal = fromLocal;
                    mDownloadTask.setState(state);
                    mDownloadTask.setSavedSize(currentSize);
                    mDownloadTask.setThreadCount(threadCount);
                    // Both arrays are sized by threadCount and filled from the stored thread
                    // items; when fewer items were saved, the remaining slots stay 0.
                    long[] rangeStart = new long[threadCount];
                    long[] rangeEnd = new long[threadCount];
                    for (int inx = 0; inx < threadList.size(); inx++) {
                        ThreadItemMsg threadItem = (ThreadItemMsg) threadList.get(inx);
                        rangeStart[inx] = threadItem.getFrom();
                        rangeEnd[inx] = threadItem.getEnd();
                    }
                    mDownloadTask.setRangeStarts(rangeStart);
                    mDownloadTask.setRangeEnds(rangeEnd);
                    mDownloadTask.setUserAgent(mUserAgent);
                    mDownloadTask.setReadMarked(taskMsg.getReadMark() == 1);
                    mDownloadTask.setErrorCode(taskMsg.getErrorCode());
                    mDownloadTask.setDownloadType((byte) taskMsg.getDownloadType());
                    mDownloadTask.setClickUrl(taskMsg.getClickUrl());
                    mDownloadTask.setErrorDownloadCount(taskMsg.getErrorDownloadCount());
                    // The snapshot merge applies only to error-handle types other than 0 and -1,
                    // the same types that carry thread ranges.
                    if (!(errCodeHandle == (byte) 0 || errCodeHandle == (byte) -1)) {
                        for (int j = 0; j < downloadingTaskList.size(); j++) {
                            DownloadingTaskMsg downloadingTaskMsg = (DownloadingTaskMsg) downloadingTaskList.get(j);
                            // A snapshot wins only when its size is strictly larger, e.g. stored
                            // 5000 against a snapshot at 8000 restores 8000 and the snapshot's
                            // ranges; an equal or smaller snapshot is ignored.
                            if (seq == downloadingTaskMsg.getSeq() && currentSize < downloadingTaskMsg.getCurrentSize()) {
                                mDownloadTask.setSavedSize(downloadingTaskMsg.getCurrentSize());
                                ArrayList fixedThreadList = downloadingTaskMsg.getThreadItems();
                                for (int n = 0; n < fixedThreadList.size(); n++) {
                                    ThreadItemMsg fixedThreadItem = (ThreadItemMsg) fixedThreadList.get(n);
                                    rangeStart[n] = fixedThreadItem.getFrom();
                                    rangeEnd[n] = fixedThreadItem.getEnd();
                                }
                                mDownloadTask.setRangeStarts(rangeStart);
                                mDownloadTask.setRangeEnds(rangeEnd);
                            }
                        }
                    }
                    datas.add(mDownloadTask);
                }
            }
        } catch (Exception e) {
            StatCounter.recordStat("d09");
        }
        // The same array object is returned on every call and is changed by later loads, so
        // callers see later updates.
        return this.statusCodes;
    }

    /**
     * Writes a light progress snapshot for every task under DOWNLOADING_TASK_DATA_KEY: seq, saved
     * size, thread count and each live thread's resume range. A failure is recorded as stat d10
     * and nothing is written.
     */
    public final void saveDownloadingTasks(Vector datas) {
        byte threadCount;
        try {
            if (this.dataStore == null) {
                this.dataStore = DataStore.createUnencrypted();
            }
            DownloadingTaskListMsg downloadingTaskListMsg = new DownloadingTaskListMsg();
            Iterator iter = datas.iterator();
            DownloadingTaskMsg downloadingTaskMsg;
            while (iter.hasNext()) {
                TaskRecord mDownloadTask = (TaskRecord) iter.next();
                downloadingTaskMsg = new DownloadingTaskMsg();
                downloadingTaskMsg.setSeq(mDownloadTask.getSeq());
                threadCount = mDownloadTask.getThreadCount();
                downloadingTaskMsg.setThreadCount(threadCount);
                downloadingTaskMsg.setCurrentSize(mDownloadTask.getSavedSize());
                DownloadThread[] threadReaders = mDownloadTask.getThreads();
                if (threadReaders != null) {
                    for (int counter = 0; counter < threadCount; counter++) {
                        if (threadReaders[counter] != null) {
                            ThreadItemMsg threadItemMsg = new ThreadItemMsg();
                            // The resume point is range start plus bytes written, computed the
                            // same way as in saveTasks.
                            threadItemMsg.setFrom(threadReaders[counter].getRangeStart() + threadReaders[counter].getBytesWritten());
                            threadItemMsg.setEnd(threadReaders[counter].getRangeEnd());
                            downloadingTaskMsg.setThreadItems(threadItemMsg);
                        }
                    }
                } else {
                    // A task with no live threads is recorded with thread count 0 and no ranges.
                    downloadingTaskMsg.setThreadCount(0);
                }
                downloadingTaskListMsg.setTasks(downloadingTaskMsg);
            }
            this.dataStore.write(DOWNLOADING_TASK_DATA_KEY, "data", downloadingTaskListMsg);
        } catch (Exception e) {
            StatCounter.recordStat("d10");
        }
    }

    /**
     * Migrates tasks from the old files into the DataStore. It reads the task data file, then its
     * backup, and if both are missing parses the downloading data file directly. It then saves the
     * result, deletes the old files and converts the retrieve record file into snapshots. All
     * exceptions are swallowed, so a failure can stop the steps after it without any report.
     */
    public final void loadAllTasks(Vector tasks) {
        try {
            byte[] data = FileStorage.readTaskData();
            if (data == null) {
                data = FileStorage.readTaskBackup();
                if (data == null) {
                    // With no task data and no backup, tasks come only from the downloading data
                    // file; data stays null, so the version dispatch below is skipped but the save
                    // and cleanup still run.
                    loadPersistedTasks(tasks);
                }
            }
            if (data != null) {
                // The first UTF string of the saved data names its format version.
                String versionKey = readUtf(data);
                // The newest version key uses parseDownloadingTasks, the middle key is parsed
                // inline below with a creation time but no from-local flag, and any other value,
                // including "" from readUtf, goes to the unversioned reader.
                if ("com.uc.browser.en.2014.5.16".equals(versionKey)) {
                    parseDownloadingTasks(data, tasks);
                } else {
                    int length;
                    String url;
                    String cookie;
                    String method;
                    String referer;
                    String filePath;
                    String fileName;
                    byte state;
                    byte errCodeHandle;
                    long fileSize;
                    String contentType;
                    byte[] postData;
                    long currentSize;
                    byte threadCount;
                    boolean supportRanges;
                    long createTime;
                    int i;
                    TaskRecord task;
                    if ("com.uc.browser.en.2014.5.9".equals(versionKey)) {
                        ByteArrayInputStream bais = null;
                        DataInputStream dis2 = null;
                        try {
                            bais = new ByteArrayInputStream(data);
                            dis2 = new DataInputStream(bais);
                            // Skips the version string; the rest matches loadTasksFromBytes except
                            // for the creation time read after the range flag.
                            dis2.readUTF();
                            this.statusCodes[0] = dis2.readShort();
                            this.statusCodes[1] = dis2.readInt();
                            this.statusCodes[2] = dis2.readInt();
                            length = dis2.readInt();
                            for (i = 0; i < length; i++) {
                                short seq = dis2.readShort();
                                url = dis2.readUTF();
                                cookie = dis2.readUTF();
                                method = dis2.readUTF();
                                referer = dis2.readUTF();
                                filePath = dis2.readUTF();
                                fileName = dis2.readUTF();
                                state = dis2.readByte();
                                errCodeHandle = dis2.readByte();
                                fileSize = dis2.readLong();
                                contentType = dis2.readUTF();
                                if (contentType.length() == 0) {
                                    contentType = null;
                                }
                                int postDataLength = dis2.readInt();
                                postData = null;
                                if (postDataLength != 0) {
                                    postData = new byte[postDataLength];
                                    dis2.read(postData, 0, postDataLength);
                                }
                                dis2.readInt();
                                dis2.readInt();
                                dis2.readInt();
                                currentSize = dis2.readLong();
                                supportRanges = dis2.readBoolean();
                                createTime = dis2.readLong();
                                task = new TaskRecord(seq, url, cookie, referer, filePath, fileName, method, 3, postData, contentType);
                                task.setFileSize(fileSize);
                                task.setErrorHandleType(errCodeHandle);
                                task.setRangeSupport(supportRanges);
                                task.createTime = createTime;
                                task.setState(state);
                                task.setSavedSize(currentSize);
                                if (!(errCodeHandle == (byte) 0 || errCodeHandle == (byte) -1)) {
                                    threadCount = dis2.readByte();
                                    task.setThreadCount((int) threadCount);
                                    long[] startPos = new long[threadCount];
                                    long[] endPos = new long[threadCount];
                                    int j = 0;
                                    while (j < threadCount) {
                                        long sPos = dis2.readLong();
                                        long ePos = dis2.readLong();
                                        startPos[j] = sPos;
                                        endPos[j] = ePos;
                                        j++;
                                    }
                                    task.setRangeStarts(startPos);
                                    task.setRangeEnds(endPos);
                                }
                                task.setUserAgent(IdGenerator.nextId());
                                tasks.add(task);
                            }
                        } catch (Exception e3) {
                            // Unlike loadTasksFromBytes, an error in this layout does not fall
                            // back to the legacy reader; it records stat d09 and keeps the tasks
                            // parsed so far.
                            StatCounter.recordStat("d09");
                        } finally {
                            if (dis2 != null) {
                                try {
                                    dis2.close();
                                } catch (Exception e4) {
                                }
                            }
                            if (bais != null) {
                                try {
                                    bais.close();
                                } catch (IOException e5) {
                                }
                            }
                        }
                    } else {
                        // Data whose leading string matches neither key is treated as the
                        // unversioned layout, starting with the header short.
                        loadTasksFromBytes(data, tasks);
                    }
                }
            }
            // Whatever was loaded, possibly nothing, is saved at once under TASK_DATA_KEY using
            // the sequence from statusCodes slot 0, before the source files are deleted.
            saveTasks(tasks, (short) this.statusCodes[0]);
            FileStorage.deleteFile(FileStorage.paths[4]);
            FileStorage.deleteFile("download_data_bak");
            // Returns null when the retrieve record file is absent, in which case no snapshot list
            // is written.
            ArrayList recordList = readRetrieveRecords();
            try {
                if (this.dataStore == null) {
                    this.dataStore = DataStore.createUnencrypted();
                }
                // Each retrieve record becomes a snapshot under DOWNLOADING_TASK_DATA_KEY, with
                // size 0 and no ranges, so restoreTasks never prefers it over stored progress.
                if (recordList != null) {
                    DownloadingTaskListMsg downloadingTaskListMsg = new DownloadingTaskListMsg();
                    Iterator iter = recordList.iterator();
                    while (iter.hasNext()) {
                        downloadingTaskListMsg.setTasks((DownloadingTaskMsg) iter.next());
                    }
                    this.dataStore.write(DOWNLOADING_TASK_DATA_KEY, "data", downloadingTaskListMsg);
                }
            } catch (Exception e) {
                StatCounter.recordStat("d10");
            }
            // Ensures the directory exists and then removes any RetrieveTaskRecord file still
            // present there.
            FileStore.createDirs(this.context.getApplicationInfo().dataDir + "/files/uc/");
            File tmpSettingFile = new File(this.context.getApplicationInfo().dataDir + "/files/uc/RetrieveTaskRecord");
            if (tmpSettingFile.exists()) {
                tmpSettingFile.delete();
            }
        } catch (Exception e8) {
        }
    }
}
