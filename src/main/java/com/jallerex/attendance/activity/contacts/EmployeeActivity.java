/*
 * Shows one employee's profile, chosen by an eid from the launch intent, and lets users with
 * department permission edit it. init builds one EmployeeProperty row per PROPERTY_MAP key from
 * the local employee record. The same row list backs two adapters, a read-only list and an edit
 * list, and the header's right button switches between them. A remote detail request then fills
 * the rows the local record does not cover, along with the client-binding section. Taps in the
 * edit list open a department chooser, a sex dialog or EmployeePropertyActivity, and
 * onActivityResult writes returned values back into the shared rows. Taps in the read list offer
 * to call a phone number or write an email.
 */
package com.jallerex.attendance.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.EmployeePropertyAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.bean.EmployeeProperty;
import com.jallerex.attendance.cons.DepartmentPermissionEnum;
import com.jallerex.attendance.cons.ImageSizeType;
import com.jallerex.attendance.cons.SexTypeEnum;
import com.jallerex.attendance.util.ImageUtils;
import com.jallerex.attendance.widget.CircleImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EmployeeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Apart from depId and sex, keys double as getter names: "phone" becomes getPhone by prefixing
     * get and capitalising. Each such key must therefore match a getter on Employee or
     * EmployeeInfo.
     */
    private static final String NAME_PROPERTY_KEY = "name";
    private static final String PHONE_PROPERTY_KEY = "phone";
    private static final String SEX_PROPERTY_KEY = "sex";
    private static final String EMAIL_PROPERTY_KEY = "email";
    private static final String POSITION_PROPERTY_KEY = "position";
    private static final String DEPARTMENT_PROPERTY_KEY = "depId";

    /**
     * The insertion order of this LinkedHashMap is the row order on screen. Each value is the
     * row's label and is also the key under which employeePropertyMap stores that row, so lookups
     * by property key go through PROPERTY_MAP.get first.
     */
    private static Map<String, String> PROPERTY_MAP = new LinkedHashMap<String, String>();

    static {
        PROPERTY_MAP.put(NAME_PROPERTY_KEY, "姓名");
        PROPERTY_MAP.put(PHONE_PROPERTY_KEY, "手机");
        PROPERTY_MAP.put("nick", "昵称");
        PROPERTY_MAP.put(SEX_PROPERTY_KEY, "性别");
        PROPERTY_MAP.put(EMAIL_PROPERTY_KEY, "邮箱");
        PROPERTY_MAP.put(POSITION_PROPERTY_KEY, "职位");
        PROPERTY_MAP.put(DEPARTMENT_PROPERTY_KEY, "部门");
        PROPERTY_MAP.put("officeLocation", "工作地点");
        PROPERTY_MAP.put("companyTel", "公司电话");
        PROPERTY_MAP.put("jobNumber", "工号");
        PROPERTY_MAP.put("weixin", "微信");
        PROPERTY_MAP.put("qq", "QQ");
    }

    /**
     * Stays 0 when the intent carries no usable eid, and then init stops before any loading.
     */
    private int eid;
    /**
     * True while the edit list is visible; only onHeaderRightBtnClick flips it.
     */
    private boolean isEditing = false;

    /**
     * Rows in PROPERTY_MAP order, created once in init and shared by both adapters.
     * employeePropertyMap indexes these same row objects by label, so a change made through either
     * one shows in both lists. Both stay null when the local store has no employee for eid.
     */
    private List<EmployeeProperty> employeePropertyList;
    // <property, EmployeeProperty>
    private Map<String, EmployeeProperty> employeePropertyMap;

    /**
     * The read-only adapter uses the list_item_employee_property row layout; the edit adapter is
     * built with the adapter's default layout over the same rows.
     */
    private EmployeePropertyAdapter employeePropertyAdapter;
    private EmployeePropertyAdapter editEmployeePropertyAdapter;

    @Bind(R.id.client_unbind_btn)
    TextView clientUnbindBtn;
    @Bind(R.id.edit_employee_property_list)
    ListView editEmployeePropertyListView;
    @Bind(R.id.employee_property_list)
    ListView employeePropertyListView;
    @Bind(R.id.name_text)
    TextView nameTextView;
    @Bind(R.id.position_text)
    TextView positionTextView;
    @Bind(R.id.profile_image)
    CircleImageView profileImage;
    @Bind(R.id.client_container)
    ViewGroup clientContainerView;
    @Bind(R.id.client_info)
    TextView clientInfoTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_employee;
    }

    @Override
    protected void onHeaderLeftBtnClick(View v) {
        super.onHeaderLeftBtnClick(v);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Clicks on the unbind button go to onClick below.
        clientUnbindBtn.setOnClickListener(this);
        Intent intent = getIntent();
        // When present, activity_ext_data is a JSON object such as {"eid":42}, which yields eid
        // 42. Otherwise the plain int extra eid is used.
        String activityExtData = intent.getStringExtra("activity_ext_data");
        if (StringUtils.isNotBlank(activityExtData)) {
            try {
                Gson gson = new Gson();
                Map<String, Integer> data = gson.fromJson(activityExtData, new TypeToken<Map<String, Integer>>() {
                }.getType());
                // A missing eid entry returns null, and unboxing it throws, as does malformed
                // JSON. Both are swallowed here and leave eid at 0.
                eid = data.get("eid");
            } catch (Exception e) {
            }
        }
        else {
            eid = intent.getIntExtra("eid", 0);
        }
        // For an eid of 0 or below, nothing is shown and no remote request is made.
        if (eid <= 0) {
            return;
        }
        // If the employee is not stored locally, no rows or adapters are built, but the remote
        // request below still runs. initEmployeeProperty then only updates the option buttons and
        // the client section.
        Employee employee = employeeDao.findEmployee(eid);
        if (employee != null) {
            showOptionBtn(employee.getDepId());
            String name = employee.getName();
            nameTextView.setText(name);
            String position = employee.getPosition();
            positionTextView.setText(position);
            // A blank position collapses its line instead of showing empty text.
            positionTextView.setVisibility(StringUtils.isBlank(position) ? View.GONE : View.VISIBLE);
            ImageUtils.loadImage(this, profileImage, employee, ImageSizeType.Normal);
            employeePropertyList = new ArrayList<EmployeeProperty>();
            employeePropertyMap = new HashMap<String, EmployeeProperty>();
            // value is what an editor works on and displayValue is the text shown. Keys not
            // handled below get a row with both left null, for initEmployeeProperty to fill.
            for (String key : PROPERTY_MAP.keySet()) {
                Object value = null;
                String displayValue = null;
                try {
                    // For depId, the value is the department id and the shown text is that
                    // department's name from departmentDao. An id of 0 or less, or a department
                    // not found, leaves displayValue null.
                    if (DEPARTMENT_PROPERTY_KEY.equals(key)) {
                        value = employee.getDepId();
                        if (value != null && (Integer) value > 0) {
                            Department department = departmentDao.find((Integer) value);
                            if (department != null) {
                                displayValue = department.getName();
                            }
                        }
                    }
                    else if (NAME_PROPERTY_KEY.equals(key) || PHONE_PROPERTY_KEY.equals(key) || POSITION_PROPERTY_KEY.equals(key)) {
                        // For example, "position" becomes getPosition, invoked on the local
                        // Employee; displayValue stays null for these three rows.
                        Method method = Employee.class.getMethod("get" + StringUtils.capitalize(key));
                        value = method.invoke(employee);
                    }
                    else if (SEX_PROPERTY_KEY.equals(key)) {
                        SexTypeEnum sexTypeEnum = SexTypeEnum.getEnum((String) value);
                        if (sexTypeEnum != null) {
                            value = sexTypeEnum.getValue();
                            displayValue = sexTypeEnum.getName();
                        }
                        else {
                            displayValue = "未设置";
                        }
                    }
                    // Phone, company phone and QQ rows get a numeric keyboard; this type travels
                    // with the row to EmployeePropertyActivity.
                    int inputType = InputType.TYPE_CLASS_TEXT;
                    if (TextUtils.equals(PHONE_PROPERTY_KEY, key) || TextUtils.equals("companyTel", key) || TextUtils.equals("qq", key)) {
                        inputType = InputType.TYPE_CLASS_NUMBER;
                    }
                    String propertyName = PROPERTY_MAP.get(key);
                    EmployeeProperty employeeProperty = new EmployeeProperty(propertyName, displayValue, key, value, inputType);
                    // Any exception while building a row skips both adds, so that property gets no
                    // row at all. Later lookups for its label then return null.
                    employeePropertyList.add(employeeProperty);
                    employeePropertyMap.put(propertyName, employeeProperty);
                }
                catch (Exception e) {
                }
            }
            employeePropertyAdapter = new EmployeePropertyAdapter(this, employeePropertyList, R.layout.list_item_employee_property);
            employeePropertyListView.setAdapter(employeePropertyAdapter);
            // Both lists report to this activity, and onItemClick tells them apart by the parent
            // view.
            employeePropertyListView.setOnItemClickListener(this);
            editEmployeePropertyAdapter = new EmployeePropertyAdapter(this, employeePropertyList);
            editEmployeePropertyListView.setAdapter(editEmployeePropertyAdapter);
            editEmployeePropertyListView.setOnItemClickListener(this);
        }
        // Runs whether or not the local record was found; a success response goes to
        // initEmployeeProperty.
        RemoteApiClient.employeeDetail(eid, new RemoteApiClient.ResponseHandler<EmployeeInfo>() {
            @Override
            public void onSuccess(EmployeeInfo employeeInfo) {
                initEmployeeProperty(employeeInfo);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Called with the remote detail. showOptionBtn runs again with the server's department id, so
     * its result replaces the one based on the local record.
     */
    private void initEmployeeProperty(EmployeeInfo employeeInfo) {
        showOptionBtn(employeeInfo.getDepId());
        String clientInfo = employeeInfo.getClientInfo();
        // The client section is shown only when clientInfo is non-empty.
        clientContainerView.setVisibility(clientInfo.isEmpty() ? View.GONE : View.VISIBLE);
        clientInfoTextView.setText("已绑定：" + clientInfo);
        // The rows are built only for an employee in the local store.
        if (employeePropertyMap == null) {
            return;
        }
        for (String key : PROPERTY_MAP.keySet()) {
            // Updates the eight keys not set from the local record in init: nick, sex, email,
            // officeLocation, companyTel, jobNumber, weixin and qq.
            if (!DEPARTMENT_PROPERTY_KEY.equals(key) && !NAME_PROPERTY_KEY.equals(key) && !PHONE_PROPERTY_KEY.equals(key) && !POSITION_PROPERTY_KEY.equals(key)) {
                // If init dropped this row, get returns null and setValue below throws. The catch
                // absorbs that for this key only.
                EmployeeProperty employeeProperty = employeePropertyMap.get(PROPERTY_MAP.get(key));
                String displayValue = null;
                Object value = null;
                try {
                    if (TextUtils.equals(key, SEX_PROPERTY_KEY)) {
                        // A known sex code stores the enum's value and shows its name; an unknown
                        // code shows the not-set text with a null value.
                        SexTypeEnum sexTypeEnum = SexTypeEnum.getEnum(employeeInfo.getSex());
                        if (sexTypeEnum != null) {
                            value = sexTypeEnum.getValue();
                            displayValue = sexTypeEnum.getName();
                        }
                        else {
                            displayValue = "未设置";
                        }
                    }
                    else {
                        // Other keys call the same-named getter of EmployeeInfo; for example
                        // "jobNumber" calls getJobNumber. Their displayValue is set to null.
                        Method method = EmployeeInfo.class.getMethod("get" + StringUtils.capitalize(key));
                        value = method.invoke(employeeInfo);
                    }
                    employeeProperty.setValue(value);
                    employeeProperty.setDisplayValue(displayValue);
                }
                catch (Exception e) {
                }
            }
        }
        // Reaching this line means employeePropertyMap was built, and init builds both adapters in
        // the same step, so neither is null here.
        notifyDataSetChanged();
    }

    /**
     * Users with the EMP permission on depId get the edit button and the unbind button. Without
     * it, the unbind button is hidden and the header button is left as it was.
     */
    private void showOptionBtn(Integer depId) {
        if (AppContext.hasDepartmentPermission(DepartmentPermissionEnum.EMP, depId)) {
            showRightTextBtn("编辑");
            clientUnbindBtn.setVisibility(View.VISIBLE);
        }
        else {
            clientUnbindBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        // The button's text names the next action: edit while viewing, done while editing.
        if (isEditing) {
            showRightTextBtn("编辑");
            employeePropertyListView.setVisibility(View.VISIBLE);
            editEmployeePropertyListView.setVisibility(View.GONE);
        }
        else {
            showRightTextBtn("完成");
            employeePropertyListView.setVisibility(View.GONE);
            editEmployeePropertyListView.setVisibility(View.VISIBLE);
        }
        isEditing = !isEditing;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item view's tag is cast to the adapter's ViewHolder, and its data is the tapped row.
        final AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        final EmployeeProperty employeeProperty = (EmployeeProperty) viewHolder.getData();
        String key = employeeProperty.getKey();
        final Object value = employeeProperty.getValue();
        if (parent == editEmployeePropertyListView) {
            // Request code chooseDepartment must match the department branch in onActivityResult.
            if (TextUtils.equals(key, DEPARTMENT_PROPERTY_KEY)) {
                Intent intent = new Intent(this, DepartmentChooseActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("did", (Integer) value);
                startActivityForResult(intent, AppConst.RequestCode.chooseDepartment);
            }
            else if (TextUtils.equals(key, SEX_PROPERTY_KEY)) {
                // Item 0 is preselected for male and 1 otherwise. This relies on getSexNames
                // listing names in the same order as SexTypeEnum.values(), which also maps the
                // choice back below.
                int checkedItem = SexTypeEnum.isMale((String) value) ? 0 : 1;
                new AlertDialog.Builder(this).setSingleChoiceItems(SexTypeEnum.getSexNames(), checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final SexTypeEnum sexTypeEnum = SexTypeEnum.values()[which];
                        // The choice is saved on the server first, and the row changes only when
                        // that request succeeds.
                        RemoteApiClient.editEmployee(eid, SEX_PROPERTY_KEY, sexTypeEnum.getValue(), new RemoteApiClient.ResponseHandler<EmployeeInfo>() {
                            @Override
                            public void onSuccess(EmployeeInfo data) {
                                employeeProperty.setValue(sexTypeEnum.getValue());
                                employeeProperty.setDisplayValue(sexTypeEnum.getName());
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(String message) {
                                showToast(message);
                            }
                        });
                        // The dialog closes right away, before the response arrives. A failure
                        // only shows a toast and leaves the row unchanged.
                        dialog.dismiss();
                    }
                }).show();
            }
            else {
                Intent intent = new Intent(this, EmployeePropertyActivity.class);
                // Forwards this screen's own extras and the eid it resolved (a push carries it only
                // in activity_ext_data), which is where the editor reads eid from.
                intent.putExtras(getIntent());
                intent.putExtra("eid", eid);
                intent.putExtra("title", employeeProperty.getName());
                intent.putExtra("key", key);
                if (value != null) {
                    // Text rows hold their value as a String. With no value the extra is left out,
                    // and the editor starts empty.
                    intent.putExtra("value", (String) value);
                }
                intent.putExtra("inputType", employeeProperty.getInputType());
                // Request code employeeProperty must match the text branch in onActivityResult.
                startActivityForResult(intent, AppConst.RequestCode.employeeProperty);
            }
        }
        else {
            // The read-only list acts only on rows with a non-blank value, and only for the phone
            // and email keys.
            if (value != null && StringUtils.isNotBlank(value.toString())) {
                // Calling needs a phone number made only of digits: "12345" qualifies, while
                // "123-45" does not because of the hyphen.
                if (TextUtils.equals(key, PHONE_PROPERTY_KEY) && StringUtils.isNumeric(value.toString())) {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage(String.format("确定拨打电话：%s吗？", value)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_CALL places the call directly, so the confirmation dialog
                            // above is the only prompt. If resolveActivity returns null, no app
                            // handles the intent and nothing happens.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                else if (StringUtils.equals(key, EMAIL_PROPERTY_KEY)) {
                    // Opens a mail composer addressed to the value, again only if some app
                    // resolves the intent.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value.toString()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, including the editor closing with an unchanged value.
        if (resultCode == RESULT_OK) {
            String key = data.getStringExtra("key");
            // The result's key extra picks the row through its label. An unknown key gives null,
            // and the result is dropped.
            final EmployeeProperty employeeProperty = employeePropertyMap.get(PROPERTY_MAP.get(key));
            if (employeeProperty != null) {
                if (requestCode == AppConst.RequestCode.employeeProperty) {
                    // The text editor has already saved the value on the server, so only the row's
                    // value is updated here; its displayValue is left as it was.
                    String value = data.getStringExtra("value");
                    employeeProperty.setValue(value);
                    notifyDataSetChanged();
                }
                else if (requestCode == AppConst.RequestCode.chooseDepartment) {
                    final Department department = (Department) data.getSerializableExtra("result");
                    if (department != null) {
                        final String displayValue = department.getName();
                        final Integer did = department.getDid();
                        // Unlike text rows, department changes are saved here, and the row updates
                        // only on success.
                        RemoteApiClient.editEmployee(eid, DEPARTMENT_PROPERTY_KEY, String.valueOf(did), new RemoteApiClient.ResponseHandler<EmployeeInfo>() {
                            @Override
                            public void onSuccess(EmployeeInfo employeeInfo) {
                                employeeProperty.setValue(did);
                                employeeProperty.setDisplayValue(displayValue);
                                notifyDataSetChanged();
                                // When the edited employee is the signed-in one, a broadcast with
                                // the updateEmployeeInfo action is sent.
                                if (getAppContext().getEmployeeInfo().getEid().equals(eid)) {
                                    sendBroadcast(new Intent("com.jallerex.attendance.updateEmployeeInfo"));
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                showToast(message);
                            }
                        });
                    }
                }
                // super receives the result only when it was OK and matched a row.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the unbind button is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.client_unbind_btn:
                new AlertDialog.Builder(this).setMessage("确定要解除绑定吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The binding is removed on the server, and the client section hides only
                        // after that succeeds.
                        RemoteApiClient.unbindingClient(eid, new RemoteApiClient.ResponseHandler() {
                            @Override
                            public void onSuccess(Object data) {
                                clientContainerView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(String message) {
                                showToast(message);
                            }
                        });
                        // The dialog closes at once, without waiting for the request.
                        dialog.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }

    }

    /**
     * Both adapters show the same rows, so every row change needs both refreshed. This requires
     * init to have built them first.
     */
    private void notifyDataSetChanged() {
        editEmployeePropertyAdapter.notifyDataSetChanged();
        employeePropertyAdapter.notifyDataSetChanged();
    }

}
