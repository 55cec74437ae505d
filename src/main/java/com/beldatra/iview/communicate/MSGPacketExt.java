package com.beldatra.iview.communicate;

/**
 * A received packet: its header and the body bytes after it.
 */
public class MSGPacketExt {
	
	public MSGHead mheader;
	
	public byte[] mdata;
	
	/**
	 * Keeps both references as given; later changes to data show in mdata.
	 */
	public MSGPacketExt(MSGHead header, byte[] data) {
		mheader = header;
		mdata = data;
	}
}
