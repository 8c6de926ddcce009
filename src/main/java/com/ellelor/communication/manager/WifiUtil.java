/*
 * Singleton that finds devices on the local network by broadcasting a fixed UDP packet and handing
 * replies, read by WifiCommThread on a socket bound to port 8000, to registered listeners.
 * startDiscovery sends every second for search. startSlowBroadcast sends every five seconds and
 * counts down a per-address TTL, reporting an address as disconnected when replies stop. Both
 * modes share one Timer, one socket and one comm thread, each replaced on restart. init must run
 * first, because the sends and the thread need its Context and ConnectivityManager.
 */
package com.ellelor.communication.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.wifi.UdpSearchCallback;
import com.ellelor.communication.base.wifi.WifiCommThread;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

class WifiUtil
{
  /**
   * Sent unchanged in every broadcast.
   */
  private static final byte[] discoveryPacket = { -80, 4, 0, 0, -1, -48, -49 };
  private Context context;
  private ConnectivityManager connectivityManager;
  private BaseCommCallback commCallback;
  private DatagramSocket socket;
  private WifiCommThread commThread;
  /**
   * Copy-on-write, so the comm thread can iterate while listeners are added; adding the same
   * listener twice keeps one entry.
   */
  private Set<UdpDataListener> listeners = new CopyOnWriteArraySet();
  private UdpSearchCallback searchCallback = new UdpSearchCallback()
  {
    @Override
    public void onReceive(byte[] broadData)
    {
      // Positions are counted from the end of the reply, so replies of any length give their MAC
      // and their payload slice from offset 6.
      byte[] macBytes = ByteBufferUtil.bytesCutt(broadData.length - 7, broadData.length - 2, broadData);
      String mac = ByteBufferUtil.Bytes2HexString(macBytes);
      Log.d("WifiUtil", "searchUdpNotify() mac = " + mac);
      // Any reply resets its address to 6 ticks; only the slow-broadcast task counts down.
      ttlByMac.put(mac, Integer.valueOf(6));
      // During slow broadcast, replies only keep addresses alive and listeners hear nothing.
      if (!slowBroadcasting) {
        for (WifiUtil.UdpDataListener listener : listeners) {
          listener.onUdpData(mac, ByteBufferUtil.bytesCutt(6, broadData.length - 8, broadData));
        }
      }
    }
  };
  private Timer timer = new Timer();
  private TimerTask discoveryTask = null;
  private Map<String, Integer> ttlByMac = new ConcurrentHashMap();
  private boolean slowBroadcasting = false;
  
  private WifiUtil() {}
  
  public static WifiUtil getInstance()
  {
    return SingletonHolder.instance;
  }
  
  /**
   * Skips silently when Wi-Fi is not connected or the socket failed to bind; the timer tries again
   * on its next tick.
   */
  private void sendUdpPacket()
  {
    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (networkInfo.getState() != NetworkInfo.State.CONNECTED)
    {
      Log.d("WifiUtil", "Wifi is disabled, so not send UDP package.");
      return;
    }
    if (null == socket)
    {
      Log.e("WifiUtil", "sendUDPPackage() udp package is null.");
      return;
    }
    try
    {
      InetAddress ip = InetAddress.getByName("255.255.255.255");
      DatagramPacket packet = new DatagramPacket(discoveryPacket, discoveryPacket.length, ip, 10000);
      socket.send(packet);
    }
    catch (IOException e) {}
  }
  
  public void init(Context context, BaseCommCallback callback)
  {
    if (null == context) {
      throw new NullPointerException("WifiUtil init(), context is null.");
    }
    this.context = context.getApplicationContext();
    connectivityManager = ((ConnectivityManager)this.context.getSystemService("connectivity"));
    commCallback = callback;
  }
  
  public void addListener(UdpDataListener listener)
  {
    listeners.add(listener);
  }
  
  /**
   * Switches to five-second sends that also expire silent addresses. An address put here with TTL
   * 6 and never refreshed drops through 5, 4, 3, 2, 1 on the ticks at 0, 5, 10, 15 and 20 s. At 25
   * s it reaches 0, is removed and is reported through commCallback.
   */
  public void startSlowBroadcast(String mac)
  {
    Log.d("WifiUtil", "startSlowBroadcast()");
    slowBroadcasting = true;
    ttlByMac.put(mac, Integer.valueOf(6));
    if (null != discoveryTask) {
      discoveryTask.cancel();
    }
    startCommThread();
    discoveryTask = new TimerTask()
    {
      public void run()
      {
        WifiUtil.this.sendUdpPacket();
        Iterator<Map.Entry<String, Integer>> itr = ttlByMac.entrySet().iterator();
        while (itr.hasNext())
        {
          Map.Entry<String, Integer> entry = itr.next();
          int ttl = entry.getValue().intValue();
          ttl--;
          if (ttl > 0)
          {
            entry.setValue(Integer.valueOf(ttl));
          }
          else
          {
            if (null != commCallback) {
              commCallback.onConnectionStateChange(entry.getKey(), "HS5", 2, 0, null);
            }
            itr.remove();
          }
        }
      }
    };
    timer.schedule(discoveryTask, 0L, 5000L);
  }
  
  public void stopByDisconnect()
  {
    Log.d("WifiUtil", "stopByDisconnect()");
    slowBroadcasting = false;
    stopCommThread();
    if (discoveryTask != null) {
      discoveryTask.cancel();
    }
    if (socket != null) {
      socket.close();
    }
  }
  
  /**
   * Replaces any previous thread and socket. If binding port 8000 fails, socket stays null, no
   * thread starts and sends are skipped.
   */
  public void startCommThread()
  {
    if (null != commThread) {
      commThread.stopThread();
    }
    try
    {
      if (null != socket) {
        socket.close();
      }
      socket = new DatagramSocket(8000);
    }
    catch (SocketException e1)
    {
      e1.printStackTrace();
      socket = null;
      return;
    }
    WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService("wifi");
    commThread = new WifiCommThread(searchCallback, context, socket, wm);
    commThread.start();
  }
  
  public void stopCommThread()
  {
    if (null != commThread)
    {
      commThread.stopThread();
      commThread = null;
    }
  }
  
  public WifiCommThread getCommThread()
  {
    return commThread;
  }
  
  /**
   * Does nothing during slow broadcast, so the slow task and its TTL tracking are not replaced.
   */
  public void startDiscovery()
  {
    Log.d("WifiUtil", "startDiscovery()");
    if (slowBroadcasting)
    {
      Log.d("WifiUtil", "startDiscovery() is in slow broadcast, so not start discovery.");
      return;
    }
    if (null != discoveryTask) {
      discoveryTask.cancel();
    }
    startCommThread();
    discoveryTask = new TimerTask()
    {
      public void run()
      {
        WifiUtil.this.sendUdpPacket();
      }
    };
    timer.schedule(discoveryTask, 0L, 1000L);
  }
  
  /**
   * Leaves the socket and thread running during slow broadcast; stopByDisconnect is the call that
   * ends that mode.
   */
  public void stopDiscovery()
  {
    Log.d("WifiUtil", "stopDiscovery()");
    if (slowBroadcasting)
    {
      Log.d("WifiUtil", "stopDiscovery() is in slow broadcast, so not stop thread.");
      return;
    }
    stopCommThread();
    if (discoveryTask != null) {
      discoveryTask.cancel();
    }
    if (socket != null) {
      socket.close();
    }
  }
  
  public static abstract interface UdpDataListener
  {
    public abstract void onUdpData(String mac, byte[] data);
  }
  
  private static class SingletonHolder
  {
    static final WifiUtil instance = new WifiUtil();
  }
}
