package com.valvoria.uya;

// This file is an excerpt of the generated resource-identifier class. It holds the
// nested groups for animations, arrays, attributes and booleans, and their resource ids.
public final class R {
	public static final class anim {
		public static final int activity_translate_in=0x7f040000;
		public static final int activity_translate_out=0x7f040001;
		public static final int anim_chat_voice_left=0x7f040002;
		public static final int anim_chat_voice_right=0x7f040003;
		public static final int ebpay_slide_from_left=0x7f040004;
		public static final int ebpay_slide_from_right=0x7f040005;
		public static final int ebpay_slide_to_left=0x7f040006;
		public static final int ebpay_slide_to_right=0x7f040007;
		/**
		  PopupWindow的弹入弹出动画
		 */
		public static final int popup_enter=0x7f040008;
		public static final int popup_exit=0x7f040009;
		public static final int push_bottom_in=0x7f04000a;
		public static final int push_bottom_out=0x7f04000b;
		public static final int shake_umeng_socialize_cycle_5=0x7f04000c;
		public static final int shake_umeng_socialize_dlg_alpha=0x7f04000d;
		public static final int shake_umeng_socialize_dlg_scale=0x7f04000e;
		public static final int shake_umeng_socialize_edit_anim=0x7f04000f;
		public static final int shake_umeng_socialize_imageview_rotate=0x7f040010;
		public static final int shake_umeng_socialize_scrshot_dlg=0x7f040011;
		public static final int slide_above_in=0x7f040012;
		public static final int slide_above_out=0x7f040013;
		public static final int slide_follow_in=0x7f040014;
		public static final int slide_follow_out=0x7f040015;
		/** 左侧滑入 
		*/
		public static final int slide_left_in=0x7f040016;
		public static final int slide_left_out=0x7f040017;
		/**右侧滑入 */
		public static final int slide_right_in=0x7f040018;
		public static final int slide_right_out=0x7f040019;
		public static final int umeng_comm_image_browser_in=0x7f04001a;
		public static final int umeng_comm_image_browser_out=0x7f04001b;
		public static final int umeng_comm_shareboard_item_anim=0x7f04001c;
		public static final int umeng_comm_shareboard_layout_animation=0x7f04001d;
		public static final int umeng_socialize_fade_in=0x7f04001e;
		public static final int umeng_socialize_fade_out=0x7f04001f;
		public static final int umeng_socialize_shareboard_animation_in=0x7f040020;
		public static final int umeng_socialize_shareboard_animation_out=0x7f040021;
		public static final int umeng_socialize_slide_in_from_bottom=0x7f040022;
		public static final int umeng_socialize_slide_out_from_bottom=0x7f040023;
		public static final int wallet_base_dismiss_dialog_anim=0x7f040024;
		public static final int wallet_base_rotate_down=0x7f040025;
		public static final int wallet_base_rotate_up=0x7f040026;
		public static final int wallet_base_show_dialog_anim=0x7f040027;
		public static final int wallet_base_slide_from_left=0x7f040028;
		public static final int wallet_base_slide_from_right=0x7f040029;
		public static final int wallet_base_slide_to_left=0x7f04002a;
		public static final int wallet_base_slide_to_right=0x7f04002b;
		public static final int ytx_anim_not_change=0x7f04002c;
		public static final int ytx_buttomtip_in=0x7f04002d;
		public static final int ytx_buttomtip_out=0x7f04002e;
		public static final int ytx_loading=0x7f04002f;
	}
	public static final class array {
		/** 存放Emoji表情 
		 */
		public static final int emoji_code=0x7f080001;
		public static final int emoji_code_file=0x7f080000;
		public static final int HomeTabNames=0x7f080006;
		/**
		  聊天界面_聊天菜单
		 */
		public static final int chat_menu=0x7f080003;
		public static final int group_join_model=0x7f080002;
		/** 友盟社区
		 */
		public static final int umeng_comm_feed_titles=0x7f080005;
		public static final int umeng_comm_topic_detail_tabs=0x7f080004;
	}
	public static final class attr {
		public static final int animationDuration=0x7f010048;
		public static final int attrBgSelectedLetter=0x7f01001a;
		public static final int attrIconCall=0x7f01000c;
		public static final int border_inside_color=0x7f010046;
		public static final int border_outside_color=0x7f010047;
		/**边框的厚度
		  */
		public static final int border_thickness=0x7f010045;
		public static final int CCPactionMenuTextAppearance=0x7f01000d;
		public static final int CCPactionMenuTextColor=0x7f01000e;
		public static final int call_direct=0x7f01002f;
		public static final int closedHandle=0x7f01004c;
		public static final int openedHandle=0x7f01004b;
		public static final int com_facebook_auxiliary_view_position=0x7f010042;
		public static final int com_facebook_confirm_logout=0x7f010038;
		public static final int com_facebook_foreground_color=0x7f01003e;
		public static final int com_facebook_horizontal_alignment=0x7f010043;
		public static final int com_facebook_is_cropped=0x7f01003d;
		public static final int com_facebook_login_text=0x7f010039;
		public static final int com_facebook_logout_text=0x7f01003a;
		public static final int com_facebook_object_id=0x7f01003f;
		public static final int com_facebook_object_type=0x7f010040;
		public static final int com_facebook_preset_size=0x7f01003c;
		public static final int com_facebook_style=0x7f010041;
		public static final int com_facebook_tooltip_mode=0x7f01003b;
		public static final int content_margin=0x7f010010;
		public static final int content_marginBottom=0x7f010014;
		public static final int content_marginLeft=0x7f010011;
		public static final int content_marginRight=0x7f010012;
		public static final int content_marginTop=0x7f010013;
		public static final int dot_count=0x7f010015;
		public static final int dot_selected=0x7f010016;
		public static final int form_layout=0x7f010017;
		public static final int form_title=0x7f010018;
		public static final int form_hint=0x7f010019;
		public static final int foreground=0x7f01000f;
		public static final int verticalSpacing=0x7f010031;
		public static final int debugDraw=0x7f010033;
		public static final int layout_newLine=0x7f010034;
		public static final int layout_horizontalSpacing=0x7f010035;
		public static final int layout_verticalSpacing=0x7f010036;
		public static final int detail_layout=0x7f010037;
		public static final int Spinner_item=0x7f01002d;
		public static final int Spinner_DropDownTitle=0x7f01002e;
		public static final int horizontalSpacing=0x7f010030;
		public static final int orientation=0x7f010032;
		public static final int item_avatar=0x7f01001f;
		public static final int item_detailText=0x7f01001c;
		public static final int item_accessoryType=0x7f01001d;
		public static final int item_showDivider=0x7f01001e;
		public static final int item_titleText=0x7f01001b;
		public static final int left=0x7f010044;
		public static final int position=0x7f010049;
		public static final int linearFlying=0x7f01004a;
		public static final int ptrRefreshableViewBackground=0x7f010020;
		public static final int ptrHeaderBackground=0x7f010021;
		public static final int ptrHeaderTextColor=0x7f010022;
		public static final int ptrHeaderSubTextColor=0x7f010023;
		public static final int ptrMode=0x7f010024;
		public static final int ptrShowIndicator=0x7f010025;
		public static final int ptrDrawable=0x7f010026;
		public static final int ptrDrawableTop=0x7f010027;
		public static final int ptrDrawableBottom=0x7f010028;
		public static final int ptrOverScroll=0x7f010029;
		public static final int ptrHeaderTextAppearance=0x7f01002a;
		public static final int ptrSubHeaderTextAppearance=0x7f01002b;
		public static final int ptrAnimationStyle=0x7f01002c;
		public static final int swipeOpenOnLongPress=0x7f010000;
		public static final int swipeAnimationTime=0x7f010001;
		public static final int swipeOffsetLeft=0x7f010002;
		public static final int swipeOffsetRight=0x7f010003;
		public static final int swipeCloseAllItemsWhenMoveList=0x7f010004;
		public static final int swipeFrontView=0x7f010005;
		public static final int swipeBackView=0x7f010006;
		public static final int swipeMode=0x7f010007;
		public static final int swipeActionLeft=0x7f010008;
		public static final int swipeActionRight=0x7f010009;
		public static final int swipeDrawableChecked=0x7f01000a;
		public static final int swipeDrawableUnchecked=0x7f01000b;
		public static final int transitionDrawable=0x7f01004d;
		public static final int transitionDrawableLength=0x7f01004e;
		public static final int transitionTextColorUp=0x7f01004f;
		public static final int transitionTextColorDown=0x7f010050;
	}
	public static final class bool {
		public static final int bd_wallet_switch_global_debug=0x7f0f0000;
	}
}
