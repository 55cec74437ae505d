/*
 * Turns a numeric level into a severity on one logger, named "IVIEW." plus this class's name, for
 * exceptions and for packets that carry an error code.
 */
package com.beldatra.iview.communicate;

import com.beldatra.iview.util.log.IviewLoggerProxy;

/**
 * Logs what CommUtil meets. The level is the caller's: 1 error, 2 warn, 3 info, 4 debug;
 * lower is more severe.
 */
public class CommHandle {
	
	private static final IviewLoggerProxy LOGGER = IviewLoggerProxy.getLogger(
			CommHandle.class, "IVIEW");
	
	public static void logException(int level, Exception ex) {
		log(level, ex.getMessage(), ex);
	}
	
	public static void logErrCode(int level, String text, MSGPacketExt msg) {
		// Callers end text with its own separator, e.g. "Invalid msg with errCode, ".
		log(level, text + "msgType " + CommUtil.MessageType.getMsgTypeString(msg.mheader.msgType)
				+ ", errCode " + (int) msg.mheader.errCode, null);
	}
	
	private static void log(int level, String line, Throwable t) {
		// Zero and negative levels also count as error, and anything above 3 is debug.
		if (level <= 1) {
			LOGGER.error(line, t);
		}
		else if (level == 2) {
			LOGGER.warn(line, t);
		}
		else if (level == 3) {
			LOGGER.info(line, t);
		}
		else {
			LOGGER.debug(line, t);
		}
	}
}
