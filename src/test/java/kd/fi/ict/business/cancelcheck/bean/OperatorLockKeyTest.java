/*
 * Checks the text key that OperatorLockKey builds: from explicit ids, from a relation record
 * loaded out of manual.sql, and from a new check cash bill. The fixture is loaded once for the
 * class, since neither test writes to the database.
 */
package kd.fi.ict.business.cancelcheck.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ict.DbFixture;
import kd.fi.ict.lock.LockKey;

class OperatorLockKeyTest {

    @BeforeAll
    static void data() throws Exception {
        DbFixture.use("lockkey", "manual.sql");
    }

    @Test
    void theOrgPairIsOrderedSoBothSidesShareOneKey() {
        // Arguments 5, 1, 3, 7, 9 give ICT_CF-3-5-7-9. The ids 3 and 5 appear in ascending order,
        // 1 does not appear, and 7 and 9 follow. Swapping 5 and 3 therefore yields an equal key
        // object.
        OperatorLockKey key = new OperatorLockKey(LockKey.ICT_CF, 5L, 1L, 3L, 7L, 9L);
        assertEquals("ICT_CF-3-5-7-9", key.getLockKey());
        assertEquals(key, new OperatorLockKey(LockKey.ICT_CF, 3L, 1L, 5L, 7L, 9L));
    }

    @Test
    void aRelationRecordAndACheckBillGiveTheKeyOfTheirOrgsCurrencyAndScheme() {
        // Relation record 21 from manual.sql.
        DynamicObject record = BusinessDataServiceHelper.loadSingle(21L, "ict_relcfrecord");
        assertEquals("ICT_CF-1-2-1-10", new OperatorLockKey(record).getLockKey());

        // An unsaved bill whose header book type and scheme, and whose single entry's org 2,
        // opposite org 1 and currency, give the same key as record 21. Its org pair comes out
        // ordered as 1-2.
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("ict_check_cash_record");
        bill.set("booktype_id", 1L);
        bill.set("verifyscheme_id", 10L);
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").addNew();
        entry.set("org_id", 2L);
        entry.set("opporg_id", 1L);
        entry.set("currency_id", 1L);
        assertEquals("ICT_CF-1-2-1-10", new OperatorLockKey(bill).getLockKey());
    }
}
