/*
 * Turns a JSON response into the patient list for `ContactorLoad`. It returns null when the JSON
 * is empty, fails to parse, or has no result. It returns a new empty list when the total is 0.
 * Otherwise it returns the parsed `patients` list, which may still be null.
 */
package com.valvoria.uya.net;

import com.google.gson.reflect.TypeToken;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.domain.PatientResultBean;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PatientLoad extends ContactorLoad<List<Patient>> {

	@Override
	protected List<Patient> parseJson(String json) {
		List<Patient> patients = null;
		if (!CheckUtils.isEmptyString(json)) {
			Type type = new TypeToken<CommonResponseBean<PatientResultBean>>(){}.getType();
			CommonResponseBean<PatientResultBean> responseBean = GsonUtils.fromJson(json, type );
			if(!CheckUtils.isNull(responseBean)){
				PatientResultBean result = responseBean.getResult();
				if(!CheckUtils.isNull(result)){
					int total = result.getTotal();
					// A zero total returns an empty list even if the response also carries a
					// patients array.
					if(total == 0){
						patients = new ArrayList<Patient> ();
						return patients;
					}
					patients = result.getPatients();
				}
			}
		}
		return patients;
		
	}
	
}
