/*
 * Parses a BLE advertisement payload into service UUIDs and manufacturer data. parseFromBytes
 * wraps the bytes and runs parse, which walks the length-type-value structures and fills both
 * fields. addUuids reads each UUID list and expands 16- and 32-bit UUIDs to full ones, and the
 * getters return what parse last stored.
 */
package com.ellelor.communication.base.ble;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The advertisement data of a BLE device: a sequence of length, type, value structures. Service
 * UUIDs (16, 32 and 128 bit, complete or partial lists) and manufacturer data are taken out.
 */
public class ScanRecord {

    /**
     * Short UUIDs are written as eight hex digits in front of this suffix.
     */
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private final byte[] bytes;
    private List<ParcelUuid> serviceUuids;
    private SparseArray<byte[]> manufacturerSpecificData;

    private ScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        ScanRecord record = new ScanRecord(scanRecord);
        record.parse();
        return record;
    }

    /**
     * Reads the structures again from the start; a structure that runs past the end ends the
     * reading.
     */
    public void parse() {
        List<ParcelUuid> uuids = new ArrayList<>();
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        int pos = 0;
        // A null array gives no UUIDs and an empty manufacturer table.
        while (bytes != null && pos < bytes.length) {
            int length = bytes[pos] & 0xFF;
            // The length byte counts the type byte and the data, so a structure spans length + 1
            // bytes; a zero length or a structure past the end stops parsing. For 03 03 0D 18 the
            // length is 3, the type 0x03 and the data 0D 18, one 16-bit UUID, and the next
            // structure starts at pos 4.
            if (length == 0 || pos + length >= bytes.length) {
                break;
            }
            int type = bytes[pos + 1] & 0xFF;
            int start = pos + 2;
            int dataLength = length - 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    addUuids(uuids, start, dataLength, 2);
                    break;
                case 0x04:
                case 0x05:
                    addUuids(uuids, start, dataLength, 4);
                    break;
                case 0x06:
                case 0x07:
                    addUuids(uuids, start, dataLength, 16);
                    break;
                case 0xFF:
                    if (dataLength >= 2) {
                        // The company id is the first two data bytes, low byte first, and the rest
                        // is the value; a repeated id replaces the earlier value.
                        int id = (bytes[start] & 0xFF) | ((bytes[start + 1] & 0xFF) << 8);
                        byte[] value = new byte[dataLength - 2];
                        System.arraycopy(bytes, start + 2, value, 0, value.length);
                        manufacturerData.put(id, value);
                    }
                    break;
                default:
                    break;
            }
            pos += length + 1;
        }
        serviceUuids = uuids.isEmpty() ? null : uuids;
        manufacturerSpecificData = manufacturerData;
    }

    private void addUuids(List<ParcelUuid> uuids, int start, int length, int size) {
        // Only whole UUIDs are read; trailing bytes too few to fill one are ignored.
        for (int i = start; i + size <= start + length; i += size) {
            if (size == 16) {
                long low = 0;
                long high = 0;
                for (int j = 0; j < 8; j++) {
                    // 128-bit UUIDs come least significant byte first, so the first eight bytes
                    // form the low half.
                    low |= (bytes[i + j] & 0xFFL) << (8 * j);
                    high |= (bytes[i + 8 + j] & 0xFFL) << (8 * j);
                }
                uuids.add(new ParcelUuid(new UUID(high, low)));
            } else {
                long value = 0;
                for (int j = 0; j < size; j++) {
                    value |= (bytes[i + j] & 0xFFL) << (8 * j);
                }
                // The bytes 0D 18 give 0x180D, written as 0000180d followed by the suffix.
                uuids.add(ParcelUuid.fromString(String.format("%08x", value) + BASE_UUID_SUFFIX));
            }
        }
    }

    /**
     * Null when the record names no service.
     */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }
}
