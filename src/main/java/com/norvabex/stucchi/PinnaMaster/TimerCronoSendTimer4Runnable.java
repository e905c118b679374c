/*
 * Sends timer 4 as a 10-byte frame: f1 12, then the low byte of timerData4 entries 0 to 7, then
 * calls onTimersSent. That call is skipped if the write throws.
 */
package com.norvabex.stucchi.PinnaMaster;

class TimerCronoSendTimer4Runnable implements Runnable{

	private final TimerCrono activity;

	TimerCronoSendTimer4Runnable(TimerCrono activity) {
		this.activity = activity;
	}
		
	@Override
	public void run() {
		try {
			byte i;
	        byte[] rx = new byte[10];
	        rx[0] = (byte)(0xf1);
	        rx[1] = (byte)(0x12);
	        for(i=0; i<8; i++){
	        	rx[i+2] = (byte)TimerCrono.timerData4[i];
	        }
	        MainActivity.bleInterface.bleService.writeTx(rx);
	        activity.onTimersSent();
		} catch (Exception x) {
			
		}
	}
}
