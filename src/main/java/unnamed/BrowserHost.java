package unnamed;

/** The host of the browser (the activity): told when the page engine calls back. */
public interface BrowserHost {
    void onHostCallback();
}
