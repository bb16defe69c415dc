/*
 * Checks the pairing rules of the cash-flow item reconciler on records built in memory, with no
 * database. compareAmt is probed for direction, sign, amount and currency, and checkSingle for
 * whether the two items must match. The records come from rec, which fills in only the org, item,
 * direction, converted amount and currency id.
 */
package kd.fi.ict.business.autoreconcil;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.fi.ict.business.autoreconcil.impl.CashItemReconciliationImp;
import kd.fi.ict.business.bean.RelCFRecord;

/** The checks the pairing rests on: compareAmt's directions and checkSingle's same-org item rule. */
class CashItemRuleTest {
    private final CashItemReconciliationImp recon = new CashItemReconciliationImp();

    /**
     * Takes the amount as text so that new BigDecimal keeps it exactly, including a negative sign
     * such as "-100". Fields that rec does not set keep whatever default the record bean gives
     * them.
     */
    static RelCFRecord rec(long org, long item, String dc, String amt, long concurrency) {
        RelCFRecord r = new RelCFRecord();
        r.setOrg(org);
        r.setCashFlowItem(item);
        r.setDc(dc);
        r.setConvertamt(new BigDecimal(amt));
        r.setConcurrency(concurrency);
        return r;
    }

    @Test
    void compareAmtNeedsOppositeSignedAmountsInOneCurrency() {
        assertTrue(recon.compareAmt(rec(1, 5, "i", "100", 7), rec(2, 5, "o", "100", 7)));
        assertTrue(recon.compareAmt(rec(1, 5, "o", "100", 7), rec(2, 5, "i", "100", 7)));
        // Per this assertion, the same direction "i" on both sides still pairs when the amounts
        // have opposite signs: 100 against -100.
        assertTrue(recon.compareAmt(rec(1, 5, "i", "100", 7), rec(2, 5, "i", "-100", 7)));
        assertFalse(recon.compareAmt(rec(1, 5, "i", "100", 7), rec(2, 5, "i", "100", 7)));
        assertFalse(recon.compareAmt(rec(1, 5, "i", "100", 7), rec(2, 5, "o", "90", 7)));
        // The amounts and directions match here, but the currency ids differ (7 and 8), so the
        // pair is rejected.
        assertFalse(recon.compareAmt(rec(1, 5, "i", "100", 7), rec(2, 5, "o", "100", 8)));
        // Opposite directions with equal amounts are still rejected when both amounts are zero.
        assertFalse(recon.compareAmt(rec(1, 5, "i", "0", 7), rec(2, 5, "o", "0", 7)));
    }

    @Test
    void compareAmtTakesBothDirectionsAsOpposite() {
        // Per these four assertions, "b" on both sides pairs only when the amounts are equal and
        // positive. It pairs neither with a negated amount nor against "i" or "o" on either side.
        assertTrue(recon.compareAmt(rec(1, 5, "b", "300", 7), rec(2, 5, "b", "300", 7)));
        assertFalse(recon.compareAmt(rec(1, 5, "b", "300", 7), rec(2, 5, "b", "-300", 7)));
        assertFalse(recon.compareAmt(rec(1, 5, "b", "300", 7), rec(2, 5, "o", "300", 7)));
        assertFalse(recon.compareAmt(rec(1, 5, "i", "300", 7), rec(2, 5, "b", "300", 7)));
    }

    @Test
    void checkSingleWantsOneItemOnlyWithinOneOrg() {
        // Within one org (1), items 5 and 6 are rejected. Per 307, records of different orgs may
        // carry different items.
        assertFalse(recon.checkSingle(rec(1, 5, "i", "70", 7), rec(1, 6, "o", "70", 7)));
        assertTrue(recon.checkSingle(rec(1, 5, "i", "70", 7), rec(1, 5, "o", "70", 7)));
        assertTrue(recon.checkSingle(rec(1, 5, "i", "70", 7), rec(2, 6, "o", "70", 7)));
    }
}
