package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * A certification picture path kept in the local database; ids are set by the caller (0..n-1).
 */
public class CertificationUri {
	@Id(column="id")
	@NoAutoIncrement
	private int id;
	private String certificationuri;

	public void setId(int id) {
		this.id = id;
	}

	public void setCertificationuri(String certificationuri) {
		this.certificationuri = certificationuri;
	}
}
