/*
 * Collects the first shift and leave rules for a new company and sends them, with the company
 * details from the starting intent, to create it. Two lists show SettingItem rows through
 * SettingAdapter; tapping a row picks an editor by the item's type (time picker, choice dialog or
 * InputTextActivity), and each editor writes both the stored value and the shown text back before
 * refreshing its list. The lunch-break switch adds or removes the two break-time rows. The
 * header's save button reads the items, builds the request and, on success, opens the finish page
 * in a fresh task.
 */
package com.jallerex.attendance.activity.company;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.InputTextActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.CompanyBaseActivity;
import com.jallerex.attendance.bean.User;
import com.jallerex.attendance.widget.SwitchButton;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 企业初始化设置
 */
public class CompanyInitializationSettingActivity extends CompanyBaseActivity
                                            implements AdapterView.OnItemClickListener {

    /**
     * Request code that tells the text-input result apart in onActivityResult.
     */
    private static final int REQUEST_SHIFT_OPTION = AppConst.RequestCode.inputText;

    /**
     * Parallel arrays of equal length: the choice dialog shows leaveTimes and stores the value at
     * the same index, so both must keep the same order and size.
     */
    private static final String[] leaveTimes = {"30分钟", "1小时", "2小时", "4小时", "一天"};
    private static final Integer[] leaveTimeValues = {30, 60, 120, 240, 480};

    @Bind(R.id.shift_list)
    ListView shiftListView;

    @Bind(R.id.leave_list)
    ListView leaveListView;

    private SettingAdapter shiftAdapter;
    private SettingAdapter leaveAdapter;

    /**
     * The items are fields so saving can read them directly, whichever rows the shift list
     * currently shows.
     */
    private SettingItem shiftNameItem;
    private SettingItem startTimeItem;
    private SettingItem endTimeItem;
    private SettingItem haltSwitchItem;
    private SettingItem startTimeoutItem;
    private SettingItem endTimeoutItem;

    private SettingItem leaveLeastTime;
    private SettingItem leaveStepTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_initialization_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_company_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("保存");

        shiftNameItem = new SettingItem("班次名称", "白班");
        startTimeItem = new SettingItem("上班时间", "09:00", SettingTypeEnum.Time);
        endTimeItem = new SettingItem("下班时间", "18:00", SettingTypeEnum.Time);
        // The switch item holds a Boolean value, which doFinished and the adapter both unbox.
        haltSwitchItem = new SettingItem("午休设置", true, SettingTypeEnum.Switch);
        startTimeoutItem = new SettingItem("休息开始时间", "12:00", SettingTypeEnum.Time);
        endTimeoutItem = new SettingItem("休息结束时间", "13:00", SettingTypeEnum.Time);

        haltSwitchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item's value is updated first so later saves and rebinds see the new state.
                haltSwitchItem.setValue(isChecked);
                if (isChecked) {
                    // Checked shows all six shift rows; unchecked drops the two break-time rows
                    // while their items keep their times.
                    shiftAdapter.reset(Arrays.asList(shiftNameItem, startTimeItem, endTimeItem,
                            haltSwitchItem, startTimeoutItem, endTimeoutItem));
                } else {
                    shiftAdapter.reset(Arrays.asList(shiftNameItem, startTimeItem, endTimeItem, haltSwitchItem));
                }
            }
        });

        // Spinner items store an Integer value apart from their label, so they use the
        // four-argument constructor; both start at the first option.
        leaveLeastTime = new SettingItem("请假最小时间", leaveTimeValues[0], leaveTimes[0], SettingTypeEnum.Spinner);
        leaveStepTime = new SettingItem("请假递增时间", leaveTimeValues[0], leaveTimes[0], SettingTypeEnum.Spinner);

        // The shift adapter starts with all six rows, matching the switch's initial true value.
        shiftAdapter = new SettingAdapter(this, shiftNameItem, startTimeItem, endTimeItem,
                haltSwitchItem, startTimeoutItem, endTimeoutItem);

        leaveAdapter = new SettingAdapter(this, leaveLeastTime, leaveStepTime);

        shiftListView.setAdapter(shiftAdapter);
        leaveListView.setAdapter(leaveAdapter);

        shiftListView.setOnItemClickListener(this);
        leaveListView.setOnItemClickListener(this);
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        doFinished();
    }

    private void doFinished() {
        // The shift name is the only field checked before sending; an empty or null name stops the
        // save with a toast.
        String shiftName = (String)shiftNameItem.getValue();
        if (TextUtils.isEmpty(shiftName)) {
            showToast("班次名称不能为空");
            return;
        }

        // The company details are read from this activity's own intent extras; an absent string
        // extra comes back as null.
        Intent intent = getIntent();

        RequestParams params = new RequestParams();
        params.put("c.companyName", intent.getStringExtra("companyName"));
        params.put("c.shortName", intent.getStringExtra("shortName"));

        params.put("c.province", intent.getStringExtra("province"));
        params.put("c.city", intent.getStringExtra("city"));
        params.put("c.district", intent.getStringExtra("district"));
        params.put("c.address", intent.getStringExtra("address"));

        params.put("c.deviceName", intent.getStringExtra("deviceName"));
        params.put("c.deviceSerialNumber", intent.getStringExtra("deviceSerialNumber"));
        params.put("c.wifiName", intent.getStringExtra("wifiName"));
        params.put("c.wifiSSID", intent.getStringExtra("wifiSSID"));
        params.put("c.wifiBSSID", intent.getStringExtra("wifiBSSID"));
        
        // Coordinates default to 0 when absent and are sent only when both are above 0, so a
        // missing location adds neither key.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        if (latitude > 0 && longitude > 0) {
            params.put("c.latitude", String.valueOf(latitude));
            params.put("c.longitude", String.valueOf(longitude));
        }

        params.put("c.shiftName", shiftName);
        params.put("c.startTime", startTimeItem.getValue());
        params.put("c.endTime", endTimeItem.getValue());
        // Break times are sent only while the switch is on; when it is off neither key is sent
        // even though the items still hold times.
        if ((Boolean)haltSwitchItem.getValue()) {
            params.put("c.startTimeout", startTimeoutItem.getValue());
            params.put("c.endTimeout", endTimeoutItem.getValue());
        }

        // These send the Integer values from leaveTimeValues, not the labels; with no choice made
        // both are 30.
        params.put("c.leaveMinTime", leaveLeastTime.getValue());
        params.put("c.leaveStepTime", leaveStepTime.getValue());

        progressDialog.setMessage("正在创建公司...");
        progressDialog.show();

        RemoteApiClient.newCompany(params, new RemoteApiClient.ResponseHandler<User>() {
            @Override
            public void onSuccess(User user) {
                progressDialog.dismiss();
                Intent intent = new Intent(CompanyInitializationSettingActivity.this, CreateCompanyFinishActivity.class);
                // The new company's id goes to the finish page, which switches to it when the id
                // is above 0.
                intent.putExtra("cid", user.getCid());
                //清空当前任务栈中已有的Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();

                showToast(message);
            }
        });
    }

    private void showTimePickerDialog(final SettingItem settingItem) {
        // Only String values are edited; a null or non-String value opens no picker.
        Object obj = settingItem.getValue();
        if (obj != null && obj instanceof String) {
            String timeStr = (String)obj;
            // Falls back to 09:00 when the text is not two colon-separated parts, and each part
            // that fails to parse falls back alone: "10:xx" opens at 10:00, "abc" at 09:00.
            int hourOfDay = 9, minute = 0;
            String[] times = TextUtils.split(timeStr, ":");
            if (times.length == 2) {
                hourOfDay = NumberUtils.toInt(times[0], 9);
                minute = NumberUtils.toInt(times[1], 0);
            }
            TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int newHour, int newMinute) {
                    // Pads single digits with a leading zero, so 7 and 5 become "07:05" and 14 and
                    // 30 become "14:30", the same form the defaults use.
                    String newTimeStr = new StringBuilder().append(newHour > 9 ? "" : "0").append(newHour).append(":")
                            .append(newMinute > 9 ? "" : "0").append(newMinute).toString();
                    settingItem.setValue(newTimeStr);
                    settingItem.setDisplayValue(newTimeStr);
                    // Only the shift list is refreshed, as Time items live only there.
                    shiftAdapter.notifyDataSetChanged();
                }
            }, hourOfDay, minute, true);
            dialog.setTitle("请选择时间");
            dialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == shiftListView || parent == leaveListView) {
            AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder)view.getTag();
            // initView stored the row's SettingItem in the view holder, which is how the tapped
            // item is found; a row without one is ignored.
            final SettingItem settingItem = (SettingItem)viewHolder.getData();
            if (settingItem == null) {
                return;
            }
            // Switch rows have no case here; they change through their own listener.
            switch (settingItem.getType()) {
                case Spinner:{
                    showSpinnerDialog(settingItem);
                    break;
                }
                case Time:{
                    showTimePickerDialog(settingItem);
                    break;
                }
                case String:{
                    Intent intent = new Intent(this, InputTextActivity.class);
                    // The current extras, company details included, are passed on with the title
                    // and current value; the title comes back in the result to find the item.
                    intent.putExtras(getIntent());
                    intent.putExtra("title", settingItem.getTitle());
                    Object value = settingItem.getValue();
                    if (value != null) {
                        intent.putExtra("value", value.toString());
                    }
                    startActivityForResult(intent, REQUEST_SHIFT_OPTION);
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SHIFT_OPTION:{
                if (resultCode == RESULT_OK) {
                    // Both value and title come back from InputTextActivity; the title names the
                    // edited item.
                    String value = data.getStringExtra("value");
                    String title = data.getStringExtra("title");

                    // Each item with an equal title is updated; the six shift titles differ, so at
                    // most one matches, and only the shift name row is a String item.
                    for (SettingItem item : shiftAdapter.getItems()) {
                        if (item.getTitle().equals(title)) {
                            item.setValue(value);
                            item.setDisplayValue(value);
                            shiftAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
    }

    private void showSpinnerDialog(final SettingItem settingItem) {
        // The dialog lists the labels and the tapped index picks value and label together, so
        // choosing index 2 stores 120 and shows leaveTimes[2].
        new AlertDialog.Builder(this)
                .setItems(leaveTimes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingItem.setValue(leaveTimeValues[which]);
                        settingItem.setDisplayValue(leaveTimes[which]);
                        // Only the leave list is refreshed, as Spinner items live only there.
                        leaveAdapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /**
     * Decides which editor a row opens and how it renders: String, Time and Spinner show text,
     * Switch shows a toggle.
     */
    private static enum SettingTypeEnum {
        String, Time, Spinner, Switch;

        public boolean isSwitch() {
            return this == Switch;
        }
    }

    /**
     * One settings row: value is what gets sent (String for String and Time, Boolean for Switch,
     * Integer for Spinner), while displayValue is the shown text.
     */
    private static class SettingItem implements Serializable {
        /**
         * 正常设置的Value
         */
        private Object value;
        /**
         * 显示的Value
         */
        private String displayValue;
        private String title;
        private SettingTypeEnum type;
        /**
         * Only the lunch-break row is given a listener; the adapter attaches it when binding
         * switch rows.
         */
        private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

        /**
         * Defaults to the String type, which opens the text input page.
         */
        public SettingItem(String title, Object value) {
            this(title, value, SettingTypeEnum.String);
        }

        public SettingItem(String title, Object value, SettingTypeEnum type) {
            // The shown text starts as the value's toString, or empty for null, so "09:00" shows
            // as "09:00".
            this(title, value, value == null ? "" : value.toString(), type);
        }

        public SettingItem(String title, Object value, String displayValue, SettingTypeEnum type) {
            this.title = title;
            this.value = value;
            this.displayValue = displayValue;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getDisplayValue() {
            return displayValue;
        }

        public void setDisplayValue(String displayValue) {
            this.displayValue = displayValue;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public SettingTypeEnum getType() {
            return type;
        }

        public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
            return onCheckedChangeListener;
        }

        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            this.onCheckedChangeListener = onCheckedChangeListener;
        }
    }

    /**
     * Renders SettingItem rows with one layout, switching the text, the toggle and the arrow image
     * by type.
     */
    private static class SettingAdapter extends AbstractBaseAdapter<SettingItem> {

        public SettingAdapter(Context context, SettingItem... items) {
            this(context, Arrays.asList(items));
        }

        public SettingAdapter(Context context, List<SettingItem> data) {
            super(context, data, R.layout.list_item_company_setting);
        }

        @Override
        protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
            SettingItem settingItem = getItem(position);

            TextView titleTextView = (TextView)viewHolder.findViewById(R.id.title);
            titleTextView.setText(settingItem.getTitle());

            TextView valueTextView = (TextView)viewHolder.findViewById(R.id.value);

            // Stores the item in the view holder so onItemClick can read it back from the row's
            // tag.
            viewHolder.setData(settingItem);

            SwitchButton switchButton = (SwitchButton)viewHolder.findViewById(R.id.switch_btn);
            ImageView rightImageView = (ImageView)viewHolder.findViewById(R.id.right_image);

            switch (settingItem.getType()) {
                case Switch:{
                    valueTextView.setVisibility(View.GONE);
                    switchButton.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.INVISIBLE);
                    // Unboxes the Boolean value, so a switch item must not hold null here.
                    switchButton.setChecked((boolean)settingItem.getValue());
                    break;
                }
                default:{
                    // Non-switch rows show displayValue, hide the toggle and show the arrow.
                    valueTextView.setText(settingItem.getDisplayValue().toString());
                    switchButton.setVisibility(View.GONE);
                    valueTextView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        @Override
        protected void bindView(int position, View convertView, ViewHolder viewHolder) {
            SettingItem settingItem = getItem(position);
            // Attaches the item's listener only to switch rows that carry one; here that is the
            // lunch-break row.
            if (settingItem.getType().isSwitch() && settingItem.getOnCheckedChangeListener() != null) {
                SwitchButton switchButton = (SwitchButton)viewHolder.findViewById(R.id.switch_btn);
                switchButton.setOnCheckedChangeListener(settingItem.getOnCheckedChangeListener());
            }
        }
    }
}
