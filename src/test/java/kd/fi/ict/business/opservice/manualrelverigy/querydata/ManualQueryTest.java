/*
 * Exercises the query handles CashQueryVch and AccountQueryVch on the "manual" fixture. Each test
 * builds a ManualRelQueryParam and passes it to init, which returns the handle itself. It then
 * reads the related record ids or the compiled rows, which are maps keyed by column names such as
 * relacctrecordid. One test limits the row count through the system property
 * fi.ict.manualCheckEntryThresholdSize; the @AfterEach method clears it so the limit does not
 * reach the other tests.
 */
package kd.fi.ict.business.opservice.manualrelverigy.querydata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.fi.ict.DbFixture;
import kd.fi.ict.business.opservice.manualrelverigy.autoclick.ManualRelQueryParam;
import kd.fi.ict.entity.RecordManualVo;

class ManualQueryTest {

    @BeforeAll
    static void data() throws Exception {
        DbFixture.use("manual", "manual.sql");
    }

    @AfterEach
    void noCap() {
        // Without this, the value "1" set in compileIsCappedByTheThreshold would stay set for the
        // rest of the JVM and cut the results of later tests.
        System.clearProperty("fi.ict.manualCheckEntryThresholdSize");
    }

    /**
     * Every field is fixed except the scheme: org 1 against opposite org 2, book type 1, currency
     * 1, period 202601. Tests pick scheme 10 for the cash handle and 11 for the account handle.
     */
    private static ManualRelQueryParam param(long schemeId) {
        ManualRelQueryParam p = new ManualRelQueryParam();
        p.setOwnorgId(1L);
        p.setOppoorgId(2L);
        p.setBooktypeId(1L);
        p.setCurrencyId(1L);
        p.setPeriodId(202601L);
        p.setSchemeId(schemeId);
        return p;
    }

    @Test
    void cashRecordsInScopeNewestVoucherFirstWithAssistText() {
        IQueryVchHandle handle = new CashQueryVch().init(param(10));
        // 23 is closed, 24 is of another period
        assertEquals(List.of(22L, 21L), handle.getRelRecordIds());
        // compile() with no argument covers every record id listed above, in the same newest-first
        // order.
        List<Map<String, Object>> rows = handle.compile();
        assertEquals(2, rows.size());
        assertEquals(22L, rows.get(0).get("relacctrecordid"));
        assertEquals("Customer:C01,Acme;", rows.get(0).get("assgrp_txt"));
        // compareTo is used because BigDecimal.equals also compares scale, so 50 and 50.00 would
        // not be equal.
        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) rows.get(0).get("aoriamount")));
        // Passing an id list restricts compile to those records; here only 21 comes back.
        assertEquals(List.of(21L), ids(handle.compile(List.of(21L))));
    }

    @Test
    void compileIsCappedByTheThreshold() {
        System.setProperty("fi.ict.manualCheckEntryThresholdSize", "1");
        // With the limit at 1, only the first row in newest-first order survives, which is 22
        // rather than 21.
        assertEquals(List.of(22L), ids(new CashQueryVch().init(param(10)).compile()));
    }

    @Test
    void selectedAmountsAreMergedBackById() {
        RecordManualVo vo = new RecordManualVo();
        vo.setRecordId(42L);
        vo.setTaoriamount(new BigDecimal("5"));
        vo.setTlocalcur(new BigDecimal("6"));
        IQueryVchHandle handle = new AccountQueryVch().init(param(11));
        assertEquals(List.of(42L, 41L), handle.getRelRecordIds());
        // The one VO for record 42 yields one row. Its taoriamount comes from the VO, while
        // masterid 1001 is expected from the stored record.
        List<Map<String, Object>> rows = handle.compileSelectRows(List.of(vo));
        assertEquals(1, rows.size());
        // Plain equals is used here, so the expected scale must match the "5" set on the VO above.
        assertEquals(new BigDecimal("5"), rows.get(0).get("taoriamount"));
        assertEquals(1001L, rows.get(0).get("masterid"));
        // The account handle's row is expected to have no assist text, unlike the cash row in the
        // first test.
        assertNull(rows.get(0).get("assgrp_txt"));
    }

    private static List<Object> ids(List<Map<String, Object>> rows) {
        // Both handles are read through relacctrecordid as the record id column.
        return rows.stream().map(r -> r.get("relacctrecordid")).toList();
    }
}
