package com.galridor.model;

/**
 * The local coordinate setup: reference system, zone (muichieu: "3", "6" or the scale factor as
 * text), central meridian, offsets added to X and Y, sea-level height, and whether notes record
 * projected X-Y (true) or local B-L.
 */
public class LocalSetupDTO {
	private HequychieuNguoidungDTO hequychieuNguoidung;
	private String muichieu;
	private GocDTO kinhtuyentruc;
	private double dolechX;
	private double dolechY;
	private double docaomucnuocbien;
	private boolean coordiXY;

	public HequychieuNguoidungDTO getHequychieuNguoidung() {
		return hequychieuNguoidung;
	}

	public void setHequychieuNguoidung(HequychieuNguoidungDTO hequychieuNguoidung) {
		this.hequychieuNguoidung = hequychieuNguoidung;
	}

	public String getMuichieu() {
		return muichieu;
	}

	public void setMuichieu(String muichieu) {
		this.muichieu = muichieu;
	}

	public GocDTO getKinhtuyentruc() {
		return kinhtuyentruc;
	}

	public void setKinhtuyentruc(GocDTO kinhtuyentruc) {
		this.kinhtuyentruc = kinhtuyentruc;
	}

	public double getDolechX() {
		return dolechX;
	}

	public void setDolechX(double dolechX) {
		this.dolechX = dolechX;
	}

	public double getDolechY() {
		return dolechY;
	}

	public void setDolechY(double dolechY) {
		this.dolechY = dolechY;
	}

	public double getDocaomucnuocbien() {
		return docaomucnuocbien;
	}

	public void setDocaomucnuocbien(double docaomucnuocbien) {
		this.docaomucnuocbien = docaomucnuocbien;
	}

	public boolean isCoordiXY() {
		return coordiXY;
	}

	public void setCoordiXY(boolean coordiXY) {
		this.coordiXY = coordiXY;
	}
}
