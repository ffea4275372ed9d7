/*
 * Shows and edits the signed-in user's social profile (nickname, signature, avatar) and offers a
 * logout. Profile data is read from the first row of PersonalDB by setData, both when the fragment
 * starts and whenever an ACTION_PERSONAL_REFRESH broadcast arrives. Nickname and signature edits
 * are posted with AsyncHttpClient and copied into PersonalDB on success. Avatar changes go header
 * tap, then an options menu, then a gallery pick or a camera shot followed by a crop, then
 * onActivityResult, then postFile, all sharing the single HeaderFile path. Views and personalDB
 * are assigned in onActivityCreated, so every click handler depends on it having run first.
 */
package com.allalia.mobile.btb.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_Login;
import com.allalia.mobile.btb.db.PersonalDB;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.MyImageLoader;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.widget.ConfirmDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class FM_PersonalCenter extends Fragment implements OnClickListener {
    /**
     * Profile row cached by setData; it stays null until PersonalDB returns at least one row, and
     * postFile reads its image URL after an upload.
     */
    HXUserInfo info;
    RelativeLayout upload_header;
    Button btn_signIn;
    EditText ed_myName;
    ImageView iv_MyHeader;
    Button btn_change;
    PersonalDB personalDB;
    EditText ed_Signature;
    ImageButton iv_changeSigture;
    ImageButton ib_name;
    String oldSignture;
    String newSignature;
    private Dialog dialog;
    private Dialog dialog_UpHeader;
    int uploadType;
    private ConfirmDialog mDialog;
    private AlertDialog.Builder builder = null;
    public boolean isCancel = false;
    /**
     * One-shot flags for the tap listeners below: once set, later taps only refocus the field and
     * skip the extra click and keyboard call, until the options menu clears the name flag.
     */
    boolean isonclickEdSigner = false;
    boolean isonclickEdName = false;
    /**
     * Single avatar file shared by the gallery pick, camera capture, crop, media scan and upload,
     * so each step reads what the previous one wrote.
     */
    String HeaderFile = Common.HEADER_PHOTO_LOCALHOSTUTL + "Avatar.jpg";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fm_personalcenter, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so a refresh broadcast can reach
        // setData only while the view exists.
        registerBoradcastReceiver();
        builder = new AlertDialog.Builder(getActivity());
        personalDB = new PersonalDB(getActivity());
        ed_myName = (EditText) getView().findViewById(R.id.ed_myName);
        ed_Signature = (EditText) getView().findViewById(R.id.ed_Signature);
        iv_changeSigture = (ImageButton) getView().findViewById(R.id.search_clear);
        iv_MyHeader = (ImageView) getView().findViewById(R.id.iv_myHeader);
        btn_signIn = (Button) getView().findViewById(R.id.btn_signIn);
        upload_header = (RelativeLayout) getView().findViewById(R.id.upload_header);
        ib_name = (ImageButton) getView().findViewById(R.id.ib_name);
        initListeren();
        SpUtil.getInstance(getActivity()).setLoginOrRegister(1);
        setData();
    }

    public void setData() {
        // Only the first row is used; with an empty or null result the fields keep their layout
        // text and info stays null.
        if (personalDB.getAllData() != null && personalDB.getAllData().size() > 0) {

            info = personalDB.getAllData().get(0);
            ed_myName.setText(info.getScreenname());
            ed_Signature.setText(info.getSignname());
            if (getActivity() != null && !TextUtils.isEmpty(info.getProfileimg())) {
                // replaceAll treats its first argument as a regular expression, so the dot matches
                // any single character after "www".
                String url = info.getProfileimg().replaceAll("www.", "");
                MyImageLoader.getInstance(getActivity()).displayImage(url,
                        iv_MyHeader);
            }
        }
    }

    /**
     * Wires the buttons to this fragment's onClick switch and adds watchers that show each field's
     * confirm button only while the text differs from the stored value.
     */
    private void initListeren() {
        btn_signIn.setOnClickListener(this);
        upload_header.setOnClickListener(this);
        ed_Signature.setOnClickListener(this);
        iv_changeSigture.setOnClickListener(this);
        ib_name.setOnClickListener(this);
        // Setting a second click listener replaces the fragment-level one set just above, so taps
        // on the signature field are handled here rather than in onClick.
        ed_Signature.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ed_Signature.setFocusable(true);
                ed_Signature.requestFocus();
                ed_Signature.setFocusableInTouchMode(true);
                ed_Signature.setCursorVisible(true);
                // performClick calls this same listener again; because the flag is already true on
                // that nested call, it only refocuses, which stops the recursion after one level.
                if (!isonclickEdSigner) {
                    isonclickEdSigner = true;
                    ed_Signature.performClick();
                    AndroidUtils.openKeyBoard(ed_Signature);
                }
            }
        });
        ed_myName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ed_myName.setFocusable(true);
                ed_myName.requestFocus();
                ed_myName.setFocusableInTouchMode(true);
                ed_myName.setCursorVisible(true);
                if (!isonclickEdName) {
                    isonclickEdName = true;
                    ed_myName.performClick();
                    AndroidUtils.openKeyBoard(ed_myName);
                }
            }
        });
        ed_Signature.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit, including setText calls made after a successful save, so the
            // confirm button follows the latest text.
            @Override
            public void afterTextChanged(Editable s) {
                if (personalDB != null && personalDB.getAllData() != null && personalDB.getAllData().size() > 0) {
                    // Button shows when the trimmed text differs from the stored signature, unless
                    // both are "empty": e.g. stored null and text "" gives false on the second
                    // clause and hides the button, while stored null and text "hi" shows it.
                    if ((!ed_Signature.getText().toString().trim()
                            .equals(personalDB.getAllData().get(0).getSignname()))
                            && (!ed_Signature.getText().toString().trim().equals("")
                            || personalDB.getAllData().get(0).getSignname() != null)) {
                        iv_changeSigture.setVisibility(View.VISIBLE);
                    } else {
                        iv_changeSigture.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
        ed_myName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (personalDB != null && personalDB.getAllData() != null && personalDB.getAllData().size() > 0) {
                    // Same rule as the signature watcher, written as "not (text empty and stored
                    // name null)"; e.g. stored "Tom" and text "Tom " trims to equal, so the button
                    // hides.
                    if (!ed_myName.getText().toString().trim()
                            .equals(personalDB.getAllData().get(0).getScreenname())
                            && !(ed_myName.getText().toString().trim().equals("")
                            && personalDB.getAllData().get(0).getScreenname() == null)) {
                        ib_name.setVisibility(View.VISIBLE);
                    } else {
                        ib_name.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.upload_header:
                // The loading dialog is only created here; postFile shows it when its request
                // starts and dismisses it when the request finishes.
                dialog_UpHeader = ProgressDialog.createLoadingDialog(getActivity(), "正在上传", false);
                UpLoadHeader();
                break;
            case R.id.btn_signIn:
                signIn();
                break;
            case R.id.ib_name:// 点击更改昵称
                String urlString = "http://app.sample-host.example/api/user/PostScreenname";
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                // The user ID comes from the first PersonalDB row, so this branch expects a stored
                // profile.
                params.add("ID", personalDB.getAllData().get(0).getID());
                params.add("Screenname", ed_myName.getText().toString().trim());
                client.post(urlString, params, new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A new dialog is built for each request and stored in the shared field
                        // that onFinish reads to dismiss it.
                        dialog = ProgressDialog.createLoadingDialog(getActivity(), "正在更改", false);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        AndroidUtils.closeKeyboard(getActivity(), getActivity().getCurrentFocus());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // Only the exact bodies "true" and "false" produce a message; any other
                        // body still hides the button and clears focus below.
                        if ("true".equals(response)) {
                            Toast.makeText(getActivity(), "昵称更改成功", Toast.LENGTH_SHORT).show();
                            // Local row is updated by passing the old screen name together with
                            // the trimmed new one, then the field is reset to the trimmed text.
                            personalDB.uodataScreenName(personalDB.getAllData().get(0).getScreenname(),
                                    ed_myName.getText().toString().trim());
                            ed_myName.setText(ed_myName.getText().toString().trim());
                        } else if ("false".equals(response)) {
                            Toast.makeText(getActivity(), "昵称更改失败，可能是昵称已存在", Toast.LENGTH_SHORT).show();
                        }
                        ib_name.setVisibility(View.INVISIBLE);
                        ed_myName.setFocusable(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(getActivity(), "昵称更改失败", Toast.LENGTH_SHORT).show();
                        ed_myName.setFocusable(false);
                    }
                });
                break;
            case R.id.search_clear:// 点击更改签名

                urlString = "http://app.sample-host.example/api/user/postsignname";
                newSignature = ed_Signature.getText().toString().trim();
                client = new AsyncHttpClient();
                params = new RequestParams();
                params.add("id", personalDB.getAllData().get(0).getID());
                // An empty signature is sent as a single space, and that space is also what gets
                // stored locally and shown on success.
                if (newSignature.equals("")) {
                    newSignature = " ";
                }
                params.add("Signname", newSignature);
                client.post(urlString, params, new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = ProgressDialog.createLoadingDialog(getActivity(), "正在更改", false);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        AndroidUtils.closeKeyboard(getActivity(), getActivity().getCurrentFocus());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        Toast.makeText(getActivity(), "签名更改成功", Toast.LENGTH_SHORT).show();
                        // The signature row is addressed by the current screen name, not by ID.
                        personalDB.uodataSignature(personalDB.getAllData().get(0).getScreenname(), newSignature);
                        ed_Signature.setText(newSignature);
                        // Puts the cursor after the new text; hiding the cursor marks the edit as
                        // finished.
                        ed_Signature.setSelection(newSignature.length());
                        ed_Signature.setCursorVisible(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(getActivity(), "签名更改失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 与onActivityCreated中的注册成对
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Asks for confirmation before leaving the social module; the negative button does nothing
     * beyond what ConfirmDialog itself does.
     */
    public void signIn() {
        mDialog = new ConfirmDialog(getActivity(), "确定退出社交?", "", true,
                "取消", "确定", new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Logs out, wipes the local profile, then broadcasts close and tab-refresh actions
                // before opening the login screen.
                SocialUtils.logout(getActivity());
                personalDB.cleanAllData();
                getActivity().sendBroadcast(new Intent("ACTION_CLOSE_SOCIAMODULE"));
                Intent intent = new Intent();
                intent.setAction("action_refresh_quotes_main_tab");
                getActivity().sendBroadcast(intent);
                startActivity(new Intent(getActivity(), ACT_Login.class));
            }
        },
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        if (mDialog != null && !mDialog.isShowing()) {
            try {
                // If showing throws, for example while the activity is finishing, the dialog
                // reference is dropped instead of crashing.
                mDialog.show();
            } catch (Exception e) {
                mDialog = null;
            }
        }
    }

    /**
     * Makes sure the avatar directory exists, then offers three choices: edit nickname, pick from
     * gallery, or take a photo.
     */
    public void UpLoadHeader() {

        String path = Common.HEADER_PHOTO_LOCALHOSTUTL;
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last path segment, so the parent directories must already
            // exist.
            file.mkdir();
        }

        String[] mItems = {"更改昵称", "相册上传", "拍照上传"};
        // The builder is created once, and each call replaces its items and listener before
        // building a new dialog.
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ed_myName.setFocusable(true);
                    ed_myName.requestFocus();
                    ed_myName.setFocusableInTouchMode(true);
                    AndroidUtils.openKeyBoard(ed_myName);
                    ed_myName.setCursorVisible(true);
                    ed_myName.setSelection(ed_myName.getText().toString().trim().length());
                    // Toggles the shared name flag: the first time it performs a click, which the
                    // name listener treats as a repeat; the next time it clears the flag so a
                    // later tap on the field opens the keyboard again.
                    if (!isonclickEdName) {
                        isonclickEdName = true;
                        ed_myName.performClick();

                    } else {
                        isonclickEdName = false;
                    }
                } else if (which == 1) {
                    uploadType = 0;
                    // Gallery pick returns with request code 0, which uploads straight away.
                    startActivityForResult(AndroidUtils.getPhotoPickIntent(HeaderFile), 0);
                } else if (which == 2) {
                    uploadType = 2;
                    // Camera capture returns with request code 1, which first crops HeaderFile and
                    // then uploads under request code 2.
                    startActivityForResult(AndroidUtils.getphohoPhotographIntent(HeaderFile), 1);
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled camera shot never reaches the
        // crop step.
        if (resultCode == getActivity().RESULT_OK) {

            switch (requestCode) {
                // Gallery result: the file is announced to the media scanner, then uploaded; a
                // missing file makes postFile throw, which ends up as a toast here.
                case 0:

                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(HeaderFile))));
                    try {
                        postFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // 拍照后先裁剪
                    cropImageUri(Uri.fromFile(new File(HeaderFile)), 2);
                    break;

                // Crop result: same scan-then-upload steps as the gallery case, on the cropped
                // file.
                case 2:
                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(HeaderFile))));
                    try {
                        postFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }


    /**
     * Crops in place to a square 200 by 200 JPEG: input and output are the same URI, and
     * return-data false means the result arrives as a file, not as a bitmap extra.
     */
    private void cropImageUri(Uri uri, int PHOTO_REQUEST_CUT) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    /**
     * Uploads HeaderFile with the stored ID and email; RequestParams.put with a File throws when
     * the file does not exist, which is why callers wrap this in try/catch.
     */
    public void postFile() throws Exception {


        AsyncHttpClient client = new AsyncHttpClient();

        // Timeout is in milliseconds, so 10000 means 10 seconds.
        client.setTimeout(10000);

        RequestParams params = new RequestParams();

        params.put("id", personalDB.getAllData().get(0).getID());
        Log.d("DEBUG", "myID = " + personalDB.getAllData().get(0).getID());
        params.put("username", personalDB.getAllData().get(0).getEmail());
        params.put("src", new File(HeaderFile));
        client.post("http://sample-host.example/app/appupload", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The server answers with a code: "1" means success, "0" means failure, and
                    // "2" means too large according to the message shown; an empty body or any
                    // other code shows nothing.
                    if ("1".equals(response)) {
                        Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT).show();
                        // Both image caches are cleared so that displaying the same profile URL
                        // fetches the new image instead of the cached old one.
                        MyImageLoader.getInstance(getActivity()).clearDiskCache();
                        MyImageLoader.getInstance(getActivity()).clearMemoryCache();
                        String url = info.getProfileimg().replaceAll("www.", "");
                        Log.d("DEBUG", "header url = " + url);
                        MyImageLoader.getInstance(getActivity()).displayImage(url,
                                iv_MyHeader);
                    } else if ("0".equals(response)) {
                        Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_SHORT).show();
                    } else if ("2".equals(response)) {
                        Toast.makeText(getActivity(), "头像上传失败，请上传小于5m的图片", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("DEBUG", "onfaile throwable = " + throwable);
                Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Null checks cover a call that did not come through the header-click path, where
                // the dialog is created.
                if (dialog_UpHeader != null && !dialog_UpHeader.isShowing()) {
                    dialog_UpHeader.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (dialog_UpHeader != null && dialog_UpHeader.isShowing()) {
                    dialog_UpHeader.dismiss();
                }
            }
        });
    }

    /**
     * Reloads the profile whenever another screen broadcasts ACTION_PERSONAL_REFRESH.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_PERSONAL_REFRESH")) {
                setData();
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ACTION_PERSONAL_REFRESH");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
