/*
 * Base for contacts screens whose header button opens a popup menu of department actions. In
 * normal mode, init shows that button only when the user holds the EMP department permission for
 * the department the subclass returns from getDepartmentId. Tapping the button inflates the
 * subclass's getMenu resource, and a selection starts the matching screen with either the
 * department id or the cached department from departmentDao.
 */
package com.jallerex.attendance.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.contacts.AddEmployeeActivity;
import com.jallerex.attendance.activity.contacts.BatchEmployeeImportActivity;
import com.jallerex.attendance.activity.contacts.ContactsImportActivity;
import com.jallerex.attendance.activity.contacts.EditDepartmentActivity;
import com.jallerex.attendance.cons.DepartmentPermissionEnum;

public abstract class ContactsBaseActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        // Normal mode, the default when the extra is absent, is browsing with the header button.
        // Any other value is employee selection, which leaves the header button untouched.
        int mode = getIntent().getIntExtra("mode", AppConst.ChooseMode.normal);
        if (mode == AppConst.ChooseMode.normal) {
            isShowRightImageBtn(getDepartmentId());
            setHeaderTitle(getResources().getString(R.string.header_title_contract));
        } else {
            setHeaderTitle("选择员工");
        }
    }

    /**
     * Can be called again with another department id to refresh the button after the department
     * changes.
     */
    protected void isShowRightImageBtn(final Integer departmentId) {
        if (AppContext.hasDepartmentPermission(DepartmentPermissionEnum.EMP, departmentId)) {
            showRightImageBtn(R.drawable.ic_more);
        } else {
            hideRightImageBtn();
        }
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        showPopup(v);
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(getMenu());
        popup.show();
    }

    /**
     * Inflated anew on every tap; its item ids must match the cases in onMenuItemClick, or those
     * items fall through to false.
     */
    protected abstract int getMenu();

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The department is read once per selection and shared by every case.
        int departmentId = getDepartmentId();
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.edit_department:
                intent = new Intent(this, EditDepartmentActivity.class);
                intent.putExtra("did", departmentId);
                break;
            case R.id.add_employee:
                intent = new Intent(this, AddEmployeeActivity.class);
                intent.putExtra("department", departmentDao.getByCache(departmentId));
                break;
            case R.id.bash_import:
                // Batch import needs no department extra and starts directly, so intent stays null
                // and the shared start below is skipped.
                startActivity(BatchEmployeeImportActivity.class);
                break;
            case R.id.contract_import:
                intent = new Intent(this, ContactsImportActivity.class);
                intent.putExtra("department", departmentDao.getByCache(departmentId));
                break;
            default:
                // Returning false reports the item as not handled, leaving it to other listeners.
                return false;
        }
        if (intent != null) {
            startActivity(intent);
        }
        return true;
    }

    protected abstract int getDepartmentId();
}
