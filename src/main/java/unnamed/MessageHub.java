package unnamed;

/** The bus's shared sender and dispatcher, for code that is not a BaseHandler. */
public final class MessageHub {
    public static final MessageSender sender = MessageSender.handler;
    public static final MessageDispatcher dispatcher = MessageDispatcher.INSTANCE;

    private MessageHub() {
    }
}
