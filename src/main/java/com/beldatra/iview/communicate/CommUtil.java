/*
 * Converts between Java primitives and the big-endian byte layout used by the messaging code. It
 * splits a raw packet into a 43-byte header and a body, and classifies received packets by their
 * header error code and continuation flag. It also holds constant groups for notifications,
 * process ids, error codes, send results, connection states and message types, plus a lookup that
 * turns a message type into a short log label. All methods are static, and the logger is the only
 * shared state.
 */
package com.beldatra.iview.communicate;

import com.beldatra.iview.util.log.IviewLoggerProxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class CommUtil {
	
	/**
	 * Used only by getLocalHostAddress, to trace a failed local-host lookup.
	 */
	private static final IviewLoggerProxy LOGGER = IviewLoggerProxy.getLogger(
			CommUtil.class, "IVIEW");
	
	private static final int MAX_UNSIGNED_BYTE = 0xFF;
	
	private static final int CHAR_BYTES_NUM = 2;
	
	private static final int INT_BYTES_NUM = 4;
	
	private static final int ONE_BYTE_BITS = 8;
	
	private static final int TWO_BYTES_BITS = 16;
	
	private static final int THREE_BYTES_BITS = 24;
	
	/**
	 * Lies outside the SendState range of -5 to 3, so a clean-packet result from checkValidPacket
	 * cannot be mistaken for any send state.
	 */
	static final int VALID_PACKET = Integer.MIN_VALUE;
	
	public static byte[] charToBytes(char x) {
		// Stores the char big-endian, so 0x1234 becomes {0x12, 0x34}; bytesToChar reverses it.
		byte[] buf = new byte[CHAR_BYTES_NUM];
		// high byte;
		buf[0] = (byte) (x >> ONE_BYTE_BITS);
		// low byte;
		buf[1] = (byte) x;
		return buf;
	}
	
	public static char bytesToChar(byte buf0, byte buf1) {
		// Masking with 0xFF stops sign extension; without it, byte 0xF4 would widen to a negative
		// int and spill into the high byte. For (0x12, 0xF4) the result is 0x1200 + 0xF4 = 0x12F4.
		return (char) (((buf0 & MAX_UNSIGNED_BYTE) << ONE_BYTE_BITS) +
						 (buf1 & MAX_UNSIGNED_BYTE));
	}
	
	public static byte charToUnsignedByte(char x) {
		// Values 0 to 255 fit in one byte. A larger char is reported through
		// CommHandle.logException and then still truncated to its low byte, so 0x0141 yields 0x41.
		if (x <= MAX_UNSIGNED_BYTE) {
			return (byte) x;
		}
		else { 
			Exception ex = new Exception("Char:" + x + " > 255");
			CommHandle.logException(4, ex);
			// Just keep the lowest byte
			return (byte) x;
		}
	}
	
	public static char unsignedByteToChar(byte value) {
		// Reverses charToUnsignedByte, so byte -1 (0xFF) gives char 255 rather than a negative
		// value.
		return (char) (value & MAX_UNSIGNED_BYTE);
	}
	
	public static byte[] intToBytes(int x) {
		// Each cast keeps only the low 8 bits of its shift, most significant byte first:
		// 0x01020304 gives {1, 2, 3, 4}, and -1 gives four 0xFF bytes.
		byte[] buf = new byte[INT_BYTES_NUM];
		// high byte;
		buf[0] = (byte)(x >> THREE_BYTES_BITS);
		buf[1] = (byte)(x >> TWO_BYTES_BITS);
		buf[2] = (byte)(x >> ONE_BYTE_BITS);
		// low byte;
		buf[3] = (byte) x;
		return buf;
	}
	
	public static MSGPacketExt fromByte(byte[] pPackage) throws IOException {
		// 将头解析出来
		byte[] mheaderByte = new byte[43];
		// 数据头
		System.arraycopy(pPackage, 0, mheaderByte, 0,
				43);
		// MSGHead.fromByte decodes the first 43 bytes, and every remaining byte becomes the body.
		// A 43-byte packet yields an empty body, while shorter input makes the first arraycopy
		// throw.
		MSGHead datahead = new MSGHead();
		datahead.fromByte(mheaderByte);
		// 将数据体解析出来
		byte[] dataByte = new byte[pPackage.length - 43];
		System.arraycopy(pPackage, 43, dataByte, 0,
				pPackage.length - 43);
		return new MSGPacketExt(datahead, dataByte);
	}
	
	public static int bytesToInt(byte[] buf) {
		if (buf.length != INT_BYTES_NUM) {
			throw new IllegalArgumentException("bytesToInt(): bytes.length != 4");
		}
		// Masking before shifting lets {0xFF, 0xFF, 0xFF, 0xFF} sum through int overflow to -1, so
		// any value round-trips through intToBytes.
		return	((buf[0] & MAX_UNSIGNED_BYTE) << THREE_BYTES_BITS) + 
				((buf[1] & MAX_UNSIGNED_BYTE) << TWO_BYTES_BITS) +
				((buf[2] & MAX_UNSIGNED_BYTE) << ONE_BYTE_BITS) +
				(buf[3] & MAX_UNSIGNED_BYTE);
	}
	
	static final int checkValidPacket(MSGPacketExt msg) {
		// Only the two dispatch error codes are mapped, each logged and turned into its SendState
		// value; any other errCode, zero included, counts as valid.
		if (msg.mheader.errCode == ErrorCode.IMAP_MDP_DISP_ERROR) {
			CommHandle.logErrCode(1, "Invalid msg with errCode, ", msg);
			return SendState.MDP_DISPATCH_ERROR;
		}
		else if (msg.mheader.errCode == ErrorCode.IMAP_TMGR_DISP_ERROR) {
			CommHandle.logErrCode(1, "Invalid msg with errCode, ", msg);
			return SendState.TMGR_DISPATCH_ERROR;
		}
		return VALID_PACKET;
	}
	
	public static String[] getIDS(MSGPacketExt msg) {
		String[] ids = new String[3];
		return ids;
	}
	
	public final static boolean isLastPacket(MSGPacketExt msg) {
		// The high bit of commFlag marks that more packets follow
		if ((msg.mheader.commFlag & 0x80) != 0) {
			return false;
		}
		else {
			return true;
		}
	}
	
	public static interface CommNotify {
		public static final char UNCONNECTED	= 0x0001;
	}
	
	public static interface ProcessID {
		public static final char MDP_PROCESSID			= 0x0002;
	}
	
	public static interface ErrorCode {
		// Dispatch error
		public static final char IMAP_MDP_DISP_ERROR	= 0x0003;
		// Task manager dispatch error
		public static final char IMAP_TMGR_DISP_ERROR	= 0x0004;
	}
	
	public static interface SendState {
		// Task Manager dispatch error
		public static final int TMGR_DISPATCH_ERROR	= -5;
		// IMAP-MDP Dispatch error
		public static final int MDP_DISPATCH_ERROR	= -4;
		// Socket error;
		public static final int SOCKET_ERROR	= -3;
		// Package data error;
		public static final int DATA_ERROR		= -2;
		// Send data timeout;
		public static final int TIMEOUT			= -1;
		// Send data success;
		@Deprecated
		public static final int SURCCESS		= 0;
		// Send data success;
		public static final int SUCCESS		= 0;
		// Initial state;
		public static final int INITIAL		= 1;
		// Packet full and then wait for other packets;
		public static final int WAITING		= 2;
		// Cancel task
		public static final int CANCEL		= 3;
	}
	
	public static class CommState {
		/** 链路失败 */
		public static final byte SOCKET_FAIL = -1;
		/** 该邮箱没有注册*/
		@Deprecated
		public static final byte NOT_REGISTERL = -2;
		/**
		 * NOT_REGISTER aliases -2 and NOT_CONNECT aliases -3, so comparisons against either name
		 * of a pair behave the same.
		 */
		@SuppressWarnings("dep-ann")
		public static final byte NOT_REGISTER = NOT_REGISTERL;
		/** 错误*/
		public static final byte SOCKET_ERROR = -3;
		@SuppressWarnings("dep-ann")
		public static final byte NOT_CONNECT	= SOCKET_ERROR;
		/** 正常*/
		public static final byte NORMAL = 1;
		/** 停止服务,出错不能恢复*/
		public static final byte CLOSED = 2;
	}
	
	public static class MessageType {
		
		public  static final byte REQUESTBROADCAST = 0x01;
		public  static final byte RESPONSEBROADCAST = 0x02;
		/** 注册	*/
		public  static final byte REGISTER = 0x03;
		/** 服务重起*/
		public static final byte RESTART = 0x04;
		public static final byte SENDANSWERFRAME = 0x05;
		/** 请求非广播消息*/
		public static final byte REQUESTNOTBROADCAST = 0x06;
		/** 响应非广播消息*/
		public static final byte RESPONSENOTBROADCAST = 0x07;
		/** 定时登陆*/
		public static final byte TIMER = 0x08;
		/** 用于关闭连接 */
		public static final byte EXIT = 0x09;
		
		/** 通信服务器的连接状态*/
		public static final byte SHAKEHAND = 0x10;
		/** 重起连接 */
		public static final byte RECONNECT = 0x11;	
		public static final byte MSG_DISPFAIL_RSP = 0x1B;
		public static final byte MSG_GETRESOURCE = 0x1C;
		/** 通信服务器的连接状态*/
		public static final byte MSG_SERVER_STATE = 0x15;
		public static final byte MSG_ASYN_REQ = 0x1F;
		public static final byte MSG_ASYN_RSP = 0x20;
		public static final byte MSG_ALL_BC = 0x21;
		
		static String getMsgTypeString(byte msgType) {
			// Codes without a case here, such as MSG_ASYN_REQ, MSG_ASYN_RSP and MSG_ALL_BC, fall
			// through to "Not_Define".
			switch (msgType) {
			case REQUESTBROADCAST:
				return "REQ_BC";
			case RESPONSEBROADCAST:
				return "RSP_BC";
			case REGISTER:
				return "REG";
			case RESTART:
				return "RESTART";
			case SENDANSWERFRAME:
				return "HAND_RSP";
			case REQUESTNOTBROADCAST:
				return "REQ_NBC";
			case RESPONSENOTBROADCAST:
				return "RSP_NBC";	
			case TIMER:
				return "TIMER";
			case EXIT:
				return "EXIT";
			case SHAKEHAND:
				return "SHAKEHAND";
			case RECONNECT:
				return "RECONNECT";
			case MSG_GETRESOURCE:
				return "MSG_GETRESOURCE";
			case MSG_SERVER_STATE:
				return "MSG_SERVER_STATE";
			case MSG_DISPFAIL_RSP:
				return "MSG_DISPFAIL_RSP";
			default:
				return "Not_Define";
			}
		}
	}

	/**
	 * 获得本机IP地址
     */
	public static String getLocalHostAddress() {
		// Returns null when the local host cannot be resolved, after trace-logging the message, so
		// callers must handle null.
		InetAddress ipAddress = null;
		try {
			ipAddress = getLocalHost();
		} catch (UnknownHostException e) {
			LOGGER.trace(e.getMessage());
			return null;
		}
		return getHostAddress(ipAddress);
	}
	/** 获得IP地址 */
	public static String getHostAddress(InetAddress addr) {
		// Returns the textual IP form; a null addr throws NullPointerException here.
		return addr.getHostAddress();
	}
	 /** 获得本台计算机的 <code>InetAddress</code> 对象 */
	static InetAddress getLocalHost() throws UnknownHostException {
		return InetAddress.getLocalHost();
	}
}
