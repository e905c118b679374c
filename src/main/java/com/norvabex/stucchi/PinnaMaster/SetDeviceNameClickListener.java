package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class SetDeviceNameClickListener implements DialogInterface.OnClickListener{

	private final SetPassword activity;

	SetDeviceNameClickListener(SetPassword activity) {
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
			t=activity.deviceNameEdit.getText().toString();
			size=t.getBytes("UTF-8").length;
			// The frame is f1 07, the name bytes, 00, then the length. size counts the UTF-8
			// bytes, all of which are copied into the 15-byte buffer.
			if(size<10){
				buff=t.getBytes("UTF-8");
				rx[0]=(byte)(0xf1);
				rx[1]=(byte)(0x07);
				for(i=0; i<size; i++){
					rx[i+2]=(byte)(buff[i]);
				}
				rx[size+2]=0x00;
		        rx[size+3]=(byte)(size);
				MainActivity.bleInterface.bleService.writeTx(rx);
	            // The local name is updated only after write returns without throwing.
	            MainActivity.deviceLabels[SetPassword.selectedIndex] = activity.deviceNameEdit.getText().toString();
			} else {
				activity.deviceNameEdit.setText(MainActivity.deviceLabels[SetPassword.selectedIndex]);
			}
		} catch(Exception x){
			LogFile.log(getClass().getSimpleName(), "Error Write Device Name");
		}
	}			
}
