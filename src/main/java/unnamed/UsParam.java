package unnamed;

/** A key and value of a UsResponse's params (sn2, statistic_switch, ...): a ClientParam. */
public final class UsParam extends ClientParam {
    public UsParam(NodeRecord record) {
        super(record);
    }
}
