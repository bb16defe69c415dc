/*
 * The two kinds of relation records: account records (ict_relacctrecord) and cash-flow records
 * (ict_relcfrecord).
 */
package kd.fi.ict.enums;

public enum VerifyType {
    ACCT,
    CF
}
