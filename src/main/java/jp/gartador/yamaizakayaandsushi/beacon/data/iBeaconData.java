package jp.gartador.yamaizakayaandsushi.beacon.data;

/**
 * One parsed advertisement. rssi holds the record's byte 29, the beacon's calibrated power.
 */
public class iBeaconData {
	private String uuid;
	private String major;
	private String minor;
	private int rssi;

	public iBeaconData(String uuid, String major, String minor, int rssi) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.rssi = rssi;
	}

	public String getUuid() {
		return uuid;
	}

	public String getMajor() {
		return major;
	}

	public String getMinor() {
		return minor;
	}

	public int getRssi() {
		return rssi;
	}
}
