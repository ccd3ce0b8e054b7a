/*
 * Holds one note as shown in the list: its text, date and hour, GPS coordinates, altitude and map
 * settings as text, rating, preview image, backing file name, local coordinates and attached image
 * names. It holds no logic; each getter returns its field as stored and each setter stores its
 * argument unchecked. MyAdapterMemo reads these values to fill a row, and it passes a whole note
 * to MapActivity by serializing it into a Bundle, so every field must stay serializable.
 */
package com.galverix.gps.note;

import java.io.Serializable;

public class ItemMemo implements Serializable{

    /**
     * Serialized notes are checked against this number, and changing it makes notes written under
     * the old number fail to load.
     */
    private static final long serialVersionUID = 1L;
	private String noiDung;
	private String thoiGian;
	/**
	 * MyAdapterMemo treats 0.0 here or in latitude as "no fix" and hides the WGS84 line; a nonzero
	 * longitude also marks the note as a GPS note for the map button.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Kept as text, but MyAdapterMemo runs Double.parseDouble on it whenever it is non-null and
	 * not blank (" " marks an unticked field).
	 */
	private String altitude;
	private String accuracy;
	private String doCaoMucNuocBien;
	private String muiChieu;
	private String doLech;
	private String elipsoid;
	private String datum;
	private String kinhTuyenTruc;
	/**
	 * Zero means no preview; any other value is passed to getDrawable as a resource id, so it must
	 * name a real drawable.
	 */
	private int imgMap;
	/**
	 * Passed straight to RatingBar.setRating when the row is drawn.
	 */
	private float rateBar;
	private String hours;
	/**
	 * MyAdapterMemo takes the digits after the first '.' in this name as the note's slot number,
	 * so "note.7" means slot 7.
	 */
	private String tenfile;
	/**
	 * Two values joined by "-", either decimal numbers to be converted or text shown as is.
	 */
	private String duLieuDiaPhuong;
	private String checkedInfor;
	/**
	 * The getter returns this same array, so changes a caller makes to its elements also change
	 * the note.
	 */
	private String[] anh;

	  
	public String getDatum() {
		return datum;
	}

	public void setDatum(String datum) {
		this.datum = datum;
	}

	public String getKinhTuyenTruc() {
		return kinhTuyenTruc;
	}

	public void setKinhTuyenTruc(String kinhTuyenTruc) {
		this.kinhTuyenTruc = kinhTuyenTruc;
	}

	public String getElipsoid() {
		return elipsoid;
	}

	public void setElipsoid(String elipsoid) {
		this.elipsoid = elipsoid;
	}

	public String getDoLech() {
		return doLech;
	}

	public void setDoLech(String doLech) {
		this.doLech = doLech;
	}

	public String getMuiChieu() {
		return muiChieu;
	}

	public void setMuiChieu(String muiChieu) {
		this.muiChieu = muiChieu;
	}

	public String getDoCaoMucNuocBien() {
		return doCaoMucNuocBien;
	}

	public void setDoCaoMucNuocBien(String doCaoMucNuocBien) {
		this.doCaoMucNuocBien = doCaoMucNuocBien;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getNoiDung() {
		return noiDung;
	}

	public void setNoiDung(String noiDung) {
		this.noiDung = noiDung;
	}

	public String getThoiGian() {
		return thoiGian;
	}

	public void setThoiGian(String thoiGian) {
		this.thoiGian = thoiGian;
	}

	public int getImgMap() {
		return imgMap;
	}

	public void setImgMap(int imgMap) {
		this.imgMap = imgMap;
	}

	public float getRateBar() {
		return rateBar;
	}

	public void setRateBar(float rateBar) {
		this.rateBar = rateBar;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getTenfile() {
		return tenfile;
	}

	public void setTenfile(String tenfile) {
		this.tenfile = tenfile;
	}

	
	public String getDuLieuDiaPhuong() {
		return duLieuDiaPhuong;
	}

	public void setDuLieuDiaPhuong(String duLieuDiaPhuong) {
		this.duLieuDiaPhuong = duLieuDiaPhuong;
	}

	public String getCheckedInfor() {
		return checkedInfor;
	}

	public void setCheckedInfor(String checkedInfor) {
		this.checkedInfor = checkedInfor;
	}

	public String[] getAnh() {
		return anh;
	}

	public void setAnh(String[] anh) {
		this.anh = anh;
	}

}
