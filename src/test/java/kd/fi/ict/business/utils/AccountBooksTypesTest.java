/*
 * Checks how AccountBooksTypes builds book-type combo items from the system property
 * fi.ict.acctBooksTypes, over the "booktypes" fixture. With the property unset, only value "1"
 * with caption "Main book" is offered. When a list of values is configured, the default is "1" if
 * it is listed, otherwise the first value. A list naming 99 alone is expected to make
 * getDefaultComboItem throw. Each test sets the property itself and @AfterEach clears it, so
 * results do not depend on test order.
 */
package kd.fi.ict.business.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.form.field.ComboItem;
import kd.fi.ict.DbFixture;

class AccountBooksTypesTest {

    @BeforeAll
    static void data() throws Exception {
        DbFixture.use("booktypes", "manual.sql");
    }

    @AfterEach
    void unconfigure() {
        System.clearProperty("fi.ict.acctBooksTypes");
    }

    @Test
    void withoutConfigurationTheMainBookTypeIsOffered() {
        List<ComboItem> items = AccountBooksTypes.getComboItemsByConfig();
        assertEquals(List.of("1"), items.stream().map(ComboItem::getValue).toList());
        // getLocaleValue reads the caption in the current locale.
        assertEquals("Main book", items.get(0).getCaption().getLocaleValue());
    }

    @Test
    void defaultIsTheMainBookTypeWhenConfiguredElseTheFirst() {
        // "2,1" lists 1 second, yet 1 is still expected as the default.
        System.setProperty("fi.ict.acctBooksTypes", "2,1");
        assertEquals("1", AccountBooksTypes.getDefaultComboItem().getValue());
        // Without 1 in the list, the first listed value, 2, becomes the default.
        System.setProperty("fi.ict.acctBooksTypes", "2");
        assertEquals("2", AccountBooksTypes.getDefaultComboItem().getValue());
    }

    @Test
    void nothingConfiguredIsAnError() {
        System.setProperty("fi.ict.acctBooksTypes", "99");
        // The method reference runs inside assertThrows, so the exception is caught there instead
        // of failing the test.
        assertThrows(KDBizException.class, AccountBooksTypes::getDefaultComboItem);
    }
}
