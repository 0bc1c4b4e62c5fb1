package unnamed;

/** Queues a bare message code on the bus (see MessageSender). */
public final class MessageDispatcher {
    static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private MessageDispatcher() {
    }

    public static boolean dispatch(int code) {
        return MessageSender.sendMessage(code, 0, 0, null);
    }
}
