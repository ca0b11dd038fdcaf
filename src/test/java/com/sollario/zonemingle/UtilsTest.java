/*
 * Checks Utils against fixed inputs and, for dates and encoded text, against values that have made
 * a round trip through the server replacement. Date parsing must read the server's date-time form
 * and return 0 on text it cannot parse. It must also agree with getTimeDate, and with a
 * server-stamped visit date, within a tolerance. The other tests pin word counting, the k, M and B
 * shortening of numbers, whole-year ages, kilometre distances and the first connectivity check.
 */
package com.sollario.zonemingle;

import com.sollario.zonemingle.Utils.ConnectionDetector;
import com.sollario.zonemingle.Utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of Utils that the feed, profile, area and notification jobs rest on. */
public class UtilsTest extends WithServer {

    @Test
    public void datesRoundTripInTheServersFormat() throws Exception {
        assertEquals(1704164645000L, Utils.convertTimeToMilliseconds("2024-01-02 03:04:05"));
        // Text that does not parse yields 0 rather than an exception.
        assertEquals(0, Utils.convertTimeToMilliseconds("yesterday"));
        long now = System.currentTimeMillis();
        // Two seconds of slack covers the time between reading now and formatting the current
        // date.
        assertTrue(Math.abs(Utils.convertTimeToMilliseconds(Utils.getTimeDate()) - now) < 2000);

        // A date the server stamps (the visit of an area) reads back as now.
        JSONObject user = newUser("Dora");
        call("addusercount", "locationID", "1", "locationTable", "areas_lisbon", "user_id", user.getString("userid"));
        String date = call("getUserHasBeenToLocation", "user_id", user.getString("userid"))
                .getJSONArray("locations").getJSONObject(0).getString("date");
        // A one-minute tolerance; the date itself is the failure message, so a mismatch shows what
        // the server sent.
        assertTrue(date, Math.abs(Utils.convertTimeToMilliseconds(date) - now) < 60000);
    }

    @Test
    public void encodedTextSurvivesTheServerAndDecodes() throws Exception {
        String text = "Olá 😀 \"quoted\" it's\nsecond line & 100% + more";
        String encoded = Utils.encodeMessage(text);
        // The encoded form contains no newline, double quote or space.
        assertFalse(encoded.contains("\n") || encoded.contains("\"") || encoded.contains(" "));
        assertEquals(text, Utils.decodeMessage(encoded));

        JSONObject user = newUser("Eva");
        call("updateuseraccount", "user_id", user.getString("userid"), "field", "about", "value", encoded);
        String stored = call("getuserrequestdetails", "user_id", user.getString("userid")).getJSONObject("user").getString("about");
        // Read back through a different server call than the one that stored it, and it still
        // decodes to the original.
        assertEquals(text, Utils.decodeMessage(stored));
        // Text that is not encoding is shown as it is.
        assertEquals("100% sure", Utils.decodeMessage("100% sure"));
    }

    @Test
    public void connectionCheckAnswersForThisCall() {
        // The site answers, so the very first check already says online.
        assertTrue(ConnectionDetector.isConnectingToInternet());
    }

    @Test
    public void countsWordsAndShortensNumbers() {
        assertEquals(4, Utils.countWords("  one two\nthree\t four  "));
        // A string of only whitespace has no words.
        assertEquals(0, Utils.countWords(" "));
        assertEquals("999", Utils.shortenLongNum("999"));
        assertEquals("1k", Utils.shortenLongNum("1000"));
        assertEquals("1.2k", Utils.shortenLongNum("1200"));
        // 1999 gives 1.9k, not 2k: the fraction is cut off, not rounded.
        assertEquals("1.9k", Utils.shortenLongNum("1999"));
        assertEquals("1.5M", Utils.shortenLongNum("1500000"));
        assertEquals("2B", Utils.shortenLongNum("2000000000"));
        // Values under a thousand pass through as given, and text that is not a number comes back
        // unchanged.
        assertEquals("274.3", Utils.shortenLongNum("274.3"));
        assertEquals("n/a", Utils.shortenLongNum("n/a"));
    }

    @Test
    public void agesCountWholeYears() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        assertEquals(30, Utils.getAge(format.format(birth.getTime())));
        birth.add(Calendar.DAY_OF_MONTH, 1);
        // A birth date one day later than thirty years ago means the birthday is not yet reached,
        // so the age is 29.
        assertEquals(29, Utils.getAge(format.format(birth.getTime())));
        // An all-zero date gives age 0, which getStringAge shows as Not Available.
        assertEquals(0, Utils.getAge("0000-00-00"));
        assertEquals("Not Available", Utils.getStringAge(0));
        assertEquals("29 years", Utils.getStringAge(29));
    }

    @Test
    public void distanceIsInKilometres() {
        // Lisbon to Porto is about 274 km; the areas list adds " KM" after shortenLongNum.
        assertEquals("274.3", Utils.distanceTo(38.7223, -9.1393, 41.1579, -8.6291));
        // The same point twice gives a distance of 0.0.
        assertEquals("0.0", Utils.distanceTo(38.7075, -9.1366, 38.7075, -9.1366));
        // A distance of several thousand kilometres, shortened to 6.4k.
        assertEquals("6.4k", Utils.shortenLongNum(Utils.distanceTo(38.7075, -9.1366, -1.2864, 36.8172)));
    }
}
