/*
 * Checks iBeaconParser.Parse on a fixed advertisement: the fields it reads out, and null for a
 * record cut short.
 */
package jp.gartador.yamaizakayaandsushi.beacon.accessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import jp.gartador.yamaizakayaandsushi.beacon.data.iBeaconData;

import org.junit.Test;

public class iBeaconParserTest {

	/** An iBeacon advertisement as a phone receives it: flags, then Apple's iBeacon data, padded to 62 bytes. */
	public static final byte[] ADVERTISEMENT = Arrays.copyOf(new byte[] {
			0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
			(byte) 0xE2, (byte) 0xC5, 0x6D, (byte) 0xB5, (byte) 0xDF, (byte) 0xFB, 0x48, (byte) 0xD2,
			(byte) 0xB0, 0x60, (byte) 0xD0, (byte) 0xF5, (byte) 0xA7, 0x10, (byte) 0x96, (byte) 0xE0,
			0x00, 0x01, 0x01, 0x2A, (byte) 0xC5 }, 62);

	@Test
	public void reads_uuid_major_minor_and_power() {
		// The UUID comes back upper-case with dashes, and major and minor as four hex digits each.
		iBeaconData data = new iBeaconParser().Parse(ADVERTISEMENT);
		assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", data.getUuid());
		assertEquals("0001", data.getMajor());
		assertEquals("012A", data.getMinor());
		assertEquals(-59, data.getRssi());
	}

	@Test
	public void a_record_of_30_bytes_gives_null() {
		// copyOf keeps only the first 30 bytes.
		assertNull(new iBeaconParser().Parse(Arrays.copyOf(ADVERTISEMENT, 30)));
	}
}
