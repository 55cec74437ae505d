/*
 * JUnit tests that pin down CommUtil: big-endian char and int codecs, unsigned-byte masking, the
 * header and body split at offset 43, and the more-packets bit. They also cover dispatch error
 * codes mapped to send states and logged through CommHandle, message-type names and host-address
 * strings. The packet helper builds inputs in the layout MSGHead reads.
 */
package com.beldatra.iview.communicate;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class CommUtilTest {
	
	/** A 43-byte header with the given fields, followed by the body. */
	private static byte[] packet(byte msgType, int commFlag, char errCode, byte... body) {
		// With no body arguments the varargs array is empty, giving a header-only packet of 43
		// bytes.
		byte[] buf = new byte[43 + body.length];
		buf[0] = msgType;
		// Taking an int lets callers write 0x81 without a cast; the narrowing keeps the low byte.
		buf[1] = (byte) commFlag;
		System.arraycopy(CommUtil.charToBytes(errCode), 0, buf, 2, 2);
		System.arraycopy(body, 0, buf, 43, body.length);
		return buf;
	}
	
	@Test
	public void charCodecRoundTripsHighByte() {
		// A high byte above 0x7F catches sign extension when the two bytes are joined.
		byte[] buf = CommUtil.charToBytes((char) 0x9A7F);
		assertArrayEquals(new byte[] {(byte) 0x9A, 0x7F}, buf);
		assertEquals((char) 0x9A7F, CommUtil.bytesToChar(buf[0], buf[1]));
	}
	
	@Test
	public void unsignedBytesMaskAndTruncate() {
		assertEquals((char) 240, CommUtil.unsignedByteToChar((byte) 0xF0));
		assertEquals((byte) 0xF0, CommUtil.charToUnsignedByte((char) 0xF0));
		// Only the low byte survives: 0x0141 becomes 0x41.
		assertEquals((byte) 0x41, CommUtil.charToUnsignedByte((char) 0x0141));
	}
	
	@Test
	public void intCodecIsBigEndianAndNeedsFourBytes() {
		assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, CommUtil.intToBytes(0x12345678));
		assertEquals(0x12345678, CommUtil.bytesToInt(CommUtil.intToBytes(0x12345678)));
		assertEquals(-1, CommUtil.bytesToInt(new byte[] {-1, -1, -1, -1}));
		// Exactly four bytes are required; three and five are both rejected.
		assertThrows(IllegalArgumentException.class, () -> CommUtil.bytesToInt(new byte[3]));
		assertThrows(IllegalArgumentException.class, () -> CommUtil.bytesToInt(new byte[5]));
	}
	
	@Test
	public void fromByteSplitsHeaderAndBody() throws Exception {
		MSGPacketExt msg = CommUtil.fromByte(packet(CommUtil.MessageType.REGISTER, 0x81,
				(char) 0xBEEF, (byte) 'h', (byte) 'i'));
		assertEquals(CommUtil.MessageType.REGISTER, msg.mheader.msgType);
		assertEquals((byte) 0x81, msg.mheader.commFlag);
		assertEquals((char) 0xBEEF, msg.mheader.errCode);
		assertArrayEquals(new byte[] {'h', 'i'}, msg.mdata);
		assertArrayEquals(new String[3], CommUtil.getIDS(msg));
		
		// Exactly 43 bytes yields an empty body; one byte fewer cannot hold the header.
		assertEquals(0, CommUtil.fromByte(new byte[43]).mdata.length);
		assertThrows(IndexOutOfBoundsException.class, () -> CommUtil.fromByte(new byte[42]));
	}
	
	@Test
	public void lastPacketHasHighBitOfCommFlagClear() throws Exception {
		assertFalse(CommUtil.isLastPacket(CommUtil.fromByte(packet((byte) 0, 0x81, (char) 0))));
		assertTrue(CommUtil.isLastPacket(CommUtil.fromByte(packet((byte) 0, 0x01, (char) 0))));
	}
	
	@Test
	public void dispatchErrorCodesAreLoggedAndReported() throws Exception {
		final List<String> lines = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}
			@Override
			public void flush() {
			}
			@Override
			public void close() {
			}
		};
		// This is the same name IviewLoggerProxy builds for CommHandle, so this handler receives
		// CommHandle's records.
		Logger logger = Logger.getLogger("IVIEW." + CommHandle.class.getName());
		logger.addHandler(handler);
		try {
			assertEquals(CommUtil.SendState.MDP_DISPATCH_ERROR, CommUtil.checkValidPacket(
					CommUtil.fromByte(packet(CommUtil.MessageType.REGISTER, 0,
							CommUtil.ErrorCode.IMAP_MDP_DISP_ERROR))));
			assertEquals(CommUtil.SendState.TMGR_DISPATCH_ERROR, CommUtil.checkValidPacket(
					CommUtil.fromByte(packet(CommUtil.MessageType.TIMER, 0,
							CommUtil.ErrorCode.IMAP_TMGR_DISP_ERROR))));
			// Code 5 is no dispatch error, so the packet is valid and must add no captured line.
			assertEquals(CommUtil.VALID_PACKET, CommUtil.checkValidPacket(
					CommUtil.fromByte(packet(CommUtil.MessageType.TIMER, 0, (char) 5))));
		} finally {
			// Removing the handler in finally keeps later tests from adding to this list.
			logger.removeHandler(handler);
		}
		assertEquals(2, lines.size());
		// Each message is logErrCode's text plus "msgType", the type name and the numeric code.
		assertEquals("Invalid msg with errCode, msgType REG, errCode 3", lines.get(0));
		assertEquals("Invalid msg with errCode, msgType TIMER, errCode 4", lines.get(1));
	}
	
	@Test
	public void msgTypeStringNamesKnownTypesOnly() {
		assertEquals("SHAKEHAND", CommUtil.MessageType.getMsgTypeString(
				CommUtil.MessageType.SHAKEHAND));
		// MSG_ASYN_REQ has no name, so the fallback string comes back.
		assertEquals("Not_Define", CommUtil.MessageType.getMsgTypeString(
				CommUtil.MessageType.MSG_ASYN_REQ));
	}
	
	@Test
	public void hostAddressesAreGiven() throws Exception {
		assertEquals("127.0.0.1", CommUtil.getHostAddress(
				InetAddress.getByAddress(new byte[] {127, 0, 0, 1})));
		// The local address depends on the machine, so only its presence is checked.
		assertNotNull(CommUtil.getLocalHostAddress());
	}
}
