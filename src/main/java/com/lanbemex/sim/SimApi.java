package com.lanbemex.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Drives a SIM manager connection, remembers switch state in default shared preferences and
 * reconnects when the SIM reloads.
 */
public class SimApi
{
   private String simId;
   private final String logTag = "SCApi";
   private Context context;
   SimManager connection;
   boolean connected;
   boolean connecting;
   boolean reconnecting;
   SimSwitchListener listener;
   /**
    * Registered in the constructor and unregistered by release.
    */
   private BroadcastReceiver simStateReceiver = new SimStateReceiver(this);
   Handler connectHandler = new ConnectHandler(this);
   long reconnectDelay;
   Runnable reconnectTask = new ReconnectTask(this);

   public SimApi(Context paramContext)
   {
      this.context = paramContext;
      registerSimReceiver();
   }

   /**
    * Any previous connection is closed first so two managers never stay open; DuoSimListener
    * reports the outcome.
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
      IntentFilter localIntentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
      this.context.registerReceiver(this.simStateReceiver, localIntentFilter);
   }

   private void requestSimReset()
   {
      byte[] arrayOfByte = new byte[5];
      arrayOfByte[0] = -80;
      arrayOfByte[1] = -10;
      arrayOfByte[2] = 7;
      // The switch flag is persisted before sending so the receiver reconnects once the SIM
      // reports LOADED after reset.
      saveOnSwitch(Boolean.valueOf(true));
      this.connection.send(arrayOfByte);
      // The connection is dropped right after the reset command; reconnection relies on the SIM
      // state broadcast.
      disconnect();
   }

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
      // Throws if called before startConnect or after disconnect, when connection is null.
      return this.connection.getCardType();
   }

   public String getSimState()
   {
      return PreferenceManager.getDefaultSharedPreferences(this.context).getString("simState", "");
   }

   /**
    * Maps a successful response with at least two data bytes to a slot: second byte 0xFF gives 0,
    * 0x12 gives 1, anything else -1.
    */
   final int getSimPosition(byte[] paramArrayOfByte)
   {
      int i = -1;
      if (paramArrayOfByte != null)
      {
         CardUtils.logVerbose("Sim Pos:" + CardUtils.bytesToHex(paramArrayOfByte));
         if ((CardUtils.isSuccessStatus(paramArrayOfByte)) && (-2 + paramArrayOfByte.length >= 2))
         {
            int j = 0xFF & paramArrayOfByte[1];
            if (j == 255)
               i = 0;
            else if (j == 18)
               i = 1;
         }
      }
      return i;
   }

   public boolean isConnected()
   {
      return this.connected;
   }

   public boolean isOnSwitch()
   {
      return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("onSwitch", false);
   }

   public void queryStatus(SimPositionListener paramSimPositionListener)
   {
      byte[] arrayOfByte = new byte[5];
      arrayOfByte[0] = -79;
      arrayOfByte[1] = -10;
      arrayOfByte[2] = 8;
      arrayOfByte[4] = 6;
      // Throws if no connection exists; the result arrives asynchronously through ResponseAdapter.
      this.connection.sendApdu(arrayOfByte, new ResponseAdapter(this, paramSimPositionListener));
   }

   public void reconnect()
   {
      // Guard keeps repeated broadcasts from starting overlapping reconnect chains; DuoSimListener
      // clears the flag on success.
      if (!this.reconnecting)
      {
         Log.e("SCApi", "reConnecting.....");
         this.reconnecting = true;
         // Initial delay; ReconnectTask doubles it before each retry.
         this.reconnectDelay = 1000L;
         startConnect();
      }
   }

   void saveOnSwitch(Boolean paramBoolean)
   {
      // commit() writes synchronously so the flag survives the reset that follows.
      PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("onSwitch", paramBoolean.booleanValue()).commit();
   }

   void saveSimState(String paramString)
   {
      PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("simState", paramString).commit();
   }

   /**
    * Only 0 and 1 are accepted; other values, or no connection, send nothing.
    */
   public void selectSim(int paramInt)
   {
      byte[] arrayOfByte = new byte[5];
      arrayOfByte[0] = -79;
      arrayOfByte[1] = -10;
      switch (paramInt)
      {
      case 0:
         arrayOfByte[2] = 1;
         break;
      case 1:
         arrayOfByte[2] = 2;
         break;
      default:
         break;
      }
      // Without a connection nothing is sent, as in sendCommand.
      if (((paramInt == 0) || (paramInt == 1)) && (this.connection != null))
      {
         sendCommand(arrayOfByte);
         requestSimReset();
      }
   }

   public void sendCommand(byte[] paramArrayOfByte)
   {
      // Commands are dropped silently while not connected.
      if (this.connected)
         this.connection.send(paramArrayOfByte);
   }

   public void sendPhoneNumber(int paramInt, String paramString)
   {
      byte[] arrayOfByte1 = new byte[5];
      arrayOfByte1[0] = -79;
      arrayOfByte1[1] = -10;
      switch (paramInt)
      {
      case 0:
         arrayOfByte1[2] = 3;
         break;
      case 1:
         arrayOfByte1[2] = 4;
         break;
      default:
         break;
      }
      if (paramString != null)
      {
         // Dashes and spaces are removed before the digit check.
         String str = paramString.replace("-", "").replace(" ", "");
         int i = str.length();
         if (i > 0)
         {
            try
            {
               // throws if the number is not numeric
               Long.valueOf(str).longValue();
               // pad to an even digit count for BCD
               if (i % 2 == 1)
                  str = str + "F";
               byte[] arrayOfByte2 = CardUtils.hexToBytes(str);
               // Layout: 5-byte header, byte 4 holds data length plus 2, byte 5 is 0, byte 6 is
               // the BCD length, then the BCD digits from index 7.
               byte[] arrayOfByte3 = new byte[2 + (arrayOfByte1.length + arrayOfByte2.length)];
               System.arraycopy(arrayOfByte1, 0, arrayOfByte3, 0, arrayOfByte1.length);
               arrayOfByte3[4] = (byte)(2 + arrayOfByte2.length);
               arrayOfByte3[5] = 0;
               arrayOfByte3[6] = (byte)arrayOfByte2.length;
               System.arraycopy(arrayOfByte2, 0, arrayOfByte3, 7, arrayOfByte2.length);
               CardUtils.logDebug(CardUtils.bytesToHex(arrayOfByte3));
               sendCommand(arrayOfByte3);
               saveOnSwitch(Boolean.valueOf(true));
               disconnect();
            }
            catch (Exception localException)
            {
               localException.printStackTrace();
            }
         }
      }
   }

   public void setListener(SimSwitchListener paramSimSwitchListener)
   {
      this.listener = paramSimSwitchListener;
   }

   /**
    * An empty number selects the slot; otherwise the number is sent for that slot.
    */
   public void setSimChoice(int paramInt, String paramString)
   {
      if (TextUtils.isEmpty(paramString))
         selectSim(paramInt);
      else
         sendPhoneNumber(paramInt, paramString);
   }

   public void startConnect()
   {
      this.simId = CardUtils.bytesToHex(CardUtils.defaultSelectCommand());
      this.connected = false;
      // Both sessions are started with the same argument before the new connection is opened.
      AdnSession.start(14);
      Adn2Session.start(14);
      connect();
   }
}
