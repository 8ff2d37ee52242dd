// Stand-in for the BluetoothKit library: how long and how often to scan.
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private final int duration;
    private final int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    /** Length of one scan in ms. */
    public int getDuration() {
        return duration;
    }

    /** Number of scans in a row. */
    public int getTimes() {
        return times;
    }

    public static class Builder {
        private int duration, times;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
