package com.ellelor.communication.utils;

import java.util.List;

/**
 * A firmware image as described by its index file: the header fields sent to the device before
 * the transfer, the list of its parts, and the CRC of each block (index by block number).
 */
public class FirmWare {

    private final byte[] blockNum;
    private final byte[] fwVer;
    private final byte[] fwSize;
    private final byte[] crcCode;
    private final List<FirmwareInfo> fwList;
    private final List<byte[]> crcList;

    public FirmWare(byte[] blockNum, byte[] fwVer, byte[] fwSize, byte[] crcCode, List<FirmwareInfo> fwList,
            List<byte[]> crcList) {
        this.blockNum = blockNum;
        this.fwVer = fwVer;
        this.fwSize = fwSize;
        this.crcCode = crcCode;
        this.fwList = fwList;
        this.crcList = crcList;
    }

    /**
     * Number of blocks, 2 bytes.
     */
    public byte[] getBlockNum() {
        return blockNum;
    }

    /**
     * Version, 3 bytes.
     */
    public byte[] getFwVer() {
        return fwVer;
    }

    /**
     * Size, 3 bytes.
     */
    public byte[] getFwSize() {
        return fwSize;
    }

    /**
     * CRC of the whole image, 4 bytes.
     */
    public byte[] getCrcCode() {
        return crcCode;
    }

    public int getFwAmount() {
        return fwList.size();
    }

    public List<FirmwareInfo> getFwList() {
        return fwList;
    }

    public List getCrcList() {
        return crcList;
    }

    @Override
    public String toString() {
        return "FirmWare{version=" + ByteBufferUtil.Bytes2HexString(fwVer) + ", size="
                + ByteBufferUtil.Bytes2HexString(fwSize) + ", parts=" + fwList.size() + ", blocks=" + crcList.size() + "}";
    }

    /**
     * One part of the image: version and size (3 bytes each) and the CRCs of its ciphered and its
     * plain bytes (4 bytes each).
     */
    public static class FirmwareInfo {
        private final byte[] fwVerN;
        private final byte[] fwSizeN;
        private final byte[] fwCipherCrc;
        private final byte[] fwTextCrc;

        public FirmwareInfo(byte[] fwVerN, byte[] fwSizeN, byte[] fwCipherCrc, byte[] fwTextCrc) {
            this.fwVerN = fwVerN;
            this.fwSizeN = fwSizeN;
            this.fwCipherCrc = fwCipherCrc;
            this.fwTextCrc = fwTextCrc;
        }

        public byte[] getFwVerN() {
            return fwVerN;
        }

        public byte[] getFwSizeN() {
            return fwSizeN;
        }

        public byte[] getFwCipherCrc() {
            return fwCipherCrc;
        }

        public byte[] getFwTextCrc() {
            return fwTextCrc;
        }
    }
}
