/*
 * Holds one offered app of the bridge list; every field is fixed at construction except the icon
 * bitmap, which setImg can fill in later, so the icon may be null until then.
 */
package com.game.bridge;

import android.graphics.Bitmap;

/**
 * One offered app of the bridge list, as the ad server describes it in a gameinfo entry.
 */
public class ListData {
	private String g_idx;
	private String name;
	private String packg;
	private Bitmap img;
	private String frog;
	private String sale;
	private String version;
	private String idx;
	private String store;
	private String extext;

	public ListData(String g_idx, String name, String packg, Bitmap img, String frog, String sale,
			String version, String idx, String store, String extext) {
		this.g_idx = g_idx;
		this.name = name;
		this.packg = packg;
		this.img = img;
		this.frog = frog;
		this.sale = sale;
		this.version = version;
		this.idx = idx;
		this.store = store;
		this.extext = extext;
	}

	/**
	 * getIdx returns g_idx, while getidx below returns idx; the two names differ only in case.
	 */
	public String getIdx() { return g_idx; }
	public String getName() { return name; }
	public String getPackg() { return packg; }
	public Bitmap getImg() { return img; }
	public void setImg(Bitmap img) { this.img = img; }
	public String getFrog() { return frog; }
	public String getVersion() { return version; }
	public String getidx() { return idx; }
	public String getStore() { return store; }
	public String getExtext() { return extext; }
}
