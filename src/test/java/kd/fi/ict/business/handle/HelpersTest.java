/*
 * Unit tests of small shared helpers that need no fixture data. They cover a progress context
 * round trip through the cache, configuration items overridden by a system property, date-parse
 * errors, the expansion of a long number into its ancestors, and the batching of an iterator.
 */
package kd.fi.ict.business.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.fi.ict.business.config.ICTConfiguration;
import kd.fi.ict.business.format.DateFormatter;
import kd.fi.ict.business.intertrans.syndata.newver.IteratorBatch;
import kd.fi.ict.business.intertrans.utils.LongNumUtil;

class HelpersTest {

    @Test
    void progressContextSurvivesTheCache() {
        ProgressContext ctx = new ProgressContext();
        ctx.setCompleted("t1", true);
        ctx.addResult(new ProgressResult(false, "busy"));
        // Stores the context under task id "t1" and reads it back. The completed flag and the
        // result message must survive the round trip.
        ProcessUtils.cacheProgressContext("t1", ctx);
        ProgressContext read = ProcessUtils.getProgressContext("t1");
        assertTrue(read.isCompleted("t1"));
        assertEquals("busy", read.getResults().get(0).getMsg());
        ProcessUtils.removeProgressContext("t1");
        // After removal, getProgressContext still returns a context, since isCompleted is called
        // on it directly, and that context is not completed.
        assertFalse(ProcessUtils.getProgressContext("t1").isCompleted("t1"));
    }

    @Test
    void aParameterSetAsSystemPropertyWinsOverTheDefault() {
        // The defaults with no property set: a batch size of 1000 and the new pull path off.
        assertEquals(1000, ICTConfiguration.RECORD_BATCH_SIZE.getInt());
        assertFalse(ICTConfiguration.ENABLE_NEW_PULL_DATA.getBoolean());
        // A system property under the item's key replaces the default on the next read (7 here).
        // It is cleared in finally so that other tests see 1000 again.
        System.setProperty("fi.ict.pulldata.recordBatchSize", "7");
        try {
            assertEquals(7, ICTConfiguration.RECORD_BATCH_SIZE.getInt());
        } finally {
            System.clearProperty("fi.ict.pulldata.recordBatchSize");
        }
    }

    @Test
    void badDateTextIsABusinessError() {
        // The parsed result counts its year from 1900, so the text "2026-01-31" gives 126.
        assertEquals(2026 - 1900, DateFormatter.yearMonthDayParse("2026-01-31").getYear());
        // Text in another layout raises KDBizException rather than a parse exception, and the
        // message quotes the input.
        KDBizException e = assertThrows(KDBizException.class, () -> DateFormatter.yearMonthDayParse("31.01.2026"));
        assertTrue(e.getMessage().contains("31.01.2026"), e.getMessage());
    }

    @Test
    void longNumbersExpandToEveryAncestor() {
        // "1122_01_02" yields itself and each shorter prefix cut at the separator. The result is
        // compared as a set, so the order is not checked.
        assertEquals(Set.of("1122", "1122_01", "1122_01_02"),
                Set.copyOf(LongNumUtil.getAllSuperLongNums("1122_01_02", LongNumUtil.ACCT_LONG_NUM_SPLIT)));
    }

    @Test
    void iteratorBatchCutsIntoListsOfTheBatchSize() {
        List<List<Integer>> batches = new ArrayList<>();
        // Five items in batches of 2 give [1,2], [3,4], [5]: the last batch holds only what is
        // left.
        new IteratorBatch<>(List.of(1, 2, 3, 4, 5).iterator(), 2).forEach(batches::add);
        assertEquals(List.of(List.of(1, 2), List.of(3, 4), List.of(5)), batches);
    }
}
