/*
 * The constructor stores the three references as given; the list is not copied, so later changes
 * to the caller's list show through entries.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;

import java.util.List;

/**
 * Keeps a context, a name and an untyped list of entries together.
 */
public class CrashReporter {
	
	private Context context;
	private List entries;
	@SuppressWarnings("unused")
	private String name;

	public CrashReporter(Context context, String name, List entries) {
		this.context = context;
		this.name = name;
		this.entries = entries;
	}

}
