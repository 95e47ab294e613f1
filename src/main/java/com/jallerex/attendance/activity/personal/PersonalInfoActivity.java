/*
 * Shows the signed-in employee's profile in three two-row lists plus the phone-binding status, and
 * lets the user replace the avatar. init wires the click listeners, builds the list items and
 * adapters, then initView fills them from the cached employee and company data. Tapping the avatar
 * opens a chooser. The gallery or camera result goes to a crop activity, and its bitmap comes back
 * through onActivityResult to uploadAvatar, which writes it to a file and uploads it. On success
 * the profile URL is saved, the image is reloaded and a broadcast is sent.
 */
package com.jallerex.attendance.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.SettingAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Company;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.bean.SettingItem;
import com.jallerex.attendance.cons.ImageSizeType;
import com.jallerex.attendance.cons.SexTypeEnum;
import com.jallerex.attendance.util.ImageUtils;
import com.jallerex.attendance.widget.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonalInfoActivity extends BaseActivity {

    /**
     * The order matters: index 0 starts the gallery picker, and any other index starts the camera
     * in showImageEditDialog.
     */
    public static final String[] IMAGE_CHOICE_ITEMS = new String[]{"从相册中选一张", "拍一张照片"};
    /**
     * The camera writes its photo to this name in the public DCIM directory, and onActivityResult
     * rebuilds the same path, so both uses must stay in sync.
     */
    public static final String IMAGE_CACHE_FILE = "image_cache.jpg";
    /**
     * The cropped avatar is written under this name in the app image cache directory, overwriting
     * the previous upload's file.
     */
    private static final String IMAGE_CACHE_AVATAR = "avatar.jpg";

    @Bind(R.id.profile_image_container)
    ViewGroup profileImageContainerView;

    @Bind(R.id.profile_image)
    CircleImageView profileImageView;

    @Bind(R.id.personal_info_list)
    ListView personalInfoListView;

    @Bind(R.id.company_info_list)
    ListView companyInfoListView;

    @Bind(R.id.personal_info_ext_list)
    ListView personalInfoExtListView;

    @Bind(R.id.client_info)
    TextView clientInfoTextView;

    @Bind(R.id.client_unbind_btn)
    TextView clientUnbindBtn;

    /**
     * Items are kept in fields so that initView can set their values after the adapters hold them
     * and then notify the adapters.
     */
    private SettingItem nameSettingItem;
    private SettingItem sexSettingItem;
    private SettingAdapter personalInfoSettingAdapter;
    private SettingItem companySettingItem;
    private SettingItem departmentSettingItem;
    private SettingAdapter companySettingAdapter;
    private SettingItem mobileSettingItem;
    private SettingItem emailSettingItem;
    private SettingAdapter personalInfoExtSettingAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_personal_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The activity itself is the listener; onClick tells the two views apart by id.
        profileImageContainerView.setOnClickListener(this);
        clientUnbindBtn.setOnClickListener(this);

        nameSettingItem = new SettingItem("姓名");
        sexSettingItem = new SettingItem("性别");
        // Each adapter wraps exactly two items, shown in this order.
        personalInfoSettingAdapter = new SettingAdapter(this, nameSettingItem, sexSettingItem);
        personalInfoListView.setAdapter(personalInfoSettingAdapter);

        companySettingItem = new SettingItem("公司");
        departmentSettingItem = new SettingItem("部门职位");
        companySettingAdapter = new SettingAdapter(this, companySettingItem, departmentSettingItem);
        companyInfoListView.setAdapter(companySettingAdapter);

        mobileSettingItem = new SettingItem("手机");
        emailSettingItem = new SettingItem("邮箱");
        personalInfoExtSettingAdapter = new SettingAdapter(this, mobileSettingItem, emailSettingItem);
        personalInfoExtListView.setAdapter(personalInfoExtSettingAdapter);

        // Must run after the adapters exist, because initView calls notifyDataSetChanged on them.
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.client_unbind_btn:
                // The binding state shown on this screen is read only when init runs, so it is not
                // refreshed here after the page is opened.
                toWebView("/app/workflow/unbundlePhone.htm");
                break;
            case R.id.profile_image_container:
                showImageEditDialog();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all three steps, but super is still called below.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // The gallery returns the picked image's Uri in data, which is passed straight to
                // cropping.
                case AppConst.RequestCode.pickImage:
                    // 如果是直接从相册获取
                    startPhotoZoom(data.getData());
                    break;
                case AppConst.RequestCode.cameraImage:
                    // 如果是调用相机拍照时
                    File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            IMAGE_CACHE_FILE);
                    // The photo was saved to the EXTRA_OUTPUT file, so its Uri is rebuilt from the
                    // same DCIM path instead of being read from data.
                    startPhotoZoom(Uri.fromFile(tempFile));
                    break;
                case AppConst.RequestCode.imageCrop:
                    // The crop result carries the bitmap in its extras, so a null intent leaves
                    // nothing to upload.
                    if (data != null) {
                        uploadAvatar(data);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop is 1:1 and scaled to 320x320, so the avatar file is always square at that size.
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // Asks for the cropped bitmap in the result's "data" extra, which is the key uploadAvatar
        // reads.
        intent.putExtra("return-data", true);
        // The result arrives in onActivityResult under imageCrop.
        startActivityForResult(intent, AppConst.RequestCode.imageCrop);

    }


    /**
     * Persists the returned URL into the cached employee info, so later reads of that info see the
     * new avatar. The view's text-drawable flag is cleared and the view is redrawn before Picasso
     * loads the image into it.
     */
    private void uploadProfileSuccess(String url) {
        EmployeeInfo employeeInfo = getAppContext().getEmployeeInfo();
        employeeInfo.setProfile(url);
        getAppContext().saveEmployeeInfo(employeeInfo);
        profileImageView.setIsTextDrawable(false).invalidate();
        Picasso.with(PersonalInfoActivity.this).load(url).into(profileImageView);

        // 发送头像更新广播
        final Intent intent = new Intent("com.jallerex.attendance.updateProfile");
        // Receivers registered for this action can refresh their own avatar display.
        sendBroadcast(intent);
    }

    /**
     * Encodes the cropped bitmap as JPEG at quality 80, then uploads the file. When the result has
     * no extras, or the file can't be written, nothing is sent.
     */
    private void uploadAvatar(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // If the key is absent, photo is null, and compress throws inside the try; the catch
            // below then shows the save-failed toast and nothing is uploaded.
            Bitmap photo = extras.getParcelable("data");
            File tempFile = new File(getAppContext().getImageCacheDir(), IMAGE_CACHE_AVATAR);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                // The stream is flushed before the finally block closes it. Close errors are
                // ignored because the data has already been written by then.
                bos.flush();
            } catch (Exception e) {
                showToast("头像保存失败");
                // Returning here skips the upload. The finally block still closes the stream
                // first.
                return;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Upload
            RemoteApiClient.profileUpload(tempFile, new RemoteApiClient.ResponseHandler<String>() {
                @Override
                public void onSuccess(String s) {
                    // An empty or null URL is treated as no result, with no toast and no state
                    // change.
                    if (!TextUtils.isEmpty(s)) {
                        uploadProfileSuccess(s);
                    }
                }

                @Override
                public void onFailure(String message) {
                    // The failure message is shown as received.
                    showToast(message);
                }

            });
        }
    }

    private void showImageEditDialog() {
        new AlertDialog.Builder(this).setItems(IMAGE_CHOICE_ITEMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into IMAGE_CHOICE_ITEMS, so 0 is the gallery and 1 is the
                // camera.
                if (which == 0) { //选择一张本地图片
                    //调用选取图片库的方法，通过startActivityForResult来触发onActivityResult事件。
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, AppConst.RequestCode.pickImage);
                } else {
                    //拍一张新照片
                    //设置拍照意图
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera saves its full photo to the DCIM file that onActivityResult
                    // reopens for cropping.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMAGE_CACHE_FILE)));
                    startActivityForResult(intent, AppConst.RequestCode.cameraImage);
                }

                // The dialog is dismissed after either choice, once the activity has been started.
                dialog.dismiss();
            }
        }).show();
    }

    private void initView() {
        EmployeeInfo employeeInfo = getAppContext().getEmployeeInfo();
        // Without cached employee info, only the company row is filled below.
        if (employeeInfo != null) {
            ImageUtils.loadImage(this, profileImageView, employeeInfo, ImageSizeType.Normal);
            nameSettingItem.setValue(employeeInfo.getName());
            // An unknown sex code yields a null enum, so the row shows the fixed not-set text
            // instead.
            SexTypeEnum sexTypeEnum = SexTypeEnum.getEnum(employeeInfo.getSex());
            if (sexTypeEnum != null) {
                sexSettingItem.setValue(sexTypeEnum.getName());
            } else {
                sexSettingItem.setValue("未设置");
            }
            personalInfoSettingAdapter.notifyDataSetChanged();

            String position = employeeInfo.getPosition();
            Integer depId = employeeInfo.getDepId();
            Department department = null;
            // A null or non-positive id skips the lookup, leaving department null.
            if (depId != null && depId > 0) {
                department = departmentDao.find(depId);
            }

            // Example: department "Sales" and position "Manager" give "Sales-Manager". With no
            // department the result is "-Manager", with a null position it is "Sales", and with
            // neither it is an empty string.
            StringBuilder sb = new StringBuilder();
            if (department != null) {
                sb.append(department.getName());
            }
            if (position != null) {
                sb.append("-").append(position);
            }
            departmentSettingItem.setValue(sb.toString());

            mobileSettingItem.setValue(employeeInfo.getPhone());
            emailSettingItem.setValue(employeeInfo.getEmail());

            String clientInfo = employeeInfo.getClientInfo();
            // An empty clientInfo means no phone is bound. It sets both the status text and
            // whether the unbind button is shown.
            clientInfoTextView.setText(clientInfo.isEmpty() ? "手机未绑定" : "手机已绑定：" + clientInfo);
            if (clientInfo.isEmpty()) {
                clientUnbindBtn.setVisibility(View.GONE);
            } else {
                clientUnbindBtn.setVisibility(View.VISIBLE);
            }

            // This covers the mobile and email rows. The department row belongs to
            // companySettingAdapter and is refreshed at the end of this method.
            personalInfoExtSettingAdapter.notifyDataSetChanged();
        }

        Company company = getAppContext().getCompany();
        if (company != null) {
            companySettingItem.setValue(company.getCompanyName());
        }
        // Called even when company is null, because it also refreshes the department row set
        // above.
        companySettingAdapter.notifyDataSetChanged();
    }
}
