/*
 * Drives the firmware download as a state machine that advances one step per "Timer Event"
 * message, using the shared loader.state field. Each command step sends a command through
 * loader.sendCommand, arms CommandSender counter 0 and moves to a matching wait step. The wait
 * step polls loader.readResponse on later ticks until it gets "1" or data (next step), "2"
 * (command error, state 96) or an expired counter (state 100). The order is: load the firmware
 * resource, verify the chip, read the version, walk the pages, set the start address, stream
 * chunks, verify the range, write a closing record, then finish.
 */
package com.norvabex.stucchi.BootLoader;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.BusLock;
import com.norvabex.stucchi.PinnaMaster.CommandSender;
import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.InputStream;
import java.util.Arrays;

class BootLoaderHandler extends Handler {

	/**
	 * Activity whose fields hold all download state and widgets; the handler reads and writes them
	 * directly.
	 */
	final BootLoader loader;

	BootLoaderHandler(BootLoader boot) {
		this.loader = boot;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages are acted on only when their "Handle Message" string is "Timer Event", so every
		// message sent to this handler needs that key.
		if (msg.getData().getString("Handle Message")
				.equals("Timer Event") == true) {
			// BusLock stays paused while a step runs and is released after the switch, except in
			// the disconnected branch of state 0.
			BusLock.pause();
			switch (loader.state) {
			case 0:
				// State 0 is idle. While connected it stays 0; when the link is gone, the controls
				// are reset so the user can connect again.
				if (BootLoader.isConnected() == false) {
					loader.downloadButton.setEnabled(false);
					loader.buttonBackground = loader.createButtonDrawable(
							loader.downloadButton, false);
					loader.downloadButton
							.setBackground(loader.buttonBackground);
					loader.imageLittle.clearAnimation();
					loader.connectButton.setEnabled(true);
					loader.passwordEditText.setEnabled(true);
					loader.buttonBackground = loader.createButtonDrawable(
							loader.connectButton, false);
					loader.connectButton
							.setBackground(loader.buttonBackground);
					loader.progressBar.setIndeterminate(false);
					loader.progressBar.getProgressDrawable().setColorFilter(Color.GRAY,
							PorterDuff.Mode.SRC_IN);
					// the timer is left paused
					return;
				} else {
					loader.state = 0;
				}
				break;
			case 1:
				// The buffer and read position are cleared before loading, so a new run starts at
				// offset 0.
				Arrays.fill(loader.firmwareData, (byte) 0);
				loader.firmwareOffset = 0;
				loader.lastChunk = false;
				loader.progressBar.setIndeterminate(true);
				loader.progressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY,
						PorterDuff.Mode.SRC_IN);
				try {
					InputStream stream = loader.getResources()
							.openRawResource(R.raw.aag_app);
					// The length comes from available() before the read; a failure anywhere in
					// this block logs and returns to idle.
					loader.firmwareLength = stream.available();
					stream.read(loader.firmwareData);
					stream.close();
					loader.state = 2;
					// round the length up to a multiple of 4
					if ((loader.firmwareLength % 4) != 0) {
						// Example: 1001 bytes gives 1001 % 4 = 1, so 3 is added and 1004 is used;
						// the padding comes from the zero-filled buffer.
						loader.firmwareLength += 4 - (loader.firmwareLength % 4);
					}
				} catch (Exception e) {// catch exception if any
					LogFile.log(getClass().getSimpleName(), "Error On Read Firmware File");
					loader.state = 0;
				}
				break;
			case 2:
				// Command 1 carries no payload, and its reply gets a counter of 350, longer than
				// the 150 used by the later steps.
				loader.sendCommand((byte) 1, null, (byte) 0);
				CommandSender.setCounter((byte) 0, 350);
				loader.state = 3;
				break;
			case 3:
				// A result other than "1" or "2" keeps state 3, so the next tick polls again until
				// the counter expires.
				if (CommandSender.isExpired((byte) 0) == false) {
					String strRespVerifyChip = loader.readResponse(
							(byte) 1, (byte) 6, (byte) 0);
					if (strRespVerifyChip == "1") {// OK
						loader.state = 4;
						break;
					} else if (strRespVerifyChip == "2") {// Error CMD
						loader.state = 96;
						break;
					}
				} else { // Tempo Scaduto
					loader.state = 100;
					break;
				}
				break;
			case 4:
				loader.sendCommand((byte) 2, null, (byte) 0);
				CommandSender.setCounter((byte) 0, 150);
				loader.state = 5;
				break;
			case 5:
				if (CommandSender.isExpired((byte) 0) == false) {
					String strRespReadVersion = loader.readResponse(
							(byte) 2, (byte) 0, (byte) 4);
					// Any result other than "0" or "2" is taken as the version text and shown
					// together with the firmware length.
					if ((strRespReadVersion != "0")
							&& (strRespReadVersion != "2")) {// version received
						loader.statusLabel
								.setText(new StringBuilder(
										String.valueOf(loader
												.getString(R.string.popup_bootloader_connected_version)))
										.append(strRespReadVersion).toString());
						loader.fileInfoLabel.setText(new StringBuilder(String
								.valueOf(loader
										.getString(R.string.popup_bootloader_firmware_byte_len)))
								.append(" ").append(loader.firmwareLength)
								.append(" Byte").toString());
						// The page walk starts at startAddress.
						loader.pageAddress = loader.startAddress;
						loader.state = 6;
					}
				} else { // Tempo Scaduto
					loader.state = 100;
				}
				break;
			case 6:
				// page index in 1 KB units
				byte[] RawData = new byte[3];
				RawData[0] = 0;
				// Example: pageAddress 4096 sends index 4; two payload bytes are sent.
				RawData[1] = (byte) (loader.pageAddress / 1024);
				loader.sendCommand((byte) 3, RawData, (byte) 2);
				CommandSender.setCounter((byte) 0, 150);
				loader.state = 7;
				break;
			case 7:
				if (CommandSender.isExpired((byte) 0) == false) {
					String strRespSelPage = loader.readResponse(
							(byte) 3, (byte) 6, (byte) 0);
					if (strRespSelPage == "1") {// OK
						loader.pageAddress += 1024;
						// Paging continues while the next page is within firmwareLength + 3072
						// bytes of the start and below endAddress. Example: length 1004 gives a
						// limit of 4076, so pages at offsets 0, 1024, 2048 and 3072 are sent, and
						// offset 4096 moves on to state 8.
						if ((loader.pageAddress - loader.startAddress) <= ((loader.firmwareLength) + 1024 + 2048)) {
							if (loader.pageAddress < loader.endAddress) {
								loader.state = 6;
								break;
							} else {
								loader.state = 8;
								break;
							}
						} else {
							loader.state = 8;
							break;
						}
					} else if (strRespSelPage == "2") {// Error CMD
						loader.state = 96;
						break;
					}
				} else { // Tempo Scaduto
					loader.state = 100;
					break;
				}
				break;
			case 8:
				// start address, big-endian
				byte[] datiaddress = new byte[5];
				datiaddress[0] = (byte) ((loader.startAddress >> 24) & 0xFF);
				datiaddress[1] = (byte) ((loader.startAddress >> 16) & 0xFF);
				datiaddress[2] = (byte) ((loader.startAddress >> 8) & 0xFF);
				datiaddress[3] = (byte) ((loader.startAddress & 0xFF) & 0xFF);
				// Command 4 carries the four start-address bytes.
				loader.sendCommand((byte) 4, datiaddress, (byte) 4);
				CommandSender.setCounter((byte) 0, 150);
				loader.state = 9;
				break;
			case 9:
				if (CommandSender.isExpired((byte) 0) == false) {
					String strRespSet = loader.readResponse(
							(byte) 4, (byte) 6, (byte) 0);
					if (strRespSet == "1") {// OK
						// The bar switches from the spinner to a determinate bar scaled in bytes.
						loader.progressBar.setIndeterminate(false);
						loader.progressBar.getProgressDrawable().setColorFilter(
								Color.GRAY, PorterDuff.Mode.SRC_IN);
						loader.progressBar.setMax(loader.firmwareLength);
						loader.progressBar.setProgress(0);
						loader.state = 10;
						break;
					} else if (strRespSet == "2") {
						loader.state = 96;
						break;
					}
				} else { // Tempo Scaduto
					loader.state = 100;
					break;
				}
				break;
			case 10:
				// Data[0] holds the chunk length, at most 16 bytes
				byte[] Data = new byte[25];
				Arrays.fill(Data, (byte) 0);
				// A remainder below 17 is sent as the final chunk, so a remainder of exactly 16
				// also ends the stream. Example: length 1004 and offset 992 leave 12, so Data[0] =
				// 12 and lastChunk is set.
				if ((loader.firmwareLength - loader.firmwareOffset) < 17) {
					Data[0] = (byte) (loader.firmwareLength - loader.firmwareOffset);
					loader.lastChunk = true;
				} else {
					Data[0] = 16;
				}
				// Copies Data[0] bytes into slots 1..Data[0] and advances firmwareOffset; the
				// length byte plus the data is sent.
				for (byte i = 1; i < (Data[0] + 1); i++) {
					Data[i] = loader.firmwareData[loader.firmwareOffset++];
				}
				loader.sendCommand((byte) 5, Data, (byte) (Data[0] + 1));
				CommandSender.setCounter((byte) 0, 150);
				loader.state = 11;
				break;
			case 11:
				if (CommandSender.isExpired((byte) 0) == false) {
					String strRespSet = loader.readResponse(
							(byte) 5, (byte) 6, (byte) 0);
					if (strRespSet == "1") {// OK
						// After the last chunk, progress is shown as complete and the download
						// button is disabled before the range check in state 12.
						if (loader.lastChunk == true) {
							loader.progressBar
									.setProgress(loader.firmwareLength);
							loader.progressLabel
									.setText("Download: 100%");
							loader.downloadButton
									.setEnabled(false);
							loader.buttonBackground = loader.createButtonDrawable(
									loader.downloadButton, false);
							loader.downloadButton
									.setBackground(loader.buttonBackground);
							loader.imageLittle.clearAnimation();
							Toast.makeText(loader,
									R.string.popup_bootloader_end_download,
									Toast.LENGTH_LONG).show();
							loader.state = 12;
							break;
						} else {
							loader.progressBar.setProgress(loader.firmwareOffset);
							// Example: offset 512 of 1004 gives 50.99, which is truncated to 50%.
							loader.progressLabel
									.setText("Download: "
											+ (int) (((((double) loader.firmwareOffset) / (loader.firmwareLength)) * 100))
											+ "%");
							loader.state = 10;
							break;
						}
					} else if (strRespSet == "2") {
						loader.state = 96;
						break;
					}
					break;
				} else { // Tempo Scaduto
					loader.state = 100;
					break;
				}
			case 12:
				// start address and end address, big-endian
				byte CmdData[] = new byte[10];
				CmdData[0] = (byte) ((loader.startAddress >> 24) & 0xFF);
				CmdData[1] = (byte) ((loader.startAddress >> 16) & 0xFF);
				CmdData[2] = (byte) ((loader.startAddress >> 8) & 0xFF);
				CmdData[3] = (byte) ((loader.startAddress & 0xFF) & 0xFF);
				// The end address is the last byte written, start + length - 1; for example, start
				// 4096 and length 1004 give 5099.
				CmdData[4] = (byte) ((((loader.firmwareLength + loader.startAddress - 1)) >> 24) & 0xFF);
				CmdData[5] = (byte) ((((loader.firmwareLength + loader.startAddress - 1)) >> 16) & 0xFF);
				CmdData[6] = (byte) ((((loader.firmwareLength + loader.startAddress - 1)) >> 8) & 0xFF);
				CmdData[7] = (byte) ((((loader.firmwareLength + loader.startAddress - 1)) & 0xFF) & 0xFF);
				loader.sendCommand((byte) 6, CmdData, (byte) 8);
				CommandSender.setCounter((byte) 0, 150);
				loader.state = 13;
				break;
			case 13:
				if (CommandSender.isExpired((byte) 0) == false) {
					String strVerifyApp = loader.readResponse(
							(byte) 6, (byte) 0, (byte) 2);
					// Any reply other than "0" or "2" is checked in responseBuffer, byte 0 against
					// bootCode and byte 1 against firmwareId; a mismatch goes to state 98.
					if ((strVerifyApp != "0") && (strVerifyApp != "2")) {
						if ((loader.bootCode == loader.responseBuffer[0])
								&& (loader.firmwareId == loader.responseBuffer[1])) {
							loader.state = 14;
							break;
						} else {
							loader.state = 98;
							break;
						}
					} else if (strVerifyApp == "2") {
						loader.state = 96;
						break;
					}
				} else { // Tempo Scaduto
					loader.state = 100;
					break;
				}
				break;
			case 14:
				// length, fixed marker bytes, start address and the two check bytes
				byte CmdData2[] = new byte[20];
				// Payload length 12, sent as 13 bytes with the length byte, through the same
				// command 5 as the data chunks.
				CmdData2[0] = 12;
				CmdData2[1] = (byte) 0xFE;
				CmdData2[2] = (byte) 0x55;
				CmdData2[3] = (byte) 0xFE;
				CmdData2[4] = (byte) 0x77;
				CmdData2[5] = (byte) ((loader.startAddress >> 24) & 0xFF);
				CmdData2[6] = (byte) ((loader.startAddress >> 16) & 0xFF);
				CmdData2[7] = (byte) ((loader.startAddress >> 8) & 0xFF);
				CmdData2[8] = (byte) ((loader.startAddress & 0xFF) & 0xFF);
				// The same bootCode and firmwareId that state 13 checked are written into the
				// record.
				CmdData2[9] = loader.bootCode;
				CmdData2[10] = loader.firmwareId;
				CmdData2[11] = (byte) 0xFF;
				CmdData2[12] = (byte) 0xFF;
				loader.sendCommand((byte) 5, CmdData2, (byte) (CmdData2[0] + 1));
				CommandSender.setCounter((byte) 0, 150);
				loader.state = 15;
				break;
			case 15:	
				if (CommandSender.isExpired((byte) 0) == false) 
				{
					String strRespToel = loader.readResponse(
							(byte) 5, (byte) 6, (byte) 0);
					if (strRespToel == "1") 
					{// OK
						// Ho terminato operazione
						loader.downloadButton.setEnabled(true);
						// State 90 runs on the next tick.
						loader.state = 90;
						break;
					} else if (strRespToel == "2") 
					{
						loader.state = 96;
						break;
					}
					break;
				} else 
				{ // Tempo Scaduto
					loader.state = 100;
					break;
				}
			case 90:	
				
				Handler handler = new Handler();
				// DownloadFinishTask disconnects and shows the end dialog after 1500 ms, while
				// state returns to idle at once.
				handler.postDelayed(new DownloadFinishTask(this),1500);
				loader.state = 0;
				
				break;
				
			case 96:	
				// States 96, 98 and 100 each show one popup, re-enable the download button and
				// move to a holding state.
				loader.showErrorPopup(loader.getResources()
						.getString(R.string.popup_bootloader_error_cmd));
				loader.downloadButton.setEnabled(true);
				loader.state = 97;
				break;
				
			case 97:
				// Holding states reassign themselves, so each later tick does nothing until state
				// is changed elsewhere.
				loader.state = 97;
				break;
				
			case 98:	
				loader.showErrorPopup(loader.getResources()
						.getString(R.string.popup_bootloader_error_verify));
				loader.downloadButton.setEnabled(true);
				loader.state = 99;
				break;
				
			case 99:
				loader.state = 99;
				break;
				
			case 100:	
				loader.showErrorPopup(loader.getResources()
						.getString(R.string.popup_bootloader_timeout_cmd));
				loader.downloadButton.setEnabled(true);
				loader.state = 101;
				break;
				
			case 101:
				loader.state = 101;
				break;

			case 102:
				// Shows the connected dialog once and returns to idle.
				loader.showConnectedDialog(loader
						.getString(R.string.popup_bootloader_connected));
				loader.state = 0;
				break;
				
			}

			BusLock.unpause();
		}
	}

}
