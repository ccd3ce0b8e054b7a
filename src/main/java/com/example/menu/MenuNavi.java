package com.example.menu;

/**
 * One item of TabNewMemo's drawer: its text and icon.
 */
public class MenuNavi {
	private String mNoiDung;
	private int mHinhAnh;

	public String getmNoiDung() {
		return mNoiDung;
	}

	public void setmNoiDung(String mNoiDung) {
		this.mNoiDung = mNoiDung;
	}

	public int getMhinhAnh() {
		return mHinhAnh;
	}

	public void setMhinhAnh(int mHinhAnh) {
		this.mHinhAnh = mHinhAnh;
	}
}
