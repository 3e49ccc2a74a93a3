/*
 * Turns a JSON response into the user's list of experts for `ContactorLoad`. It returns null when
 * the JSON is empty, fails to parse, or has no result. It returns a new empty list when the
 * reported total is 0. Otherwise it returns the `infos` list as parsed, which can itself be null.
 */
package com.valvoria.uya.net;

import com.google.gson.reflect.TypeToken;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.MyExpert;
import com.valvoria.uya.domain.MyExpertResult;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyExpertLoad extends ContactorLoad<List<MyExpert>> {

	@Override
	protected List<MyExpert> parseJson(String json) {
		List<MyExpert> myExperts = null;
		if (!CheckUtils.isEmptyString(json)) {
			Type type = new TypeToken<CommonResponseBean<MyExpertResult>>(){}.getType();
			CommonResponseBean<MyExpertResult>  responseBean = GsonUtils.fromJson(json, type);
			if(!CheckUtils.isNull(responseBean)){
				MyExpertResult result = responseBean.getResult();
				if(!CheckUtils.isNull(result)){
					int total = result.getTotal();
					// A total of 0 wins over whatever `infos` holds, so callers always get a
					// non-null empty list in that case.
					if(total == 0){
						myExperts = new ArrayList<MyExpert> ();
						return myExperts;
					}
					myExperts = result.getInfos();
				}
			}
		}
		return myExperts;
		
	}
	
}
