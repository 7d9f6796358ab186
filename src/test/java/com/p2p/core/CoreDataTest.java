/*
 * Checks small data helpers: DateUtils naming a time relative to today, a DesCrypto round trip,
 * FileIndex reading a 44-byte header, and ContactInfo decoding an 84-byte record. The byte arrays
 * are built by hand with only the fields under test set, so each assertion ties a few bytes to one
 * decoded value.
 */
package com.p2p.core;

import com.landalia.utils.DateUtils;
import com.p2p.core.cache.FileIndex;
import com.p2p.core.common.ContactInfo;
import com.p2p.core.common.DesCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

    @Test
    public void dateUtilsNamesEachPeriod() {
        DateUtils dateUtils = new DateUtils();
        // getTimesmorning serves as the start of today. One minute after it reads as HH:mm, one
        // hour before it as "Yesterday", three days before as a weekday name, and one year ago as
        // the bare year.
        long morning = DateUtils.getTimesmorning();
        long day = 24L * 3600 * 1000;
        assertEquals(new SimpleDateFormat("HH:mm").format(morning + 60000), dateUtils.getTimePoint(morning + 60000));
        assertEquals("Yesterday", dateUtils.getTimePoint(morning - 3600000));
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.setTimeInMillis(morning - 3 * day + 1000);
        assertEquals(DateUtils.getWeekOfDate(threeDaysAgo.getTime()), dateUtils.getTimePoint(morning - 3 * day + 1000));
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(String.valueOf(lastYear.get(Calendar.YEAR)), dateUtils.getTimePoint(lastYear.getTimeInMillis()));
    }

    @Test
    public void desCryptoRoundTrip() throws Exception {
        byte[] plain = "camera12".getBytes();
        // Mode 0 seals and mode 1 opens: the sealed bytes must differ from the plain bytes, and
        // opening them must give the 8 plain bytes back.
        byte[] sealed = DesCrypto.transform(plain, 0);
        assertFalse(Arrays.equals(plain, sealed));
        assertArrayEquals(plain, DesCrypto.transform(sealed, 1));
    }

    @Test
    public void fileIndexReadsEntriesAndKeepsBitsInTheirData() {
        byte[] header = new byte[44];
        // Only the bytes the assertions depend on are set; all other bytes stay zero.
        header[3] = 2;
        header[5] = 2;
        header[12] = 0x05;
        header[20] = 7;
        header[24] = 0x02;
        header[32] = 9;
        FileIndex index = new FileIndex("visitor", header);
        assertEquals(2, index.getVersion());
        assertTrue(index.isFlagSet(0));
        assertFalse(index.isFlagSet(1));
        FileIndex.IndexEntry seven = index.getEntry("07");
        assertEquals(2, seven.getState());
        // Setting bit 3 and clearing bit 1 turns state 2 into 8. Index 4 of the entry's data must
        // then also read 8, so setBit writes through to the entry's bytes.
        seven.setBit(3, 1);
        seven.setBit(1, 0);
        assertEquals(8, seven.getState());
        assertEquals(8, seven.getData()[4]);
        // 09's state is 0, and an unknown entry gets the default permission bits
        assertEquals(1 | 4 | 8, index.getEntry("09").getState());
        // The id "42" is absent from the header and must get the same default, 1|4|8 = 13, as
        // entry "09", whose stored state is 0.
        assertEquals(1 | 4 | 8, index.getEntry("42").getState());
    }

    @Test
    public void contactInfoParsesTheDiscoveryRecord() {
        byte[] data = new byte[84];
        data[12] = 0x10;
        // Bytes 16 and 17, 0x39 and 0x30, read low byte first, give 0x3039 = 12345, the contatcId
        // checked below.
        data[16] = 0x39;
        data[17] = 0x30;
        data[20] = 7;
        data[80] = 3;
        String parsed = new ContactInfo(data, "192.0.2.5").toString();
        assertTrue(parsed, parsed.contains("contatcId=12345"));
        assertTrue(parsed, parsed.contains("type=7"));
        assertTrue(parsed, parsed.contains("curVersion=1"));
        assertTrue(parsed, parsed.contains("SubType=3"));
    }
}
