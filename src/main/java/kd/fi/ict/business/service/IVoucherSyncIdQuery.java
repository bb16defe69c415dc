package kd.fi.ict.business.service;

import java.util.Iterator;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.fi.ict.business.intertrans.syndata.newver.ctx.AbstractPullRecordContext;

/**
 * 查询尚未同步的凭证ID的接口服务
 */
public interface IVoucherSyncIdQuery {

    /**
     * 获取未同步的凭证ID
     *
     * @param context 上下文
     * @return 未同步的主键迭代器映射
     */
    Map<String, Iterator<Tuple<Long, Long>>> getNotSyncedPkItr(AbstractPullRecordContext context);
}
