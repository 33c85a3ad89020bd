/*
 * Binds pending friend requests to rows that show the phone number and date along with agree and
 * refuse views, and sends the chosen answer to the server through updateState. Agree sends state 2
 * and refuse sends -1, each with the item's id and phone. On an accepted reply the owning fragment
 * reloads its data, a toast shows the server text, and a broadcast is sent with the action
 * main.refresh.friendlist.action. Rejected replies and failed requests only show a toast.
 */
package com.lorderen.kilolocation.ui.adater;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.clickview.OnClickAvoidForceListener;
import com.lorderen.kilolocation.entity.Friends;
import com.lorderen.kilolocation.entity.MessageBean;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.ui.exam.FriendsReqFragment;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.ResponseUtils;
import com.lorderen.kilolocation.utils.TimeUtils;
import com.lorderen.kilolocation.utils.ToastManagerUtils;
import com.lorderen.kilolocation.utils.Util;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

public class FriendsReqListAdapter extends BaseAdapter {
	
	/**
	 * The fragment itself is kept rather than a Context, so that getData() can be called after an
	 * update. An answer that comes after the fragment has left its activity is dropped.
	 */
	private FriendsReqFragment fragment;
	private List<Friends> friendsList;
	
	public FriendsReqListAdapter(FriendsReqFragment frag,List<Friends> fList){
		fragment = frag;
		friendsList = fList;
	}
	
	
	
	@Override
	public int getCount() {
		return friendsList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// Inflation goes through fragment.getActivity(), so rows can only be built while the
			// fragment is attached to an activity.
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.adapter_friends_req_list_item, null);
			holder = new ViewHolder();
			holder.tvPhone = convertView.findViewById(R.id.tvPhone);
			holder.tvRefuse = convertView.findViewById(R.id.tvRefuse);
			holder.tvAgreen = convertView.findViewById(R.id.tvAgreen);
			holder.tvDate = convertView.findViewById(R.id.tvDate);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(friendsList!=null&&friendsList.size()>0){
			holder.tvPhone.setText(friendsList.get(position).getFriends_phone());
			holder.tvDate.setText(TimeUtils.dateChangeToString(friendsList.get(position).getModifiedTime()));
			// Both buttons carry the current Friends item as their tag and get fresh listeners on
			// every bind, so a recycled row answers the request it now shows.
			holder.tvAgreen.setTag(friendsList.get(position));
			holder.tvAgreen.setOnClickListener(new OnClickAvoidForceListener() {
				
				@Override
				public void onClickAvoidForce(View v) {
					Friends friends = (Friends)v.getTag();
					updateState(friends.getId(),2,friends.getPhone());
				}
			});
			holder.tvRefuse.setTag(friendsList.get(position));
			holder.tvRefuse.setOnClickListener(new OnClickAvoidForceListener() {
				
				@Override
				public void onClickAvoidForce(View v) {
					Friends friends = (Friends)v.getTag();
					updateState(friends.getId(),-1,friends.getPhone());
				}
			});
		}
		return convertView;
	}
	class ViewHolder{
		
		TextView tvPhone,tvRefuse,tvAgreen,tvDate;

	}
	
	/**
	 * friends_state comes from the click handlers as 2 for agree or -1 for refuse. The network
	 * check and the request both use the fragment's activity at the moment of the call.
	 */
	private void updateState(String id,int friends_state,String friends_phone){
		HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				if(fragment.getActivity() == null){
					return;
				}
				JSONObject jsonObject = response.get();
				MessageBean msgBean = JsonUtil.classFromJson(jsonObject.toString(),MessageBean.class);
				if(ResponseUtils.isRequestOk(msgBean, fragment.getActivity())){
					//重新获取数据
					fragment.getData();
					ToastManagerUtils.getInstance(fragment.getActivity()).showToast(msgBean.getText());

					// The broadcast carries no extras. Receivers registered for this exact action
					// string decide what to refresh, so the string must match theirs.
					Intent it = new Intent("main.refresh.friendlist.action");
					fragment.getActivity().sendBroadcast(it);
				}else{
					ToastManagerUtils.getInstance(fragment.getActivity()).showToast(msgBean.getText());
				}
				
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception message, int responseCode,
					long networkMillis) {
				if(fragment.getActivity() == null){
					return;
				}
				ToastManagerUtils.getInstance(fragment.getActivity()).showToast("服务器请求失败");
			}
		};
		if (Util.isNetworkAvailable(fragment.getActivity())) {
			Url.updateFriendsState(id,friends_state,friends_phone, httpListener,fragment.getActivity(),1);
		} else {
			Util.showToast(fragment.getActivity(), "网络不可用");
		}
	}
	

	
}
