package unnamed;

/** Shared objects of the message bus reached from listeners. */
public final class Globals {
    public static final MessageSender messageSender = MessageSender.handler;

    private Globals() {
    }
}
