package unnamed;

/**
 * Told by a background request (card data, the update exchange, the report upload) of its
 * progress: an event code, an event with its data, and the end. The implementers spell the three
 * callbacks differently (onLoadEvent/onStageEvent/onStatus, onReport/onStageData/onStatusData,
 * onLoadingFinished/startNextStage/onReset); callers call the first spelling and each default
 * passes on to the next, so every implementer is reached.
 */
public interface ReportListener {
    default void onLoadEvent(int event) { onStageEvent(event); }
    default void onStageEvent(int event) { onStatus(event); }
    default void onStatus(int event) { }

    default void onReport(int event, Object data) { onStageData(event, data); }
    default void onStageData(int event, Object data) { onStatusData(event, data); }
    default void onStatusData(int event, Object data) { }

    default void onLoadingFinished() { startNextStage(); }
    default void startNextStage() { onReset(); }
    default void onReset() { }
}
