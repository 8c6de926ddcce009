/*
 * Rebuilds incoming byte chunks into frames and hands each valid frame to a CommandParseCallback.
 * parse reads the frame length from the first chunk's header and buffers chunks until that many
 * bytes are in. It then parses any extra bytes again as the start of the next frame. checkCommand
 * accepts a frame only if it has more than six bytes, starts with 0xA0 and ends with a matching
 * additive checksum; it then calls back with the command id taken from byte 5. The buffer and
 * expectedLength carry over between calls, so chunks must arrive in order; reset drops a partly
 * built frame.
 */
package com.ellelor.sdk.command.base.flow;

import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.sdk.command.callback.CommandParseCallback;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Description: 数据解析
 */
public class ProtocolParser {
    private final static String TAG = "ProtocolParser";
    private final Queue<Byte> buffer;
    private final CommandParseCallback callback;
    private boolean extendedLength = false;

    /**
     * Full length of the frame being built; it is read only while buffer holds bytes.
     */
    private int expectedLength;

    public ProtocolParser(CommandParseCallback callback, boolean extendedLength) {
        this.expectedLength = 0;
        this.extendedLength = false;
        this.buffer = new LinkedList<Byte>();
        this.callback = callback;
        this.extendedLength = extendedLength;
    }

    /**
     * Removes and returns the head byte, or 0 if the queue is empty
     */
    private byte popByte(Queue<Byte> queue) {
        if (!queue.isEmpty()) {
            byte head = queue.element();
            queue.remove();
            return head;
        }
        return 0;
    }

    /**
     * Clears the buffered data
     */
    public void reset() {
        buffer.clear();
    }

    /**
     * parse the data
     *
     * @param data raw data
     */
    public synchronized void parse(byte[] data) {
        if (buffer.size() == 0) {
            // A first chunk too short to hold the length field is dropped, and nothing is
            // buffered.
            if (data.length < (extendedLength ? 3 : 2)) {
                Log.e(TAG, "parse() len is error!");
                return;
            }
            int totalDataLen;
            if (extendedLength) {
                // Extended form: a 16-bit big-endian length in bytes 1 and 2. For example, 0x00
                // 0x0C gives 12, so the frame is 12 + 4 = 16 bytes.
                totalDataLen = ((data[1] & 0x000000FF) * 256 + (data[2] & 0x000000FF));
            } else {
                // Short form: byte 1 minus one. For example, 0x08 gives 7, so the frame is 7 + 4 =
                // 11 bytes.
                totalDataLen = ((data[1] & 0x000000FF) - 1);
            }

            final int fullDataLenth = data.length;
            final int protocolLength = totalDataLen + 3 + 1;
            // Exactly one of three cases applies: an exact frame is checked now, a short chunk is
            // buffered, and a longer chunk is split.
            if (fullDataLenth == protocolLength) {
                checkCommand(data, commandIdOf(data));
            }

            // Data not in full.
            if (data.length < protocolLength) {
                for (byte b : data) {
                    buffer.add(b);
                }
                // Later calls take the else branch until the buffer reaches this length.
                expectedLength = protocolLength;
            }

            // There are at least two packets of a data.
            if (data.length > protocolLength) {
                // Extract and handle the first complete packet.
                byte[] completeData = new byte[protocolLength];
                System.arraycopy(data, 0, completeData, 0, protocolLength);
                checkCommand(completeData, commandIdOf(completeData));

                // Parse the remaining bytes.
                int restLength = data.length - protocolLength;
                byte[] rest = new byte[restLength];
                System.arraycopy(data, protocolLength, rest, 0, restLength);
                // The buffer is still empty here, so the rest is read as a fresh frame, header
                // included.
                parse(rest);
            }
        } else {
            for (byte b : data) {
                buffer.add(b);
            }
            // Bytes beyond expectedLength are parsed as the start of the next frame.
            if (buffer.size() >= expectedLength) {
                byte[] fullData = new byte[expectedLength];
                for (int i = 0; i < expectedLength; i++) {
                    fullData[i] = popByte(buffer);
                }

                checkCommand(fullData, commandIdOf(fullData));
                if (!buffer.isEmpty()) {
                    byte[] rest = new byte[buffer.size()];
                    for (int i = 0; i < rest.length; i++) {
                        rest[i] = popByte(buffer);
                    }
                    parse(rest);
                }
            }
        }
    }

    /**
     * Returns the command id of a frame, or 0 if the frame is too short to carry one
     */
    private int commandIdOf(byte[] frame) {
        return frame.length > 5 ? (frame[5] & 0x000000FF) : 0;
    }

    /**
     * Transmission data processing
     *
     * @param receive raw data
     */
    private void checkCommand(byte[] receive, int commandId) {
        Log.i(TAG, "checkCommand  command Id: " + String.format("0x%02X", commandId) + ", data len:" + receive.length + " - command: " + ByteBufferUtil.Bytes2HexString(receive));

        // Legalization of commands
        if (receive.length > 6 && (receive[0] & 0x000000FF) == 0xA0) {
            // Checksum check
            if (receive[receive.length - 1] == crc(receive, (extendedLength ? 3 : 2), (receive.length - 1))) {
                byte[] data = ByteBufferUtil.bytesCuttForProductProtocol(6, receive);
                callback.onParsed(commandId, data);
            } else {
                Log.e(TAG, "getCommandFromData() crc is error!");
            }
        } else {
            Log.e(TAG, "getCommandFromData() len is error!");

        }
    }

    /**
     * Sums bytes from begin up to but not including end, wrapping in a byte. For example, 0x10 +
     * 0xF5 = 0x105, which keeps 0x05. Checking starts at index 2 in short form and at 3 in
     * extended form.
     */
    private byte crc(byte[] data, int begin, int end) {
        byte crc = 0;
        for (int i = begin; i < end; i++) {
            crc += data[i];
        }
        return crc;
    }
}
