/*
 * A reconciliation rule: matches this side's open records with the other side's. Each group maps
 * a converted balance to the voucher entry ids of the records holding it (queryAmtGroup). The
 * result holds each matched set under the number of the check bill it becomes, in match order.
 */
package kd.fi.ict.business.autoreconcil.regulation;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.fi.ict.business.bean.RelRecord;

public interface Rule {

    Map<String, List<RelRecord>> match(List<RelRecord> thisRecords, List<RelRecord> oppRecords,
                                       Map<BigDecimal, List<Long>> thisAmtGroup, Map<BigDecimal, List<Long>> oppAmtGroup);
}
