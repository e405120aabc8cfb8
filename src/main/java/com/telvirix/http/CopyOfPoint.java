/*
 * Runs a point check or point give request on a worker thread, blocks the caller until it ends,
 * and returns one parsed field. PointCheck and PointGive set ThreadType before starting the
 * thread, and run reads it to choose the command and the result tag, so calls on one instance must
 * not overlap. When the request ends, run posts to Handlers, which dismisses the progress dialog
 * and clears look.
 */
package com.telvirix.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CopyOfPoint implements Runnable {
	private ProgressDialog mProgress1;
	private String Gameidxs;
	private String Vers;
	private String returns;
	private String Tels;
	private String mdns;
	private Boolean progressBool;
	// 0: point check, 1: point give
	private int ThreadType;
	private Boolean look = false;

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that builds
	 * the object, and the dismiss runs on that thread.
	 */
	public Handler Handlers = new Handler() {
		public void handleMessage(Message m) {

			mProgress1.dismiss();
			look = false;
		}
	};

	public CopyOfPoint(Context context, String Gameidx, String Ver, String Tel, String mdn, Boolean progress) {
		this.Gameidxs = Gameidx;
		this.Vers = Ver;
		this.Tels = Tel;
		this.mdns = mdn;
		this.progressBool = progress;

		mProgress1 = new ProgressDialog(context);
		mProgress1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress1.setMessage("Waiting...");
	}

	public String PointCheck() {
		ThreadType = 0;
		Thread th = new Thread(this);
		th.start();
		if (progressBool == true) {
			mProgress1.show();
		}
		join(th);

		return returns;
	}

	public String PointGive() {
		ThreadType = 1;
		Thread th = new Thread(this);
		th.start();
		if (progressBool == true) {
			mProgress1.show();
		}
		join(th);

		return returns;
	}
	
	// The result is read once the request is done.
	private void join(Thread th) {
		try {
			th.join();
		} catch (InterruptedException e) {
			// An interrupt ends the wait early with the flag restored. The caller then gets
			// whatever returns holds at that moment.
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		XmlParser xp;
		if (ThreadType == 0) {
			HttpRequest.setUrl("");
			xp = new XmlParser();
			xp.setData(HttpRequest.httpPostRequest("32", Gameidxs, mdns, Tels,
					"" + Gameidxs, "" + Vers, "mgidx"));
			// A check reads the value tag and a give reads the return tag. Either yields an empty
			// string when the tag is absent, because getColumValue swallows errors.
			returns = xp.getColumValue("value", 0);

		} else {
			HttpRequest.setUrl("");
			xp = new XmlParser();
			xp.setData(HttpRequest.httpPostRequest("33", Gameidxs, mdns, Tels,
					"" + Gameidxs, "" + Vers, "mgidx"));
			returns = xp.getColumValue("return", 0);

		}
		Handlers.sendEmptyMessage(0);
	}
}
