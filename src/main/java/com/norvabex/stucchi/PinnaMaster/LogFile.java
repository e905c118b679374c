package com.norvabex.stucchi.PinnaMaster;

import android.util.Log;

public class LogFile {
	public static void log(String source, String message) {
		 // Logs message at verbose level under the fixed tag "I.C.LogFile".
		 Log.v("I.C."+"LogFile",message);
		}
}
