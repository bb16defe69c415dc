/*
 * Key of the account amount records and their logs: one record per key and period.
 */
package kd.fi.ict.pullcheck.acct;

public record AcctPuchAmtKey(long orgId, long bookTypeId, long schemeId, long accountId, long currencyId, long assgrpId,
                             long opOrgId) {
}
