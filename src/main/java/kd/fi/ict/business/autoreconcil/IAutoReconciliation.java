/*
 * Automatic reconciliation of one kind of relation record, made per run by
 * AutoReconciliationFactory: the job hands it its progress context, then runs it for one condition
 * and gets back what the run did.
 */
package kd.fi.ict.business.autoreconcil;

import kd.fi.ict.business.bean.AutoCondition;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.handle.ProgressResult;

public interface IAutoReconciliation {

    void setDataSynContext(ProgressContext progressContext);

    ProgressResult autoProcess(AutoCondition autoCondition);
}
