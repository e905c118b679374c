package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class SetPasswordClickListener implements DialogInterface.OnClickListener{

	private final SetPassword activity;

	SetPasswordClickListener(SetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		byte        rx[]    = new byte[15];
		String      t;
		int size;
		byte i;
		byte buff[];
		try{
			t=activity.passwordEdit.getText().toString();
			size=t.getBytes("UTF-8").length;
			// rx has 15 bytes: f1 02, the password bytes, 00, then the length. For example, "abc"
			// gives f1 02 61 62 63 00 03. size counts the UTF-8 bytes, all of which are copied.
			if(size<10){
				buff=t.getBytes("UTF-8");
				rx[0]=(byte)(0xf1);
				rx[1]=(byte)(0x02);
				for(i=0; i<size; i++){
					rx[i+2]=(byte)(buff[i]);
				}
				rx[size+2]=0x00;
		        rx[size+3]=(byte)(size);
				MainActivity.bleInterface.bleService.writeTx(rx);
	            // Stored locally only after write returns without throwing.
	            ConfigFiles.setValue("ProgrammerPassword", activity.passwordEdit.getText().toString());
			} else {
				activity.passwordEdit.setText(ConfigFiles.getValue("ProgrammerPassword"));
			}
		} catch(Exception x){
			LogFile.log(getClass().getSimpleName(), "Error Write Password");
			// Neither sent nor stored: the field shows the stored password again.
			activity.passwordEdit.setText(ConfigFiles.getValue("ProgrammerPassword"));
		}
	}			
}
