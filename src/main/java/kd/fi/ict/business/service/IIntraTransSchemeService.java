/*
 * Loads intra-transaction reconciliation schemes for a verifying org and book type.
 * Implementations supply getSchemes and getLongNum2SchemeTable. The default methods all build on
 * that table: account and cash-flow lookups differ only in the isAccScheme flag, and the map variants
 * re-key the schemes by item long number. The cash-flow path first looks for a scheme with an
 * empty item long number and passes it to throwCfNotFoundExp, which fetches the scheme's name to
 * report the removed cash-flow item.
 */
package kd.fi.ict.business.service;

import com.google.common.collect.Table;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.ext.fi.util.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.ict.business.bean.IntraTransScheme;

public interface IIntraTransSchemeService {

    /**
     * 根据对账组织、账簿类型获取对账方案列表，可以动态传入QFilter
     */
    List<IntraTransScheme> getSchemes(long verifyOrg, long bookTypeId, QFilter... qFilters);

    /**
     * 根据对账组织、账簿类型，获取对账方案列表并封装成Table
     *
     * @param verifyOrg     对账组织
     * @param bookTypeId    账簿类型
     * @param flex          内部交易核算维度，null时不过滤
     * @param isAccScheme   是否账务对账方案，用于区分财务对账和现金流量对账
     * @return 对账方案Table
     */
    Table<Long, String, IntraTransScheme> getLongNum2SchemeTable(long verifyOrg, long bookTypeId, String flex, boolean isAccScheme);

    /**
     * 根据对账组织、账簿类型获取对账方案列表，账务对账使用
     */
    default Collection<IntraTransScheme> getAccSchemes(long verifyOrg, long bookTypeId){
        // Passing null as the flex field and true as isAccScheme returns every account scheme held
        // in the table, with one entry per cell.
        return this.getLongNum2SchemeTable(verifyOrg, bookTypeId, null, true).values();
    }

    /**
     * 根据对账组织、账簿类型获取对账方案列表，现金流量对账使用
     */
    default Collection<IntraTransScheme> getCfSchemes(long verifyOrg, long bookTypeId){
        // The false flag selects the cash-flow variant of the table, and the null flex field
        // applies no flex-field filtering.
        Collection<IntraTransScheme> cfTransSchemes = this.getLongNum2SchemeTable(verifyOrg, bookTypeId, null, false).values();
        // A scheme with an empty item long number has lost its cash-flow item. Only the first such
        // scheme found is reported. If throwCfNotFoundExp finds no record for it, execution
        // continues and that scheme stays in the result.
        cfTransSchemes.stream()
                .filter(s -> StringUtils.isEmpty(s.getItemLongNum()))
                .findAny()
                .ifPresent(scheme -> throwCfNotFoundExp(verifyOrg, scheme.getMasterId()));

        // The returned collection comes straight from the table's values() with no further
        // filtering.
        return cfTransSchemes;
    }

    /**
     * 返回当前对账组织和账簿类型下的现金流量对账方案，key=项目长编码，value=IntraTransScheme对象
     */
    default Map<String, IntraTransScheme> getCfLongNum2Scheme(long orgId, long bookTypeId) {
        // Calling getCfSchemes first means the empty-item check and its exception run before the
        // map is built.
        Collection<IntraTransScheme> cfSchemes = this.getCfSchemes(orgId, bookTypeId);
        // 如果key存在多个，取第1个
        return cfSchemes.stream().collect(Collectors.toMap(IntraTransScheme::getItemLongNum, x -> x, (v1, v2) -> v1));
    }

    /**
     * 返回当前对账组织和账簿类型下的账务对账方案，key=项目长编码，value=IntraTransScheme对象
     */
    default Map<String, IntraTransScheme> getAccLongNum2Scheme(long verifyOrg, long bookTypeId){
        // Duplicate item long numbers keep the scheme that appears first in the table's value
        // order.
        return this.getAccSchemes(verifyOrg, bookTypeId).stream()
                // 如果key存在多个，取第1个
                .collect(Collectors.toMap(IntraTransScheme::getItemLongNum, x -> x, (v1, v2) -> v1));
    }

    /**
     * 抛出 没有找到方案配置的现金流量项目的 异常
     */
    default void throwCfNotFoundExp(long verifyOrgId, Long schemeId) {
        // Queries the ict_verifyscheme base data visible to the verifying org, matching the master
        // id and reading only the name.
        DynamicObjectCollection schemeDyos = BaseDataServiceHelper.queryBaseData(
                "ict_verifyscheme", verifyOrgId, new QFilter("masterid", "=", schemeId),
                "name"
        );
        // The exception is thrown only when the scheme record is found. Otherwise the method
        // returns normally.
        if(!schemeDyos.isEmpty()){
            // The scheme's name fills the %1$s placeholder of the localized message.
            throw new KDBizException(
                    ResManager.loadKDString(
                            "方案中的现金流量项目已被删除（编号：%1$s），请检查对账方案配置。",
                            "CFRelRecord_0", "fi-ict-business",
                            schemeDyos.get(0).getString("name")
                    )
            );
        }
    }
}
