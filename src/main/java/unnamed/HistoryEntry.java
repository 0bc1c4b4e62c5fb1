package unnamed;

/**
 * One recorded cell/location: the twelve strings of an "LbsGpsVct" record. The bridge names them
 * by cell (mcc ... cellPair3b); the start-up replay names the same slots by location.
 */
public class HistoryEntry {
    public String mcc, mnc, lac, cid, lon, lat, cellPair1a, cellPair1b, cellPair2a, cellPair2b, cellPair3a, cellPair3b;
    public String latitude, longitude, altitude, accuracy, speed, bearing, time, provider, cellId, areaCode,
            countryCode, networkCode;
}
