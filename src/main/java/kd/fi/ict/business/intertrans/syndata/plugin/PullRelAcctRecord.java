/*
 * The default pull (fi.ict.pulldata.newVersion off) of account records from the account entries
 * of vouchers, through the base class's pullDataRelRecord, under the pull permission.
 */
package kd.fi.ict.business.intertrans.syndata.plugin;

import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.util.PermissonType;

public class PullRelAcctRecord extends AcctRelRecord {

    public PullRelAcctRecord(FilterParam param, ProgressContext dataSynCtx) {
        super(param, dataSynCtx);
    }

    @Override
    protected PermissonType getPermissonType() {
        return PermissonType.JTNBJYPULL;
    }
}
