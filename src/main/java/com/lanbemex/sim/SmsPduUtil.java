/*
 * Packs data into SMS PDUs and reads it back, so a byte payload can span several messages and be
 * reassembled. buildPdu writes a fixed hex prefix, four packed header values, a fixed three-byte
 * field, a length byte and the data. parseMessage recognises that prefix, or a second fixed prefix
 * whose header sits in the last six PDU bytes, and returns the header and data as a DataBlock.
 * joinUserData concatenates the blocks of a message list in order until one marks the last part.
 */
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
   // Returns null for a null message, for user data whose hex starts with skipPrefix, for a null
   // PDU or one matching neither prefix, and for an empty or too-short payload.
   public static DataBlock parseMessage(SmsMessage message, String skipPrefix)
   {
      DataBlock block = null;
      if (message != null)
      {
         byte[] userData = message.getUserData();
         if (userData == null)
            CardUtils.logDebug("userData is null");
         else
            CardUtils.logDebug("userData = " + CardUtils.bytesToHex(userData));
         // user data starting with the given prefix is skipped
         if ((userData == null) || (!CardUtils.bytesToHex(userData).startsWith(skipPrefix)))
         {
            byte[] pdu = message.getPdu();
            CardUtils.logDebug("===========================");
            CardUtils.logDebug(CardUtils.bytesToHex(pdu));
            CardUtils.logDebug("===========================");
            if (pdu != null)
            {
               String pduHex = CardUtils.bytesToHex(pdu);
               // The length check makes sure the 14 hex digits of header after the prefix exist
               // before they are read.
               if ((pduHex.startsWith("0381100000048110000000")) && (pduHex.length() >= "0381100000048110000000".length() + 14))
               {
                  String bodyHex = pduHex.substring("0381100000048110000000".length());
                  byte[] fields = CardUtils.hexToBytes(bodyHex.substring(0, 14));
                  // Only the first three of the seven header bytes are read, each passed through
                  // swapNibbles; the other four are skipped.
                  byte length = CardUtils.swapNibbles(fields[0]);
                  byte offset = CardUtils.swapNibbles(fields[1]);
                  byte status = CardUtils.swapNibbles(fields[2]);
                  String payloadHex = bodyHex.substring(14);
                  if (!TextUtils.isEmpty(payloadHex))
                  {
                     // first byte is the payload length, read as unsigned
                     int size = CardUtils.hexToBytes(payloadHex)[0];
                     // A byte n from 0 up becomes n+1 to include the length byte itself; a negative
                     // byte b becomes b+257, e.g. -1 (0xFF) gives 256, i.e. 255 plus the length
                     // byte.
                     if (size >= 0)
                        size++;
                     else
                        size += 257;
                     // A length byte that claims more than the hex holds yields no block. For
                     // example, "03AABB" gives size 4 and needs 8 digits but has 6, while "02AABB"
                     // gives size 3 and keeps "AABB". Any digits past size are ignored.
                     if (size * 2 <= payloadHex.length())
                     {
                        // Drops the two hex digits of the length byte, keeping size-1 payload bytes.
                        String dataHex = payloadHex.substring(2, size * 2);
                        block = new DataBlock();
                        block.length = length;
                        block.offset = offset;
                        block.status = status;
                        block.data = CardUtils.hexToBytes(dataHex);
                     }
                  }
               }
               else if ((pduHex.startsWith("000002100204020068060100")) && (userData != null))
               {
                  // Here the header comes from the last six PDU bytes without nibble swapping, and
                  // the data is the message's user data as returned.
                  String trailerHex = pduHex.substring(pdu.length * 2 - 12, pdu.length * 2);
                  byte[] fields = CardUtils.hexToBytes(trailerHex);
                  block = new DataBlock();
                  block.length = fields[0];
                  block.offset = fields[1];
                  block.status = fields[2];
                  block.data = userData;
               }
            }
            if (block == null)
               CardUtils.logDebug("get message is null");
         }
      }
      return block;
   }

   // Returns null for a null or empty list, or when no message yields a block. Null entries and
   // unparsed messages are skipped, and parts are joined in list order, not by their offset value.
   public static byte[] joinUserData(List<SmsMessage> messages, String skipPrefix)
   {
      if ((messages != null) && (messages.size() > 0))
      {
         ArrayList<byte[]> parts = new ArrayList<byte[]>();
         int total = 0;
         for (int i = 0; i < messages.size(); i++)
         {
            SmsMessage message = messages.get(i);
            if (message != null)
            {
               // The loop ends at the first block whose status reaches its offset. For example,
               // with offset 3, statuses 1 and 2 continue and status 3 stops, so later messages
               // are not read.
               DataBlock block = parseMessage(message, skipPrefix);
               if (block != null)
               {
                  parts.add(block.data);
                  total += block.data.length;
                  // stop once the last part has been collected
                  if (block.status >= block.offset)
                     break;
               }
            }
         }
         if (parts.size() > 0)
         {
            // total is the sum of the collected part lengths, so the copies fill the array
            // exactly.
            byte[] joined = new byte[total];
            int pos = 0;
            for (int i = 0; i < parts.size(); i++)
            {
               byte[] part = parts.get(i);
               System.arraycopy(part, 0, joined, pos, part.length);
               pos += part.length;
            }
            return joined;
         }
      }
      return null;
   }

   // Header values are reduced before packing: length modulo 100, offset and status modulo 12, and
   // reserved as given. For example, length 123 is packed as 23 and offset 14 as 2. Returns null
   // if any write throws.
   public static byte[] buildPdu(byte[] data, int length, int offset, int status, int reserved)
   {
      byte[] pdu = null;
      try
      {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         out.write(CardUtils.hexToBytes("0381100000048110000000"));
         out.write(CardUtils.packBcd((byte)(length % 100)));
         out.write(CardUtils.packBcd((byte)(offset % 12)));
         out.write(CardUtils.packBcd((byte)(status % 12)));
         out.write(CardUtils.packBcd((byte)reserved));
         out.write(CardUtils.hexToBytes("010123"));
         // A single byte holding data.length, which parseMessage reads back as the payload length;
         // a null data array throws here, is caught, and gives a null result.
         out.write((byte)data.length);
         out.write(data);
         pdu = out.toByteArray();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return pdu;
   }
}
