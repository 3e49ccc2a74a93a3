/*
 * Shows each group row with a name built from the group's other members.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.Group;
import com.valvoria.uya.domain.GroupMember;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

public class GroupAdapter extends UniversalBaseAdapter<Group> {

	public GroupAdapter(Context context, List<Group> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void setItemData(UniversalViewHolder holder, Group item) {
		String name = makeGroupName(item);
		holder.setText(R.id.name, name);
	}

	/**
	 * Joins the real names of the other members with commas, so Ann and Bo give "Ann,Bo"; a null
	 * group or null member list gives the anonymous string. A comma is added only once name is
	 * non-empty, so an empty first name leaves the next name without a leading comma.
	 */
	private String makeGroupName(Group item) {
		String name = "";
		if (CheckUtils.isNull(item)) {
			name = UIUtils.getString(R.string.anonymous);
		} else {
			List<GroupMember> members = item.getOtherMembers();
			if (!CheckUtils.isNull(members)) {
				for (GroupMember member : members) {
					if (TextUtils.isEmpty(name)) {
						name += member.getRealname();
					} else {
						name += ("," + member.getRealname());
					}
				}
			} else {
				name = UIUtils.getString(R.string.anonymous);
			}

		}
		return name;
	}
}
