package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

/**
 * Leaves the screen when disconnected. Otherwise it shows whether edits are pending and writes
 * picker values into the first checked timer.
 */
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
				if(check.activity.stopped == false){
					check.activity.refreshView(true);
					
					// The last element of each array is not compared.
					for(i=0; i<(TimerCrono.savedTimer1.length-1); i++){
						// Controllo se il timer ha subito modifiche in attesa dell' invio al dispositivo.
						if (TimerCrono.savedTimer1[i] != TimerCrono.timer1[i]){
							check.activity.modified = true;
						}
						if (TimerCrono.savedTimer2[i] != TimerCrono.timer2[i]){
							check.activity.modified = true;
						}
						if (TimerCrono.savedTimer3[i] != TimerCrono.timer3[i]){
							check.activity.modified = true;
						}
						if (TimerCrono.savedTimer4[i] != TimerCrono.timer4[i]){
							check.activity.modified = true;
						}
					}
					
					if(check.activity.modified == true){
						check.activity.pendingView.setVisibility(View.VISIBLE);
					} else {
						check.activity.pendingView.setVisibility(View.INVISIBLE );
					}
					
					if(check.activity.valueChanged == true){
						check.activity.valueChanged = false;
						if(check.activity.startCheck.isChecked() == true){
							if(check.activity.timer1Check.isChecked()==true){
								// Bits 6 and 7 of byte 0 are kept, and the hour fills the low six
								// bits, so it must be 0 to 63. For example, 0x80 with hour 13
								// gives 0x8D, displayed as 13.
								TimerCrono.timer1[0] &= 0xc0;
								TimerCrono.timer1[0] |= check.activity.hourPicker.getValue();
								TimerCrono.timer1[1] = check.activity.minutePicker.getValue();
								check.activity.startText.setText(String.format("Start %02d:%02d", (TimerCrono.timer1[0] & 0x3f), TimerCrono.timer1[1]));
							} else if(check.activity.timer2Check.isChecked() == true){
								TimerCrono.timer2[0] &= 0xc0;
								TimerCrono.timer2[0] |= check.activity.hourPicker.getValue();
								TimerCrono.timer2[1] = check.activity.minutePicker.getValue();
								check.activity.startText.setText(String.format("Start %02d:%02d", (TimerCrono.timer2[0] & 0x3f), TimerCrono.timer2[1]));
							} else if(check.activity.timer3Check.isChecked() == true){
								TimerCrono.timer3[0] &= 0xc0;
								TimerCrono.timer3[0] |= check.activity.hourPicker.getValue();
								TimerCrono.timer3[1] = check.activity.minutePicker.getValue();
								check.activity.startText.setText(String.format("Start %02d:%02d", (TimerCrono.timer3[0] & 0x3f), TimerCrono.timer3[1]));
							} else if(check.activity.timer4Check.isChecked() == true){
								TimerCrono.timer4[0] &= 0xc0;
								TimerCrono.timer4[0] |= check.activity.hourPicker.getValue();
								TimerCrono.timer4[1] = check.activity.minutePicker.getValue();
								check.activity.startText.setText(String.format("Start %02d:%02d", (TimerCrono.timer4[0] & 0x3f), TimerCrono.timer4[1]));
							}
						} else if (check.activity.stopCheck.isChecked() == true){
							if(check.activity.timer1Check.isChecked()==true){
								TimerCrono.timer1[2] &= 0xc0;
								TimerCrono.timer1[2] |= check.activity.hourPicker.getValue();
								TimerCrono.timer1[3] = check.activity.minutePicker.getValue();
								check.activity.stopText.setText(String.format("Stop %02d:%02d", (TimerCrono.timer1[2] & 0x3f), TimerCrono.timer1[3]));
							} else if(check.activity.timer2Check.isChecked() == true){
								TimerCrono.timer2[2] &= 0xc0;
								TimerCrono.timer2[2] |= check.activity.hourPicker.getValue();
								TimerCrono.timer2[3] = check.activity.minutePicker.getValue();
								check.activity.stopText.setText(String.format("Stop %02d:%02d",(TimerCrono.timer2[2] & 0x3f), TimerCrono.timer2[3]));
							} else if(check.activity.timer3Check.isChecked() == true){
								TimerCrono.timer3[2] &= 0xc0;
								TimerCrono.timer3[2] |= check.activity.hourPicker.getValue();
								TimerCrono.timer3[3] = check.activity.minutePicker.getValue();
								check.activity.stopText.setText(String.format("Stop %02d:%02d", (TimerCrono.timer3[2] & 0x3f), TimerCrono.timer3[3]));
							} else if(check.activity.timer4Check.isChecked() == true){
								TimerCrono.timer4[2] &= 0xc0;
								TimerCrono.timer4[2] |= check.activity.hourPicker.getValue();
								TimerCrono.timer4[3] = check.activity.minutePicker.getValue();
								check.activity.stopText.setText(String.format("Stop %02d:%02d", (TimerCrono.timer4[2] & 0x3f), TimerCrono.timer4[3]));
							}
						}
					}
					// Cleared every pass, so the pending view reflects only this pass's
					// comparison.
					check.activity.modified = false;
				}
			}
		} catch(Exception x){
			
		}
	}
}
