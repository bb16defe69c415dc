/*
 * A relation-record job on the account books of a FilterParam: build the initial records from the
 * opening balances, or pull the records from the vouchers.
 */
package kd.fi.ict.business.intertrans.syndata;

public interface IRelRecord {

    void initRelRecord();

    void pullDataRelRecord();
}
