/*
 * Runs one APK download on a background thread for a WallDownloader, which supplies the URL,
 * target path and app name and receives every state change through updateState. The thread first
 * asks prepareDownload whether to skip, resume or restart. It then streams the response into the
 * file from the resume offset, checking the downloader's shared state field on every chunk so that
 * cancel() can stop it. On completion the app name is appended to a stored list before state 5 is
 * reported, and any exception reports state 3.
 */
package cn.tordenix.android.intwal;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadThread extends Thread {
	
	private long resumeOffset;
	
	final WallDownloader downloader;
	
	public DownloadThread(WallDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		// 0 means the file is already complete, -1 means restart, and any other value is the byte
		// length already on disk, e.g. 2048 resumes writing at byte 2048.
		long resumeOffsetTemp = downloader.prepareDownload(downloader.downloadUrl, downloader.filePath);
		
		if(resumeOffsetTemp == 0) {// a complete APK is already present
			downloader.updateState(5);
			return;
		}
		
		if(resumeOffsetTemp == -1) {// download from the start
			resumeOffset = 0;
		}
		else {// resume a partial file
			resumeOffset = resumeOffsetTemp;
		}
		
		URL url = null;
		HttpURLConnection con = null;
		RandomAccessFile raf = null;
		InputStream is = null;
		try {
			if (downloader.state != 1) {
				downloader.updateState(1);
			}
			// Starting the counter at the offset makes progress cover the whole file, not just the
			// bytes fetched in this session.
			downloader.downloadedBytes = resumeOffset;

			url = new URL(downloader.downloadUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5000);
			con.setRequestMethod("GET");
			// An open-ended range asks for everything from the offset to the end of the file.
			con.setRequestProperty("Range", "bytes=" + resumeOffset + "-");
			// Mode "rwd" writes file content through to storage on each write, so a partial file
			// survives an interrupted run.
			raf = new RandomAccessFile(downloader.filePath, "rwd");
			raf.seek(resumeOffset);
			is = con.getInputStream();
			if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {// the server ignored Range and sends the whole file
				// Truncating also moves the file pointer back to 0, so the full body overwrites
				// the file instead of landing after the old partial bytes.
				raf.setLength(0);
				downloader.downloadedBytes = 0;
			}
			
			byte[] buf = new byte[1024*4];
			int len = -1;
			// progress is reported at most once per second
			String befTimeStr = "11";
			
			while ((len = is.read(buf)) != -1) {
				// cancelled
				if(downloader.state == 4){
					try {
						// Returns without calling updateState, so the downloader keeps state 4;
						// the finally block closes the same resources again.
						is.close();
						raf.close();
						con.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				raf.write(buf, 0, len);
				downloader.downloadedBytes += len;
				
				String curTimeStr = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5   HH:mm:ss").format(
						new Date(System.currentTimeMillis()));
				// The formatted time has one-second resolution, so state 2 is sent at most once
				// per second; the initial value never matches a formatted time, so the first chunk
				// always reports.
				if(!curTimeStr.equals(befTimeStr)){
					befTimeStr = curTimeStr;
					downloader.updateState(2);
				}
			}
			
			// record the finished app name
			if(StorageHelper.downloadedNames == ""){
				// The stored list is loaded first when the in-memory copy is empty, so the write
				// below appends to the existing names rather than replacing them.
				StorageHelper.downloadedNames = StorageHelper.decode(
						StorageHelper.readFile("."+Service01.filePrefix+"downName.txt"));
			}
			StorageHelper.writeFile("."+Service01.filePrefix+"downName.txt", 
					StorageHelper.encode(StorageHelper.downloadedNames+downloader.appName));
			// Names are concatenated with no separator, and re-reading keeps the in-memory copy
			// equal to what was stored.
			StorageHelper.downloadedNames = StorageHelper.decode(
					StorageHelper.readFile("."+Service01.filePrefix+"downName.txt"));
			
			downloader.updateState(5);
		} catch (Exception e) {
			// Any network or file error lands here; the partial file is kept, so a later start can
			// resume from it.
			downloader.updateState(3);
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (raf != null) {
					raf.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
