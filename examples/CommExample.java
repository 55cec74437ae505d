/*
 * Exercises the CommUtil codecs on the first argument, or on "hello", then builds one packet by
 * hand, a 43-byte header followed by the UTF-8 body. It parses that packet with CommUtil.fromByte
 * and prints the header fields, the body, the last-packet flag and the local host address.
 */
import com.beldatra.iview.communicate.CommUtil;
import com.beldatra.iview.communicate.MSGPacketExt;

import java.nio.charset.StandardCharsets;

/** Runs the library's public calls on the text given as argument. */
public class CommExample {
	
	public static void main(String[] args) throws Exception {
		// The fallback keeps charAt(0) from failing on an empty argument.
		String text = args.length > 0 && !args[0].isEmpty() ? args[0] : "hello";
		char c = text.charAt(0);
		byte[] cb = CommUtil.charToBytes(c);
		System.out.println("char '" + c + "' -> bytes " + String.format("%02x %02x", cb[0], cb[1])
				+ " -> '" + CommUtil.bytesToChar(cb[0], cb[1]) + "'");
		int n = text.hashCode();
		System.out.println("int " + n + " -> " + CommUtil.bytesToInt(CommUtil.intToBytes(n)));
		System.out.println("unsigned 'A' -> " + CommUtil.unsignedByteToChar(
				CommUtil.charToUnsignedByte('A')) + ", 0x0141 -> "
				+ CommUtil.unsignedByteToChar(CommUtil.charToUnsignedByte((char) 0x0141)));
		
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		byte[] packet = new byte[43 + body.length];
		packet[0] = CommUtil.MessageType.REGISTER;
		// Bit 0x80 marks that more packets follow, so the run prints "last packet: false".
		packet[1] = (byte) 0x81;
		System.arraycopy(CommUtil.charToBytes((char) 7), 0, packet, 2, 2);
		System.arraycopy(body, 0, packet, 43, body.length);
		MSGPacketExt msg = CommUtil.fromByte(packet);
		// The mask prints 0x81 as 81 rather than ffffff81.
		System.out.println("header msgType=" + msg.mheader.msgType + " commFlag=0x"
				+ Integer.toHexString(msg.mheader.commFlag & 0xFF)
				+ " errCode=" + (int) msg.mheader.errCode);
		System.out.println("body \"" + new String(msg.mdata, StandardCharsets.UTF_8) + "\"");
		System.out.println("last packet: " + CommUtil.isLastPacket(msg));
		System.out.println("local host: " + CommUtil.getLocalHostAddress());
	}
}
