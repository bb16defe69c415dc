/*
 * Gives the amount log of a relation-record entity: ict_relcfrecord or ict_relacctrecord.
 */
package kd.fi.ict.pullcheck;

public class PuchLogFactory {
    public static IPuchAmtLog getPuchLog(String entity) {
        return switch (entity) {
            case "ict_relacctrecord" -> new RelRecordPuchAmtLog(true);
            case "ict_relcfrecord" -> new RelRecordPuchAmtLog(false);
            default -> throw new IllegalArgumentException("No amount log for entity " + entity);
        };
    }
}
