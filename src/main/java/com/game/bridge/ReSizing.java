package com.game.bridge;

import com.norlavio.data.CommonData;

/**
 * Scales sizes of the design screen (CommonData.maxWidth x maxHeight) to the real screen.
 */
public class ReSizing {
	private int width;
	private int height;

	public ReSizing(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int ReX(int x) {
		return x * width / CommonData.maxWidth;
	}

	public int ReY(int y) {
		return y * height / CommonData.maxHeight;
	}
}
