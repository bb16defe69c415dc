/*
 * Declares the contract for recording logs against records or audit rows for each operation type
 * and then applying those logs to stored amounts, either in full or for a given set of books.
 * Three constant sets sort operation types into pull, check and next-period groups, and the
 * default helpers test membership so that implementations can pick which amounts an operation
 * changes.
 */
package kd.fi.ict.pullcheck;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ict.business.cancelcheck.bean.AuditRecordRow;
import kd.fi.ict.enums.OperationType;

public interface IPuchAmtLog {
    void setDeductLog(DynamicObject[] relRecords, OperationType operation);

    void setAddLog(long[] ids,OperationType operation, boolean checked);

    default void setAddLog(DynamicObject[] relRecords, OperationType operation ) {
        // Each record contributes its "id" field in array order, so an empty array gives an empty
        // id array, and this overload always passes checked as true.
        long[] ids = Arrays.stream(relRecords).mapToLong(v->v.getLong("id")).toArray();
        setAddLog(ids,operation, true);
    }

    void setDeductCheckLog(DynamicObject[] relRecords,OperationType operation);

    void setDeductCheckLog(List<AuditRecordRow> rows,OperationType operation);

    void setAddCheckLog(DynamicObject[] relRecords,OperationType operation);

    List<Object> setAddDisableCheckLog(List<AuditRecordRow> rows, OperationType operation);

    void storeLog(LogList otherlog,OperationType operation);

    void updateAmt(OperationType operation);

    void updateAmt(Set<BookKey> books,OperationType operation);

    /**
     * 拉单，导入，删除
     */
    Set<OperationType> updatePullAmtOp= new LinkedHashSet<>(Arrays.asList(OperationType.PULLDATA, OperationType.IMPORTDATA, OperationType.DELETE));
    /**
     * 手动审核，自动审核，反审核
     */
    Set<OperationType> updateCheckAmtOp= new LinkedHashSet<>(Arrays.asList(OperationType.MANUALCHECK, OperationType.AUTOCHECK, OperationType.CANCELCHECK));
    /**
     * 确认下期，取消下期
     */
    Set<OperationType> updateNoCheckAmtOp= new LinkedHashSet<>(Arrays.asList(OperationType.CFRNEXTPERIOD, OperationType.CANNEXTPERIOD));

    default boolean isUpdatePullAmt(OperationType operation){
        // The test is a plain set lookup, so only PULLDATA, IMPORTDATA and DELETE return true; a
        // null operation returns false because the set holds no null.
        return updatePullAmtOp.contains(operation);
    }

    /**
     * @param operation 操作类型
     * @return 是否下期
     */
    default boolean isNextPeriod(OperationType operation){
        // Only CFRNEXTPERIOD and CANNEXTPERIOD return true, the same two operations that the
        // cash-flow no-check log query selects.
        return updateNoCheckAmtOp.contains(operation);
    }
}
