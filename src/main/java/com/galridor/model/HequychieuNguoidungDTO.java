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

	public void setDatum(DatumDTO datum) {
		this.datum = datum;
	}

	public ElipsoidDTO getElipsoid() {
		return elipsoid;
	}

	public void setElipsoid(ElipsoidDTO elipsoid) {
		this.elipsoid = elipsoid;
	}
}
