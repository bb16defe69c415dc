/*
 * The default pull (fi.ict.pulldata.newVersion off) of cash-flow records from the main cash-flow
 * items of voucher entries, through the base class's pullDataRelRecord, under the pull permission.
 */
package kd.fi.ict.business.intertrans.syndata.plugin;

import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.util.PermissonType;

public class PullRelCFRecord extends CFRelRecord {

    public PullRelCFRecord(FilterParam param, ProgressContext dataSynCtx) {
        super(param, dataSynCtx);
    }

    @Override
    protected PermissonType getPermissonType() {
        return PermissonType.JTNBJYPULL;
    }
}
