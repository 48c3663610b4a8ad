/*
 * Pins the default time zone to Asia/Shanghai, eight hours ahead of UTC, so the expected local
 * times hold on any machine, then puts back the zone it found.
 */
package com.drariro;

import static org.junit.Assert.assertEquals;

import com.drariro.utils.GTMDateUtil;

import org.junit.Test;

import java.util.TimeZone;

public class GTMDateUtilTest {
	@Test
	public void convertsServerTimeToLocalTime() {
		TimeZone before = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2016-05-01 16:30:05", GTMDateUtil.GTMToLocal("2016-05-01T08:30:05.000Z", true));
			// 23:59:59.999 UTC is 07:59:59 the next day there, and the minutes-only form drops the
			// seconds rather than rounding up.
			assertEquals("2016-05-02 07:59", GTMDateUtil.GTMToLocal("2016-05-01T23:59:59.999Z", false));
			// Text not in the server's format comes back unchanged.
			assertEquals("2016-05-01 16:30:05", GTMDateUtil.GTMToLocal("2016-05-01 16:30:05", true));
		} finally {
			TimeZone.setDefault(before);
		}
	}
}
