/*
 * Declares the query steps used to load cash record rows for manual write-off and matching: init
 * receives the query parameters and returns a handler, whose methods then fetch record ids or
 * build grid rows from all matches, from given ids, or from selected records.
 */
package kd.fi.ict.business.opservice.manualrelverigy.querydata;

import java.util.List;
import java.util.Map;

import kd.fi.ict.business.opservice.manualrelverigy.autoclick.ManualRelQueryParam;
import kd.fi.ict.entity.RecordManualVo;

/**
 * 查询凭证分录
 *
 */
public interface IQueryVchHandle {

    /**
     * Returns an IQueryVchHandle so the call can be chained straight into one of the query methods
     * below.
     */
    IQueryVchHandle init(ManualRelQueryParam autoParam);
    /**
     * 核销中 查出所有数据
     *
     * @return 记录Id
     */
    List<Long> getRelRecordIds();

    /**
     * 核销中 查出所有数据的建模
     *
     * @return 表格数据
     */
    List<Map<String, Object>> compile();

    /**
     * 核销中 查出所有数据的建模
     *
     * @param relRecordIds 记录Id
     * @return 表格数据
     */
    List<Map<String, Object>> compile(List<Long> relRecordIds);

    /**
     * 1.核销中 查选中分录及勾对部分记录
     * 2.现金参与核销与勾对记录界面中选中的记录查询
     * 主要为了初始化选中的分录。
     *
     * @param relRecordIds 选中的记录
     */

    List<Map<String, Object>> compileSelectRows(List<RecordManualVo> relRecordIds);

}
