/*
 * Turns a common-response JSON string into a list of experts. It takes the infos list from the
 * result, with no check of a total. The return value is therefore whatever infos holds, and can be
 * null even when the reply parsed. An empty input, an unparsable reply or a missing result also
 * gives null.
 */
package com.valvoria.uya.net;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Expert;
import com.valvoria.uya.domain.RequestExperResultBean;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 加载专家数据对象
 */
public class ExperLoad extends ContactorLoad<List<Expert>> {

   

    @Override
    protected List<Expert> parseJson(String json) {
        List<Expert> result = null;
        if(!CheckUtils.isEmptyString(json)){
            Type type =  new TypeToken<CommonResponseBean<RequestExperResultBean>>(){}.getType();
            CommonResponseBean<RequestExperResultBean> bean = GsonUtils.fromJson(json, type);
            if(!CheckUtils.isNull(bean)){
                //服务器返回的结果
                RequestExperResultBean experResult =  bean.getResult();
                if(!CheckUtils.isNull(experResult)){
                    result = experResult.getInfos();
                }
            }
        }
        
        return result;
    }

    @Override
    protected void saveToLocal(List<Expert> result) {
        // A DbException is only printed. The parsed list is still returned to the caller even when
        // saving fails.
        try {
            DBUtils.db.saveOrUpdateAll(result);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
