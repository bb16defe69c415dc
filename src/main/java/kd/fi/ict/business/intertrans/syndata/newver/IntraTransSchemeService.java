/*
 * Reads enabled verification schemes from ict_verifyscheme for one organisation and book type and
 * turns each query row into an IntraTransScheme. Because the selected fields reach into
 * entryentity, one scheme can yield several rows, one per entry. getLongNum2SchemeTable narrows
 * the query to account or cash-flow schemes and, optionally, one interior flex field. It then
 * indexes the results by account table and item long number for lookup.
 */
package kd.fi.ict.business.intertrans.syndata.newver;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.ict.business.bean.IntraTransScheme;
import kd.fi.ict.business.service.IIntraTransSchemeService;
import kd.fi.ict.enums.TransactionType;

public class IntraTransSchemeService implements IIntraTransSchemeService {

    @Override
    public List<IntraTransScheme> getSchemes(long orgId, long bookTypeId, QFilter... extFilters) {
        // Limits rows to schemes that the base-data rules make usable by orgId.
        final QFilter useF = BaseDataServiceHelper.getBaseDataFilter("ict_verifyscheme", orgId);
        QFilter bookTypeF = new QFilter("booktype", "=", bookTypeId);
        QFilter enableF = new QFilter("enable", "=", true);
        // Extra filters are chained onto enableF, which is the only way they take part in the
        // query.
        for (QFilter extFilter : extFilters) {
            enableF.and(extFilter);
        }

        // The aliases (accttable, alongnum, clongnum, internalff) are the names the row lambda
        // reads back below.
        String selectFields = "masterid,transactiontype,entryentity.e_accounttable accttable,entryentity.account.longnumber alongnum,"
                + "entryentity.cashflowitem.longnumber clongnum," + "entryentity.interiorassgrp.flexfield internalff,"
                + "entryentity.commonassgrp.flexfield commonff";

        List<IntraTransScheme> schemes = new ArrayList<>(128);
        try (DataSet schemeRows = QueryServiceHelper.queryDataSet("IntraTransSchemeService", "ict_verifyscheme", selectFields,
                        new QFilter[] {useF, enableF, bookTypeF}, null, -1)) {
            schemeRows
                .forEach(r -> {
                    TransactionType schemeType = TransactionType.fromType(r.getString("transactiontype"));
                    boolean isCashFlow = schemeType == TransactionType.CASH_FLOW;

                    // Cash-flow schemes take the cash-flow item's long number; all other types
                    // take the account's long number.
                    String itemLongNum = r.getString(isCashFlow ? "clongnum" : "alongnum");
                    Long masterId = r.getLong("masterid");
                    // Non-cash-flow rows with no account long number are dropped. Cash-flow rows
                    // are always kept, with account table 0 and "" in place of a null long number.
                    if (itemLongNum != null || isCashFlow) {
                        long acctTable = isCashFlow ? 0L : r.getLong("accttable");
                        schemes.add(new IntraTransScheme(masterId, schemeType, acctTable,
                                itemLongNum == null ? "" : itemLongNum,
                                r.getString("internalff"), new HashSet<>()));
                    }
                });
        }

        return schemes;
    }


    @Override
    public Table<Long, String, IntraTransScheme> getLongNum2SchemeTable(long orgId, long bookTypeId, String flex, boolean isAccScheme) {
        HashBasedTable<Long, String, IntraTransScheme> table = HashBasedTable.create();

        List<QFilter> filters = new ArrayList<>(2);
        // For account schemes the query excludes the cash-flow type; for cash-flow schemes it
        // keeps only that type.
        String cp = isAccScheme ? "!=" : "=";
        filters.add(new QFilter("transactiontype", cp, TransactionType.CASH_FLOW.getTransactionType()));
        // A null flex applies no flex-field restriction.
        if (flex != null) {
            filters.add(new QFilter("entryentity.interiorassgrp.flexfield", "=", flex));
        }
        this.getSchemes(orgId, bookTypeId, filters.toArray(new QFilter[0]))
                .forEach(scheme -> {
                    boolean isCfTransaction = scheme.getTransactionType() == TransactionType.CASH_FLOW;
                    // Repeats the type rule of the query filter in memory, so only the requested
                    // kind reaches the table.
                    if ((isAccScheme && !isCfTransaction) || (!isAccScheme && isCfTransaction)) {
                        // Keyed by (acctTable, itemLongNum), and all cash-flow schemes share row
                        // 0. When two schemes give the same pair, put keeps the later one, e.g.
                        // two account schemes on table 5 and long number "1001" leave just one
                        // entry.
                        table.put(scheme.getAcctTable(), scheme.getItemLongNum(), scheme);
                    }
                });
        return table;
    }
}
