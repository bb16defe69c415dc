/*
 * Key of the amount records and their logs: one record per key and period. The item is the
 * cash-flow item, or the account on the account side.
 */
package kd.fi.ict.pullcheck.cf;

public record CfPuchAmtKey(long orgId, long bookTypeId, long schemeId, long itemId, long currencyId, long assgrpId,
                           long opOrgId) {
}
