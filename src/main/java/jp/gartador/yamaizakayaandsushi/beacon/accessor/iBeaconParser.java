/*
 * Decodes a raw BLE advertisement into an iBeaconData holding the UUID, major and minor as
 * uppercase hex text, plus the signed byte that follows them. Parse checks the length and prefix,
 * then reads the fixed offsets 9 to 29, turning each byte into two hex digits through IntToHex2.
 */
package jp.gartador.yamaizakayaandsushi.beacon.accessor;

import jp.gartador.yamaizakayaandsushi.beacon.data.iBeaconData;

public class iBeaconParser {
	private static final String TAG = "iBeaconParser";

	/**
	 * Returns null for records of 30 bytes or fewer and for those without the iBeacon prefix
	 * (bytes 5-8: 4C 00 02 15); any other record is decoded.
	 */
	public iBeaconData Parse(byte[] scanRecord) {
        iBeaconData data = null;
        if(scanRecord.length > 30 && scanRecord[5] == 0x4C && scanRecord[6] == 0x00
        		&& scanRecord[7] == 0x02 && scanRecord[8] == 0x15) {
        	//iBeacon の UUID 16byte
        	String uuid =
        			IntToHex2( scanRecord[9] & 0xFF)
        			+IntToHex2( scanRecord[10] & 0xFF)
                    +IntToHex2( scanRecord[11] & 0xFF)
                    +IntToHex2( scanRecord[12] & 0xFF)
                    +"-"
                    +IntToHex2( scanRecord[13] & 0xFF)
                    +IntToHex2( scanRecord[14] & 0xFF)
                    +"-"
                    +IntToHex2( scanRecord[15] & 0xFF)
                    +IntToHex2( scanRecord[16] & 0xFF)
                    +"-"
                    +IntToHex2( scanRecord[17] & 0xFF)
                    +IntToHex2( scanRecord[18] & 0xFF)
                    +"-"
                    +IntToHex2(scanRecord[19] & 0xFF)
                    +IntToHex2(scanRecord[20] & 0xFF)
                    +IntToHex2(scanRecord[21] & 0xFF)
                    +IntToHex2(scanRecord[22] & 0xFF)
                    +IntToHex2(scanRecord[23] & 0xFF)
                    +IntToHex2(scanRecord[24] & 0xFF);

        	// Major and minor stay as four-digit hex text rather than numbers: bytes 0x01 0x2C
        	// give "012C", not 300.
        	String major =	IntToHex2(scanRecord[25] & 0xFF)+
        					IntToHex2(scanRecord[26] & 0xFF);
        	String minor =	IntToHex2(scanRecord[27] & 0xFF)+
	                        IntToHex2(scanRecord[28] & 0xFF);
          	// Byte 29 is passed without the 0xFF mask, so it keeps its sign: 0xC5 arrives as -59.
          	data = new iBeaconData(uuid, major, minor, scanRecord[29]);
        }
		return data;
	}

	public static String IntToHex2(int i) {
		// Only the low eight bits count: (i>>4)&0x0f is the high digit and i&0x0f the low one, so
		// 0xAB and 0x1AB both give "ab". forDigit yields lowercase letters, hence the toUpperCase.
		char hex_2[] = {Character.forDigit((i>>4) & 0x0f,16),Character.forDigit(i&0x0f,16)};
		String hex_2_str = new String(hex_2);
		return hex_2_str.toUpperCase();
	}

}
