/*
 * Receives the player error code; returning true tells the engine the error was handled.
 */
package unnamed;

//定义接口：视频信息错误OnListener
public interface ErrorListener {
    public abstract boolean onError(int i);
}
