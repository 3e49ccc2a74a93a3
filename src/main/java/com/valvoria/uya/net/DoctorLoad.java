/*
 * Turns a common-response JSON string into a list of doctors. A total of 0 gives an empty list
 * instead of null. Callers can then tell "no doctors" apart from a failed or unreadable reply,
 * which gives null. Otherwise the infos list from the result is returned as is. In the base load,
 * an empty list is returned but not saved.
 */
package com.valvoria.uya.net;

import com.google.gson.reflect.TypeToken;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Doctor;
import com.valvoria.uya.domain.DoctorResult;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载医生数据对象
 */
public class DoctorLoad extends ContactorLoad<List<Doctor>> {

   

    @Override
    protected List<Doctor> parseJson(String json) {
        List<Doctor> result = null;
        if(!CheckUtils.isEmptyString(json)){
            Type type =  new TypeToken<CommonResponseBean<DoctorResult>>(){}.getType();
            CommonResponseBean<DoctorResult> bean = GsonUtils.fromJson(json, type);
            if(!CheckUtils.isNull(bean)){
                //服务器返回的结果
                DoctorResult doctorResult =  bean.getResult();
                if(!CheckUtils.isNull(doctorResult)){
                   
                    // For example, a reply with total 0 returns a new empty list even if infos
                    // holds entries.
                    if(doctorResult.getTotal() == 0 ){
                        //没有医生
                        result = new ArrayList<Doctor>();
                    }else{
                        //有医生
                        result = doctorResult.getInfos();
                    }
                }
            }
        }
        
        return result;
    }

}
