/*
 * Value holder for one scan result: all six texts are fixed in the constructor and read only
 * through the getters, with the owning MainActivity kept alongside.
 */
package com.norvabex.stucchi.PinnaMaster;

/**
 * One row of the scanned device list: the texts that DeviceListAdapter puts in R.layout.device_element.
 */
class DeviceListItem {
    final MainActivity activity;
    private String name;
    /**
     * Signal strength is kept as text, so any numeric use needs parsing.
     */
    private String rssi;
    private String address;
    private String paired;
    private String deviceName;
    private String boardType;

    /**
     * The arguments follow the field order. name and deviceName are separate texts of the same
     * type, so swapping them compiles but shows the wrong label.
     */
    DeviceListItem(MainActivity activity, String name, String rssi, String address, String paired, String deviceName, String boardType) {
        this.activity = activity;
        this.name = name;
        this.rssi = rssi;
        this.address = address;
        this.paired = paired;
        this.deviceName = deviceName;
        this.boardType = boardType;
    }

    public String getName() {
        return this.name;
    }

    public String getRssi() {
        return this.rssi;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPaired() {
        return this.paired;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getBoardType() {
        return this.boardType;
    }
}
