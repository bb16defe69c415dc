/*
 * Builds pull-data log rows and persists them. Every public entry point creates dynamic objects of
 * the caller-given form key, fills creator, org, book type, voucher and status fields, and passes
 * the list to saveLogData. Depending on the configured log DB type, saveLogData writes to the
 * business database in a separate transaction, to a separate log store, or to both. The log-store
 * copy is derived from the business rows, with references resolved to display names.
 */
package kd.fi.ict.business.intertrans.utils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.config.ICTConfiguration;
import kd.fi.ict.util.ContextUtil;
import kd.fi.iep.util.LogORMHelper;

/**
 * Description  抽取数据日志工具
 */
public class PullDataLogUtils {

    /**
     * Writes one row per source object, reading org, booktype, voucherid, billno and bookeddate
     * from it, while the creator is the current user. Status "2" carries the message that the
     * record was already pulled and must be deleted before pulling again.
     */
    public static void warnLog(String formKey, List<DynamicObject> dynLst){
        List<DynamicObject> logLst = new ArrayList<>(32);
        dynLst.forEach(dyn -> {
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(formKey);
            obj.set("creator_id", ContextUtil.getUserId());
            obj.set("org_id", dyn.getLong("org"));
            obj.set("booktype_id", dyn.getLong("booktype"));
            obj.set("voucherid", dyn.getLong("voucherid"));
            obj.set("vchnumber", dyn.getString("billno"));
            obj.set("bookeddate", dyn.getDate("bookeddate"));
            obj.set("execdetail", ResManager.loadKDString("该记录已经抽取，请删除后，再重新抽取数据","PullDataLogUtils_0",
                    "fi-ict-business"));
            obj.set("status", "2");
            obj.set("createtime", TimeServiceHelper.getTimeStamp());
            logLst.add(obj);
        });
        saveLogData(logLst);
    }


    /**
     * Writes one success row, status "1", per RelRecord, and all rows are saved in a single
     * saveLogData call.
     */
    public static void insertPullAcctLog(String formKey, List<RelRecord> records){
        List<DynamicObject> logDynLst = new ArrayList<>(records.size());
        for(RelRecord record:records){
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(formKey);
            obj.set("creator_id", ContextUtil.getUserId());
            obj.set("org_id", record.getOrg());
            obj.set("booktype_id", record.getBooktype());
            obj.set("voucherid", record.getVoucherId());
            obj.set("vchnumber", record.getBillno());
            obj.set("bookeddate", record.getBookedate());
            obj.set("execdetail", ResManager.loadKDString("执行成功","PullDataLogUtils_1",
                    "fi-ict-business"));
            obj.set("status", "1");
            obj.set("createtime", TimeServiceHelper.getTimeStamp());
            logDynLst.add(obj);
        }
        saveLogData(logDynLst);
    }

    /**
     * Delegates with an empty voucher number. No voucherid or bookeddate is set on this path.
     */
    public static void insertPullAcctLog(String formKey, Long creatorId, Long orgId, Long acctBookTypeId,String execdetail,String status){
        insertPullAcctLog(formKey,creatorId,orgId,acctBookTypeId,"",execdetail,status);
    }
    /**
     * Builds and saves a single row immediately, so each call is its own save.
     */
    public static void insertPullAcctLog(String formKey, Long creatorId, Long orgId, Long acctBookTypeId,String vchnumber,String execdetail,String status){
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(formKey);
        obj.set("creator_id", creatorId);
        obj.set("org_id", orgId);
        obj.set("booktype_id", acctBookTypeId);
        obj.set("vchnumber",vchnumber);
        obj.set("execdetail", execdetail);
        obj.set("status", status);
        obj.set("createtime", TimeServiceHelper.getTimeStamp());
        saveLogData(Lists.newArrayList(obj));
    }

    /**
     * Writes one row per failing account, using the account text as execdetail. An empty failAccts
     * list reaches saveLogData as an empty list.
     */
    public static void insertPullAcctLog(String formKey, Long creatorId, Long orgId, Long acctBookTypeId,String vchnumber, String status,List<String> failAccts){
        List<DynamicObject> dyns = new ArrayList<>(failAccts.size());
        for(String failAcct:failAccts){
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(formKey);
            obj.set("creator_id", creatorId);
            obj.set("org_id", orgId);
            obj.set("booktype_id", acctBookTypeId);
            obj.set("vchnumber",vchnumber);
            obj.set("execdetail", failAcct);
            obj.set("status", status);
            obj.set("createtime", TimeServiceHelper.getTimeStamp());
            dyns.add(obj);
        }
        saveLogData(dyns);
    }


    /**
     * 按配置将日志保存到财务数据库和/或日志库
     * @param logDatas  待保存的数据
     */
    public static void saveLogData(List<DynamicObject> logDatas){
        // logType 0 or 1 writes only to the business database, 2 writes to both, and 3 or higher
        // writes only to the log store.
        int logType = ICTConfiguration.PULL_LOG_DB_TYPE.getInt();
        if (logType <= 2)
            saveToFiDb(logDatas);
        if (logType >= 2)
            saveToLogDb(logDatas);
    }

    private static void saveToLogDb(List<DynamicObject> fiDataList) {
        // An empty list is skipped here because the entity type is read from the first element
        // below.
        if (CollectionUtils.isEmpty(fiDataList))
            return;
        // The first element's type stands for the whole list, so callers must pass rows of one
        // entity type. loadRefence resolves references so that creator.name, org.name and
        // booktype.name can be read.
        DynamicObjectType fiType = fiDataList.get(0).getDynamicObjectType();
        BusinessDataServiceHelper.loadRefence(fiDataList.toArray(), fiType);
        // The log-store entity name comes from the business entity name, with every "log" replaced
        // by "_log".
        String logEntity = fiType.getName().replace("log", "_log");
        List<DynamicObject> logDbData = new ArrayList<>(fiDataList.size());
        for (DynamicObject fiData : fiDataList) {
            DynamicObject logData = BusinessDataServiceHelper.newDynamicObject(logEntity, true,
                    OperateOption.create());
            // The log store keeps localized display names rather than ids, so renaming a
            // referenced record does not change rows already written.
            logData.set("creator", fiData.getLocaleString("creator.name").getLocaleValue());
            logData.set("org", fiData.getLocaleString("org.name").getLocaleValue());
            logData.set("booktype", fiData.getLocaleString("booktype.name").getLocaleValue());
            logData.set("voucherid", fiData.getLong("voucherid"));
            logData.set("vchnumber", fiData.getString("vchnumber"));
            logData.set("bookeddate", fiData.getDate("bookeddate"));
            logData.set("execdetail", fiData.getString("execdetail"));
            logData.set("status", fiData.getString("status"));
            logData.set("createtime", fiData.getDate("createtime"));
            // username repeats the creator name, and opdate and opdesc repeat createtime and
            // execdetail.
            logData.set("username", fiData.getLocaleString("creator.name").getLocaleValue());
            logData.set("opdate", fiData.getDate("createtime"));
            logData.set("opdesc", fiData.getString("execdetail"));
            logDbData.add(logData);
        }
        LogORMHelper.insert(logDbData);
    }

    private static void saveToFiDb(List<DynamicObject> logDatas) {
        // requiresNew gives the save its own transaction, so it commits or rolls back
        // independently of any surrounding one.
        try (TXHandle h = TX.requiresNew()) {
            try {
                SaveServiceHelper.save(logDatas.toArray(new DynamicObject[0]));
            } catch (Throwable saveError) {
                // Marking rollback before rethrowing makes the close undo the partial save.
                h.markRollback();
                throw saveError;
            }
        }
    }
}
