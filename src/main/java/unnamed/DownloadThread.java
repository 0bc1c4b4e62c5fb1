/*
 * A thread that either probes a download task's URL or downloads one byte range of it into the
 * task's local file. In probe mode (first constructor), run requests the first 300 KB, falls back
 * to an unranged request, records file size and range support on the task, recreates the local
 * file and hands the still-open response to the listener through onProbeDone. In worker mode (the
 * other constructors), run reads sequentially from offset 0 when the task has no range support, or
 * sends Range requests from rangeStart + bytesWritten up to rangeEnd, resuming after a scan of the
 * file. Workers add their bytes to the AtomicLong counters taken from the task, track state in
 * downloadState and errorState, and end by closing file, stream and connection and calling
 * onThreadStatus. stopThread clears running, which each read loop tests, and the final state then
 * becomes 5.
 */
package unnamed;

import com.uc.bordcast.CardFactory;
import com.uc.platform.StorageInfo;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载线程
 */
public final class DownloadThread extends Thread {

    // 通知回调接口
    private DownloadThreadListener listener = null;

    // 下载任务
    private TaskRecord task;

    // 下载路径
    private String url;

    // Cookie 下载任务的cookie
    private String cookie = null;

    // 已保存数据 累加，用于进度通知
    private AtomicLong progress;

    // 下载到内存数据 累加
    private AtomicLong transferred;

    // 每个线程都有相应的辨识号
    private byte threadId;

    // 当前线程下载范围(需要计算已经下载的字节)
    private long rangeStart;
    /**
     * Inclusive end of the segment: the Range header is "bytes=start-rangeEnd" and the segment
     * length is rangeEnd - rangeStart + 1.
     */
    private long rangeEnd;

    // 当前下载的字节数
    private long bytesWritten;

    // 当前从网络读取的字节数
    private long bytesRead;

    // 当前下载状态
    private int downloadState = 2;

    // 当前发生的错误状态，新错误赋值后旧错误会被覆盖
    private byte errorState = 0;

    // 线程采样量的阈值(300k)
    private int sampleThreshold = 300 * 1024;

    // 标识下载线程是否继续
    private volatile boolean running = true;

    // 线程连接相关变量
    private static short[] BUFFER_SIZES_KB = {16, 64, 128};
    /**
     * A response obtained before this thread ran, used as the first connection; when its response
     * is non-null, the download methods read its stream instead of sending a first request.
     */
    private DownloadResponse presetResponse = null;
    /**
     * Opened by the download methods; closeFile closes it and sets it back to null in their
     * finally blocks.
     */
    private RandomAccessFile outputFile = null;
    /**
     * Body stream of the current connection; in range mode it is replaced on each reconnect, and
     * it is closed in finally.
     */
    private InputStream inputStream = null;

    // 标记当前是否处于空闲状态；分配任务之前会通过此标记判断是否该线程可以接受新的任务
    private boolean ready = true;

    // 标记当前Thread是否仅仅是用于探测状态的
    private boolean probeOnly = false;

    /**
     * 专用于探测用途的下载线程
     */
    public DownloadThread(DownloadThreadListener listener, TaskRecord task) {
        // Leaves the counters null and the range at zero; only the probe branch of run, which
        // touches neither, runs for this instance.
        this.listener = listener;
        this.task = task;
        this.url = task.getRawUrl();
        this.cookie = task.getCookie();
        this.probeOnly = true;
    }

    /**
     * 指定下载范围和初始错误状态的下载线程
     */
    public DownloadThread(DownloadThreadListener listener, TaskRecord task, int threadNum, long from, long end2, int fromCursor) {

        // The last argument seeds errorState, which getRetryCount returns and which a successful
        // write clears to 0; the byte cast keeps only its low 8 bits.
        this.listener = listener;
        this.task = task;
        this.url = task.getRawUrl();
        this.cookie = task.getCookie();

        this.progress = task.getSavedSizeCounter();
        this.transferred = task.getNetSizeCounter();
        // Besides labelling the thread, threadId picks the block boundary gridSize * threadId in
        // rewindToResumePoint.
        this.threadId = (byte) threadNum;
        this.rangeStart = from;
        this.rangeEnd = end2;
        this.errorState = (byte) fromCursor;
    }

    /**
     * 指定下载范围并沿用已有响应的下载线程
     */
    public DownloadThread(DownloadThreadListener listener, TaskRecord task, int threadNum, long from, long end2,
            DownloadResponse presetResponse) {
        this.listener = listener;
        this.task = task;
        this.url = task.getRawUrl();
        this.cookie = task.getCookie();

        this.progress = task.getSavedSizeCounter();
        this.transferred = task.getNetSizeCounter();
        this.threadId = (byte) threadNum;
        this.rangeStart = from;
        this.rangeEnd = end2;
        // A preset response starts with a clean errorState, unlike the other range constructor.
        this.errorState = 0;
        this.presetResponse = presetResponse;
    }

    /**
     * Sends one request and returns its DownloadResponse; if anything throws, the fresh result is
     * returned with a null response and the code chosen by handleError, using a threshold of 0 so
     * only the message checks can yield the no-space code.
     */
    private DownloadResponse requestRange(String range, int threadId) {
        DownloadResponse result = new DownloadResponse();

        try {

            // The url field is reassigned on every request, from the click URL when the task is
            // deleted and from the raw URL otherwise.
            if (task.isDeleted()) {
                url = task.getClickUrl();
            } else {
                url = task.getRawUrl();
            }

            HttpConnection connection = DownloadNotifier.openConnection(url);
            // 加上cookie
            if (cookie != null && cookie.trim().length() > 0) {
                connection.addHeader("Cookie", cookie.trim());
            }

            // 加上content type
            if (task.getMimeType() != null && task.getMimeType().trim().length() > 0) {
                // Content-Type is sent only for POST (case-insensitive) and only when the task's
                // mime type is not blank.
                if ("post".equalsIgnoreCase(task.getMethod())) {
                    connection.addHeader("Content-Type", task.getMimeType().trim());
                }
            }

            result = DownloadNotifier.fetch(connection, 0, 0, 0, range, task.getReferrer(), task.getMethod(), task.getPostData(), task
                    .getUserAgent(), threadId);

        } catch (Exception e) {
            handleError(result, e, 0, task.getFilePath());
        }

        return result;
    }

    /**
     * 根据实时速度检查缓冲区的大小（当前不做调整）
     */
    private static void adjustBufferSize(int SpeedRateInByte, byte[] buffer) {

        if (SpeedRateInByte < 33) {

            if (NetworkChecks.isFastNetwork()) {
                if (buffer.length != (BUFFER_SIZES_KB[1] << 10)) {
                }
            } else {
                if (buffer.length != (BUFFER_SIZES_KB[0] << 10)) {
                }
            }

        } else if (SpeedRateInByte < 65) {
            if (buffer.length != (BUFFER_SIZES_KB[1] << 10)) {
            }
        } else {
            if (buffer.length != (BUFFER_SIZES_KB[2] << 10)) {
            }
        }
    }

    /**
     * Ends a probe: closes the connection, copies the code onto the task and reports
     * onTaskFinished. The onProbeDone paths skip this and leave the connection open for the
     * listener.
     */
    private void finish(DownloadResponse readyResponse) {
        StringUtils.closeConnection(readyResponse.response);
        task.setErrorCode(readyResponse.errorCode);
        if (listener != null) {
            listener.onTaskFinished(task);
        }
    }

    /**
     * 根据response、exception计算错误码
     */
    private void handleError(DownloadResponse result, Exception exp, long threshold, String filePath) {
        // State 4 is set even when stopped, but codes are assigned only while running; after
        // stopThread the caller's finally turns the state into 5 and the existing code is
        // reported.
        downloadState = 4;
        if (running) {
            // A code already in result, such as one left by requestRange or fetch, is kept; the
            // exception's own code is mapped only when none is set.
            if (exp instanceof DownloadException) {
                if (result.errorCode == 0) {
                    result.errorCode = CardFactory.mapErrorCode(((DownloadException) exp).getErrorCode());
                }
            } else if (exp instanceof SocketTimeoutException) {
                result.errorCode = 815;
            } else if (exp instanceof SocketException) {
                result.errorCode = 814;
            } else if (exp instanceof IOException) {
                /*
                 * 1 需要判断是否剩余空间小于缓存值； 2 需要判断/sdcard是否已经卸载
                 */
                errorState = 2;

                // A threshold of one buffer means less free space than 65536 bytes is reported as
                // 701. For the non-206 IOException thrown in downloadWithRange with adequate
                // space, a 608 already set is kept.
                if (StorageInfo.getAvailableBytes(filePath) == -1l) {
                    result.errorCode = 704;
                } else if (StorageInfo.getAvailableBytes(filePath) < threshold || exp.toString().contains("ENOSPC")
                        || exp.toString().contains("No space left on device")) {
                    // 存储空间不足
                    result.errorCode = 701;
                }
            }
            // Checked after the type branches, so a 416 in errorCode sets errorState 2 whatever
            // the exception type.
            if (result.errorCode == 416) {
                // 请求范围不符，按文件错误处理
                errorState = 2;
            }
            // The fallback code applies only when no earlier step set one.
            if (result.errorCode == 0) {
                // 未识别的错误
                result.errorCode = 604;
            }
        }
    }

    /**
     * The file path is used as a directory, and the name is appended with no separator, so
     * getFilePath must end with one. A false return makes run mark retries exhausted and finish.
     */
    private boolean prepareFile(DownloadResponse result) throws IOException {
        boolean prepareOk = true;

        // 如果没有目标目录，程序自行创建
        File parentDir = new File(task.getFilePath());

        if (parentDir.exists() == false) {
            if (parentDir.mkdirs() == false) {
                result.errorCode = 702;
                prepareOk = false;
            }
        }

        if (prepareOk) {
            // 创建本地文件
            File localFile = new File(task.getFilePath() + task.getFileName());

            // Any earlier file is deleted and recreated empty, so each probe that gets this far
            // starts the download with an empty file.
            if (localFile.exists()) {
                localFile.delete();
            }

            try {
                localFile.createNewFile();
            } catch (Exception exp) { // 创建文件失败
                result.errorCode = 703;
                prepareOk = false;
            }
        }

        return prepareOk;
    }

    /**
     * 无断点续传功能的单线程下载方式
     */
    private void downloadWithoutRange() {
        // When a response was preset, for instance the one passed to onProbeDone, its stream is
        // read directly and no new request is sent.
        DownloadResponse result = presetResponse != null ? presetResponse : new DownloadResponse();
        new StringBuilder().append("DownlaodThread:downloadWithNoRanged()==> start: http = ").append(
                result.response);

        if (result.response == null) {
            result = requestRange(null, this.threadId);
        }

        // With no connection, the failure is reported once here with the request's code, and the
        // method returns before any file is opened.
        if (result.response == null) {
            downloadState = 4;
            if (listener != null) {
                listener.onThreadStatus(task, this, result.errorCode);
            }
            StringUtils.closeConnection(result.response);
            return;
        }

        // 64 << 10 gives a 65536-byte buffer, also used as the free-space threshold in
        // handleError.
        int bufSize = BUFFER_SIZES_KB[1] << 10;
        byte[] buffer = new byte[bufSize];
        try {

            int readLen = 0;
            int buffOffset = 0;
            int delta = 0;
            long benchmarkTime = 0;
            long currentTime = 0;
            int speedOfBytePerMSec = 0;
            boolean keepGoing = true;

            // The mime type is overwritten from this response, even if it was already set.
            task.setMimeType(result.response.getHeaderField("Content-Type"));

            // State 2 and code 0 are reported before the first read.
            downloadState = 2;
            if (listener != null) {
                listener.onThreadStatus(task, this, 0);
            }

            // 创建输入流
            inputStream = result.response.getInputStream();

            // 创建输出流
            outputFile = new RandomAccessFile(task.getFilePath() + task.getFileName(), "rw");

            // Starts the network counter from the saved count, so both count absolute bytes of the
            // single stream.
            transferred.set(progress.get());
            benchmarkTime = System.currentTimeMillis();

            // A file size of -1 keeps the loop going until end of stream or until bytesWritten
            // matches the range length.
            while (running && (task.getFileSize() > progress.get() || (task.getFileSize() == -1)) && keepGoing) {
                buffOffset = 0;
                readLen = 0;

                // Keeps reading until the buffer is full or the stream ends, so every write but
                // the last is 65536 bytes.
                while (running) {
                    // 不断读取HTTP流到缓冲区
                    readLen = inputStream.read(buffer, buffOffset, buffer.length - buffOffset);

                    if (-1 == readLen) {
                        break;
                    }
                    buffOffset = buffOffset + readLen;
                    transferred.addAndGet(readLen);

                    if (buffOffset == buffer.length) {
                        // 缓冲区已满
                        break;
                    }
                }

                if (readLen == -1) {
                    keepGoing = false;
                }

                // An empty buffer here means end of stream or a stop; continue re-tests the loop
                // condition, which then fails.
                if (buffOffset == 0) {
                    continue;
                }

                // 下载成功就把错误清零
                errorState = 0;

                new StringBuilder().append("DownlaodThread:downloadWithNoRanged()==>").append(
                        "downloaded " + buffOffset + " byte");

                outputFile.write(buffer, 0, buffOffset);
                // In this sequential mode, bytes saved equal bytes received, so progress copies
                // transferred rather than adding.
                progress.set(transferred.get());
                bytesWritten = bytesWritten + buffOffset;
                delta = delta + buffOffset;

                // Speed is sampled once more than 300 KB has been written since the last sample:
                // 307201 bytes in 1000 ms gives 307 bytes per ms.
                if (delta > sampleThreshold) {
                    // 当size超过阀值，则重新计算写速度
                    currentTime = System.currentTimeMillis();
                    long chronograph = currentTime - benchmarkTime;

                    // Clamps elapsed time to 1 ms to avoid dividing by zero when the clock has not
                    // moved.
                    if (chronograph <= 0) {
                        chronograph = 1;
                    }

                    speedOfBytePerMSec = (int) (delta / chronograph);

                    delta = 0; // 清零标记

                    adjustBufferSize(speedOfBytePerMSec, buffer);
                    benchmarkTime = currentTime;
                }

                // 下载完毕，退出吧
                if (task.getFileSize() == progress.get()) {
                    break;
                } else if (bytesWritten == rangeEnd - rangeStart + 1) {
                    // With rangeStart 0 and rangeEnd 99999, this stops once exactly 100000 bytes
                    // are written.
                    break;
                }
            }
            // Reached on every normal exit, including a stop; finally then replaces state 3 with 5
            // when running is false.
            downloadState = 3;
            result.errorCode = 0;
        } catch (Exception exp) {
            handleError(result, exp, buffer.length, task.getFilePath());
        } catch (OutOfMemoryError oom) {
            downloadState = 4;
            result.errorCode = 906;
        } finally {
            /* 关闭文件并回收内存缓冲区 */
            closeFile();
            StringUtils.closeQuietly(inputStream);

            StringUtils.closeConnection(result.response);

            if (running == false) { // 暂停的下载，写入fileWriter阶段会抛异常，此时thread状态当成暂停状态
                downloadState = 5;
            }

            // Every path out of the try reports here once, with the final state and code.
            if (listener != null) {
                listener.onThreadStatus(task, this, result.errorCode);
            }
        }
    }

    /* 有断点续传功能的多线程下载方式 */
    private void downloadWithRange() {
        // A preset response serves as the first connection; otherwise the loop sends one.
        DownloadResponse result = presetResponse != null ? presetResponse : new DownloadResponse();
        int bufSize = BUFFER_SIZES_KB[1] << 10;
        byte[] buffer = new byte[bufSize];

        try {
            // 本地文件
            outputFile = new RandomAccessFile(task.getFilePath() + task.getFileName(), "rw");
            // ready is false only while rangeStart and progress are being adjusted; finally resets
            // it if the rewind throws.
            ready = false;
            // 定位，遇到首部出现脏数据情况的跳回处理
            rewindToResumePoint();
            // Realigns the network counter after the rewind may have lowered progress.
            transferred.set(progress.get());
            ready = true;

            // 第一个请求是hold住了结果数据流
            boolean firstTime = true;
            // Each pass is one connection for the rest of the segment. With rangeStart 1000,
            // rangeEnd 1999 and bytesWritten 300, the header is "bytes=1300-1999"; the pass
            // repeats while bytesWritten is at most rangeEnd - rangeStart.
            while (running && task.getFileSize() > progress.get() && this.bytesWritten <= (this.rangeEnd - this.rangeStart)) {
                StringBuffer strBuff = new StringBuffer();
                strBuff.append("bytes=").append(this.rangeStart + this.bytesWritten).append('-');
                strBuff.append(this.rangeEnd);

                // With no preset response, the request is sent and, on failure, sent once more
                // with the same header. On success, url and cookie are taken from the connection.
                if (result.response == null) {
                    // 第一次连接，失败则再试一次
                    result = requestRange(strBuff.toString(), this.threadId);
                    if (null == result.response) {
                        strBuff = new StringBuffer();
                        strBuff.append("bytes=").append(rangeStart + bytesWritten).append('-').append(rangeEnd);
                        result = requestRange(strBuff.toString(), this.threadId);
                    }
                    if (null == result.response) {
                        throw new DownloadException();
                    } else {
                        url = result.response.getUrl().toString();
                        cookie = result.response.getRequestProperty("Cookie");
                    }
                } else if (!firstTime) { // 非第一次连接 
                    StringUtils.closeConnection(result.response);
                    result = requestRange(strBuff.toString(), this.threadId);
                    if (null == result.response) {
                        throw new DownloadException();
                    } else {
                        url = result.response.getUrl().toString();
                        cookie = result.response.getRequestProperty("Cookie");
                    }
                }
                firstTime = false;

                // Only 206 is accepted. The thrown IOException reaches handleError, which sets
                // errorState 2 and keeps 608, or any code already set for a 4xx/5xx status, unless
                // storage is short.
                if (result.httpCode != 206) {
                    // 非206响应：4xx/5xx之外的返回码记为608
                    if (result.httpCode >= 400 && result.httpCode <= 600) {
                    } else {
                        result.errorCode = 608;
                    }
                    throw new IOException("response code is not 206 error.");
                }

                // 已经开始传输数据, UI显示状态调整成下载中
                downloadState = 2;
                if (listener != null) {
                    listener.onThreadStatus(task, this, 0);
                }

                // 创建输入流
                inputStream = result.response.getInputStream();

                int readLen = 0;
                int buffOffset = 0;
                int speedOfBytePerMSec = 0;
                boolean keepGoing = true;

                long currentTime = 0;
                long benchmarkTime = System.currentTimeMillis();
                long deltaTime = 0;
                // Snapshot of bytesWritten when this connection starts, so the speed below covers
                // only this connection.
                long deltaProgress = bytesWritten;

                // Unlike the unranged mode, an existing mime type is kept.
                if (this.task.getMimeType() == null) {
                    task.setMimeType(result.response.getHeaderField("Content-Type"));
                }
                while (running && (task.getFileSize() > progress.get()) && keepGoing) {
                    buffOffset = 0;
                    readLen = 0;

                    // bytesRead accumulates over every connection of this thread and is compared
                    // with the whole segment length rangeEnd - rangeStart + 1.
                    do {
                        try {
                            readLen = inputStream.read(buffer, buffOffset, buffer.length - buffOffset);

                            if (-1 != readLen) {
                                buffOffset = buffOffset + readLen;
                                transferred.addAndGet(readLen);
                                bytesRead = bytesRead + readLen;
                            }

                            // 中间需要判断是否已经读够了本段传输的字节
                            if (buffOffset == buffer.length) {
                                // these data go to file
                                break;

                            } else if (bytesRead >= (rangeEnd - rangeStart + 1)) {
                                // 本段数据已读够
                                keepGoing = false;
                                break;
                            }
                        } catch (SocketTimeoutException e) {
                            // 当连接无数据传输，超到一定时间就会抛此异常
                            result.errorCode = 815;
                            keepGoing = false;
                            break;
                        }
                    } while ((readLen != -1) && running);

                    if (readLen == -1) {// 服务端主动关闭
                        keepGoing = false;
                    }

                    if (buffOffset == 0) {
                        continue;
                    }

                    long newBytesWrittern = bytesWritten + buffOffset;
                    outputFile.write(buffer, 0, buffOffset);
                    progress.addAndGet(buffOffset);

                    // The whole buffer has already been written and added to progress; only
                    // bytesWritten is clipped. With rangeStart 0, rangeEnd 99999, bytesWritten
                    // 65536 and 65536 new bytes, buffOffset becomes 34464 and bytesWritten 100000,
                    // which also ends the outer loop.
                    if (newBytesWrittern >= (rangeEnd - rangeStart + 1)) {
                        // 超过本段下载的字节，则直接到此为止
                        buffOffset = (int) (rangeEnd - rangeStart - bytesWritten + 1);
                        bytesWritten = bytesWritten + buffOffset;
                        downloadState = 3;
                        result.errorCode = 0;
                        break;
                    }
                    bytesWritten = newBytesWrittern;
                    errorState = 0;

                    // Checks the task-wide counter, so the thread stops once all threads together
                    // have saved the whole file.
                    if (progress.get() >= task.getFileSize()) {
                        downloadState = 3;
                        result.errorCode = 0;
                        break;
                    }

                    currentTime = System.currentTimeMillis();
                    deltaTime = currentTime - benchmarkTime;

                    if (deltaTime <= 0) {
                        deltaTime = 1;
                    }
                    // For example, 131072 bytes in 512 ms on this connection gives 256 bytes per
                    // ms.
                    speedOfBytePerMSec = (int) ((bytesWritten - deltaProgress) / deltaTime);

                    adjustBufferSize(speedOfBytePerMSec, buffer);
                }

            } // End of While

        } catch (Exception exp) {
            // Passing the buffer length makes free space below 65536 bytes report as no space.
            handleError(result, exp, buffer.length, task.getFilePath());
        } catch (OutOfMemoryError oom) {
            downloadState = 4;
            result.errorCode = 906;
        } finally {
            /* 关闭文件并回收内存缓冲区 */
            closeFile();
            StringUtils.closeQuietly(inputStream);

            StringUtils.closeConnection(result.response);

            ready = true;

            if (running == false) {
                // 暂停的下载，写入fileWriter会抛异常，如此状态当成暂停状态
                downloadState = 5;
            }

            if (listener != null) {
                listener.onThreadStatus(task, this, result.errorCode);
            }
        }
    }

    /**
     * Close errors are ignored, and the field is set to null so a second call does nothing.
     */
    private void closeFile() {
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (Exception ignore) {
            }
            outputFile = null;
        }
    }

    /**
     * 连接恢复传输时，看看断点文件该如何恢复
     *
     * @throws IOException
     */
    private void rewindToResumePoint() throws IOException {
        // Segments starting at 0 keep the file pointer at 0 and skip the scan.
        if (rangeStart != 0) {
            // The default block is 300 KB. With 3 threads and at least 921600 bytes, or 2 threads
            // and more than 614400 bytes, the block is length / threads: for 3 threads and 3000000
            // bytes, thread 2's block starts at 2000000.
            long gridSize = 307200;
            long length = task.getFileSize();
            byte blockNum = task.getThreadCount();

            if (blockNum == 3) {
                if (length >= 900 * 1024) {
                    gridSize = length / blockNum;
                }
            } else if (blockNum == 2) {
                if (length > 600 * 1024) {
                    gridSize = length / blockNum;
                }
            }
            // 起点正好是分块边界，直接定位
            long rangeShift = gridSize * threadId;
            // A start at the block boundary means nothing was resumed, so the file is positioned
            // and the method returns.
            if (rangeStart == rangeShift) {
                outputFile.seek(rangeStart);
                return;
            }

            long start = rangeStart;
            long length2 = outputFile.length();
            // An empty file holds nothing to resume, so the whole block restarts and progress
            // loses the bytes that had been counted for it.
            if (length2 == 0) {
                outputFile.seek(rangeShift);
                progress.addAndGet(-(rangeStart - rangeShift));
                rangeStart = rangeShift;
                return;
            }

            // Clamped because bytes beyond the file's end cannot be read; readFully would throw
            // EOFException.
            start = start > length2 ? length2 : start;
            boolean found = true;

            // 从尾部向前逐块查找最后一个非0字节
            int chunkSize = BUFFER_SIZES_KB[0] << 10;
            byte[] tailBuffer = null;
            int cursor;
            long chunkStart;

            while (found) {
                tailBuffer = new byte[chunkSize];
                chunkStart = start - tailBuffer.length;
                // The final chunk is shorter and begins exactly at the block boundary; found =
                // false marks it as the last to scan.
                if (chunkStart < rangeShift) {
                    found = false;
                    tailBuffer = new byte[(int) (start - rangeShift)];
                    chunkStart = rangeShift;
                }

                outputFile.seek(chunkStart);
                outputFile.readFully(tailBuffer);

                for (cursor = tailBuffer.length - 1; cursor >= 0; cursor--) {
                    if (tailBuffer[cursor] != 0) {
                        outputFile.seek(chunkStart + cursor + 1);
                        // With rangeShift 1000000, rangeStart 1050000 and the last non-zero byte
                        // at 1049000, the file seeks to 1049001, progress drops by 999 and
                        // rangeStart becomes 1049001, which the next Range header then uses.
                        progress.addAndGet(-(rangeStart - chunkStart - cursor - 1));
                        rangeStart = chunkStart + cursor + 1;
                        // 找到有效跳转点
                        return;
                    }
                }

                // No data in the first chunk of the block means the whole block restarts.
                if (!found) {
                    // 第一个格子看完了，已经到了分段开头
                    outputFile.seek(rangeShift);
                    progress.addAndGet(-(rangeStart - rangeShift));
                    rangeStart = rangeShift;
                    return;
                } else {
                    // 必定是chunkSize大小chunk
                    start = start - tailBuffer.length;
                    // Stepping back to the boundary or past it means every chunk was zero, so the
                    // block restarts from rangeShift.
                    if (start <= rangeShift) {
                        // 第一个格子看完了，已经到了分段开头
                        outputFile.seek(rangeShift);
                        progress.addAndGet(-(rangeStart - rangeShift));
                        rangeStart = rangeShift;
                        return;
                    }
                }
            }
        }
    }

    // true 线程空闲模式，false 线程是繁忙模式
    final boolean isReady() {
        return ready;
    }

    // Gets
    public final byte getThreadId() {
        return this.threadId;
    }

    public final long getRangeStart() {
        return this.rangeStart;
    }

    public final long getRangeEnd() {
        return this.rangeEnd;
    }

    public final long getBytesWritten() {
        return this.bytesWritten;
    }

    public final int getDownloadState() {
        return downloadState;
    }

    final void markDone() {
        // Lets the caller mark the segment complete (state 3) without this thread running.
        downloadState = 3;

    }

    public final byte getErrorState() {
        return this.errorState;
    }

    final void stopThread() {
        // Every read loop checks running, and handleError skips code assignment once it is false.
        running = false;
        interrupt();
    }

    public final void setCookie(String cookie) {
        // requestRange sends this value as the Cookie header; downloadWithRange replaces it with
        // the Cookie request property of each connection it accepts.
        this.cookie = cookie;
    }

    public final String getCookie() {
        return this.cookie;
    }

    @Override
    public final void run() {
        if (probeOnly) {
            // Resets timing and sets task state 100 before any request; state 101 follows a usable
            // response.
            task.setCostStartTime(System.currentTimeMillis());
            task.setCostTime(0L);
            task.setState((byte) 100);

            DownloadResponse readyResponse;
            // 用默认range探测：获取是否支持断点续传，文件所占用的大小，分块的最佳方案等等
            readyResponse = requestRange("bytes=0-" + (300 * 1024 - 1), 0);

            // 带range探测失败时，不带range再试一次
            if (readyResponse.response == null) {
                readyResponse = requestRange(null, 0);
            }

            // Both probe requests failed, so the task ends with the code from the second request.
            if (readyResponse.response == null) { // 失败
                finish(readyResponse);
            } else {
                try {
                    if (readyResponse.response != null) {
                        // 文件大小与记录不符时，强制重试耗尽并通知重启
                        if (task.getTaskType() == 3
                                && (206 == readyResponse.httpCode
                                        || 200 == readyResponse.httpCode)
                                && task.getFileSize() != (206 == readyResponse.httpCode
                                        ? DownloadNotifier.getTotalLength(readyResponse.response)
                                        : DownloadNotifier.getContentLength(readyResponse.response))) {
                            // For task type 3, a size from the probe (total length on 206, content
                            // length on 200) that differs from the stored size gives 607: with
                            // 5000000 stored and 5100000 reported, retries are exhausted and the
                            // task is finished, then restarted.
                            readyResponse.errorCode = 607;
                            // 强制设置为重试耗尽的状态
                            task.forceRetryExhausted();

                            finish(readyResponse);

                            if (listener != null) {
                                listener.onTaskRestart(task);
                            }
                            return;
                        }
                        // A 206 is the only signal that sets range support.
                        if (206 == readyResponse.httpCode) {
                            // 此处服务器支持不支持range以206为准
                            task.setRangeSupport(true);
                            task.setFileSize(DownloadNotifier.getTotalLength(readyResponse.response));
                        } else if (readyResponse.httpCode == 200) {
                            // A task recorded as range-capable that now gets 200 fails with 608
                            // instead of silently switching to unranged mode.
                            task.setFileSize(DownloadNotifier.getContentLength(readyResponse.response));
                            if (task.isRangeSupported()) {
                                readyResponse.errorCode = 608;
                                finish(readyResponse);
                                return;
                            }
                            // 返回200，视为不支持range
                            task.setRangeSupport(false);
                        }

                        // onTaskDownloading fires before the local file is prepared.
                        task.setState((byte) 101);
                        if (listener != null) {
                            listener.onTaskDownloading(task);
                        }

                        // 有效http响应到达，则准备好文件
                        boolean prepareOk = prepareFile(readyResponse);
                        if (!prepareOk) { // 文件准备失败
                            // 强制设置为重试耗尽的状态
                            task.forceRetryExhausted();
                            finish(readyResponse);
                            return;
                        } else {
                            // 检查存储路径
                            int pathAvaliable = StorageInfo.checkPathState(task.getFilePath());
                            // Negative path states end the probe; -1 gives 704, -2 gives 701, and
                            // other negatives keep the current code.
                            if (pathAvaliable < 0) {
                                if (pathAvaliable == -1) {
                                    // 丢失SD卡
                                    readyResponse.errorCode = 704;
                                } else if (pathAvaliable == -2) {
                                    // 存储空间不足
                                    readyResponse.errorCode = 701;
                                }
                                // 强制设置为重试耗尽的状态
                                task.forceRetryExhausted();
                                finish(readyResponse);
                                return;
                            }

                            // 取得当前的下载章程，是多线程还是单线程
                            if (task.isRangeSupported()) {
                                task.setErrorHandleType((byte) -2);
                            } else {
                                task.setErrorHandleType((byte) -1);
                            }

                            // Files up to 921600 bytes (3 × 300 KB) use a single thread even with
                            // range support, and so does an unknown size of -1. On every
                            // onProbeDone return, the connection stays open and passes to the
                            // listener.
                            if (task.getFileSize() <= 300 * 1024 * 3) {
                                // 本thread属于只做探测用途，探测的结果可以用来开展单线程下载（支持/不支持range）
                                if (listener != null) {
                                    task.isRangeSupported();
                                    listener.onProbeDone(task, readyResponse,
                                            false);
                                }
                                return;
                            } else if (206 == readyResponse.httpCode) {
                                if (listener != null) {
                                    task.isRangeSupported();
                                    listener.onProbeDone(task, readyResponse,
                                            true);
                                }
                                return;
                            } else if (200 == readyResponse.httpCode) {
                                if (listener != null) {
                                    listener.onProbeDone(task, readyResponse,
                                            false);
                                }
                                // Larger files with a status other than 206 or 200 reach none of
                                // these returns and end through finish below.
                                return;
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Caught before IOException, which it extends, so a missing file gives 707
                    // without exhausting retries.
                    readyResponse.errorCode = 707;
                } catch (IOException e) {
                    // 强制设置为重试耗尽的状态
                    task.forceRetryExhausted();
                    // Classifies the I/O failure by path state: 704 for -1, 701 for -2 and 705 for
                    // anything else.
                    int pathAvaliable = StorageInfo.checkPathState(task.getFilePath());
                    if (pathAvaliable == -1) {
                        // 丢失SD卡
                        readyResponse.errorCode = 704;
                    } else if (pathAvaliable == -2) {
                        // 存储空间不足
                        readyResponse.errorCode = 701;
                    } else {
                        readyResponse.errorCode = 705;
                    }
                } catch (Exception e) {
                    // 999 applies only when no earlier step set a code.
                    if (readyResponse.errorCode == 0) {
                        readyResponse.errorCode = 999;
                    }
                }
                finish(readyResponse);
            }
            return;
        } else {
            // State 1 marks a worker that has started but not yet connected.
            downloadState = 1;
            // 本段已下载完成
            if (rangeStart > rangeEnd && rangeEnd > 0) {
                // rangeStart past rangeEnd means the segment is complete: with 1000 and 999, state
                // 3 is reported without a connection. A rangeEnd of 0 never takes this path.
                downloadState = 3;
                if (listener != null) { // 根据线程状态通知上层
                    listener.onThreadStatus(task, this, 0);
                }
            } else if (!task.isRangeSupported()) {
                // Range support recorded by the probe chooses between sequential and ranged
                // download.
                downloadWithoutRange();
            } else {
                downloadWithRange();
            }
        }
    }

    @Override
    public final String toString() {
        // The task sequence is cast to int for display.
        return "DownloadThread [" + "url=" + task.getRawUrl() + ", threadId=" + threadId + ", from=" + rangeStart
                + ", end=" + rangeEnd + ", taskSeq=" + (int) task.getSeq() + "]";
    }

    // Names DownloadManager calls; each is the member named beside it.
    final int getStatus() { return getDownloadState(); }
    final long getStart() { return getRangeStart(); }
    final long getEnd() { return getRangeEnd(); }
    final long getDownloaded() { return getBytesWritten(); }
    final byte getIndex() { return getThreadId(); }
    /**
     * errorState is seeded by the range constructor, set to 2 on I/O and 416 errors, and cleared
     * on each successful write.
     */
    final int getRetryCount() { return getErrorState(); }
    final void finish() { markDone(); }

    /** The response handed to this thread, while it is still unread (the thread not started). */
    final DownloadResponse getResponse() {
        // Once started, the thread's state is no longer NEW, so null is returned because the run
        // methods may already be reading the response.
        return getState() == Thread.State.NEW ? presetResponse : null;
    }

    final void setResponse(DownloadResponse response) {
        // Read only at the start of a download method, so it takes effect only if set before run
        // reaches that point.
        this.presetResponse = response;
    }

}
