/*
 * Runs a polling cycle with one step for each "Timer Event" message from BusLock. BusLock is
 * paused while a step runs, so it posts no tick message until the step ends. Each reading sends a
 * query, arms CommandSender slot 4 and waits for that slot to expire. It then reads the two-byte
 * reply in MainActivity.receivedData into the voltage and current views, and for status code 2
 * also the power view. state holds the current step and is a field of DaliBusProperty.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;
import android.os.Message;

class DaliBusHandler extends Handler{

	private final DaliBusProperty activity;

	DaliBusHandler(DaliBusProperty activity) {
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message m) {                
        String data = m.getData().getString("Handle Message");
        int raw = 0;
        float value;
        if(data.equals("Timer Event")){
	        BusLock.pause();
        	// State 0 matches no case, so once the 3/4 branch sets it, each later message only
        	// pauses and unpauses BusLock.
        	switch(activity.state){
	        	case 10:
	        		// Status codes 3 and 4 show fixed readings instead of querying; code 4 also
	        		// fills the power view.
	        		if((DaliBusProperty.statusCode==3) || (DaliBusProperty.statusCode==4)){
	        			activity.voltageView.setText("18,31");
	        			activity.currentView.setText("1,80");
	        			if(DaliBusProperty.statusCode==4){
	        				activity.powerSupplyView.setText("48.30");
	        			}
	        			activity.state=0;
	        		} else {
	        			// Arming the slot and clearing receivedData before sending means any
	        			// non-null receivedData seen in state 20 was set after this point.
	        			CommandSender.setCounter((byte)4, 15);
	                	MainActivity.receivedData = null;
	        			activity.sendQuery((byte)(-10), 0);
	        			activity.state=20;
	        		}
	        	break;
	        	case 20:
	        		// Slot 4 counts down once every five CommandSender ticks, so 15 allows about
	        		// 75 ticks. A missing or wrong-length reply leaves the view unchanged but
	        		// still moves on.
	        		if(CommandSender.isExpired((byte)4)==true){
	                	if(MainActivity.receivedData!=null){
		                	if(MainActivity.receivedData.length==2){
		                		byte data2 [] = new byte[20];
		                    	data2[0] = MainActivity.receivedData[0];
		                    	data2[1] = MainActivity.receivedData[1];
		                    	
		                    	// Reads an unsigned 16-bit value, high byte first: bytes 0x01 0x00
		                    	// give raw 256, and 256 × 0.0040268456 × 10 shows 10.31.
		                    	raw =  ((DisplayUtils.toUnsignedByte(data2[0])) << 8);
		                    	raw |= ((DisplayUtils.toUnsignedByte(data2[1])) & 0xff);
		                    	value = (raw * 0.0040268456f);
		                    	value*=10;	
		                    	activity.voltageView.setText(String.format("%.2f", value));
		                	}
	                	}
	                	activity.state=30;
	        		}
	        	break;
	        	case 30:
	        		CommandSender.setCounter((byte)4, 15);
	            	MainActivity.receivedData = null;
	    			activity.sendQuery((byte)(-9), 0);
	    			activity.state = 40;
	        	break;
	        	case 40:
	        		if(CommandSender.isExpired((byte)4)==true){
	                	if(MainActivity.receivedData!=null){
		                	if(MainActivity.receivedData.length==2){
		                		byte data2 [] = new byte[20];
		                    	data2[0] = MainActivity.receivedData[0];
		                    	data2[1] = MainActivity.receivedData[1];
		                    	
		                    	raw =  ((DisplayUtils.toUnsignedByte(data2[0])) << 8);
		                    	raw |= ((DisplayUtils.toUnsignedByte(data2[1])) & 0xff);
		                    	// For example, raw 256 gives 256 × 0.003508772 × 1000 = 898.25.
		                    	value = (raw * 0.003508772f);	// Calcolo i mA
		                    	value*= 1000;
		                    	activity.currentView.setText(String.format("%.2f", value));
		                	}
	                	}
	                	// Only status code 2 goes on to read power; any other code restarts the
	                	// cycle at state 10.
	                	if(DaliBusProperty.statusCode==2){
	                		activity.state = 50;
	                	} else {
	                		activity.state = 10;
	                	}
	        		}
	        	break;
	        	case 50:
	        		CommandSender.setCounter((byte)4, 15);
	            	MainActivity.receivedData = null;
	    			activity.sendQuery((byte)(-5), 0);
	    			activity.state = 60;
	        	break;
	        	case 60:
	        		if(CommandSender.isExpired((byte)4)==true){
	                	if(MainActivity.receivedData!=null){
		                	if(MainActivity.receivedData.length==2){
		                		byte data2 [] = new byte[20];
		                    	data2[0] = MainActivity.receivedData[0];
		                    	data2[1] = MainActivity.receivedData[1];
		                    	
		                    	raw =  ((DisplayUtils.toUnsignedByte(data2[0])) << 8);
		                    	raw |= ((DisplayUtils.toUnsignedByte(data2[1])) & 0xff);
		                    	// For example, raw 256 gives 256 × 0.0035820897 × 20.03 ≈ 18.37.
		                    	value = (raw * 0.0035820897f);	// Calcolo mA
		                    	value*=20.03f;								// Calcolo Watt
		                    	activity.powerSupplyView.setText(String.format("%.2f", value));
		                	}
	                	}
	                	activity.state = 10;
	        		}
	        	break;
        	}
        	BusLock.unpause();
        }
    }
}
