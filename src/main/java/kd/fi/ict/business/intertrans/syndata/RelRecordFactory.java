/*
 * Maps an operation key to the IRelRecord that carries it out. The init keys always get the plugin
 * init classes. The pull keys get PullRelRecordService when ENABLE_NEW_PULL_DATA is on and the
 * plugin pull classes when it is off.
 */
package kd.fi.ict.business.intertrans.syndata;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.fi.ict.business.config.ICTConfiguration;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.newver.PullRelRecordService;
import kd.fi.ict.business.intertrans.syndata.plugin.InitRelAcctRecord;
import kd.fi.ict.business.intertrans.syndata.plugin.InitRelCFRecord;
import kd.fi.ict.business.intertrans.syndata.plugin.PullRelAcctRecord;
import kd.fi.ict.business.intertrans.syndata.plugin.PullRelCFRecord;
import kd.fi.ict.enums.VerifyType;

public class RelRecordFactory {


    public static IRelRecord getRelRecordFactory(FilterParam param, String operateKey, ProgressContext dataSynCtx) {

        // Keys are compared exactly and case-sensitively; a null operateKey matches none of them
        // and reaches the exception.
        if ("initacct".equals(operateKey))
            return new InitRelAcctRecord(param, dataSynCtx);

        else if ("initcf".equals(operateKey))
            return new InitRelCFRecord(param, dataSynCtx);

        else if ("pullacct".equals(operateKey)) {
            // The switch is read on every call, so a changed setting applies from the next request
            // onward.
            return ICTConfiguration.ENABLE_NEW_PULL_DATA.getBoolean()
                    ? new PullRelRecordService(param, dataSynCtx, VerifyType.ACCT)
                    : new PullRelAcctRecord(param, dataSynCtx);

        } else if ("pullcf".equals(operateKey)) {
            return ICTConfiguration.ENABLE_NEW_PULL_DATA.getBoolean()
                    ? new PullRelRecordService(param, dataSynCtx, VerifyType.CF)
                    : new PullRelCFRecord(param, dataSynCtx);

        } else {
            // Any other key fails with a KDException whose error code is the key itself.
            throw new KDException(new ErrorCode(operateKey, "Invalid parameter"));

        }
    }


}
