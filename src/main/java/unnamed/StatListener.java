package unnamed;

/** A statistics code reported by a player. */
public interface StatListener {
    void onStat(String code);
}
