/*
 * Holds one request's open connection, HTTP status and task error code.
 */
package unnamed;

public final class DownloadResponse {
    public HttpConnection response = null;
    /** 当前任务的http client响应码 */
    int httpCode = -1;
    /** 当前任务的错误码 */
    int errorCode = 0;
}
