/*
 * Checks the scheme service returned by ICTServiceFactory against the "schemes" fixture loaded
 * from manual.sql. The first test expects getSchemes(1, 1) to return exactly the schemes with
 * master ids 10 and 11. It also expects the account map and the cash-flow map to have one key
 * each. The second test inserts a scheme row and an entry row directly on the "fi" route, then
 * expects getCfSchemes(2, 2) to fail with a KDBizException whose message names that scheme.
 */
package kd.fi.ict.business.intertrans.syndata.newver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.fi.ict.DbFixture;
import kd.fi.ict.business.ICTServiceFactory;
import kd.fi.ict.business.bean.IntraTransScheme;
import kd.fi.ict.business.service.IIntraTransSchemeService;

class IntraTransSchemeServiceTest {
    /**
     * JUnit makes a new instance for each test method by default, so this lookup runs once per
     * test.
     */
    private final IIntraTransSchemeService service = ICTServiceFactory.getService(IIntraTransSchemeService.class);

    @BeforeAll
    static void data() throws Exception {
        // Must be static because @BeforeAll under the default per-method lifecycle runs before any
        // instance exists.
        DbFixture.use("schemes", "manual.sql");
    }

    @Test
    void enabledSchemesOfTheOrgAndTheRootOrgOnly() {
        List<IntraTransScheme> schemes = service.getSchemes(1, 1);
        // Comparing sets makes the check independent of the order getSchemes returns. Fewer than
        // two schemes would already fail here at get(1); the size check below rules out a third.
        assertEquals(Set.of(10L, 11L), Set.of(schemes.get(0).getMasterId(), schemes.get(1).getMasterId()));
        assertEquals(2, schemes.size());
        // Only the key sets of the two maps are checked here; the scheme each key maps to is not.
        assertEquals(Set.of("1122"), service.getAccLongNum2Scheme(1, 1).keySet());
        assertEquals(Set.of("CF01"), service.getCfLongNum2Scheme(1, 1).keySet());
        // The same first argument with 2 as the second is expected to give no schemes at all.
        assertTrue(service.getSchemes(1, 2).isEmpty());
    }

    @Test
    void aSchemeWhoseCashFlowItemWasDeletedIsReported() {
        // fenable is '1', so the row is not dropped as disabled. fbooktypeid and fcreateorgid are
        // 2, the same value as both arguments of the getCfSchemes(2, 2) call below.
        DB.execute(DBRoute.of("fi"), "INSERT INTO t_ict_verifyscheme (fid, fname, fmasterid, fenable, fbooktypeid, ftransactiontype, fcreateorgid)"
                + " VALUES (?, ?, ?, '1', 2, '3', 2)", new Object[]{14L, "Broken scheme", 14L});
        // The entry's fid 14 ties it to the header inserted above. Its cash-flow item id 999 is
        // what the test expects to be reported.
        DB.execute(DBRoute.of("fi"), "INSERT INTO t_ict_verifyschemeentry (fentryid, fid, fcashflowitemid) VALUES (?, ?, ?)",
                new Object[]{5L, 14L, 999L});
        KDBizException e = assertThrows(KDBizException.class, () -> service.getCfSchemes(2, 2));
        // The message is passed as the failure text, so a mismatch shows what was actually thrown.
        assertTrue(e.getMessage().contains("Broken scheme"), e.getMessage());
    }
}
