/*
 * Pairs a datum and an ellipsoid fixed at construction; CommonUtils builds it from saved
 * preferences and ConverterUtils reads both for the shift.
 */
package com.galridor.model;

/**
 * The user's reference system: datum and ellipsoid.
 */
public class HequychieuNguoidungDTO {
	private DatumDTO datum;
	private ElipsoidDTO elipsoid;

	public HequychieuNguoidungDTO(DatumDTO datum, ElipsoidDTO elipsoid) {
		this.datum = datum;
		this.elipsoid = elipsoid;
	}

	public DatumDTO getDatum() {
		return datum;
	}

	public ElipsoidDTO getElipsoid() {
		return elipsoid;
	}
}
