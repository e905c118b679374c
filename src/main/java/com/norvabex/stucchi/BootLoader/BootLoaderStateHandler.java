/*
 * Runs a firmware download as a state machine stepped by timer messages. Each "Timer Event" runs
 * one step, chosen by the static BootLoaderDirect.state, and that step sets the next state. A step
 * either sends a command through owner.sendCommand and arms counter 0, or polls
 * owner.checkResponse until a reply comes or the counter expires. The bundled firmware is
 * compressed into owner's tableData and firmwareData buffers. Flash is then erased in 1 KB pages,
 * the table and then the data are written in 16-byte packets, a checksum is verified and a config
 * record is written. Command errors, timeouts and checksum mismatches each lead to a state that
 * shows a message once and then holds.
 */
package com.norvabex.stucchi.BootLoader;

import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norvabex.stucchi.PinnaMaster.CommandSender;
import com.norvabex.stucchi.PinnaMaster.BusLock;
import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BootLoaderStateHandler extends Handler
{
	final BootLoaderDirect owner;

	BootLoaderStateHandler(final BootLoaderDirect direct)
	{
		super();
		owner = direct;
	}

	public void handleMessage(final Message message) {
		Bundle bundle = message.getData();
		// Only messages whose bundle holds "Timer Event" under "Handle Message" advance the
		// machine; all others return before BusLock is touched.
		String s = bundle.getString("Handle Message");
		if (!s.equals("Timer Event")) {
			return;
		}
		BusLock.pause();
		byte[] abyte0 = new byte[3];
		// status holds checkResponse's result. The wait steps treat "1" as an acknowledge and "2"
		// as a failure leading to state 96. Any other value leaves the state unchanged, so the
		// next tick polls again.
		String status = "0";
		// one step of the bootloader state machine per timer event
		switch (BootLoaderDirect.state) {
		case 0:
			// Idle state: this handler never leaves 0 by itself, so another caller must set state
			// 1 or 102.
			if (BootLoaderDirect.isConnected()) {
				BootLoaderDirect.state = 0;
				break;
			} else {
				// When the link is gone, download is disabled, connect and password entry are
				// re-enabled, the logo animation stops and the bar turns grey.
				BootLoaderDirect.downloadButton.setEnabled(false);
				owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.downloadButton, false);
				BootLoaderDirect.downloadButton.setBackground(owner.buttonBackground);
				owner.logoImage.clearAnimation();
				BootLoaderDirect.connectButton.setEnabled(true);
				BootLoaderDirect.passwordEdit.setEnabled(true);
				owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.connectButton, false);
				BootLoaderDirect.connectButton.setBackground(owner.buttonBackground);
				owner.progressBar.setIndeterminate(false);
				owner.progressBar.getProgressDrawable()
						.setColorFilter(Color.GRAY, Mode.SRC_IN);
				return;
			}
		
		case 1:
			// Clears the buffers and the packet cursor so a repeated download starts from scratch.
			Arrays.fill(owner.firmwareData, (byte) 0);
			owner.dataOffset = 0;
			owner.lastPacket = false;
			owner.progressBar.setIndeterminate(true);
			owner.progressBar.getIndeterminateDrawable().setColorFilter(
					Color.GRAY, Mode.SRC_IN);
			try {
				ArrayList<Byte> inputList = new ArrayList<Byte>();
				inputList.clear();
				owner.compressedData = new ArrayList<List<Integer>>();
				owner.compressedData.clear();
				InputStream inputStream = owner.getResources()
						.openRawResource(
								R.raw.aag_app);
				// available() is taken as the file length, and the whole raw resource is read in
				// one call into firmwareData, which must be at least that long.
				owner.dataLength = inputStream.available();
				inputStream.read(owner.firmwareData);
				inputStream.close();
				// Every byte goes into a list for LzHuffmanCoder.compress. The result holds list 0
				// of 16-bit values and list 1, whose entries are stored by their low 8 bits.
				owner.compressor = new LzHuffmanCoder();
				for (int i = 0; i < owner.dataLength; i++) {
					inputList.add(owner.firmwareData[i]);
				}
				owner.compressedData = owner.compressor.compress(inputList);
				// Both buffers are zeroed before refilling, so bytes past the new length stay 0.
				// The padding and the checksum below rely on that.
				Arrays.fill(owner.firmwareData, (byte) 0);
				Arrays.fill(owner.tableData, (byte) 0);
				// the first list holds 16-bit values, stored big-endian
				int m = 0;
				for (int i = 0; i < owner.compressedData.get(0).size(); i++) {
					// For example, the value 0x1234 becomes 0x12 followed by 0x34.
					owner.tableData[m++] = (byte) (owner.compressedData.get(0).get(i) >> 8 & 0xff);
					owner.tableData[m++] = (byte) (owner.compressedData.get(0).get(i) & 0xff);
				}
				// From here on, dataLength counts compressed bytes, not the file size.
				owner.dataLength = owner.compressedData.get(1).size();
				for (int i = 0; i < owner.compressedData.get(1).size(); i++) {
					owner.firmwareData[i] = (byte) (owner.compressedData.get(1).get(i) & 0xff);
				}
				// pad the data to a multiple of 4 bytes
				if ((owner.dataLength % 4) != 0) {
					// For example, 10 bytes give l = 2 and a dataLength of 12. The zeros are
					// appended to list 1, while firmwareData already holds zeros there.
					int l = 4 - owner.dataLength % 4;
					owner.dataLength += 4 - owner.dataLength % 4;
					for (byte b = 0; b < l; ++b)
						owner.compressedData.get(1).add(0);
				}
				int i1 = 0;
				int t = 0;
				// Two running sums over the padded data: t adds the signed bytes and i1 adds each
				// successive t. For bytes 1, 2, t ends at 3 and i1 at 4, so checksumA = (3-4)&0xff
				// = 0xFF and checksumB = (4-3-3)&0xff = 0xFE. State 13 compares these with the
				// device's reply.
				for (int i = 0; i < owner.compressedData.get(1).size(); i++) {
					t = t + owner.firmwareData[i];
					i1 = i1 + t;
				}
				owner.checksumA = (byte) ((t - i1) & 0xff);
				owner.checksumB = (byte) ((i1 - t - t) & 0xff);
			}
			catch (Exception e) {
				// A failure while loading or compressing returns the machine to idle; the only
				// trace is this log entry.
				LogFile.log(this.getClass().getSimpleName(),
						"Error On Read Firmware File");
				BootLoaderDirect.state = 0;
				break;
			}
			BootLoaderDirect.state = 2;
			break;
		case 2:
			// Command 1 opens the session, and counter 0 gets 350, a longer wait than the 150 used
			// by most later commands.
			owner.sendCommand((byte) 1, null,
					(byte) 0);
			CommandSender.setCounter((byte) 0, 350);
			BootLoaderDirect.state = 3;
			break;
		case 3:
			// Every wait state follows this pattern: expiry of counter 0 goes to the timeout state
			// 100, "1" advances, "2" goes to 96, and anything else polls again.
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				status = owner.checkResponse((byte) 1,
						(byte) 6, (byte) 0);
				if (status == "1") {
					BootLoaderDirect.state = 4;
					break;
				} else if (status == "2") {
					BootLoaderDirect.state = 96;
					break;
				}
				break;
			}
		case 4:
			owner.sendCommand((byte) 2, null,
					(byte) 0);
			CommandSender.setCounter((byte) 0, 150);
			BootLoaderDirect.state = 5;
			break;
		case 5:
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				// Here any status other than "0" or "2" counts as success and is appended to the
				// version label. Erasing then starts at appStartAddress.
				status = owner.checkResponse((byte) 2,
						(byte) 0, (byte) 4);
				if (status != "0" && status != "2") {
					owner.statusLabel.setText(owner.getString(
						R.string.popup_bootloader_connected_version) + status);
					owner.firmwareInfoLabel.setText(owner.getString(
						R.string.popup_bootloader_firmware_byte_len)
							+ " "
							+ owner.dataLength + " Byte");
					owner.eraseAddress = owner.appStartAddress;
					BootLoaderDirect.state = 6;
				}
				break;
			}
		case 6:
			abyte0[0] = 0;
			// Only the page number eraseAddress / 1024 is sent, cut to its low 8 bits by the byte
			// cast; 0x5000, for example, gives 20.
			abyte0[1] = (byte) (owner.eraseAddress / 1024);
			abyte0[2] = 0;
			owner.sendCommand((byte) 3,
					abyte0, (byte) 2);
			CommandSender.setCounter((byte) 0, 150);
			BootLoaderDirect.state = 7;
			break;
		case 7:
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				status = owner.checkResponse((byte) 3,
						(byte) 6, (byte) 0);
				if (status == "1") {
					// Each acknowledge moves on one 1 KB page until flashEndAddress is reached;
					// then the table write starts at state 30.
					owner.eraseAddress = owner.eraseAddress + 1024;
					if (owner.eraseAddress >= owner.flashEndAddress) {
						BootLoaderDirect.state = 30;
						break;
					} else {
						BootLoaderDirect.state = 6;
						break;
					}
				} else if (status == "2") {
					BootLoaderDirect.state = 96;
					break;
				}
				break;
			}
			
		case 8:
			byte[] abyte2 = new byte[5];
			// appStartAddress is packed big-endian into the first four bytes, and length 4 is
			// passed.
			abyte2[0] = (byte) (owner.appStartAddress >> 24 & 0xff);
			abyte2[1] = (byte) (owner.appStartAddress >> 16 & 0xff);
			abyte2[2] = (byte) (owner.appStartAddress >> 8 & 0xff);
			abyte2[3] = (byte) (owner.appStartAddress & 0xff & 0xff);
			owner.sendCommand((byte) 4,
					abyte2, (byte) 4);
			CommandSender.setCounter((byte) 0, 150);
			BootLoaderDirect.state = 9;
			break;
		case 9:
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				status = owner.checkResponse((byte) 4,
						(byte) 6, (byte) 0);
				if (status == "1") {
					// The bar switches to a determinate range of the compressed length, and state
					// 40 sends a fixed packet before the data.
					owner.progressBar.setIndeterminate(false);
					owner.progressBar.getProgressDrawable().setColorFilter(
							Color.GRAY, Mode.SRC_IN);
					owner.progressBar.setMax(owner.dataLength);
					owner.progressBar.setProgress(0);
					BootLoaderDirect.state = 40;
					break;
				} else if (status == "2") {
					BootLoaderDirect.state = 96;
					break;
				}
				break;
			}
		case 10:
			byte[] abyte3 = new byte[25];
			Arrays.fill(abyte3, (byte) 0);
			// At most 16 bytes go per packet, and a remainder below 17 is sent as the last one.
			// With a dataLength of 40 the packets are 16, 16 and 8; a remainder of exactly 16 is
			// also marked last.
			if (owner.dataLength - owner.dataOffset < 17) {
				abyte3[0] = (byte) (owner.dataLength - owner.dataOffset);
				owner.lastPacket = true;
			} else {
				abyte3[0] = (byte) 16;
			}
			for (byte b2 = 1; b2 < abyte3[0] + 1; b2++) {
				abyte3[b2] = owner.firmwareData[owner.dataOffset++];
			}
			owner.sendCommand((byte) 5,
					abyte3, (byte) (abyte3[0] + 1));
			CommandSender.setCounter((byte) 0, 150);
			BootLoaderDirect.state = 11;
			break;
		case 11:
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				status = owner.checkResponse((byte) 5,
						(byte) 6, (byte) 0);
				if (status == "1") {
					// After the last acknowledge the bar is filled, download is disabled and the
					// checksum request follows in state 12.
					if (owner.lastPacket) {
						owner.progressBar.setProgress(owner.dataLength);
						owner.downloadProgressLabel.setText("Download: 100%");
						BootLoaderDirect.downloadButton.setEnabled(false);
						owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.downloadButton, false);
						BootLoaderDirect.downloadButton.setBackground(owner.buttonBackground);
						owner.logoImage.clearAnimation();
						Toast.makeText(owner,
								R.string.popup_bootloader_end_download,
								Toast.LENGTH_LONG).show();
						BootLoaderDirect.state = 12;
						break;
					} else {
						owner.progressBar.setProgress(owner.dataOffset);
						// For example, a dataOffset of 32 out of a dataLength of 128 shows 25%.
						owner.downloadProgressLabel.setText("Download: "
										+ (int)((double)owner.dataOffset / owner.dataLength * 100) + "%");
						BootLoaderDirect.state = 10;
						break;
					}

				} else if (status == "2") {
					BootLoaderDirect.state = 96;
					break;
				}
				break;
			}
		case 12:
			byte[] abyte4 = new byte[10];
			// Asks for a checksum over the range from appStartAddress + 16 to that address plus
			// dataLength, with both ends big-endian.
			long sendData = owner.appStartAddress + 16L;
			abyte4[0] = (byte) (sendData >> 24 & 0xffL);
			abyte4[1] = (byte) (sendData >> 16 & 0xffL);
			abyte4[2] = (byte) (sendData >> 8 & 0xffL);
			abyte4[3] = (byte) (sendData & 0xffL & 0xffL);
			abyte4[4] = (byte) ((sendData + owner.dataLength) >> 24 & 0xffL);
			abyte4[5] = (byte) ((sendData + owner.dataLength) >> 16 & 0xffL);
			abyte4[6] = (byte) ((sendData + owner.dataLength) >> 8 & 0xffL);
			abyte4[7] = (byte) ((sendData + owner.dataLength) & 0xffL & 0xffL);
			owner.sendCommand((byte) 6,
					abyte4, (byte) 8);
			CommandSender.setCounter((byte) 0, 150);
			BootLoaderDirect.state = 13;
			break;
		case 13:
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				status = owner.checkResponse((byte) 6,
						(byte) 0, (byte) 2);
				if (status == "0" || status == "2") {
					if (status == "2") {
						BootLoaderDirect.state = 96;
						break;
					}
				} else {
					// compare the locally computed checksum with the device's
					if (owner.checksumA == owner.rxBuffer[0] && owner.checksumB == owner.rxBuffer[1]) {
						BootLoaderDirect.state = 14;
						break;
					} else {
						BootLoaderDirect.state = 98;
						break;
					}
				}
				break;
			}

		case 14:
			byte[] abyte5 = new byte[20];
			// The count byte gives a 12-byte payload: four fixed bytes, configAddress big-endian,
			// configFlags, configOptions and two 0xFF bytes. It goes out with the same command 5
			// as the data packets.
			abyte5[0] = 12;
			abyte5[1] = (byte) 254;
			abyte5[2] = (byte) 153;
			abyte5[3] = (byte) 254;
			abyte5[4] = (byte) 136;
			long sendData2 = owner.configAddress;
			abyte5[5] = (byte) (sendData2 >> 24 & 0xffL);
			abyte5[6] = (byte) (sendData2 >> 16 & 0xffL);
			abyte5[7] = (byte) (sendData2 >> 8 & 0xffL);
			abyte5[8] = (byte) (sendData2 & 0xffL & 0xffL);
			abyte5[9] = owner.configFlags;
			abyte5[10] = owner.configOptions;
			abyte5[11] = (byte) 255;
			abyte5[12] = (byte) 255;
			owner.sendCommand((byte) 5,
					abyte5, (byte) (abyte5[0] + 1));
			CommandSender.setCounter((byte) 0, 150);
			BootLoaderDirect.state = 15;
			break;
		case 15:
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				status = owner.checkResponse((byte) 5,
						(byte) 6, (byte) 0);
				if (status == "1") {
					// On acknowledge, command 8 is sent with zero length and counter 0 gets 50.
					// State 90 waits for that counter, not for a reply.
					BootLoaderDirect.downloadButton.setEnabled(true);
					BootLoaderDirect.state = 90;
					byte[] abyte1 = {0, 0};
					owner.sendCommand((byte) 8,
							abyte1, abyte1[1]);
					CommandSender.setCounter((byte) 0, 50);
					break;
				} else if (status == "2") {
					BootLoaderDirect.state = 96;
					break;
				}
				break;
			}
		case 30:
			byte[] lastRow = new byte[5];
			// The table goes 2048 bytes below flashEndAddress, packed big-endian like the start
			// address in state 8.
			long lastSector = owner.flashEndAddress - 2048L;
			lastRow[0] = (byte) (lastSector >> 24 & 0xffL);
			lastRow[1] = (byte) (lastSector >> 16 & 0xffL);
			lastRow[2] = (byte) (lastSector >> 8 & 0xffL);
			lastRow[3] = (byte) (lastSector & 0xffL & 0xffL);
			owner.sendCommand((byte) 4,
					lastRow, (byte) 4);
			CommandSender.setCounter((byte) 0, 150);
			BootLoaderDirect.state = 31;
			break;
		case 31:
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				status = owner.checkResponse((byte) 4,
						(byte) 6, (byte) 0);
				if (status == "1") {
					owner.progressBar.setIndeterminate(false);
					owner.progressBar.getProgressDrawable().setColorFilter(
							Color.GRAY, Mode.SRC_IN);
					owner.progressBar.setMax(owner.dataLength);
					owner.progressBar.setProgress(0);
					BootLoaderDirect.state = 32;
					break;
				} else if (status == "2") {
					BootLoaderDirect.state = 96;
					break;
				}
				break;
			}
		case 32:
			byte[] lastData = new byte[25];
			Arrays.fill(lastData, (byte) 0);
			// The table is sent in 16-byte packets up to a fixed 1024 bytes, whatever the size of
			// list 0. The 64th packet has a remainder of 16, so it is marked last.
			if (1024 - owner.dataOffset < 17) {
				lastData[0] = (byte) (1024 - owner.dataOffset);
				owner.lastPacket = true;
			} else {
				lastData[0] = (byte) 16;
			}
			for (byte b3 = 1; b3 < lastData[0] + 1; b3++) {
				lastData[b3] = owner.tableData[owner.dataOffset++];
			}
			owner.sendCommand((byte) 5,
					lastData, (byte) (lastData[0] + 1));
			CommandSender.setCounter((byte) 0, 150);
			BootLoaderDirect.state = 33;
			break;
		case 33:
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 100;
				break;
			} else {
				status = owner.checkResponse((byte) 5,
						(byte) 6, (byte) 0);
				if (status == "1") {
					if (owner.lastPacket) {
						// After the table, the cursor is reset and the data phase starts at state
						// 8; the offset is now 0, so the label shows 0%.
						owner.dataOffset = 0;
						owner.lastPacket = false;
						owner.progressBar.setIndeterminate(true);
						owner.progressBar.getIndeterminateDrawable().setColorFilter(
								Color.GRAY, Mode.SRC_IN);
						owner.progressBar.setProgress(owner.dataOffset);
						owner.downloadProgressLabel.setText("Download: "
										+ (int) ((double)owner.dataOffset / owner.dataLength * 100)
										+ "%");
						BootLoaderDirect.state = 8;
						break;
					} else {
						owner.progressBar.setProgress(owner.dataOffset);
						owner.downloadProgressLabel.setText("Download: "
										+ (int) ((double)owner.dataOffset / owner.dataLength * 100)
										+ "%");
						BootLoaderDirect.state = 32;
						break;
					}
				} else if (status == "2") {
					BootLoaderDirect.state = 96;
					break;
				}
				break;
			}

		case 40:
			byte[] abyte9 = new byte[25];
			Arrays.fill(abyte9, (byte) 0);
			// A fixed 16-byte packet: four constant header bytes followed by zeros.
			abyte9[0] = (byte) 16;
			abyte9[1] = (byte) 254;
			abyte9[2] = (byte) 136;
			abyte9[3] = (byte) 254;
			abyte9[4] = (byte) 136;
			for (byte b4 = 5; b4 < abyte9[0] + 1; b4++) {
				abyte9[b4] = 0;
			}
			owner.sendCommand((byte) 5,
					abyte9, (byte) (abyte9[0] + 1));
			CommandSender.setCounter((byte) 0, 50);
			BootLoaderDirect.state = 41;
			break;
		case 41:
			// No reply is checked here. Once counter 0's 50 expires, the data packets begin at
			// state 10 whatever the device answered.
			if (CommandSender.isExpired((byte) 0)) {
				BootLoaderDirect.state = 10;
				break;
			} else {
				break;
			}

		case 90:
			if (CommandSender.isExpired((byte) 0)) {
				// Posts the finish step 1.5 s later on a new Handler and returns to idle at once.
				new Handler().postDelayed(new BootLoaderFinishRunnable(this),1500L);
				BootLoaderDirect.state = 0;
				break;
			}
			break;
		case 96:
			// States 96, 98 and 100 each show their message once, re-enable download and move to
			// 97, 99 or 101. Those states hold until some other code sets the state again.
			owner.showError(owner.getResources().getString(
					R.string.popup_bootloader_error_cmd));
			BootLoaderDirect.downloadButton.setEnabled(true);
			BootLoaderDirect.state = 97;
			break;
		case 97:
			BootLoaderDirect.state = 97;
			break;
		case 98:
			owner.showError(owner.getResources().getString(
					R.string.popup_bootloader_error_verify));
			BootLoaderDirect.downloadButton.setEnabled(true);
			BootLoaderDirect.state = 99;
			break;
		case 99:
			BootLoaderDirect.state = 99;
			break;
		case 100:
			owner.showError(owner.getResources().getString(
					R.string.popup_bootloader_timeout_cmd));
			BootLoaderDirect.downloadButton.setEnabled(true);
			BootLoaderDirect.state = 101;
			break;
		case 101:
			BootLoaderDirect.state = 101;
			break;
		case 102:
			// Shows the connected dialog once, then goes back to idle.
			owner.showConnectedDialog(owner.getString(R.string.popup_bootloader_connected));
			BootLoaderDirect.state = 0;
			break;
		default:
			break;
		}
		BusLock.unpause();
	}
}
