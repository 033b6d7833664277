/*
 * Checks LocaleController's string lookups by key with a resource id, by id alone, and by key with
 * id 0. It also checks placeholder and plural formatting under English.
 */
package org.welnovel.messenger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class LocaleControllerTest {

    @Test
    public void stringsAreReadFromResourcesByIdOrByKey() {
        assertEquals("OK", LocaleController.getString("OK", R.string.OK));
        assertEquals("Online", LocaleController.getString(R.string.Online));
        assertEquals("Yesterday", LocaleController.getString("Yesterday", 0));
        // With id 0 and no resource by that name, the key text itself comes back.
        assertEquals("NoSuchKey", LocaleController.getString("NoSuchKey", 0));
    }

    @Test
    public void formatsPlaceholdersAndPlurals() {
        // English is applied first, so the plural rules give "month" for 1 and "months" for 3.
        LocaleController.getInstance().applyLocale(Locale.ENGLISH);
        assertEquals("today at 10:00", LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, "today", "10:00"));
        assertEquals("1 month", LocaleController.formatPluralString("Months", 1));
        assertEquals("3 months", LocaleController.formatPluralString("Months", 3));
        assertEquals("3 days", LocaleController.formatPluralString("Days", 3));
    }
}
