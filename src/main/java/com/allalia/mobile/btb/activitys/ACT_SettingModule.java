/*
 * Settings menu screen: each row opens a sub-screen, and the version row runs an update check.
 * onCreate and onResume attach the same click listener to the rows, and onClick routes by view id.
 * The version row calls the inherited executeGet. The UpdateJSON reply, parsed by the handler from
 * getResponseHandler, is saved to SpUtil as the new-version flag, URL and content, then one of two
 * dialogs is shown. Accepting the update dialog either installs an APK already on the device or
 * starts UpdateService to download it.
 */
package com.allalia.mobile.btb.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.interfaces.OnCurrentTabClickListener;
import com.allalia.mobile.btb.json.UpdateJSON;
import com.allalia.mobile.btb.services.UpdateService;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.YLog;
import com.allalia.mobile.btb.widget.ConfirmDialog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;

public class ACT_SettingModule extends YunActivity implements OnClickListener,
		OnCurrentTabClickListener {
	@ViewInject(R.id.layout_setting_display)
	RelativeLayout layout_setting_display;
	@ViewInject(R.id.layout_setting_remind)
	RelativeLayout layout_setting_remind;
	@ViewInject(R.id.layout_setting_version)
	RelativeLayout layout_setting_version;
	@ViewInject(R.id.layout_setting_feedback)
	RelativeLayout layout_setting_feedback;
	@ViewInject(R.id.layout_setting_about_us)
	RelativeLayout layout_setting_about_us;
	@ViewInject(R.id.iv_VersionFertures)
	ImageView iv_VersionFertures;
	/**
	 * Copy of the last reply's update flag; it is written only in onSuccess, so it stays false
	 * until a check succeeds.
	 */
	boolean update = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		layout_setting_display.setOnClickListener(this);
		// The remind row gets the listener too, but onClick has no case for its id, so a tap on it
		// falls through to default and does nothing.
		layout_setting_remind.setOnClickListener(this);
		layout_setting_version.setOnClickListener(this);
		layout_setting_feedback.setOnClickListener(this);
		layout_setting_about_us.setOnClickListener(this);
	}

	private void initTitle() {
		setTitleText("设置");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_setting;
	}

	@Override
	public void onCurrentTabClick() {

	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		// A new handler is built on each call; parseResponse turns the raw body into UpdateJSON
		// before onSuccess or onFailure receives it.
		return new BaseJsonHttpResponseHandler<UpdateJSON>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, UpdateJSON response) {
				update = response.getUpdate();
				if (update) {
					// The flag, download URL and update text are saved before the dialog opens, so
					// other screens see the new version even if the user cancels.
					SpUtil.getInstance(mContext).setNewVersionInfo(true,
							response.getUrl(), response.getAppUpdContent());
					SpUtil.getInstance(mContext).setServerNewVersion(
							response.getNewVersion() + "");
					showHasNewVersionDialog(response);
				} else {
					// No update clears the saved info, so a stale URL or text from an earlier
					// check is not kept.
					SpUtil.getInstance(mContext).setNewVersionInfo(false, "",
							"");
					showIsAlreadyTheLatestVersionDialog();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					UpdateJSON errorResponse) {

				// A failed check only logs; the user sees no dialog.
				YLog.i(this, "onFailure=");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			protected UpdateJSON parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// readValues yields an iterator over values in the body; next() takes the first,
				// so a body with several JSON values keeps only the first and an empty body
				// throws.
				return new ObjectMapper().readValues(
						new JsonFactory().createParser(rawJsonData),
						UpdateJSON.class).next();
			}
		};
	}

	@Override
	public String getDefaultURL() {
		// The version code is held as a float, so a code of 12 is sent as "version=12.0".
		float VersionName = AndroidUtils.getCurrentAppVersionCode(this);
		return "https://app.coinapp.example/api/index/getupdate?version="
				+ VersionName;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_setting_display:
			startActivity(ACT_Setting_Display.class);
			// Called right after startActivity so the custom enter and exit animations replace the
			// default transition.
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			break;
		case R.id.layout_setting_version:
			executeGet();
			break;
		case R.id.layout_setting_feedback:
			startActivity(ACT_recommends_feedback.class);

			break;
		case R.id.layout_setting_about_us:
			startActivity(ACT_About.class);
			break;
		default:
			break;
		}

	}

	private void showHasNewVersionDialog(final UpdateJSON updateJson) {
		final String msg = "有新版本，立即更新?";
		// The dialog body comes from LogicUtils rather than from updateJson; only the download URL
		// is taken from the reply.
		final ConfirmDialog dialog = new ConfirmDialog(this, msg,
				LogicUtils.getAppUpContentFromArr(mContext), true, "取消",
				"立即更新", null);

		dialog.setOnOKListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// If an APK is already stored locally it is installed directly and nothing is
				// downloaded.
				if (AndroidUtils.isHaveAPKLocation(mContext)) {
					startActivity(AndroidUtils.getInstallIntent(AndroidUtils
							.getLocationFile(mContext)));
				} else {
					// The stop broadcast goes out before the service starts, and the version info
					// is saved again with the reply's URL.
					sendBroadcast("action_stopdown");
					startService(UpdateService.getIntent(getActivity(),
							updateJson.getUrl()));
					SpUtil.getInstance(mContext).setNewVersionInfo(true,
							updateJson.getUrl(), updateJson.getAppUpdContent());
				}
			}
		});
		dialog.show();
	}

	private void showIsAlreadyTheLatestVersionDialog() {
		String msg = "已经是最新版本啦。";
		final ConfirmDialog dialog = new ConfirmDialog(this, msg, "", false,
				null, "我知道了", null);

		dialog.setOnOKListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The badge on the version row shows while getFertures returns false and hides once it
		// returns true.
		if (SpUtil.getInstance(mContext).getFertures(mContext) == false) {
			iv_VersionFertures.setVisibility(View.VISIBLE);
		} else {
			iv_VersionFertures.setVisibility(View.GONE);

		}
		// The title and listeners are set again on every resume, repeating onCreate's work.
		initTitle();
		layout_setting_display.setOnClickListener(this);
		layout_setting_remind.setOnClickListener(this);
		layout_setting_version.setOnClickListener(this);
		layout_setting_feedback.setOnClickListener(this);
		layout_setting_about_us.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
