/*
 * Base class for reconciliation rules. It holds the AbstractReconciliation whose AutoCondition
 * drives numbering and validation. Bill numbers come from GenBillNoHelper, and cross numbers join
 * an organization number, a formatted date, a type and a sequence. reconcSdkValidate lets
 * extension plugins registered under fi.ict.autoReconc.validate veto a pairing of one record from
 * each side.
 */
package kd.fi.ict.business.autoreconcil.regulation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ext.fi.util.DateUtils;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ict.business.autoreconcil.AbstractReconciliation;
import kd.fi.ict.business.bean.AutoCondition;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.common.GenBillNoHelper;
import kd.sdk.fi.ict.extpoint.IAutoReconcValidate;

/**
 * 规则基类
 **/
public abstract class AbstractRule implements Rule {

    protected Log LOGGER = LogFactory.getLog(AbstractRule.class.getName());

    protected AbstractReconciliation abstractReconciliation;

    public AbstractRule(AbstractReconciliation abstractReconciliation) {
        this.abstractReconciliation = abstractReconciliation;
    }

    protected String genCrossNumber(Long orgId, String dateStr, String crossType, String seq) {
        // The prefix is the number looked up for orgId across this side's and the opposite side's
        // organizations. For example, org number A01, type X and sequence 001 give A01, then the
        // date string, then X001.
        return getOrgIdByNumber().get(orgId) + dateStr + crossType + seq;
    }

    protected String[] genNumbers(int size) {
        return GenBillNoHelper.genNumbers(size);
    }

    protected Map<Long, String> getOrgIdByNumber() {
        // The map is rebuilt on every call with two helper lookups. Opposite-side numbers are put
        // in last, so they win when the same org id appears on both sides.
        Map<Long, String> orgIdByNumber = new HashMap<>(0);
        Map<Long, String> thisOrgIdByNumber = GenBillNoHelper.getOrgIdByNumber(abstractReconciliation.getAutoCondition().getOrgIds());
        Map<Long, String> oppOrgIdByNumber = GenBillNoHelper.getOrgIdByNumber(abstractReconciliation.getAutoCondition().getOpOrgIds());
        orgIdByNumber.putAll(thisOrgIdByNumber);
        orgIdByNumber.putAll(oppOrgIdByNumber);
        return orgIdByNumber;
    }

    /**
     * 对当前时间进行格式化
     *
     * @return 时间格式化后的字符串
     */
    protected String toFormatDate() {
        return DateUtils.formatString(new Date(), "yyyyMMddHHmmss");
    }


    /**
     * <p>
     * 调用自动勾对校验扩展插件，判断本方与对方记录是否可勾兑
     * </p>
     *
     * @param thisDyObj 本方
     * @param oppoDyObj 对方
     * @return 是否可勾兑
     */
    protected boolean reconcSdkValidate(RelRecord thisDyObj, RelRecord oppoDyObj) {
        // A proxy is created on every call, and when no plugin is registered the pair is always
        // accepted.
        PluginProxy<IAutoReconcValidate> pluginProxy = PluginProxy.create(IAutoReconcValidate.class, "fi.ict.autoReconc.validate");
        if (pluginProxy.getPlugins().size() > 0) {
            List<Long> bRecordIdList = new ArrayList<>(1);
            bRecordIdList.add(thisDyObj.getId());
            List<Long> dRecordIdList = new ArrayList<>(1);
            dRecordIdList.add(oppoDyObj.getId());
            Map<String, Long> infoMap = new HashMap<>(5);
            AutoCondition autoCondition = abstractReconciliation.getAutoCondition();
            // Only the first org id of each side is passed on, so the condition must hold at least
            // one of each or get(0) throws.
            infoMap.put("org", autoCondition.getOrgIds().get(0));
            infoMap.put("oppoorg", autoCondition.getOpOrgIds().get(0));
            infoMap.put("period", autoCondition.getPeriodId());
            infoMap.put("currency", autoCondition.getCurrencyId());
            infoMap.put("verifyscheme", autoCondition.getSchemeId());
            List<String> validateResultList = pluginProxy.callReplace(proxy -> proxy.noDiffManualAutoValidate(bRecordIdList, dRecordIdList,
                    infoMap));
            // Any non-null first result from the plugins counts as a rejection; a null or empty
            // list accepts the pair.
            if (null != validateResultList && validateResultList.size() > 0 && null != validateResultList.get(0)) {
                return false;
            }
        }
        return true;
    }

}
