/*
 * Checks, under Robolectric, the helper rules the app's screens depend on: date stamps and
 * formatting, Monday-to-Sunday week lists, 18- and 15-character ID-card validation, the AES
 * password field and the GCJ-02 to GPS conversion. Each test calls the utilities directly and
 * compares their output with fixed strings or with values recomputed here, such as the AES key
 * rebuilt with the JDK's MessageDigest and Cipher. Date cases are built from today's date, so they
 * hold on any day the suite runs. The only shared step is the class-level setup, which calls
 * AppTestSupport.backend once before any test.
 */
package com.bravovio.yihe.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.bean.WeekPickerBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The date, week, ID-card, password and coordinate rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Milliseconds in a day, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @BeforeClass
    public static void servers() {
        AppTestSupport.backend();
    }

    @Test
    public void datesAsTheScreensUseThem() {
        // Roster ranges: start of the first day up to 23:59:59 of the last (MyRosterFragment).
        long start = DateFormatUtil.dateToStamp("2024-02-28");
        // Adding a day less one second to the last day's midnight gives its 23:59:59, so the range
        // covers that whole day.
        long end = DateFormatUtil.dateToStamp("2024-03-01") + DAY - 1000;
        assertEquals("2024-02-28 00:00:00", DateFormatUtil.stampToDate(start));
        assertEquals("2024-03-01 23:59:59", DateFormatUtil.stampToDate(end));
        // A slash-separated date does not match the dash pattern and comes back as 0, not as an
        // exception.
        assertEquals(0, DateFormatUtil.dateToStamp("2024/02/28"));
        // dateToStampC takes a date and a time to the second, and each of the three formatters
        // below cuts the same stamp differently.
        long t = DateFormatUtil.dateToStampC("2024-07-21 09:05:30");
        assertEquals("09:05", DateFormatUtil.stampToDateOfHM(t));
        assertEquals("2024-07-21", DateFormatUtil.stampToDateOfyMd(t));
        assertEquals("07-21 09:05", DateFormatUtil.stampToNoYear(t));
        // KPI durations in seconds (RealTimeMonitorYiHeFragment).
        assertEquals("01:48:00", DateFormatUtil.getTime(6480));
        assertEquals("00:00:59", DateFormatUtil.getTime(59));
        // Query ranges count back from today.
        long today = DateFormatUtil.dateToStamp(DateFormatUtil.getToday());
        // Twelve hours before today's midnight falls on yesterday even on a 23- or 25-hour day, so
        // this compares dates without depending on daylight saving.
        assertEquals(DateFormatUtil.stampToDateOfyMd(today - 12 * 60 * 60 * 1000L), DateFormatUtil.getYesterday());
        // Rounding the day difference keeps a daylight-saving hour from turning 6 days into 5.96
        // or 6.04; getLast6day lies 6 days back and getLastWeekday 7.
        assertEquals(6, Math.round((today - DateFormatUtil.dateToStamp(DateFormatUtil.getLast6day())) / (double) DAY));
        assertEquals(7, Math.round((today - DateFormatUtil.dateToStamp(DateFormatUtil.getLastWeekday())) / (double) DAY));
        // A contract has expired on its last day and after it, not before (HorsemanInfoYiHeActivity).
        assertTrue(DateFormatUtil.IsToday(DateFormatUtil.getToday()));
        assertTrue(DateFormatUtil.IsToday(DateFormatUtil.getYesterday()));
        // Today's midnight plus a day and an hour lands inside tomorrow whatever the length of
        // today, so this yields tomorrow's date.
        assertFalse(DateFormatUtil.IsToday(DateFormatUtil.stampToDateOfyMd(today + DAY + 3600_000L)));
        // Special assignment periods: touching periods do not overlap, a start inside one does.
        assertFalse(DateFormatUtil.isBelong("12:00", "10:00", "12:00"));
        assertFalse(DateFormatUtil.isBelong("10:00", "10:00", "12:00"));
        assertTrue(DateFormatUtil.isBelong("11:30", "10:00", "12:00"));
    }

    @Test
    public void weekPickerWeeksRunMondayToSundayWithoutGapsAndHoldToday() throws Exception {
        // WeekPickerView lists last, this and next year's weeks and selects the one holding today.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<WeekPickerBean> weeks = new ArrayList<>();
        // Three calendar years give weeks across both new-year boundaries, where one week spans
        // two years.
        for (int y = year - 1; y <= year + 1; y++) {
            weeks.addAll(WeekHelper.getWeeksByYear(y));
        }
        Calendar c = Calendar.getInstance();
        int holdingToday = 0;
        for (int i = 0; i < weeks.size(); i++) {
            WeekPickerBean w = weeks.get(i);
            c.setTime(w.getWeekBeginDate());
            // Every week begins on a Monday at midnight; the sum of the non-negative hour, minute
            // and second is 0 only when all three are 0.
            assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
            assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));
            if (i > 0) {
                // Each week ends one millisecond before the next begins, so the weeks leave no gap
                // and do not overlap.
                assertEquals(weeks.get(i - 1).getWeekEndDate().getTime() + 1, w.getWeekBeginDate().getTime());
            }
            if (DateUtil.isEffectiveDate(new Date(), w.getWeekBeginDate(), w.getWeekEndDate())) {
                holdingToday++;
            }
        }
        // Because the weeks tile the three years, exactly one of them contains the current moment.
        assertEquals(1, holdingToday);
        List<WeekPickerBean> y2024 = WeekHelper.getWeeksByYear(2024);
        // 2024 begins on a Monday, so its first week is 1-7 January and its 53rd, at index 52,
        // runs from 30 December into 2025.
        assertEquals(53, y2024.size());
        assertEquals("2024.01.01-2024.01.07", y2024.get(0).getPickerViewText());
        assertEquals("2024.12.30-2025.01.05", y2024.get(52).getPickerViewText());
        // Both ends of a week belong to it.
        Date monday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("2024-01-01");
        // isEffectiveDate includes both the begin and the end instant, and the next week's Monday
        // midnight falls outside the first week.
        assertTrue(DateUtil.isEffectiveDate(monday, y2024.get(0).getWeekBeginDate(), y2024.get(0).getWeekEndDate()));
        assertTrue(DateUtil.isEffectiveDate(y2024.get(0).getWeekEndDate(), monday, y2024.get(0).getWeekEndDate()));
        assertFalse(DateUtil.isEffectiveDate(y2024.get(1).getWeekBeginDate(), monday, y2024.get(0).getWeekEndDate()));
    }

    @Test
    public void idCardNumbersAreChecked() {
        // SubmitIdcardInfoYiHeActivity: 18 characters through isIdCard, shorter ones through checkIdCard.
        assertTrue(IdCardUtils.isIdCard("11010519491231002X"));
        // A lower-case x check character is accepted as well as X.
        assertTrue(IdCardUtils.isIdCard("11010519491231002x"));
        // The same number with 1 as its check character; each failing case below breaks one rule:
        // region code, a date that does not exist, or length 19.
        assertFalse(IdCardUtils.isIdCard("110105194912310021"));  // check digit
        assertFalse(IdCardUtils.isIdCard("99010519491231002X"));  // region
        assertFalse(IdCardUtils.isIdCard("110105194902300029"));  // 30 February
        assertFalse(IdCardUtils.isIdCard("1101051949123100211")); // too long
        // checkIdCard handles the 15-digit form, whose birth date has a two-digit year: 491231 is
        // 31 December, and 491331 has month 13.
        assertTrue(IdCardUtils.checkIdCard("110105491231002"));
        assertFalse(IdCardUtils.checkIdCard("110105491331002"));   // month 13
        // A 14-digit number fails the length rule.
        assertFalse(IdCardUtils.checkIdCard("11010549123100"));
        // The birth date is tomorrow's date, formatted with Locale.US so that the digits are
        // ASCII.
        String tomorrow = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + DAY));
        assertFalse(IdCardUtils.isIdCard("110105" + tomorrow + "0010"));
    }

    @Test
    public void passwordIsSentAsAesOfTheTimestampKey() throws Exception {
        // PassCodeYiHeActivity sends secretPassword with the timestamp; the server derives the same key.
        long time = 1721523930123L;
        String password = "a-long-password-of-fifty-characters-1234567890abcd";
        String secret = AesCBCUtil.getPasswordEncryptKey(time, password);
        // The value must be one line; 88 characters is more than the 76 after which MIME-style
        // Base64 inserts a line break.
        assertFalse(secret.contains("\n"));

        // The key is rebuilt independently as the MD5 of "dms_" followed by the decimal timestamp.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("dms_" + time).getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros that BigInteger would drop; the first 16 hex characters, taken
        // as UTF-8 bytes, make a 128-bit AES key.
        byte[] key = String.format("%032x", new BigInteger(1, md5)).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same 16 bytes serve as both key and IV, and decrypting with them must give back the
        // password.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        assertEquals(password, new String(cipher.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8));
        // A timestamp one millisecond later gives a different key and therefore a different
        // result.
        assertFalse(secret.equals(AesCBCUtil.getPasswordEncryptKey(time + 1, password)));
    }

    @Test
    public void gcj02PointsConvertToGpsForGoogleNavigation() {
        // A Shenzhen store as AMap gives it: GPS lies about 330 m north and 500 m west.
        double[] gps = CoordinateConvertUtils.gcj02_To_Gps84(22.5405, 113.9536);
        // A tolerance of 2e-4 degrees is about 22 m of latitude.
        assertEquals(22.5435, gps[0], 2e-4);
        assertEquals(113.9487, gps[1], 2e-4);
        // Outside China there is no offset.
        assertArrayEquals(new double[]{51.5007, -0.1246}, CoordinateConvertUtils.gcj02_To_Gps84(51.5007, -0.1246), 0);
    }
}
