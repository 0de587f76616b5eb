/*
 * Turns a byte count into a readable size string using binary multiples of 1024 and the unit
 * labels below.
 */
package com.meltavex.storage.helpers;

public class FormatHelper
{
	private static String sizeunit_bytes = "bytes";
	private static String sizeunit_kilobytes = "K";
	private static String sizeunit_megabytes = "M";
	private static String sizeunit_gigabytes = "G";
	
	private static final long kB =  1024L;
	private static final long mB =  1048576L;
	private static final long gB =  1073741824L;
	
	
	public static String formatFileSize(long filesizeInBytes)
	{
		String bytes = sizeunit_bytes;
		double formatedSize = filesizeInBytes;
		
		// Thresholds are tested largest first, so the first match picks the unit: 1536 fails the G
		// and M tests, passes the K test and becomes 1.5 K.
		if(formatedSize >= gB)                    
		{
			formatedSize = formatedSize/gB;
			bytes = sizeunit_gigabytes;
		}
		else if(formatedSize >= mB)                    
		{
			formatedSize = formatedSize/mB;
			bytes = sizeunit_megabytes;
		}
		else if(formatedSize >= kB)
		{
			formatedSize = formatedSize/kB;
			bytes = sizeunit_kilobytes;
		}
		
		// Two decimals and locale grouping are applied in every case, so 500 gives "500.00 bytes",
		// and negative input stays in bytes.
		return String.format("%1$,3.2f %2$s", formatedSize, bytes);
	}
}
