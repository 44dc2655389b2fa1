/*
 * Speaks a small framed video protocol over a pair of streams. sendRequest writes the fixed
 * request bytes, readACK matches the reply against the fixed acknowledgement, and readFrame then
 * pulls one image per call. Each frame is a fixed six-byte header, then a four-byte little-endian
 * length, then a body whose first 17 bytes are dropped. A read failure inside a frame body sets a
 * flag, which isAtStreamEnd reports to the caller.
 */
package com.ralmerex;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MJXVideoProtocolParserUtil
{
	private final String EXCEPTION = "MJXVideoProtocolParserUtil";
	
	private DataInputStream is = null;
	private OutputStream os = null;
	/**
	 * Counts every byte read while matching frame headers, including bytes that matched.
	 */
	private int uselessByteAmount = 0;
	private boolean isStreamEnd = false;
	
	private final byte[] REQUEST = new byte[] {0x5,0x33,-117,0x11,0xe,
		0x0,0x4,0x0,0x0,0x0,0x0,0x0,0x0,0x0 };
	
	private final byte[] ACK = new byte[] { 0x5, 0x33, -117, 0x11, 0xf, 0x0, 0x1, 0x0, 0x0, 0x0, 0x0 };
	
	private final byte[] FRAME_HEADER = new byte[] { 0x5, 0x33, -117, 0x11, 0x11, 0x0 };
	
	private final int LENGTH_BYTE_AMOUNT = 4;
	
	public MJXVideoProtocolParserUtil(InputStream is,OutputStream os)
	{
		// Buffered so that the single-byte reads below do not each go to the underlying stream.
		this.is = new DataInputStream(new BufferedInputStream(is));
		this.os = os;
		isStreamEnd = false;
	}
	
	
	/******************************************************
	 * 
	 * 视频传输固定协议请求指令
	 * {0x5, 0x33, -117, 0x11, 0xe,0x0,0x4, 0x0,0x0,0x0,0x0,0x0,0x0,0x0}
	 * 
	 *******************************************************/
	public boolean sendRequest()
	{
		boolean result = false;
		try
		{
			os.write(REQUEST);
			result = true;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/********************************************************************
	 * 
	 * 从服务器读取返回值，和以下字节数组比较，如果一致，则返回true，否则返回false
	 * new byte[] { 0x5, 0x33,-117,  0x11, 0xf,0x0, 0x1,  0x0,0x0,0x0,0x0}
	 * 
	 ********************************************************************/
	public boolean readACK()
	{
		boolean result = false;
		int i=0;
		byte temp = 0;
		try
		{
			// Any byte that does not match ends the check with false; the bytes already read are
			// consumed and not put back.
			while(i<ACK.length)
			{
				temp = is.readByte();
				
				if(temp == ACK[i])
				{
					++i;
				}else
				{
					return result;
				}
			}
			
			while(temp == 10 || temp == 13)
			{
				try
				{
					temp = is.readByte();
		
				}catch(IOException e)
				{
				}
			}
			
			return true;
			
		}catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		return result;
		
	}
	
	/******************************************************************************************
	 * 读取一帧数据：
	 *    1：协议头【0x5, 0x33, -117,0x11,0x11，0x0】
	 *    2：视频帧长度，4个字节，低位在前
	 *    3：帧数据的前17个字节跳过，其余为图片数据
	 ********************************************************************************************/
	public byte[] readFrame(int frameLength)
	{
		byte[] result = null;
		// A header mismatch returns null, and the mismatched byte is already consumed, so the next
		// call starts matching at the byte after it.
		if(readFrameHeader())
		{
			ResizableByteArrayOutputStream rbaos = new ResizableByteArrayOutputStream();
			int i=0;
			byte temp = 0;
			
		    // The length comes from the stream, not from the argument; a length under 17 cannot
		    // hold the skipped prefix, so null is returned.
		    frameLength = readFrameLength();
		    
		    if(frameLength < 17)
		    {
		    	return result;
		    }
			
			while(i < frameLength)
			{
				try
				{
					temp = is.readByte();
				}catch(IOException e)
				{
					this.isStreamEnd = true;
					e.printStackTrace();
					break;
				}
				
				// The first 17 body bytes are read and discarded; for a length of 1000, the result
				// holds body bytes 17 to 999, which is 983 bytes.
				if(i < 17)				//空位先不用
				{
				
				}else
				{
					rbaos.write(temp);	
				}
				
				++i;
			}	
			
			
			try
			{
				rbaos.close();
				if(i >= frameLength)
				{
					// Calls resize with the image size, frameLength minus 17, and only when the
					// whole body was read.
					rbaos.resize(frameLength-17);
				}
			}catch(IOException ie)
			{
				ie.printStackTrace();
			}			
			
			
			// A body cut short by a read error gives null; otherwise the collected image bytes are
			// returned.
			if(i < frameLength && this.isStreamEnd)
			{
			}else
			{
				result = rbaos.toByteArray();
			}
		}
		
		return result;
	}
	

	
	private boolean readFrameHeader()
	{
		boolean result = false;
		int i=0;
		byte temp = 0;
		while(i < FRAME_HEADER.length)
		{
			try
			{
				temp = is.readByte();
				++uselessByteAmount;
			}catch(IOException e)
			{
				e.printStackTrace();
			}
			if(temp == FRAME_HEADER[i])
			{
				++i;
			}else
			{
				break;
			}
		}
		
		
		if(i < FRAME_HEADER.length)
		{
		}else
		{
			result = true;
		}
		
		return result;
		
	}
	
	
	/*******************************************
	 * 
	 * 读取4个字节长度 ，length += byte * 256^i ,i从0开始
 	 *******************************************/
	private int readFrameLength()
	{
		int result = 0;
		int i=0;
		byte temp = 0;
		try
		{
			while(i < LENGTH_BYTE_AMOUNT)
			{
				temp = is.readByte();
				// Little-endian with each byte masked to be unsigned: the bytes 0x10 0x27 0x00
				// 0x00 give 16 + 39*256 = 10000.
				result += (temp & 0xFF)*Math.pow(256, i);
				++i;
			}
		}catch(IOException e)
		{
			e.printStackTrace();
			// A failed read gives 0, which readFrame rejects as shorter than 17.
			result = 0;
		}
		
		return result;
	}
	
	public boolean isAtStreamEnd()
	{
		return this.isStreamEnd;
	}
	
}
