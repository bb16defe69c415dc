/*
 * Parses "yyyy-MM-dd" strings into Date and turns any parse failure into a KDBizException that
 * quotes the input.
 */
package kd.fi.ict.business.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

public class DateFormatter {
    private DateFormatter() {
        // 工具类，私有构造方法，禁止new
    }
    
    /**
     * 日期转换方法，将字符串转换为带yyyy-MM-dd时间格式date数据类型
     *
     * @param dateSource 日期字符串
     * @return 日期
     */
    public static Date yearMonthDayParse(String dateSource) {
        //日期转换，输入：字符串，输出：日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A new SimpleDateFormat is built per call because that class is not thread-safe and must
        // not be shared between threads.
        simpleDateFormat.setLenient(false);
        try {
            // Parsing is strict, so an out-of-range month or day fails instead of rolling over, but
            // text after the day is ignored; a null input throws NullPointerException, which is not
            // wrapped.
            return simpleDateFormat.parse(dateSource);
        } catch (ParseException e) {
            throw new KDBizException(e.getCause(), new ErrorCode("",
                    ResManager.loadKDString("日期转换失败（日期：%1$s）。",
                            "DateFormatter_0", "fi-ict-business",
                            new Object[]{dateSource})));
        }

    }
}
