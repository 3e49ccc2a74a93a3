/*
 * Loads a list of records, trying the local database first and the network second. load returns
 * the rows stored for clz if any exist. Otherwise it posts a common request carrying start and a
 * step of 20, and hands the raw JSON to the subclass's parseJson. A non-empty parsed list is
 * written back with saveOrUpdateAll, so the next load finds it locally. Null at any stage means
 * failure.
 */
package com.valvoria.uya.net;

import com.lidroid.xutils.exception.DbException;
import com.lyg.http.HttpHelper;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.LogUtils;

import java.util.List;

/**
 * 将加载模板抽离出来，负责加载本地数据和网络的逻辑控制
 * @param <Data> 
 */
public abstract class ContactorLoad<Data extends List> {
    
    /**
     * start and method matter only when the local read finds nothing. A database error counts as
     * finding nothing.
     */
    public Data load(int start, String method, Class clz){
        //优先本地加载
        Data result =  loadFromLocal(start, clz);
        //本地没有数据或者数据为空
        if(result == null || result.size() == 0){
            //去网络加载
            result = loadOnlyFromNet(start, method);
        }
        
        return result;
    }

    /**
     * 只从网络加载
     * @param start 开始位置
     * @param method 请求的接口名称
     * @return
     */
    public Data loadOnlyFromNet(int start, String method){
        // Null when the HTTP result was null. An empty string counts as failure too.
        String json = loadFromNet(start, method);
        
        Data result = null;
        //检查请求是否成功
        if(CheckUtils.isEmptyString(json)){
            //请求失败,返回null
            result = null;
        }else{
            LogUtils.d(json);
            // The subclass may return null, an empty list or the records.
            result = parseJson(json);
            
            //本地存储
            if(result != null && result.size() > 0){
                // Only non-empty lists are saved. An empty answer leaves the local table as it
                // was.
                saveToLocal(result);
            }
        }
        
        return result;
    }

    /*
     * 本地存储
     */
    protected void saveToLocal(Data result) {
        try {
            DBUtils.db.saveOrUpdateAll(result);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地加载数据
     * @param start
     * @return
     */
    protected Data loadFromLocal(int start, Class<?> clz) {
        Data result = null;
        
        try {
            // Reads every stored row of clz. A DbException leaves result null, which sends load to
            // the network.
            result = (Data) DBUtils.db.findAll(clz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        CheckUtils.isNull(result);
        
        return result;
    }

    /**
     * 访问网络
     * @param start 开始位置
     * @param method 网络接口名称
     * @return 请求成功返回结果字符串，否则返回null
     */
    private String loadFromNet(int start, String method){
        String result = null;
        
        CommonRequestBean<RequestContactsParam> bean = makeRequestParam(start, method);
        LogUtils.d(GsonUtils.toJson(bean));
        // The reply comes back directly rather than through a callback, so this method waits for
        // it.
        HttpHelper.HttpResult httpResult = HttpHelper.post("http://api.clinic-app.example/service", GsonUtils.toJson(bean));
        if(httpResult != null){
            result = httpResult.getString();
        } 
        
        return result;
    }

    /**
     * 构建通用请求的p数据
     * @param start
     * @param method 
     * @return
     */
    private CommonRequestBean<RequestContactsParam> makeRequestParam(int start, String method) {
        RequestContactsParam p = new RequestContactsParam();
        p.start = start;
        
        CommonRequestBean<RequestContactsParam> bean = new CommonRequestBean<>(method);
        bean.setP(p);
        
        return bean;
    }

    /**
     * 将json数据转为具体的数据类型
     * @param json
     * @return
     */
    protected abstract Data parseJson(String json);

    /**
     * 向服务器请求联系人信息时，p的信息
     */
    public class RequestContactsParam{
        public int start;
        /**
         * step is always sent as 20; only start changes between calls.
         */
        public int step = 20;
    }
}
