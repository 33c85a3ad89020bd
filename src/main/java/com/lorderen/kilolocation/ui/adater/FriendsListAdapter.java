/*
 * Binds a list of friends to rows that show each friend's phone number and last-modified date, and
 * turns a tap on a row's check-location view into a two-step server exchange. The tap first runs
 * checkPayState. Only when that reply passes ResponseUtils.isRequestOk does checkLoc run for the
 * same phone and show the returned location in a dialog. When the pay check is rejected but
 * carries a value, an isPay of -1 opens a payment reminder that can start PayActivity. Each
 * request is skipped with a toast when Util.isNetworkAvailable reports no network, and a failed
 * request shows a toast.
 */
package com.lorderen.kilolocation.ui.adater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.clickview.OnClickAvoidForceListener;
import com.lorderen.kilolocation.entity.AppUser;
import com.lorderen.kilolocation.entity.Friends;
import com.lorderen.kilolocation.entity.MessageBean;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.pay.demo.PayActivity;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.ResponseUtils;
import com.lorderen.kilolocation.utils.TimeUtils;
import com.lorderen.kilolocation.utils.ToastManagerUtils;
import com.lorderen.kilolocation.utils.Util;
import com.lorderen.kilolocation.widgets.dialog.AlertDialog;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

public class FriendsListAdapter extends BaseAdapter {
	
	/**
	 * The context is used for inflating rows, toasts, dialogs and starting PayActivity. The list
	 * is kept as given, so a caller that changes it must call notifyDataSetChanged for the rows to
	 * follow.
	 */
	private Context context;
	private List<Friends> friendsList;
	
	public FriendsListAdapter(Context ctx,List<Friends> fList){
		context = ctx;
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
		// A row is inflated only when no recycled view is offered. The ViewHolder stored as the
		// tag lets a recycled row skip the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_friends_list_item, null);
			holder = new ViewHolder();
			holder.tvPhone = convertView.findViewById(R.id.tvPhone);
			holder.tvCheckLoc = convertView.findViewById(R.id.tvCheckLoc);
			holder.tvDate = convertView.findViewById(R.id.tvDate);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(friendsList!=null&&friendsList.size()>0){
			holder.tvPhone.setText(friendsList.get(position).getFriends_phone());
			holder.tvDate.setText(TimeUtils.dateChangeToString(friendsList.get(position).getModifiedTime()));
			// The current Friends item goes on the view tag and the listener is attached again on
			// every bind, so a recycled row acts on the item it now shows, not the one it was
			// created for.
			holder.tvCheckLoc.setTag(friendsList.get(position));
			holder.tvCheckLoc.setOnClickListener(new OnClickAvoidForceListener() {
				
				@Override
				public void onClickAvoidForce(View v) {
					Friends friends = (Friends)v.getTag();
					checkPayState(friends.getFriends_phone());
				}
			});
			
		}
		return convertView;
	}
	class ViewHolder{
		
		TextView tvPhone,tvCheckLoc,tvDate;

	}
	
	/**
	 * Asks the server for the friend's location. On an accepted reply, the message value is parsed
	 * as AppUser and its location is shown in a dialog whose two buttons both just dismiss it.
	 */
	private void checkLoc(String friends_phone){
		HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				JSONObject jsonObject = response.get();
				MessageBean msgBean = JsonUtil.classFromJson(jsonObject.toString(),MessageBean.class);
				if(ResponseUtils.isRequestOk(msgBean, context)){
					AppUser appUser=JsonUtil.classFromJson(msgBean.getValue().toString(), AppUser.class);
					if(appUser!=null){
						final AlertDialog alertDialog=new AlertDialog(context);
						alertDialog.title.setText("定位结果：");
						alertDialog.msg.setText("好友位置:"+appUser.getLocation());
						alertDialog.rightBtn.setText("确定");
						alertDialog.leftBtn.setText("取消");
						alertDialog.rightBtn.setOnClickListener(new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							 alertDialog.dialog.dismiss();
							 
						 }
						});
						alertDialog.leftBtn.setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 alertDialog.dialog.dismiss();
							 }
						});
						alertDialog.dialog.show();
					}
					// The message text is toasted whether or not the parse produced a user, so it
					// appears alongside the location dialog.
					ToastManagerUtils.getInstance(context).showToast(msgBean.getText());
				}else{
					ToastManagerUtils.getInstance(context).showToast(msgBean.getText());
				}
				
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception message, int responseCode,
					long networkMillis) {
				ToastManagerUtils.getInstance(context).showToast("服务器请求失败");
			}
		};
		if (Util.isNetworkAvailable(context)) {
			Url.checkFriendsLocation(friends_phone, httpListener,context,1);
		} else {
			Util.showToast(context, "网络不可用");
		}
	}

	/**
	 * The phone number is not sent with this request. It is captured by the listener and passed on
	 * to checkLoc only after the pay check is accepted.
	 */
	private void checkPayState(final String friends_phone){
		HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				JSONObject jsonObject = response.get();
				MessageBean msgBean = JsonUtil.classFromJson(jsonObject.toString(),MessageBean.class);
				if(ResponseUtils.isRequestOk(msgBean, context)){
					checkLoc(friends_phone);
				}else if(msgBean.getValue()!=null){
					AppUser appUser=JsonUtil.classFromJson(jsonObject.toString(), AppUser.class);
					if(appUser.getIsPay()==-1){
						final AlertDialog alertDialog=new AlertDialog(context);
						alertDialog.title.setText("付款提醒");
						alertDialog.msg.setText("您还没有付款，请先付款后使用");
						alertDialog.rightBtn.setText("确定");
						alertDialog.leftBtn.setText("取消");
						alertDialog.rightBtn.setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 // Confirm dismisses the reminder and then opens PayActivity from
								 // the adapter's context, while cancel only dismisses it.
								 alertDialog.dialog.dismiss();
								 Intent it = new Intent(context,PayActivity.class);
								 context.startActivity(it);
							 }
						});
						alertDialog.leftBtn.setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 alertDialog.dialog.dismiss();
							 }
						});
						alertDialog.dialog.show();
					}
				}
				
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception message, int responseCode,
					long networkMillis) {
				ToastManagerUtils.getInstance(context).showToast("服务器请求失败");
			}
		};
		if (Util.isNetworkAvailable(context)) {
			Url.checkPayState(httpListener,context,1);
		} else {
			Util.showToast(context, "网络不可用");
		}
	}
}
