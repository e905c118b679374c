package com.norvabex.stucchi.PinnaMaster;

import android.util.Log;

public class LogFile {
	public static void log(String s1, String s2) {
		 // Logs s2 at verbose level under the fixed tag "I.C.LogFile".
		 Log.v("I.C."+"LogFile",s2);
		}
}
