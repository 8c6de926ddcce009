/*
 * Reassembles frames that begin with byte 0xA0 from BLE byte chunks and hands their command and
 * payload to listeners. receiveData queues each incoming byte and runs parseQueue, which keeps its
 * state across calls. While waiting for a header, parseQueue drops bytes up to 0xA0, reads the
 * length byte, and then fills a buffer until the frame is complete. handleFrame checks the header
 * and checksum before reporting the frame, and reset returns the parser to header search.
 */
package com.ellelor.communication.base.ble;

import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.utils.ByteBufferUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class BleUnPackageData2
{
  private byte[] buffer;
  private int frameLength = 0;
  private int bufferIndex = 0;
  private boolean waitingForHeader = true;

  private LinkedBlockingQueue<Byte> queue;

  public static abstract interface UnPackageDataInterface
  {
    public abstract void onCommand(int command);
  }

  /**
   * Wrapping 8-bit sum of the bytes from index 2 up to, but not including, the last one; for
   * middle bytes 1,2,3,4,5 it gives 0x0F.
   */
  private byte checksum(byte[] data)
  {
    byte b = 0;
    int i = data.length;
    for (int j = 2; j < i - 1; ++j)
    {
      b = (byte) (b + data[j]);
    }
    return b;
  }

  private NewDataCallback callback;
  private synchronized void parseQueue() throws InterruptedException
  {
    if (this.waitingForHeader)
    {
      int i = this.queue.size();
      // At least six bytes must be queued before a header search starts.
      if (i < 6) {
        return;
      }
      for (int j = 0; j < i; ++j )
      {
        // A header at the end of the queue stays in place until its length byte arrives.
        if (this.queue.size() < 2 && this.queue.peek().byteValue() == (byte) -96) {
          return;
        }
        Byte header = this.queue.take();
        if (header.byteValue() == (byte) -96)
        {
          this.waitingForHeader = false;

          // the byte after the header holds the payload length; the frame adds header, length and checksum
          byte lengthByte = this.queue.take();
          frameLength = (lengthByte & 0xFF) + 2 + 1;

          this.buffer = new byte[this.frameLength];
          this.buffer[0] = header.byteValue();
          this.buffer[1] = lengthByte;

          // Index 1 is the last filled slot, because the copy loop increments the index before it
          // stores.
          this.bufferIndex = 1;

          break;
        }
      }

    }

    int i = this.queue.size();
    for (int j = 0; j < i; ++j)
    {
      Byte value = this.queue.take();
      if (this.buffer == null) {
        reset();
        return;
      }
      this.bufferIndex = (this.bufferIndex + 1);
      this.buffer[this.bufferIndex] = value;
      // With length byte 5 the frame is 8 bytes long, and it is finished once index 7, the
      // checksum, is stored.
      if (this.bufferIndex != this.frameLength - 1) {
        continue;
      }
      if (this.buffer.length > 6) {
        // The command is the byte at index 5.
        handleFrame(this.buffer,this.buffer[5] & 255);
      }
      reset();
      // Bytes left in the queue may already hold the next frame, so parsing resumes at once.
      parseQueue();
      return;
    }
  }

  private void reset()
  {
    frameLength = 0;
    buffer = null;
    waitingForHeader = true;
    bufferIndex = 0;
  }

  private UnPackageDataInterface mUpDataCallback;

  public BleUnPackageData2(UnPackageDataInterface callback) {
    this.mUpDataCallback = callback;
    // Holds at most 5120 bytes; put in receiveData blocks while the queue is full.
    queue = new LinkedBlockingQueue<>(5120);
  }

  public void setCallback(NewDataCallback callback) {
    this.callback = callback;
  }

  public void handleFrame(byte[] data, int command) {
    byte[] sendData;
    if (data.length > 6 ){
      // Frames with a wrong header or checksum are dropped without notice.
      if(data[0]==(byte)0xA0 && data[data.length - 1]==checksum(data)){
        new StringBuilder().append("下位机给上位机发送的数据 总包: ").append(ByteBufferUtil.Bytes2HexString(data));
        //给sdk层发送数据
        sendData = ByteBufferUtil.bytesCuttForProductProtocol(6, data);
        if(mUpDataCallback != null){
          mUpDataCallback.onCommand(command);
        }
        new StringBuilder().append("流协议底层向SDK层返回指令  " + "指令ID：").append(String.format("0x%02X", command)).append("  指令内容：").append(ByteBufferUtil.Bytes2HexString(sendData));
        // There is no null check here, so setCallback must be called before the first valid frame.
        callback.haveNewData(command, 0, sendData);
      }
    }
  }

  public synchronized void receiveData(byte[] data) {
    if ((data == null) || (data.length <= 0)) return;
    try {
      for (int i = 0; i < data.length; ++i) {
        Byte value = data[i];
        this.queue.put(value);
      }
      parseQueue();
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
