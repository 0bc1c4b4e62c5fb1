/*
 * Drives a persisted state machine that downloads and extracts a native codec library. Messages
 * registered in the constructor arrive at handleMessage. A server reply records the download
 * details and moves the state forward. A start-extract message stores the target and launches an
 * ExtractTask. A periodic check resumes whichever step the saved state names, or sends a stats
 * report. All state lives in the CodecConfig from CodecManager, and each transition is followed by
 * CodecManager.save().
 */
package unnamed;

import android.os.Message;
import android.webkit.URLUtil;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;

public final class MediaLibraryHandler extends BaseHandler {
	public MediaLibraryHandler() {
		registerMessage(MessageCodes.INIT);
		registerMessage(MessageCodes.PERIODIC_CHECK);
		registerMessage(MessageCodes.REQUEST_RESULT);
		registerMessage(MessageCodes.START_EXTRACT);
		registerMessage(MessageCodes.RESET_STATE);
	}

	/**
	 * Sends an 11-slot parameter array with only three slots filled: slot 0 holds the URL, slot 3
	 * a file name guessed from it, and slot 9 the size as text. The other slots stay null. Nothing
	 * is sent for an empty URL or when downloading is not allowed.
	 */
	private static void sendFileInfo(String s, final long fileSize) {
		if (StringUtils2.isEmpty(s) || !canDownload()) {
			return;
		} else {
			String params[] = new String[11];
			params[0] = s;
			params[3] = URLUtil.guessFileName(s, null, null);
			params[9] = String.valueOf(fileSize);
			MessageSender.sendMessage(MessageCodes.SEND_FILE_INFO, 0, 0, params);
			return;
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == MessageCodes.INIT) {
			CodecManager.getInstance().initialize();
		}
		else {
			if (msg.what == MessageCodes.PERIODIC_CHECK) {
				// A Boolean true payload forces a stats report whatever the state; any other
				// payload, including null, runs the step for the current state.
				boolean istwohourlater = ((msg.obj != null && (msg.obj instanceof Boolean)) ? ((Boolean) msg.obj)
						.booleanValue() : false);
				if (CodecManager.getInstance().isEnabled()) {
					CodecConfig config = CodecManager.getInstance().getConfig();
					long now = System.currentTimeMillis();
					if (istwohourlater) {
						BrowserBridge.getInstance().sendApolloStat();
						config.setLastStatTime(now);
					}
					else {
						// Resumes the saved state. State 0 sends stats at most every 300000 ms (5
						// minutes), and only while no player MD5 is known. State 1 re-sends the
						// file info. State 2 asks for extraction when downloading is allowed.
						// State 3 reruns extraction from the saved directory and file name. State
						// 4 sends stats at most every 259200000 ms (72 hours). Any other value
						// does nothing.
						switch (config.getState()) {

						case 0:
							if (StringUtils2.isBlank(config.getPlayerMd5())
									&& now - config.getLastStatTime() > 300000L) {
								BrowserBridge.getInstance().sendApolloStat();
								config.setLastStatTime(now);
							}
							break;

						case 1:
							sendFileInfo(config.getDownloadUrl(), config.getFileSize());
							break;

						case 2:
							if (canDownload())
								MessageSender
										.sendEmptyMessage(MessageCodes.START_EXTRACT_NOW);
							break;

						case 3:
							startExtract(config.getExtractDir(), config.getExtractFileName());
							break;

						case 4:
							if (now - config.getLastStatTime() > 259200000L) {
								BrowserBridge.getInstance().sendApolloStat();
								config.setLastStatTime(now);
							}
							break;
						}
					}
				}
			} else if (msg.what == MessageCodes.REQUEST_RESULT) {
				if (msg.obj != null) {
					if (msg.obj instanceof ServerResponse) {
						ServerResponse msg2 = (ServerResponse) msg.obj;
						if (msg2 != null && msg2.isValid()) {
							CodecConfig config = CodecManager.getInstance().getConfig();
							// Sets state 1 and clears the three MD5-related fields first, so
							// values from an older response never mix with this one.
							config.setState(1); 

							config.setDownloadUrl(msg2.getUrl());
							config.setFileSize(msg2.getSize());
							config.setLibVersion(msg2.getVersion());
							config.setLibName(msg2.getName());
							config.setChildVersion("");
							config.setFfmpegMd5("");
							config.setPlayerMd5("");
							ArrayList list = msg2.getItems();
							for (int i = 0; i < list.size(); i++) {
								ServerItem item = (ServerItem) list.get(i);
								if (item != null && item.getKey().equals("extract_md5")) {
									String s = item.getValue();
									if (s != null) {
										// The value looks like
										// "md5:childVer:3;libffmpeg.so:abc;libu3player.so:def".
										// The optional prefix is dropped, entries are split on ';'
										// and each entry on ':'. Here the child version becomes
										// "3", the libffmpeg.so MD5 "abc" and the player MD5
										// "def". Entries without a value, or with unknown keys,
										// are ignored.
										if (s.startsWith("md5:"))
											s = s.substring(4);
										String split1[] = StringUtils2
												.split(s, ";");
										if (split1.length > 0) {
											for (int j = 0; j < split1.length; j++) {
												String split2[] = StringUtils2
														.split(split1[j], ":");
												if (split2.length <= 1) {
													continue;
												}
												if ("childVer".equals(split2[0])) {
													config.setChildVersion(split2[1]); 
													continue;
												}
												
												if ("libffmpeg.so"
														.equals(split2[0])) {
													config.setFfmpegMd5(split2[1]); 
													continue;
												}
												
												if ("libu3player.so"
														.equals(split2[0])) {
													config.setPlayerMd5(split2[1]); 
												}
											}

										}
									}
									// Only the first extract_md5 item is parsed.
									break;
								}
							}

							sendFileInfo(msg2.getUrl(), msg2.getSize());
							// Advances to state 2 only when a URL exists and downloading is
							// allowed. Otherwise it stays at state 1, and the periodic check
							// re-sends the file info.
							if (!StringUtils2.isEmpty(msg2.getUrl()) && canDownload())
								config.setState(2); 
							
							CodecManager.getInstance().save();
						}
						StatsLogger.logEvent("a_rqr_1");
					} else if (msg.obj instanceof Integer) {
						// An Integer payload carries no download details: 2 moves to state 4, and
						// every other value resets to state 0.
						int obj = ((Integer) msg.obj).intValue();
						CodecConfig config = CodecManager.getInstance().getConfig();
						if (obj == 2) {
							config.setState(4); 
							StatsLogger.logEvent("a_rqr_2");
						} else {
							config.setState(0); 
							StatsLogger.logEvent("a_rqr_0");
						}
						CodecManager.getInstance().save();
					}
				}
			} else if (msg.what == MessageCodes.START_EXTRACT) {
				if (msg.obj != null && (msg.obj instanceof String[])) {
					String[] params = (String[]) msg.obj;
					// Expects exactly {directory, file name}; any other payload shape is ignored
					// without changing state.
					if (params.length == 2) {
						String s = params[0];
						String s1 = params[1];
						CodecConfig config = CodecManager.getInstance().getConfig();
						// State 3 and the target are saved before the task starts, so a later
						// periodic check in state 3 reruns extraction from them.
						config.setState(3);
						config.setExtractDir(s);
						config.setExtractFileName(s1);
						CodecManager.getInstance().save();
						startExtract(s, s1);
					}
				}
			} else if (msg.what == MessageCodes.RESET_STATE && msg.obj != null
					&& (msg.obj instanceof String)) {
				String s = (String) msg.obj;
				CodecConfig config = CodecManager.getInstance().getConfig();
				// Resets only when the message names the URL currently being tracked, so messages
				// about another URL leave the state alone.
				if (s.equals(config.getDownloadUrl())) {
					config.setState(0); 
					CodecManager.getInstance().save();
				}
			}
		}
	}
	
	private void startExtract(String savePath, String fileName) {
		// An empty directory or file name skips extraction silently and leaves the state
		// unchanged.
		if (StringUtils2.isEmpty(savePath) || StringUtils2.isEmpty(fileName))
			return;
		ExtractTask task = new ExtractTask(this, savePath, fileName);
		task.start();
	}

	// 校验 savePath + fileName 文件的 MD5 是否与 md5 一致
	static boolean verifyMd5(String savePath, String fileName, String md5) {
		boolean result;
		if (StringUtils2.isEmpty(md5)) {
			result = false;
		} else {
			// The path is plain concatenation, so savePath has to end with a separator. An empty
			// expected MD5 always yields false.
			result = md5.equals(FileDigest.md5(new File(savePath + fileName)));
			new StringBuilder("end MD5 verify, filename = ").append(fileName).append("success = ").append(result);
		}
		return result;
	}

	static boolean extractLibs(String savePath, String fileName) {
		boolean rtn = false;
		try {
			CodecConfig config = CodecManager.getInstance().getConfig();
			// Makes up to five attempts and stops at the first success. An exception ends the
			// attempts and the method returns false.
			for (int i = 0; i < 5; i++) {
				boolean result = Vitamio.extractLibs(savePath + fileName,
						savePath, config.getLibVersion());
				rtn = result;
				if (rtn)
					break;
			}

		} catch (Exception ex) {
		}
		return rtn;
	}

	public static boolean canDownload() {
		// Downloading is allowed either by the stored permission flag or by an active Wi-Fi
		// connection.
		return CodecManager.getInstance().isDownloadAllowed() || NetworkChecks.isWifiConnected();
	}

}
