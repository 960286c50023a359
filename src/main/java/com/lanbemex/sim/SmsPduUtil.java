package com.lanbemex.sim;

import android.annotation.SuppressLint;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi"})
public class SmsPduUtil
{
   // Returns null when the message is null, when its user data starts with the given hex prefix,
   // or when the PDU matches neither known layout.
   public static DataBlock parseMessage(SmsMessage paramSmsMessage, String paramString)
   {
      DataBlock localDataBlock = null;
      if (paramSmsMessage != null)
      {
         byte[] arrayOfByte1 = paramSmsMessage.getUserData();
         if (arrayOfByte1 == null)
            CardUtils.logDebug("userData is null");
         else
            CardUtils.logDebug("userData = " + CardUtils.bytesToHex(arrayOfByte1));
         // user data starting with the given prefix is skipped
         if ((arrayOfByte1 == null) || (!CardUtils.bytesToHex(arrayOfByte1).startsWith(paramString)))
         {
            byte[] arrayOfByte2 = paramSmsMessage.getPdu();
            CardUtils.logDebug("===========================");
            CardUtils.logDebug(CardUtils.bytesToHex(arrayOfByte2));
            CardUtils.logDebug("===========================");
            if (arrayOfByte2 != null)
            {
               String str = CardUtils.bytesToHex(arrayOfByte2);
               // Requires the fixed header plus 14 hex digits (7 bytes) so the three header bytes
               // can be read.
               if ((str.startsWith("0381100000048110000000")) && (str.length() >= "0381100000048110000000".length() + 14))
               {
                  String str4 = str.substring("0381100000048110000000".length());
                  byte[] arrayOfByte6 = CardUtils.hexToBytes(str4.substring(0, 14));
                  // The first three of those seven bytes are nibble-swapped into length, offset
                  // and status.
                  byte b6 = CardUtils.swapNibbles(arrayOfByte6[0]);
                  byte b7 = CardUtils.swapNibbles(arrayOfByte6[1]);
                  byte b8 = CardUtils.swapNibbles(arrayOfByte6[2]);
                  String str5 = str4.substring(14);
                  if (!TextUtils.isEmpty(str5))
                  {
                     // first byte is the payload length, read as unsigned
                     int i5 = CardUtils.hexToBytes(str5)[0];
                     // A byte n from 0 up becomes n+1 to include the length byte itself; a negative
                     // byte b becomes b+257, e.g. -1 (0xFF) gives 256, i.e. 255 plus the length
                     // byte.
                     if (i5 >= 0)
                        i5++;
                     else
                        i5 += 257;
                     // Skips the block when the PDU is shorter than the declared payload instead
                     // of reading past the end.
                     if (i5 * 2 <= str5.length())
                     {
                        // Drops the two hex digits of the length byte, keeping i5-1 payload bytes.
                        String str6 = str5.substring(2, i5 * 2);
                        localDataBlock = new DataBlock();
                        localDataBlock.length = b6;
                        localDataBlock.offset = b7;
                        localDataBlock.status = b8;
                        localDataBlock.data = CardUtils.hexToBytes(str6);
                     }
                  }
               }
               else if ((str.startsWith("000002100204020068060100")) && (paramSmsMessage.getUserData() != null))
               {
                  int i = arrayOfByte2.length;
                  // Reads the last 6 bytes (12 hex digits) of the PDU; only the first three are
                  // used as length, offset and status.
                  String str3 = str.substring(-12 + i * 2, i * 2);
                  byte[] arrayOfByte5 = CardUtils.hexToBytes(str3);
                  byte b4 = arrayOfByte5[0];
                  byte b5 = arrayOfByte5[1];
                  byte b6 = arrayOfByte5[2];
                  DataBlock localDataBlock3 = new DataBlock();
                  localDataBlock3.length = b4;
                  localDataBlock3.offset = b5;
                  localDataBlock3.status = b6;
                  localDataBlock3.data = arrayOfByte1;
                  localDataBlock = localDataBlock3;
               }
            }
            if (localDataBlock == null)
               CardUtils.logDebug("get message is null");
         }
      }
      return localDataBlock;
   }

   // Concatenates the payloads of consecutive parts; returns null for a null or empty list or when
   // no message parses.
   public static byte[] joinUserData(List paramList, String paramString)
   {
      if ((paramList != null) && (paramList.size() > 0))
      {
         ArrayList localArrayList = new ArrayList();
         int j = 0;
         for (int i = 0; i < paramList.size(); i++)
         {
            SmsMessage localSmsMessage = (SmsMessage)paramList.get(i);
            if (localSmsMessage != null)
            {
               DataBlock localDataBlock = parseMessage(localSmsMessage, paramString);
               if (localDataBlock != null)
               {
                  localArrayList.add(localDataBlock.data);
                  // Total size is tracked so the result array can be allocated once.
                  j += localDataBlock.data.length;
                  // stop once the last part has been collected
                  if (localDataBlock.status >= localDataBlock.offset)
                     break;
               }
            }
         }
         if (localArrayList.size() > 0)
         {
            byte[] arrayOfByte = new byte[j];
            int k = 0;
            for (int m = 0; m < localArrayList.size(); m++)
            {
               byte[] arrayOfByte1 = (byte[])localArrayList.get(m);
               System.arraycopy(arrayOfByte1, 0, arrayOfByte, k, arrayOfByte1.length);
               k += arrayOfByte1.length;
            }
            return arrayOfByte;
         }
      }
      return null;
   }

   // Builds a PDU with the same fixed header that parseMessage recognises, followed by four BCD
   // fields, a fixed three-byte marker, a one-byte payload length and the payload.
   public static byte[] buildPdu(byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
   {
      byte[] arrayOfByte = null;
      try
      {
         byte[] arrayOfByte1 = CardUtils.hexToBytes("0381100000048110000000");
         ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
         localByteArrayOutputStream.write(arrayOfByte1);
         // Values are reduced modulo 100 or 12 before BCD packing; the last field is packed
         // unreduced.
         localByteArrayOutputStream.write(CardUtils.packBcd((byte)(paramInt1 % 100)));
         localByteArrayOutputStream.write(CardUtils.packBcd((byte)(paramInt2 % 12)));
         localByteArrayOutputStream.write(CardUtils.packBcd((byte)(paramInt3 % 12)));
         localByteArrayOutputStream.write(CardUtils.packBcd((byte)paramInt4));
         localByteArrayOutputStream.write(CardUtils.hexToBytes("010123"));
         // Only the low 8 bits of the length are written, so payloads over 255 bytes record a
         // wrong length.
         localByteArrayOutputStream.write((byte)paramArrayOfByte.length);
         localByteArrayOutputStream.write(paramArrayOfByte);
         arrayOfByte = localByteArrayOutputStream.toByteArray();
      }
      catch (Exception localException)
      {
         // Any failure, including a null payload, makes this return null.
         localException.printStackTrace();
      }
      return arrayOfByte;
   }
}
