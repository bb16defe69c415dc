/*
 * Reads the opening balances the relation records are initialised from: account balances
 * (gl_balance) and cash-flow balances (gl_cashflowbal) of one book and period. Each row carries,
 * in a column named after the internal flex field, the assist value its assist group holds for
 * that field (gl_assist.assvals); rows whose group holds no such value are left out.
 */
package kd.fi.ict.util;

import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMetaFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class RelTransInitUtils {
    private static final String ALGO_KEY = RelTransInitUtils.class.getName();

    /** Rows: account, the flex field's assist value, account.dc, currency, beginfor, beginlocal. */
    public static DataSet queryAcctBalance(long orgId, long bookTypeId, long accountTableId, long periodId,
                                           String internalFlexField, Set<Long> acctIds) {
        QFilter[] filters = {new QFilter("org", "=", orgId), new QFilter("booktype", "=", bookTypeId),
                new QFilter("accounttable", "=", accountTableId), new QFilter("period", "=", periodId),
                new QFilter("account", "in", acctIds)};
        return withAssistValue("gl_balance", "account,assgrp.assvals,account.dc,currency,beginfor,beginlocal", filters,
                new String[]{"account", internalFlexField, "account.dc", "currency", "beginfor", "beginlocal"});
    }

    /** Rows: cfitem, the flex field's assist value, cfitem.direction, currency, yearamount, amount. */
    public static DataSet queryCFBalance(long orgId, long bookTypeId, long periodId, String internalFlexField, Set<Long> cfItemIds) {
        QFilter[] filters = {new QFilter("org", "=", orgId), new QFilter("booktype", "=", bookTypeId),
                new QFilter("period", "=", periodId), new QFilter("cfitem", "in", cfItemIds)};
        return withAssistValue("gl_cashflowbal", "cfitem,assgrp.assvals,cfitem.direction,currency,yearamount,amount", filters,
                new String[]{"cfitem", internalFlexField, "cfitem.direction", "currency", "yearamount", "amount"});
    }

    /** The selected rows with their second column, the assist values, replaced by the value of names[1]. */
    private static DataSet withAssistValue(String entity, String selectFields, QFilter[] filters, String[] names) {
        DataType[] types = {DataType.LongType, DataType.LongType, DataType.StringType, DataType.LongType,
                DataType.BigDecimalType, DataType.BigDecimalType};
        DataSetBuilder builder = Algo.create(ALGO_KEY).createDataSetBuilder(RowMetaFactory.createRowMeta(names, types));
        String[] selected = selectFields.split(",");
        try (DataSet balances = QueryServiceHelper.queryDataSet(ALGO_KEY, entity, selectFields, filters, null)) {
            for (Row row : balances) {
                String assvals = row.getString(selected[1]);
                Long value = assvals == null ? null : JSONObject.parseObject(assvals).getLong(names[1]);
                if (value != null) {
                    builder.append(new Object[]{row.get(selected[0]), value, row.get(selected[2]), row.get(selected[3]),
                            row.get(selected[4]), row.get(selected[5])});
                }
            }
        }
        return builder.build();
    }
}
