/*
 * Loads groups like the other loaders, but each group's member list is kept locally as a JSON
 * string. saveToLocal writes otherMembers into the members string before saving. loadFromLocal
 * parses members back into otherMembers after reading. parseJson takes the convs list from the
 * reply, or an empty list when total is 0.
 */
package com.valvoria.uya.net;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Group;
import com.valvoria.uya.domain.GroupMember;
import com.valvoria.uya.domain.GroupResult;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupLoad extends ContactorLoad<List<Group>> {

    @Override
    protected void saveToLocal(List<Group> result) {
        //将集合成员序列化成json存入数据库
        parseMembersToJson(result);
        
        try {
            DBUtils.db.saveOrUpdateAll(result);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void parseMembersToJson(List<Group> result) {
        // Groups whose otherMembers is null keep their current members string.
        for (Group group : result) {
            List<GroupMember> otherMembers = group.getOtherMembers();
            if(otherMembers != null){
                // For example, two members become a JSON array of two objects, and
                // parseMembersFromJson turns that back into two GroupMember objects.
                String json = GsonUtils.toJson(otherMembers);
                group.setMembers(json);
            }
        }
    }

    @Override
    protected List<Group> loadFromLocal(int start, Class clz) {
        List<Group> result = super.loadFromLocal(start, clz);
        
        if(result != null){
            for (Group group : result) {
                // A null or empty members string gives null otherMembers.
                List<GroupMember> otherMembers = parseMembersFromJson(group.getMembers());
                group.setOtherMembers(otherMembers);
            }
            return result;
        }
        
        return result;
    }

    /**
     * 将json类型解析成具体对象
     * @param members
     * @return
     */
    private List<GroupMember> parseMembersFromJson(String members) {
        List<GroupMember> bean = null;
        
        if(!CheckUtils.isEmptyString(members)){
            Type type = new TypeToken<List<GroupMember>>(){}.getType();
            // Gson needs the TypeToken to know the element type of the list.
            bean = GsonUtils.fromJson(members, type);
        }
        return bean;
    }

    @Override
    protected List<Group> parseJson(String json) {
        List<Group> result = null;
        if(!CheckUtils.isEmptyString(json)){
            Type type =  new TypeToken<CommonResponseBean<GroupResult>>(){}.getType();
            CommonResponseBean<GroupResult> bean = GsonUtils.fromJson(json, type);
            if(!CheckUtils.isNull(bean)){
                //服务器返回的结果
                GroupResult groupResult =  bean.getResult();
                if(!CheckUtils.isNull(groupResult)){
                   
                    // A total of 0 gives an empty list, so "no groups" differs from the null
                    // returned for a failed or unreadable reply.
                    if(groupResult.getTotal() == 0 ){
                        //没有
                        result = new ArrayList<Group>();
                    }else{
                        //有
                        result = groupResult.getConvs();
                    }
                }
            }
        }
        
        return result;
    }

}
