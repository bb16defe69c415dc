/*
 * Applies the unprocessed amount logs of one org and book type to the stored amount records. The
 * logs are grouped by key (getKey) in the period order the log query gives. For each log the key's
 * records are read afresh, so a log sees what the earlier ones did. With no record for the log's
 * period one is inserted, whose year amounts start from the key's previous record; otherwise the
 * log adds to the record, or, for a cancel-next-period log, subtracts from it or deletes it when
 * isPuchZero says nothing else is left. dealNext then may change the later periods. The statements
 * of one log are collected in Params and run together. The whole run, including the flag that marks
 * the logs as calculated, is one transaction, and runs are serialised so that no log is applied
 * twice. No caller asks for recalculation, so every hook gets reCal false.
 */
package kd.fi.ict.pullcheck;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ict.enums.OperationType;

public abstract class AbstractCalculatorPuchAmt<D extends AbstractCalculatorPuchAmt.PuchRow, L extends AbstractCalculatorPuchAmt.LogRow, K> {
    private static final Log log = LogFactory.getLog(AbstractCalculatorPuchAmt.class);
    private static final DBRoute ROUTE = DBRoute.of("fi");

    private final OperationType operationType;

    protected AbstractCalculatorPuchAmt(OperationType operationType) {
        this.operationType = operationType;
    }

    /** An amount record as the calculator reads it. */
    public interface PuchRow {
        long getFid();

        long getPeriodId();
    }

    /** A log row as the calculator reads it; its current period is the period whose record it changes. */
    public interface LogRow {
        long getFid();

        long getCurPeriodId();

        String getOperation();
    }

    /** The statements one log gives, run in the order they were added. */
    public class Params {
        private final List<String> sqls = new ArrayList<>();
        private final List<Object[]> values = new ArrayList<>();

        public void add(String sql, List<?> params) {
            sqls.add(sql);
            values.add(params.toArray());
        }

        private void execute() {
            for (int i = 0; i < sqls.size(); i++) {
                DB.execute(ROUTE, sqls.get(i), values.get(i));
            }
        }
    }

    /**
     * Applies the unprocessed logs of the book and flags them as calculated.
     *
     * @return the number of logs applied
     */
    public int calculate(long orgId, long bookTypeId) {
        synchronized (AbstractCalculatorPuchAmt.class) {
            List<Object[]> fids = new ArrayList<>();
            try (TXHandle tx = TX.requiresNew()) {
                try {
                    Map<K, List<L>> logs = new LinkedHashMap<>();
                    try (DataSet ds = DB.queryDataSet(getClass().getName(), ROUTE, getLogSql(), new Object[]{orgId, bookTypeId})) {
                        for (Row row : ds) {
                            logs.computeIfAbsent(getKey(row), k -> new ArrayList<>()).add(getLogData(row));
                        }
                    }
                    for (Map.Entry<K, List<L>> entry : logs.entrySet()) {
                        for (L logData : entry.getValue()) {
                            apply(entry.getKey(), logData);
                            fids.add(new Object[]{logData.getFid()});
                        }
                    }
                    if (!fids.isEmpty()) {
                        DB.executeBatch(ROUTE, String.format(getUpdateLogCaledSql(), getLogTable()) + "= ?", fids);
                    }
                } catch (RuntimeException e) {
                    tx.markRollback();
                    throw e;
                }
            }
            log.info("{}: {} amount logs applied for org {}, book type {}", operationType, fids.size(), orgId, bookTypeId);
            return fids.size();
        }
    }

    private void apply(K key, L logData) {
        long periodId = logData.getCurPeriodId();
        List<D> rows = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet(getClass().getName(), ROUTE, getPuchSelectSql(false), getKeyValues(key))) {
            for (Row row : ds) {
                rows.add(getPuchData(row, false));
            }
        }
        // rows are in period order: i is the first record of the log's period or later
        int i = 0;
        while (i < rows.size() && rows.get(i).getPeriodId() < periodId) {
            i++;
        }
        D prePuch = i > 0 ? rows.get(i - 1) : null;
        D puch = i < rows.size() && rows.get(i).getPeriodId() == periodId ? rows.get(i) : null;
        Params params = new Params();
        if (puch == null) {
            // the record covers its own period: FENDPERIODID = FPERIODID
            Object[] kv = getKeyValues(key);
            List<Object> values = new ArrayList<>(List.of(DB.genLongId(getPuchTable()), kv[0], kv[1], periodId, periodId,
                    kv[2], kv[3], kv[4], kv[5], kv[6]));
            values.addAll(getNewPuchAmtParam(key, periodId, logData, prePuch, false));
            params.add(getInsertPuchSql(), values);
        } else if (!OperationType.CANNEXTPERIOD.name().equals(logData.getOperation())) {
            params.add(getUpdateNoCheckAddAmtSql(), withFid(getUpdatePuchAmtParam(periodId, logData, puch, prePuch, false), puch));
        } else if (isPuchZero(puch, logData, false)) {
            params.add("DELETE FROM " + getPuchTable() + " WHERE FID = ?", List.of(puch.getFid()));
        } else {
            params.add(getUpdateNoCheckSubAmtSql(), withFid(getUpdatePuchAmtParam(periodId, logData, puch, prePuch, false), puch));
        }
        dealNext(periodId, logData, rows.subList(puch == null ? i : i + 1, rows.size()).iterator(), params, prePuch);
        params.execute();
    }

    private List<Object> withFid(List<BigDecimal> amounts, D puch) {
        List<Object> values = new ArrayList<>(amounts);
        values.add(puch.getFid());
        return values;
    }

    /** Log table, for the flag statement. */
    protected abstract String getLogTable();

    /** Amount table, for new record ids and deletes. */
    protected abstract String getPuchTable();

    /** Select of one key's records in period order; parameters are getKeyValues. */
    protected abstract String getPuchSelectSql(boolean reCal);

    protected abstract L getLogData(Row row);

    protected abstract K getKey(Row row);

    /** Org, book type, scheme, item, currency, assist group, opposing org. */
    protected abstract Object[] getKeyValues(K key);

    /** Unprocessed logs; parameters are org and book type. */
    protected abstract String getLogSql();

    /** Flag statement: %S takes the log table, and "= ?" with the log's FID is appended. */
    protected abstract String getUpdateLogCaledSql();

    protected abstract String getInsertPuchSql();

    protected abstract String getUpdateNoCheckSubAmtSql();

    protected abstract String getUpdateNoCheckAddAmtSql();

    protected abstract String getCheckAmtSelectFields(boolean reCal);

    protected abstract D getPuchData(Row rs, boolean reCal);

    protected abstract List<BigDecimal> getNewPuchAmtParam(K pk, long periodId, L logData, D prePuchAmt, boolean reCal);

    protected abstract List<BigDecimal> getUpdatePuchAmtParam(long periodId, L logData, D puchData, D prePuchData, boolean reCal);

    protected abstract void dealNext(long periodId, L logData, Iterator<D> puchIt, Params params, D prePuch);

    protected abstract void recalDealNext(long periodId, L logData, Iterator<D> balIt, Params params, D prePuchData);

    protected abstract boolean isPuchZero(D checkAmtData, L logData, boolean reCal);
}
