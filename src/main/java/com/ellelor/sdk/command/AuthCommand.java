/*
 * Runs a challenge-response exchange with a device. buildChallengePacket stores a fresh 16-byte
 * random R1 in a field and returns it behind a two-byte header. authenticate then takes the
 * device's 52-byte answer and derives a key from its last part and the caller's commKey. It uses
 * that key to check the answer against R1 and, if they match, encrypts the first part into the
 * reply packet. R1 lives in this object, so buildChallengePacket must run before authenticate on
 * the same instance.
 */
package com.ellelor.sdk.command;

import com.ellelor.communication.ins.XXTEA2;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Description: 通用为指令
 */
public class AuthCommand extends BaseCommand {
    private final String tag = AuthCommand.class.getSimpleName();

    /**
     * The challenge sent to the device; authenticate compares the decrypted answer against it.
     */
    private byte[] R1 = new byte[16];
    private byte[] R1_stroke = new byte[20];
    private byte[] R1_back = new byte[16];
    private byte[] somme_stroke = new byte[16];
    private byte[] R2_stroke = new byte[16];
    private byte[] K2 = new byte[16];

    private byte[] generateR1() {
        SecureRandom random = new SecureRandom();
        random.nextBytes(R1);
        // Each negative byte is negated, so -5 becomes 5; (byte)(0 - (-128)) wraps back to -128.
        for (int i = 0; i < 16; i++) {
            if (R1[i] < 0)
                R1[i] = (byte) (0 - R1[i]);
        }

        Log.v(tag, "R1: " + ByteBufferUtil.Bytes2HexString(R1));
        return R1;
    }

    /**
     * Generate challenge data packet
     */
    protected byte[] buildChallengePacket(byte command) {
        byte[] challenge = generateR1();
        byte[] data = new byte[challenge.length + 2];

        data[0] = command;
        // Packet layout: command byte, 0xFA, then the 16 challenge bytes, 18 bytes in all.
        data[1] = (byte) 0xFA;

        for (int i = 2; i < data.length; i++) {
            data[i] = challenge[i - 2];
        }

        return data;

    }

    /**
     * Authentication data packet, or null if the device's answer does not match R1.
     */
    public byte[] authenticate(byte[] response, byte command, byte[] commKey) {
        // Only a 52-byte response refills the fields: bytes 0-15 go to somme_stroke, 16-35 to
        // R1_stroke and 36-51 to K2. Any other length leaves the values held from earlier calls.
        if (response.length == 52) {
            for (int i = 0; i < 52; i++) {
                if (i < 16) {
                    somme_stroke[i] = response[i];
                } else if (i < 36) {
                    R1_stroke[i - 16] = response[i];
                } else if (i < 52) {
                    K2[i - 36] = response[i];
                }
            }
        }

        // The session key is K2 encrypted with commKey; the same key decrypts R1_stroke and
        // encrypts the reply.
        byte[] key = XXTEA2.encrypt(K2, commKey);
        Log.v(tag, "R1_stroke:" + ByteBufferUtil.Bytes2HexString(R1_stroke));
        R1_back = XXTEA2.decrypt(R1_stroke, key);
        Log.v(tag, "R1:" + ByteBufferUtil.Bytes2HexString(R1));
        Log.v(tag, "R1_back:" + ByteBufferUtil.Bytes2HexString(R1_back));
        // Arrays.equals needs equal length and content, so R1_back must be exactly the 16 stored
        // R1 bytes.
        if (Arrays.equals(R1_back, R1)) {
            R2_stroke = XXTEA2.encrypt(somme_stroke, key);
            Log.v(tag, "R2_stroke:" + ByteBufferUtil.Bytes2HexString(R2_stroke));
            return wrapWithHeader(R2_stroke, command);
        }
        return null;
    }

    private byte[] wrapWithHeader(byte[] data, byte command) {
        byte[] buffer = new byte[data.length + 2];
        buffer[0] = command;
        // Reply layout: command byte, 0xFC, then the encrypted bytes.
        buffer[1] = (byte) 0xFC;

        for (int i = 2; i < buffer.length; i++) {
            buffer[i] = data[i - 2];
        }

        return buffer;
    }


}
