package unnamed;

/**
 * The download statistic counted for a task failure code; null for codes without their own.
 */
final class StatsReporter {
    private StatsReporter() {
    }

    static String errorStatKey(int errorCode) {
        switch (errorCode) {
        case 701:
            return "d07";
        case 704:
            return "d11";
        default:
            return null;
        }
    }
}
