/*
 * Checks with JUnit that AudioUtils turns milliseconds into clock text and converts a position to
 * and from a percentage of the total.
 */
package com.solmevel.voicechanger.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AudioUtilsTest {

    @Test
    public void formatDurationShowsMinutesAndSecondsAndHoursWhenThereAreAny() {
        // 999 ms gives 00:00, so part seconds are dropped.
        assertEquals("00:00", AudioUtils.formatDuration(999));
        assertEquals("10:05", AudioUtils.formatDuration(605000));
        // 3661000 ms is 1 h 1 min 1 s; the hour field appears without padding.
        assertEquals("1:01:01", AudioUtils.formatDuration(3661000));
    }

    @Test
    public void progressAndTimerConvertBothWays() {
        assertEquals(25, AudioUtils.getProgressPercentage(900000, 3600000));
        assertEquals(900000, AudioUtils.progressToTimer(25, 3600000));
        assertEquals(100, AudioUtils.getProgressPercentage(3600000, 3600000));
    }
}
