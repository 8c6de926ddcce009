package com.ellelor.communication.ins;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public final class XXTEA {

    public static ByteBuffer transformBytes(ByteBuffer in, ByteBuffer key128Bits) {
        byte[] db = new byte[in.limit() - in.position()];
        in.get(db);
        ByteBuffer dataBuffer = ByteBuffer.wrap(db);

        return transformBuffer(dataBuffer, key128Bits);
    }

    /**
     * Enciphers a copy of the passed bytes with XXTEA. Only whole 4 byte words are ciphered; trailing bytes
     * beyond a multiple of 4 are left unchanged.
     * 
     * @param data
     *            the bytes
     * @param key128Bits
     *            must be 16 bytes long
     * @return a new array holding the result
     */
    public static byte[] transform(byte[] data, byte[] key128Bits) {
        ByteBuffer result = transformBytes(ByteBuffer.wrap(data), ByteBuffer.wrap(key128Bits));
        return result.array();
    }

    public static ByteBuffer transformBuffer(ByteBuffer data, ByteBuffer key) {
        IntBuffer dataInts = data.asIntBuffer();
        IntBuffer keyInts = key.asIntBuffer();

        transformInts(dataInts, keyInts);

        return data;
    }

    /**
     * Enciphers the passed ints buffer in place according to the XXTEA algorithm.
     * 
     * @param data
     *            the ints buffer
     * @param keyInts
     *            the 128-bits key
     * @return <code>data</code>
     */
    public static IntBuffer transformInts(IntBuffer data, IntBuffer keyInts) {
        if (keyInts.limit() != 4) {
            throw new IllegalArgumentException("XXTEA needs a 128-bits key");
        }
        if (data.limit() < 2) {
            return data;
        }

        int z, y, sum, e, DELTA = 0x9e3779b9;
        int p, q;

        int rounds = 6 + 52 / data.limit();

        sum = 0;
        z = data.get(data.limit() - 1);

        do {
            sum += DELTA;
            e = (sum >>> 2) & 3;

            for (p = 0; p < data.limit() - 1; p++) {
                y = data.get(p + 1);

                q = data.get(p);
                q += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (keyInts.get((p & 3) ^ e) ^ z);
                data.put(p, q);

                z = q;
            }

            y = data.get(0);

            q = data.get(data.limit() - 1);
            q += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (keyInts.get((p & 3) ^ e) ^ z);
            data.put(data.limit() - 1, q);

            z = q;
        } while (--rounds > 0);

        return data;

    }
}
