/*
 * Mutable holder for one port entry: an ID, a port number, a transport-parameter string, a secured
 * flag and four general long fields. A new instance starts with empty strings, port -1, not
 * secured and all four fields at 0.
 */
package com.seldetia.webapi.core;

public class PortInfo
{
	private String strID;
	private int iPort;
	private String strTransportParams;
	private boolean bIsSecured;
	private long lField1;
	private long lField2;
	private long lField3;
	private long lField4;
	
	
	public PortInfo()
	{
		strID = "";
		iPort = -1;
		strTransportParams = "";
		bIsSecured = false;
		lField1 = 0;
		lField2 = 0;
		lField3 = 0;
		lField4 = 0;
	}
	
	public void setID(String strID)
	{
		this.strID = strID;
	}
	public String getID()
	{
		return strID;
	}
	
	public void setPort(int iPort)
	{
		this.iPort = iPort;
	}
	public int getPort()
	{
		return iPort;
	}	
	
	public void setTransportParams(String strTransportParams)
	{
		this.strTransportParams = strTransportParams;
		
		// A parameter string containing "tls=1" sets the flag, but a later string without it never
		// clears the flag. Only setIsSecured can turn it off.
		if(strTransportParams != null && strTransportParams.contains("tls=1"))
		{
			bIsSecured = true;
		}
	}
	
	public String getTransportParams()
	{
		return strTransportParams;
	}
	
	public void setIsSecured(boolean bIsSecured)
	{
		this.bIsSecured = bIsSecured;
	}
	
	public boolean getIsSecured()
	{
		return bIsSecured;
	}
	
	public void setField1(long lField1)
	{
		this.lField1 = lField1;
	}
	public long getField1()
	{
		return lField1;
	}
	
	public void setField2(long lField2)
	{
		this.lField2 = lField2;
	}
	public long getField2()
	{
		return lField2;
	}
	
	public void setField3(long lField3)
	{
		this.lField3 = lField3;
	}
	public long getField3()
	{
		return lField3;
	}
	
	public void setField4(long lField4)
	{
		this.lField4 = lField4;
	}
	public long getField4()
	{
		return lField4;
	}
}
