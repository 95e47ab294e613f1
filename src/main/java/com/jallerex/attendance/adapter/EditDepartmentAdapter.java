/*
 * Shows departments as editable name fields and reports a rename when a field loses focus.
 * bindView registers the adapter as touch listener on both the row and the field, and as focus
 * listener on the field. Touching the field makes it focusable, and touching the rest of the row
 * makes it unfocusable. onFocusChange compares the field's text with the stored department name
 * before calling the OnEditChangeListener.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.Department;

import java.util.List;

/**
 * 编辑部门列表 Adapter
 */
public class EditDepartmentAdapter extends AbstractBaseAdapter<Department> implements View.OnTouchListener, View.OnFocusChangeListener {

    /**
     * Null until set. While it is null, focus changes are ignored.
     */
    private OnEditChangeListener onEditChangeListener;

    public void setOnEditChangeListener(OnEditChangeListener onEditChangeListener) {
        this.onEditChangeListener = onEditChangeListener;
    }

    public EditDepartmentAdapter(Context context, List<Department> items) {
        super(context, items, R.layout.list_item_edit_department);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        EditText departmentNameInput = (EditText) viewHolder.findViewById(R.id.department_name);
        Department department = getItem(position);
        departmentNameInput.setText(department.getName());
        viewHolder.setData(department);

        // The holder is tagged on the field so onFocusChange can reach the department from the
        // field alone.
        departmentNameInput.setTag(viewHolder);
    }

    @Override
    protected void bindView(int position, View convertView, ViewHolder viewHolder) {
        convertView.setOnTouchListener(this);

        EditText departmentNameInput = (EditText) viewHolder.findViewById(R.id.department_name);
        departmentNameInput.setOnTouchListener(this);
        departmentNameInput.setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        } else {
            // Touching elsewhere on the row makes its field unfocusable. This cast expects the
            // row's tag to be its ViewHolder.
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            EditText editText = (EditText) viewHolder.findViewById(R.id.department_name);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
        // Returning false leaves the event unconsumed, so the views still handle the touch as
        // usual.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (onEditChangeListener != null && !hasFocus && v instanceof EditText) {
            EditText editText = (EditText) v;
            String editName = editText.getText().toString();

            ViewHolder viewHolder = (ViewHolder) editText.getTag();

            Department department = (Department) viewHolder.getData();

            String name = department.getName();

            // Example: if the stored name "Sales" is cleared or left as "Sales", nothing is
            // reported. If it is edited to "Sales Dept", the new text and the holder are passed
            // on. The Department object itself is not changed here.
            if (!TextUtils.isEmpty(editName) && !TextUtils.equals(editName, name)) {
                onEditChangeListener.onEditChange(editName, viewHolder);
            }
        }
    }

    public interface OnEditChangeListener {
        void onEditChange(String editName, ViewHolder viewHolder);
    }
}
