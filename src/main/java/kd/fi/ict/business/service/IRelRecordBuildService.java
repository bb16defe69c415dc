package kd.fi.ict.business.service;

import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.intertrans.syndata.newver.ctx.AbstractPullRecordContext;

/**
 * 构建关联记录接口服务
 */
public interface IRelRecordBuildService {

    /**
     * 拉取凭证
     * @param billNo  单据编号
     * @param pks     凭证主键对
     * @param context 上下文
     * @return 关联记录
     */
    List<RelRecord> pullVoucher(String billNo, List<Tuple<Long, Long>> pks, AbstractPullRecordContext context);
}
