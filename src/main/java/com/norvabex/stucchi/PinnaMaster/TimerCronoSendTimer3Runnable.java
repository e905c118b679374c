/*
 * Sends timer 3 as a 10-byte frame: f1 10, then the low byte of timerData3 entries 0 to 7. Any
 * exception is swallowed silently.
 */
package com.norvabex.stucchi.PinnaMaster;

class TimerCronoSendTimer3Runnable implements Runnable{

	private final TimerCrono activity;

	TimerCronoSendTimer3Runnable(TimerCrono activity) {
		this.activity = activity;
	}
		
	@Override
	public void run() {
		try {
			byte i;
	        byte[] rx = new byte[10];
	        rx[0] = (byte)(0xf1);
	        rx[1] = (byte)(0x10);
	        for(i=0; i<8; i++){
	        	rx[i+2] = (byte)TimerCrono.timerData3[i];
	        }
	        MainActivity.bleInterface.bleService.writeTx(rx);
		} catch (Exception x) {
			
		}
	}
}
