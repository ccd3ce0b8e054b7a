/*
 * Immutable, serializable record of a meridian entry, passed between activities as an intent extra
 * and stored by CommonUtils as one semicolon-separated line; it does not override equals, so list
 * removal matches by identity.
 */
package com.galridor.model;

import java.io.Serializable;

/**
 * A named central meridian (a country and province with its meridian).
 */
public class KinhTuyenTrucDTO implements Serializable {
	private String nationalName;
	private String provinceName;
	private GocDTO kinhtuyentruc;

	public KinhTuyenTrucDTO(String nationalName, String provinceName, GocDTO kinhtuyentruc) {
		this.nationalName = nationalName;
		this.provinceName = provinceName;
		this.kinhtuyentruc = kinhtuyentruc;
	}

	public String getNationalName() {
		return nationalName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public GocDTO getKinhtuyentruc() {
		return kinhtuyentruc;
	}
}
