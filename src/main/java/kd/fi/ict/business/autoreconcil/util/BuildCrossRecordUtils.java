/*
 * Static helpers with no state beyond the constant sign array. buildHead fills a new header
 * DynamicObject from an AutoCondition. The buildAcctParam and buildCfParam overloads pack
 * positional parameter arrays. toDataSetByIds turns a comma-separated id string into a one-column
 * DataSet. The last two helpers map a direction string to a sign and a date to epoch milliseconds.
 */
package kd.fi.ict.business.autoreconcil.util;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ict.business.bean.AutoCondition;

public class BuildCrossRecordUtils {

    /**
     * These shared instances are returned by toBigDecimalByDc; BigDecimal is immutable, so callers
     * cannot change them.
     */
    private static final BigDecimal[] toDc = {new BigDecimal("1"), new BigDecimal("-1")};

    /**
     * Only the first org and first counterpart org are read, so empty lists throw
     * IndexOutOfBoundsException; createtime is the moment of the call.
     */
    public static DynamicObject buildHead(String entity, AutoCondition autoCondition, String billNo) {
        DynamicObject dt = BusinessDataServiceHelper.newDynamicObject(entity);
        dt.set("billno", billNo);
        dt.set("period", autoCondition.getPeriodId());
        dt.set("checktype", "1");
        dt.set("checkstatus", "2");
        dt.set("verifyscheme", autoCondition.getSchemeId());
        dt.set("curorg", autoCondition.getOrgIds().get(0));
        dt.set("oporg", autoCondition.getOpOrgIds().get(0));
        dt.set("remark", "");
        dt.set("createtime", new Date());
        dt.set("booktype", autoCondition.getBookTypeId());
        return dt;
    }

    /**
     * The no-amount overloads put a "2" flag with zero amounts and the amount overloads a "1" flag
     * with the given amounts; in every array the timestamp is second and the id comes last.
     */
    public static Object[] buildAcctParam(long id) {
        return new Object[]{"2", new Date(), 0, 0, id};
    }

    public static Object[] buildCfParam(long id) {
        return new Object[]{"2", new Date(), 0, id};
    }

    public static Object[] buildAcctParam(BigDecimal amt, BigDecimal amtloc, long id) {
        return new Object[]{"1", new Date(), amt, amtloc, id};
    }

    public static Object[] buildCfParam(BigDecimal amtloc, long id) {
        return new Object[]{"1", new Date(), amtloc, id};
    }

    public static DataSet toDataSetByIds(String ids) {
        RowMeta rowMeta = RowMetaFactory.createRowMeta(new String[]{"fid"},new DataType[]{DataType.LongType});
        DataSetBuilder builder = Algo.create(BuildCrossRecordUtils.class.getName()).createDataSetBuilder(rowMeta);
        // Each piece is trimmed and parsed, so the long column holds Long values: "1, 2" gives 1 and 2.
        String[] split = ids.split(",");
        for (int i = 0; i < split.length; i++) {
            builder.append(new Object[]{Long.valueOf(split[i].trim())});
        }
        return builder.build();
    }

    /**
     * Anything other than "1" or "-1" yields 1, and a null dc throws NullPointerException.
     */
    public static BigDecimal toBigDecimalByDc(String dc) {
        if (dc.equals("1")) {
            return toDc[0];
        } else if (dc.equals("-1")) {
            return toDc[1];
        }
        return toDc[0];
    }

    public static Long toLongByDate(Date date) {
        return date.getTime();
    }
}
