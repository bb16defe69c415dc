/*
 * Builds book-type combo-box items. The ids configured in system parameters are read through
 * ICTUtils, then bd_accountbookstype is queried for id and name, and each row becomes a ComboItem
 * with the id as a string value and the name as caption. getDefaultComboItem builds on that list:
 * it throws when the list is empty, otherwise it returns the main book type if listed, else the
 * first item.
 */
package kd.fi.ict.business.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ict.accsys.AccSysUtil;
import kd.fi.ict.util.ICTUtils;

/**
 * 账簿类型工具类
 */
public class AccountBooksTypes {

    /**
     * 根据ID集合获取账簿类型的下拉列表
     *
     * @param ids 账簿类型ID的集合
     * @return 下拉框实体
     */
    public static List<ComboItem> getComboItemByIds(List<Long> ids) {
        // Null or empty input returns an empty list without querying.
        if (Objects.isNull(ids) || ids.isEmpty()) {
            return new ArrayList<>(0);
        }
        QFilter filter = new QFilter("id", "in", ids);
        List<ComboItem> comboItems = new ArrayList<>(10);
        // Rows come back ordered by id, not in the order of the input list, and ids with no row
        // are simply absent. Try-with-resources closes the DataSet.
        try (DataSet bookTypeRows = QueryServiceHelper.queryDataSet(AccountBooksTypes.class.getName(), "bd_accountbookstype", "id,name", filter.toArray(), "id")) {
            for (Row r : bookTypeRows) {
                ComboItem c = new ComboItem();
                String id = r.getString("id");
                c.setCaption(new LocaleString(r.getString("name")));
                // The value is the id as a string, which is why getDefaultComboItem compares it
                // with the main book type's getString("id").
                c.setValue(id);
                comboItems.add(c);
            }
        }
        return comboItems;
    }

    /**
     * 获取默认的的账簿类型，优先级为：主账簿>第1个
     */
    public static ComboItem getDefaultComboItem() {
        List<ComboItem> comboItems = getComboItemsByConfig();
        // The list is empty when configuration gives no ids or none of them exists in
        // bd_accountbookstype.
        if(comboItems.isEmpty()){
            throw new KDBizException(ResManager.loadKDString("未配置“系统参数>应用>内部交易对账>账簿类型”，请配置后重试。", "AccountBooksTypes_0", "fi-ict-business"));
        }

        // 主账簿类型，可能为null
        DynamicObject mainBookType = AccSysUtil.getMainBookType();
        for (ComboItem comboItem : comboItems) {
            // With configured ids 3 and 7 and main book type 7, item "7" is returned. With main
            // type 9, or no main type, the loop finds nothing and item "3" (lowest id) is
            // returned.
            if(Objects.nonNull(mainBookType) && Objects.equals(comboItem.getValue(), mainBookType.getString("id"))){
                return comboItem;
            }
        }

        // 如果主账簿不在配置的账簿类型内或者没有主账簿，则取第一个
        return comboItems.get(0);
    }

    /**
     * 读取系统参数的配置项，返回账簿类型列表
     * @return 账簿类型列表
     */
    public static List<ComboItem> getComboItemsByConfig(){
        List<Long> acctBooksTypesByConfig = ICTUtils.getAcctBooksTypesOrDefaultByConfig();
        return getComboItemByIds(acctBooksTypesByConfig);
    }
}
