/*
 * Loads every stored CertificationUri row through the shared DBUtils.db handle. A DbException is
 * printed, and the method then returns null instead of a list.
 */
package com.valvoria.uya.db;

import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.CertificationUri;
import com.valvoria.uya.utils.DBUtils;

import java.util.List;

public class CertificationDao {
	
	public static List<CertificationUri> getCertificationUri() {
		
		List<CertificationUri> CertificationUris = null;
		try {
			CertificationUris = DBUtils.db.findAll(CertificationUri.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return CertificationUris;
	}

}
