/*
 * Refresh step of the timer screen, posted by TimerCronoCheckRunnable. When the adapter is
 * disconnected it shows a toast and leaves the screen. Otherwise, with groupActive set, it
 * compares each timer's data with its cache to show or hide the update button. When a picker value
 * has changed, it writes the picked hour and minute into the start or stop entry of the checked
 * timer and updates the label. Every exception is swallowed.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

class TimerCronoUpdateRunnable implements Runnable{

	private final TimerCronoCheckRunnable check;

	TimerCronoUpdateRunnable(TimerCronoCheckRunnable check) {
		this.check = check;
	}
	
	@Override
	public void run() {
		byte i;
		try{
			if(TimerCrono.isConnected()==false){
				Toast.makeText(check.activity, check.activity.getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
				check.activity.onBackPressed();
			} else {
				if(check.activity.groupActive == true){
					check.activity.setScanning(true);
					
					// Compares entries 0 to length−2, so the last entry is never checked. The
					// other caches and data arrays are indexed using timerCache1's length, so they
					// must be no shorter.
					for(i=0; i<(TimerCrono.timerCache1.length-1); i++){
						// Controllo se il timer ha subito modifiche in attesa dell' invio al dispositivo.
						if (TimerCrono.timerCache1[i] != TimerCrono.timerData1[i]){
							check.activity.modified = true;
						}
						if (TimerCrono.timerCache2[i] != TimerCrono.timerData2[i]){
							check.activity.modified = true;
						}
						if (TimerCrono.timerCache3[i] != TimerCrono.timerData3[i]){
							check.activity.modified = true;
						}
						if (TimerCrono.timerCache4[i] != TimerCrono.timerData4[i]){
							check.activity.modified = true;
						}
					}
					
					if(check.activity.modified == true){
						check.activity.updateButton.setVisibility(View.VISIBLE);
					} else {
						check.activity.updateButton.setVisibility(View.INVISIBLE );
					}
					
					// TimerCronoValueListener sets valueChanged on any picker change; clearing it
					// first means one write per batch of changes between runs.
					if(check.activity.valueChanged == true){
						check.activity.valueChanged = false;
						// The start box takes priority over stop, and timers 1 to 4 are tried in
						// order, so only the first checked timer is written.
						if(check.activity.startTimeCheck.isChecked() == true){
							if(check.activity.timerCheck1.isChecked()==true){
								// Entries 0 and 2 keep their top two bits and take the hour in the
								// low six. For example, 0xc5 with hour 9 becomes 0xc0 | 9 = 0xc9,
								// and the label shows 9 through & 0x3f.
								TimerCrono.timerData1[0] &= 0xc0;
								TimerCrono.timerData1[0] |= check.activity.hourPicker.getValue();
								// Minutes take the whole of entry 1, or entry 3 for stop.
								TimerCrono.timerData1[1] = check.activity.minutePicker.getValue();
								check.activity.startLabel.setText(String.format("Start %02d:%02d", (TimerCrono.timerData1[0] & 0x3f), TimerCrono.timerData1[1]));
							} else if(check.activity.timerCheck2.isChecked() == true){
								TimerCrono.timerData2[0] &= 0xc0;
								TimerCrono.timerData2[0] |= check.activity.hourPicker.getValue();
								TimerCrono.timerData2[1] = check.activity.minutePicker.getValue();
								check.activity.startLabel.setText(String.format("Start %02d:%02d", (TimerCrono.timerData2[0] & 0x3f), TimerCrono.timerData2[1]));
							} else if(check.activity.timerCheck3.isChecked() == true){
								TimerCrono.timerData3[0] &= 0xc0;
								TimerCrono.timerData3[0] |= check.activity.hourPicker.getValue();
								TimerCrono.timerData3[1] = check.activity.minutePicker.getValue();
								check.activity.startLabel.setText(String.format("Start %02d:%02d", (TimerCrono.timerData3[0] & 0x3f), TimerCrono.timerData3[1]));
							} else if(check.activity.timerCheck4.isChecked() == true){
								TimerCrono.timerData4[0] &= 0xc0;
								TimerCrono.timerData4[0] |= check.activity.hourPicker.getValue();
								TimerCrono.timerData4[1] = check.activity.minutePicker.getValue();
								check.activity.startLabel.setText(String.format("Start %02d:%02d", (TimerCrono.timerData4[0] & 0x3f), TimerCrono.timerData4[1]));
							}
						} else if (check.activity.stopTimeCheck.isChecked() == true){
							if(check.activity.timerCheck1.isChecked()==true){
								TimerCrono.timerData1[2] &= 0xc0;
								TimerCrono.timerData1[2] |= check.activity.hourPicker.getValue();
								TimerCrono.timerData1[3] = check.activity.minutePicker.getValue();
								check.activity.stopLabel.setText(String.format("Stop %02d:%02d", (TimerCrono.timerData1[2] & 0x3f), TimerCrono.timerData1[3]));
							} else if(check.activity.timerCheck2.isChecked() == true){
								TimerCrono.timerData2[2] &= 0xc0;
								TimerCrono.timerData2[2] |= check.activity.hourPicker.getValue();
								TimerCrono.timerData2[3] = check.activity.minutePicker.getValue();
								check.activity.stopLabel.setText(String.format("Stop %02d:%02d",(TimerCrono.timerData2[2] & 0x3f), TimerCrono.timerData2[3]));
							} else if(check.activity.timerCheck3.isChecked() == true){
								TimerCrono.timerData3[2] &= 0xc0;
								TimerCrono.timerData3[2] |= check.activity.hourPicker.getValue();
								TimerCrono.timerData3[3] = check.activity.minutePicker.getValue();
								check.activity.stopLabel.setText(String.format("Stop %02d:%02d", (TimerCrono.timerData3[2] & 0x3f), TimerCrono.timerData3[3]));
							} else if(check.activity.timerCheck4.isChecked() == true){
								TimerCrono.timerData4[2] &= 0xc0;
								TimerCrono.timerData4[2] |= check.activity.hourPicker.getValue();
								TimerCrono.timerData4[3] = check.activity.minutePicker.getValue();
								check.activity.stopLabel.setText(String.format("Stop %02d:%02d", (TimerCrono.timerData4[2] & 0x3f), TimerCrono.timerData4[3]));
							}
						}
					}
					// Clearing the flag here means the next run's button choice rests only on that
					// run's comparison.
					check.activity.modified = false;
				}
			}
		} catch(Exception x){
			
		}
	}
}
