/*
 * Finds the voucher entries a pull still has to turn into records: per internal flex field of the
 * context, the (voucher id, entry id) pairs of the book's vouchers booked within the filter's
 * dates whose entry item is one of that field's items and whose assist value for the field
 * resolves to another internal org, less the entries a record of the context's record entity
 * already holds.
 */
package kd.fi.ict.business.intertrans.syndata.newver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.Tuple;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ict.business.intertrans.syndata.newver.ctx.AbstractPullRecordContext;
import kd.fi.ict.business.service.IVoucherSyncIdQuery;

public class VoucherSyncIdQuery implements IVoucherSyncIdQuery {
    private static final String ALGO_KEY = VoucherSyncIdQuery.class.getName();

    @Override
    public Map<String, Iterator<Tuple<Long, Long>>> getNotSyncedPkItr(AbstractPullRecordContext context) {
        Map<String, Iterator<Tuple<Long, Long>>> flex2Pks = new HashMap<>();
        context.getFlex2ItemFilterIds().forEach((flex, itemIds) -> {
            List<Tuple<Long, Long>> pks = new ArrayList<>();
            QFilter[] filters = {new QFilter("org", "=", context.getOrgId()), new QFilter("booktype", "=", context.getBookTypeId()),
                    new QFilter("bookeddate", ">=", context.getBeginDate()), new QFilter("bookeddate", "<=", context.getEndDate()),
                    new QFilter(context.getVoucherItemKey(), "in", itemIds)};
            String select = "id,entries.id eid," + RelRecordBuildService.assgrpField(context) + ".assvals assvals";
            try (DataSet entries = QueryServiceHelper.queryDataSet(ALGO_KEY, "gl_voucher", select, filters, "id,entries.id")) {
                for (Row row : entries) {
                    if (RelRecordBuildService.getOpOrg(context, flex, row.getString("assvals")) != 0L) {
                        pks.add(Tuple.create(row.getLong("id"), row.getLong("eid")));
                    }
                }
            }
            Set<Long> pulled = pulledEntries(context, pks);
            pks.removeIf(pk -> pulled.contains(pk.item2));
            flex2Pks.put(flex, pks.iterator());
        });
        return flex2Pks;
    }

    /** The entries among the pairs that a record of the book's org already holds. */
    private static Set<Long> pulledEntries(AbstractPullRecordContext context, List<Tuple<Long, Long>> pks) {
        Set<Long> pulled = new HashSet<>();
        if (pks.isEmpty()) {
            return pulled;
        }
        QFilter[] filters = {new QFilter("org", "=", context.getOrgId()),
                new QFilter("voucherentry", "in", pks.stream().map(pk -> pk.item2).toList())};
        try (DataSet records = QueryServiceHelper.queryDataSet(ALGO_KEY, context.getRecordEntity(), "voucherentry", filters, null)) {
            for (Row row : records) {
                pulled.add(row.getLong("voucherentry"));
            }
        }
        return pulled;
    }
}
