/*
 * Shows the signed-in user's phone and location on a profile page and offers a confirmed logout.
 * initFindViewById finds the views and registers a receiver on the host activity, and onDestroy
 * unregisters it. initData fills the phone and location from the user JSON saved in
 * SharedPreferences. When a "main.refresh.action" broadcast arrives, the location is replaced by
 * the separately saved "location" value. Confirming logout wipes the application's data and
 * restarts at LoginActivity in a fresh task.
 */
package com.lorderen.kilolocation.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.clickview.OnClickAvoidForceListener;
import com.lorderen.kilolocation.entity.AppUser;
import com.lorderen.kilolocation.ui.base.BaseFragment;
import com.lorderen.kilolocation.ui.login.LoginActivity;
import com.lorderen.kilolocation.utils.DataCleanManagerUtils;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.SharedPreferencesConfig;
import com.lorderen.kilolocation.widgets.dialog.AlertDialog;

public class MineFragment extends BaseFragment {

	private LinearLayout linLoginOut;
	private TextView tvLocation,tvPhone;
	private ImageView ivHeadImage;

	/**
	 * Lives as long as the fragment, so the same instance passed to registerReceiver is the one
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到刷新广播后，显示保存的位置
			String action = intent.getAction();
			if ("main.refresh.action".equals(action)) {
				// Reads the standalone "location" key, not the location inside the "appUser" JSON
				// that initData uses.
				tvLocation.setText(SharedPreferencesConfig.getStringConfig(getActivity(), "location"));
			}
		}
	};

	@Override
	public View initContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_page, container, false);
	}

	@Override
	protected void initFindViewById(View view) {
		linLoginOut = view.findViewById(R.id.linLoginOut);
		tvLocation = view.findViewById(R.id.tvLocation);
		tvPhone = view.findViewById(R.id.tvPhone);
		ivHeadImage = view.findViewById(R.id.ivHeadImage);

		// Registered on the host activity rather than the fragment, so it receives broadcasts
		// until onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		// 动态注册广播
		intentFilter.addAction("main.refresh.action");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void setListeners() {
		linLoginOut.setOnClickListener(new OnClickAvoidForceListener() {

			@Override
			public void onClickAvoidForce(View v) {
				// The dialog is shown only after both buttons are wired; "否" just dismisses it,
				// and "是" logs out.
				final AlertDialog alertDialog = new AlertDialog(getActivity());
				alertDialog.title.setText("温馨提示");
				alertDialog.msg.setText("您确定要退出程序吗?");
				alertDialog.leftBtn.setText("否");
				alertDialog.leftBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dialog.dismiss();
					}
				});
				alertDialog.rightBtn.setText("是");
				alertDialog.rightBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dialog.dismiss();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						// Data is cleared before the login screen starts, so LoginActivity finds
						// no saved "appUser" or other stored state.
						DataCleanManagerUtils.cleanApplicationData(getActivity().getApplicationContext());
						// CLEAR_TASK works only together with NEW_TASK; the pair finishes every
						// activity in the current task and makes LoginActivity the root of a new
						// one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				alertDialog.dialog.show();
			}
		});
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void initData() {
		String appUserInfo = SharedPreferencesConfig.getStringConfig(getActivity(), "appUser");
		// A missing or empty "appUser" string leaves both views at their layout defaults.
		if (appUserInfo != null && !"".equals(appUserInfo)) {
			AppUser appUser = JsonUtil.classFromJson(appUserInfo, AppUser.class);
			// A null location keeps whatever text the view already shows, but the phone is always
			// set from the parsed user.
			if (appUser.getLocation() != null) {
				tvLocation.setText(appUser.getLocation());
			}
			tvPhone.setText(appUser.getPhone());
		}

	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播
		getActivity().unregisterReceiver(receiver);
	}

}
