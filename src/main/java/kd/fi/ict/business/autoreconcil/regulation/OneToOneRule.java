/*
 * Pairs each open record of this side with one unused record of the other side. The candidates of
 * a record are the other side's records in the groups of its converted balance and of its negation;
 * a pair must pass checkSingle, compareAmt and the extension plug-ins. Records left without a
 * partner stay out. Each pair's bill number is a cross number: this side's org number, the time,
 * the check type and a fresh number.
 */
package kd.fi.ict.business.autoreconcil.regulation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.ict.business.autoreconcil.AbstractReconciliation;
import kd.fi.ict.business.bean.RelRecord;

public class OneToOneRule extends AbstractRule {

    // The check type BuildCrossRecordUtils.buildHead gives these bills.
    private static final String CROSS_TYPE = "1";

    public OneToOneRule(AbstractReconciliation abstractReconciliation) {
        super(abstractReconciliation);
    }

    @Override
    public Map<String, List<RelRecord>> match(List<RelRecord> thisRecords, List<RelRecord> oppRecords,
                                              Map<BigDecimal, List<Long>> thisAmtGroup, Map<BigDecimal, List<Long>> oppAmtGroup) {
        Map<Long, List<RelRecord>> thisByEntry = byEntry(thisRecords);
        Map<Long, List<RelRecord>> oppByEntry = byEntry(oppRecords);
        // Record ids already in a pair. An org paired with itself has the same records on both
        // sides, so a record is never paired with itself either.
        Set<Long> used = new HashSet<>();
        List<List<RelRecord>> pairs = new ArrayList<>();
        thisAmtGroup.forEach((amt, entryIds) -> {
            Set<RelRecord> candidates = records(oppByEntry, oppAmtGroup.get(amt));
            candidates.addAll(records(oppByEntry, oppAmtGroup.get(amt.negate())));
            for (RelRecord own : records(thisByEntry, entryIds)) {
                if (used.contains(own.getId())) {
                    continue;
                }
                for (RelRecord opp : candidates) {
                    if (!used.contains(opp.getId()) && !opp.getId().equals(own.getId())
                            && abstractReconciliation.checkSingle(own, opp) && abstractReconciliation.compareAmt(own, opp)
                            && reconcSdkValidate(own, opp)) {
                        used.add(own.getId());
                        used.add(opp.getId());
                        pairs.add(List.of(own, opp));
                        break;
                    }
                }
            }
        });
        Map<String, List<RelRecord>> bills = new LinkedHashMap<>();
        if (pairs.isEmpty()) {
            return bills;
        }
        String[] numbers = genNumbers(pairs.size());
        String date = toFormatDate();
        for (int i = 0; i < pairs.size(); i++) {
            bills.put(genCrossNumber(pairs.get(i).get(0).getOrg(), date, CROSS_TYPE, numbers[i]), pairs.get(i));
        }
        return bills;
    }

    private static Map<Long, List<RelRecord>> byEntry(List<RelRecord> records) {
        Map<Long, List<RelRecord>> byEntry = new HashMap<>();
        for (RelRecord record : records) {
            byEntry.computeIfAbsent(record.getVoucherEntryId(), k -> new ArrayList<>(1)).add(record);
        }
        return byEntry;
    }

    private static Set<RelRecord> records(Map<Long, List<RelRecord>> byEntry, List<Long> entryIds) {
        Set<RelRecord> records = new LinkedHashSet<>();
        if (entryIds != null) {
            entryIds.forEach(id -> records.addAll(byEntry.get(id)));
        }
        return records;
    }
}
