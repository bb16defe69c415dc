/*
 * Account data for the relation-record jobs: accounts of an account table read through entity
 * filters, and the history accounts under a set of long numbers read by SQL on the account table.
 */
package kd.fi.ict.service;

import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;

public interface IReportAccountService {

    /** The accounts of the table visible to the orgs at the period, with the selected fields. */
    DataSet queryAccountData(List<Long> orgIds, Long tableId, long periodId, String fields, String orderBy, QFilter... filters);

    /**
     * The accounts of the table (alias a) whose long number is one of longNums or lies under one
     * of them, visible to the orgs and matching the where fragment; fields is the select list.
     */
    DataSet queryHistoryAccount(List<Long> orgIds, Long accTable, long beginPeriodId, long endPeriodId, String fields,
                                Set<String> longNums, SqlBuilder where);
}
