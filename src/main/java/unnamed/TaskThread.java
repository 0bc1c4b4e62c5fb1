package unnamed;

/**
 * A background job by number: 1 uploads the queued tile URLs for the icon sync.
 */
public final class TaskThread extends Thread {
    private final int task;
    private final Object arg;

    public TaskThread(int task, Object arg) {
        this.task = task;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (task == 1) {
            com.uc.browser.homepage.WidgetDataStore.getInstance().upload();
        }
    }
}
