package com.beldatra.iview.communicate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The 43-byte packet header, big-endian:
 * <pre>
 * offset 0      msgType   byte, one of CommUtil.MessageType
 * offset 1      commFlag  byte, bit 0x80 set means more packets follow
 * offsets 2-3   errCode   char, one of CommUtil.ErrorCode or another code
 * offsets 4-42  not read by this library
 * </pre>
 */
public class MSGHead {
	
	public byte msgType;
	
	public byte commFlag;
	
	public char errCode;
	
	/**
	 * Reads only the first four bytes; fewer than four throws EOFException.
	 */
	public void fromByte(byte[] buf) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
		msgType = in.readByte();
		commFlag = in.readByte();
		// Two bytes, high first and unsigned: 0xBE 0xEF gives 0xBEEF.
		errCode = in.readChar();
	}
}
