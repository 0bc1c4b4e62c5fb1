/*
 * A typed view over a tagged record that describes one download task: request data, target file,
 * sizes, state, error codes and per-thread pieces. Each setter writes its value under a fixed tag
 * together with a field name, and the matching getter reads that same tag. Pieces are stored as
 * repeated ThreadItemMsg records.
 */
package unnamed;

import java.util.ArrayList;

public final class DownloadTaskMsg extends BaseRecord {
    
    public DownloadTaskMsg() {
        this(null);
    }

    
    public DownloadTaskMsg(NodeRecord entity) {
        // A fresh DownloadTask node is created only when node is still null after the base
        // constructor, so wrapping a node handed in by a list message's getTasks keeps that node.
        super(entity);
        if (node == null) {
            node = new NodeRecord( 0, "DownloadTask", 2, 51);
        }
    }

    /**
     * Tags 1 to 30 are in use, except 4, 8, 16, 21, 22 and 23.
     */
    public final int getSeq() {
        return getInt(1);
    }

    public final void setSeq(int value) {
        putInt( 1, "seq", value);
    }

    /**
     * This size, currentSize at tag 15 and createTaskTime at tag 17 are stored as longs;
     * getFileSize reads tag 5 back.
     */
    public final void setFileSize(long value) {
        putLong( 5, "fileSize", value);
    }

    public final void setRawUrl(String value) {
        putString( 2, "rawUrl", value);
    }

    /**
     * Writes one ThreadItemMsg under tag 25. getThreadItems reads the item count at that tag and
     * rewraps every item, so both must use the same tag.
     */
    public final void setThreadItems(ThreadItemMsg value) {
        putRecord( 25, "threaditems", value);
    }

    public final void setPostData(byte[] value) {
        // getPostData reads tag 12.
        putBytes(12, "postData", value);
    }

    public final String getRawUrl() {
        return getString(2);
    }

    public final void setTaskState(int value) {
        putInt(3, "taskState", value);
    }

    public final void setCurrentSize(long value) {
        putLong( 15, "currentSize", value);
    }

    public final void setFilePath(String value) {
        putString( 6, "filePath", value);
    }

    public final int getTaskState() {
        return getInt(3);
    }

    public final void setRangeSupport(int value) {
        putInt(14, "rangeSupport", value);
    }

    public final void setCreateTaskTime(long value) {
        putLong( 17, "createTaskTime", value);
    }

    public final void setFileName(String value) {
        putString( 7, "fileName", value);
    }

    public final long getFileSize() {
        return getLong(5);
    }

    public final void setErrCodeHandle(int value) {
        putInt(18, "errCodeHandle", value);
    }

    public final void setCookie(String value) {
        putString( 9, "cookie", value);
    }

    public final String getFilePath() {
        return getString(6);
    }

    public final void setCreateFromLocal(int value) {
        putInt( 19, "createFromLocal", value);
    }

    public final void setReferer(String value) {
        putString(10, "referer", value);
    }

    public final String getFileName() {
        return getString(7);
    }

    public final void setThreadCount(int value) {
        putInt( 24, "threadcount", value);
    }

    public final void setMethod(String value) {
        putString( 11, "method", value);
    }

    public final String getCookie() {
        return getString(9);
    }

    /**
     * The stored field name is isReadMark, not the method's name; getReadMark looks it up by tag
     * 26 only.
     */
    public final void setReadMark(int value) {
        putInt( 26, "isReadMark", value);
    }

    public final void setContentType(String value) {
        putString(13, "contentType", value);
    }

    public final String getReferer() {
        return getString(10);
    }

    public final void setErrorCode(int value) {
        putInt(27, "errorCode", value);
    }

    public final void setUserAgent(String value) {
        putString( 20, "userAgent", value);
    }

    public final String getMethod() {
        return getString(11);
    }

    public final void setClickUrl(String value) {
        putString( 29, "clickUrl", value);
    }

    /**
     * Some field names here are lower case (downloadtype, errordownloadcnt, threadcount,
     * threaditems), unlike the camel-case ones, and they are written exactly as given.
     */
    public final void setDownloadType(int value) {
        putInt(28, "downloadtype", value);
    }

    public final void setErrorDownloadCount(int value) {
        putInt( 30, "errordownloadcnt", value);
    }


    public final byte[] getPostData() {
        return getBytes(12);
    }


    public final String getContentType() {
        return getString(13);
    }


    public final int getRangeSupport() {
        return getInt(14);
    }


    public final long getCurrentSize() {
        return getLong(15);
    }


    public final long getCreateTaskTime() {
        return getLong(17);
    }


    public final int getErrCodeHandle() {
        return getInt(18);
    }


    public final int getCreateFromLocal() {
        return getInt(19);
    }


    public final String getUserAgent() {
        return getString(20);
    }


    public final int getThreadCount() {
        return getInt(24);
    }


    public final ArrayList getThreadItems() {
        // Returns a new list on each call, and an empty tag gives an empty list. Each item is cast
        // to NodeRecord before it is wrapped, so tag 25 must hold only nodes.
        ArrayList values = new ArrayList();
        int size = getCount(25);
        for (int i = 0; i < size; i++) {
            NodeRecord value = (NodeRecord) getItem(25, i);
            values.add(new ThreadItemMsg(value));
        }
        return values;
    }

    public final int getReadMark() {
        return getInt(26);
    }


    public final int getErrorCode() {
        return getInt(27);
    }


    public final int getDownloadType() {
        return getInt(28);
    }


    public final String getClickUrl() {
        return getString(29);
    }


    public final int getErrorDownloadCount() {
        return getInt(30);
    }


}
