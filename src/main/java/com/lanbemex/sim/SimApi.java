/*
 * Manages one SimManager connection to a SIM card and tracks its state in fields shared with
 * DuoSimListener, ConnectHandler, ReconnectTask and SimStateReceiver. startConnect creates a
 * manager, and its result comes back through DuoSimListener, which sets connected, may schedule
 * retries and reports to the listener through connectHandler. Slot selection and phone-number
 * commands are sent as APDUs with a 5-byte header. After sending, the connection is dropped and an
 * onSwitch flag is committed to default shared preferences, so SimStateReceiver reconnects when
 * the SIM reports LOADED again.
 */
package com.lanbemex.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

public class SimApi
{
   /**
    * Hex form of the default select command, set by startConnect and given to each new SimManager.
    */
   private String simId;
   private final String logTag = "SCApi";
   private Context context;
   /**
    * Null before the first connect and after disconnect; getConnectionState and queryStatus need
    * it to be set.
    */
   SimManager connection;
   /**
    * Set true only by DuoSimListener after a successful connect, and cleared by connect,
    * startConnect and disconnect.
    */
   boolean connected;
   boolean connecting;
   /**
    * Keeps reconnect from starting a second retry series; DuoSimListener clears it on success.
    */
   boolean reconnecting;
   SimSwitchListener listener;
   /**
    * Registered in the constructor and unregistered by release.
    */
   private BroadcastReceiver simStateReceiver = new SimStateReceiver(this);
   /**
    * Built with Handler's default constructor, so it runs on the looper of the thread that
    * constructs SimApi.
    */
   Handler connectHandler = new ConnectHandler(this);
   /**
    * Milliseconds before the next retry; 0 means no retry series is running.
    */
   long reconnectDelay;
   Runnable reconnectTask = new ReconnectTask(this);

   public SimApi(Context context)
   {
      this.context = context;
      registerSimReceiver();
   }

   /**
    * Closes the previous manager before replacing it, so the old one is not left open; connected
    * stays false until DuoSimListener reports.
    */
   private void connect()
   {
      if (this.connection != null)
         this.connection.closeAll();
      this.connected = false;
      this.connecting = true;
      this.connection = new SimManager(this.context, this.simId, new DuoSimListener(this));
   }

   private void registerSimReceiver()
   {
      IntentFilter filter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
      this.context.registerReceiver(this.simStateReceiver, filter);
   }

   /**
    * onSwitch is committed before sending, so the LOADED state that follows the reset is treated
    * as the end of a switch and triggers a reconnect.
    */
   private void requestSimReset()
   {
      byte[] apdu = new byte[5];
      apdu[0] = -80;
      apdu[1] = -10;
      apdu[2] = 7;
      saveOnSwitch(true);
      this.connection.send(apdu);
      disconnect();
   }

   /**
    * Can be called repeatedly. Afterwards connection is null, so startConnect must run before
    * queryStatus or getConnectionState.
    */
   public void disconnect()
   {
      if (this.connection != null)
      {
         this.connection.closeAll();
         this.connection = null;
      }
      this.connected = false;
   }

   /**
    * Disconnects a manager that is dropped, and stops its reconnecting: a pending retry and SIM
    * state changes.
    */
   public void release()
   {
      disconnect();
      this.connectHandler.removeCallbacks(this.reconnectTask);
      this.context.unregisterReceiver(this.simStateReceiver);
   }

   public int getConnectionState()
   {
      return this.connection.getCardType();
   }

   /**
    * Last state stored by SimStateReceiver, or an empty string before any broadcast.
    */
   public String getSimState()
   {
      return PreferenceManager.getDefaultSharedPreferences(this.context).getString("simState", "");
   }

   /**
    * Returns 0 or 1 for the two recognised values of the second response byte. It returns -1
    * otherwise, including for a null reply, a failure status or fewer than four bytes. For
    * example, a successful reply whose second byte is 0x12 gives 1.
    */
   final int getSimPosition(byte[] response)
   {
      int position = -1;
      if (response != null)
      {
         CardUtils.logVerbose("Sim Pos:" + CardUtils.bytesToHex(response));
         if ((CardUtils.isSuccessStatus(response)) && (response.length - 2 >= 2))
         {
            // Masking makes the byte unsigned, so 0xFF can be compared as an int.
            int slotByte = 0xFF & response[1];
            if (slotByte == 0xFF)
               position = 0;
            else if (slotByte == 0x12)
               position = 1;
         }
      }
      return position;
   }

   public boolean isConnected()
   {
      return this.connected;
   }

   public boolean isOnSwitch()
   {
      return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("onSwitch", false);
   }

   /**
    * The reply arrives asynchronously through ResponseAdapter. Unlike sendCommand, this does not
    * check connected.
    */
   public void queryStatus(SimPositionListener listener)
   {
      byte[] apdu = new byte[5];
      apdu[0] = -79;
      apdu[1] = -10;
      apdu[2] = 8;
      apdu[4] = 6;
      this.connection.sendApdu(apdu, new ResponseAdapter(this, listener));
   }

   /**
    * Starts one retry series with a 1000 ms first wait, which DuoSimListener uses after the first
    * failed attempt; calls made while a series runs are ignored.
    */
   public void reconnect()
   {
      if (!this.reconnecting)
      {
         Log.e("SCApi", "reConnecting.....");
         this.reconnecting = true;
         this.reconnectDelay = 1000L;
         startConnect();
      }
   }

   void saveOnSwitch(boolean onSwitch)
   {
      // commit writes synchronously, so isOnSwitch sees the new value as soon as this returns.
      PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("onSwitch", onSwitch).commit();
   }

   void saveSimState(String state)
   {
      PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("simState", state).commit();
   }

   /**
    * Only 0 and 1 are accepted; other values, or no connection, send nothing.
    */
   public void selectSim(int slot)
   {
      byte[] apdu = new byte[5];
      apdu[0] = -79;
      apdu[1] = -10;
      switch (slot)
      {
      case 0:
         apdu[2] = 1;
         break;
      case 1:
         apdu[2] = 2;
         break;
      default:
         break;
      }
      // Without a connection nothing is sent, as in sendCommand.
      if (((slot == 0) || (slot == 1)) && (this.connection != null))
      {
         // The select command itself goes out only when connected, but requestSimReset runs
         // whenever a connection object exists.
         sendCommand(apdu);
         requestSimReset();
      }
   }

   /**
    * When not connected, the command is dropped without notice.
    */
   public void sendCommand(byte[] apdu)
   {
      if (this.connected)
         this.connection.send(apdu);
   }

   public void sendPhoneNumber(int slot, String number)
   {
      byte[] header = new byte[5];
      header[0] = -79;
      header[1] = -10;
      switch (slot)
      {
      case 0:
         header[2] = 3;
         break;
      case 1:
         header[2] = 4;
         break;
      default:
         break;
      }
      if (number != null)
      {
         // Dashes and spaces are removed, so a number made only of them sends nothing.
         String digits = number.replace("-", "").replace(" ", "");
         int length = digits.length();
         if (length > 0)
         {
            // Any exception, such as a digit string too large for a long, skips both the send and
            // the disconnect.
            try
            {
               // throws if the number is not numeric
               Long.parseLong(digits);
               // pad to an even digit count for BCD
               if (length % 2 == 1)
                  digits = digits + "F";
               byte[] bcd = CardUtils.hexToBytes(digits);
               // Example: "123-45" becomes "12345F" and 3 BCD bytes, giving a 10-byte APDU with
               // byte 4 = 5, byte 6 = 3 and the digits in bytes 7 to 9.
               byte[] apdu = new byte[2 + (header.length + bcd.length)];
               System.arraycopy(header, 0, apdu, 0, header.length);
               apdu[4] = (byte)(2 + bcd.length);
               apdu[5] = 0;
               apdu[6] = (byte)bcd.length;
               System.arraycopy(bcd, 0, apdu, 7, bcd.length);
               CardUtils.logDebug(CardUtils.bytesToHex(apdu));
               sendCommand(apdu);
               // Committing onSwitch and dropping the connection lets SimStateReceiver reconnect
               // on the next LOADED state.
               saveOnSwitch(true);
               disconnect();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
      }
   }

   public void setListener(SimSwitchListener listener)
   {
      this.listener = listener;
   }

   /**
    * A null or empty number selects the slot; otherwise the number is written for that slot.
    */
   public void setSimChoice(int slot, String number)
   {
      if (TextUtils.isEmpty(number))
         selectSim(slot);
      else
         sendPhoneNumber(slot, number);
   }

   /**
    * Clears connected and starts both ADN sessions with 14 before opening the connection.
    */
   public void startConnect()
   {
      this.simId = CardUtils.bytesToHex(CardUtils.defaultSelectCommand());
      this.connected = false;
      AdnSession.start(14);
      Adn2Session.start(14);
      connect();
   }
}
