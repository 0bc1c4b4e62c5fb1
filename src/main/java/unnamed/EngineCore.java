package unnamed;

/**
 * Hands a download found in a page (a web video) to the download handler: TASK_CONFLICT first
 * checks for an existing task with the same address, then asks where to save it.
 */
public final class EngineCore {
    private static final EngineCore INSTANCE = new EngineCore();

    public static EngineCore getInstance() {
        return INSTANCE;
    }

    public static void addTask(String[] data, int width, byte id, int height) {
        MessageSender.sendMessage(MessageCodes.TASK_CONFLICT, 0, 0,
                new Object[] {data, Integer.valueOf(width), Byte.valueOf(id), Integer.valueOf(height)});
    }
}
