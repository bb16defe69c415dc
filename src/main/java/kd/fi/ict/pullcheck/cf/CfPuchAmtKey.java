/*
 * Key of the cash-flow amount records and their logs: one record per key and period.
 */
package kd.fi.ict.pullcheck.cf;

public record CfPuchAmtKey(long orgId, long bookTypeId, long schemeId, long cfitemId, long currencyId, long assgrpId,
                           long opOrgId) {
}
