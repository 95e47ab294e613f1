/*
 * Lets the user add, rename and delete the child departments of one parent department, keeping a
 * local department store and a remote service in step. The list adapter holds Department rows. A
 * row added here has no did until the server assigns one. That null did decides whether an edit
 * adds or renames, and whether a tap removes the row locally or asks to delete it remotely. Each
 * successful remote change updates the local store and then broadcasts a department-modified
 * intent.
 */
package com.jallerex.attendance.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.EditDepartmentAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Department;

public class EditDepartmentActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, EditDepartmentAdapter.OnEditChangeListener {
    @Bind(R.id.department_list)
    ListView departmentListView;

    @Bind(R.id.add_department)
    View addDepartmentBtn;
    private EditDepartmentAdapter editDepartmentAdapter;
    /**
     * The parent whose children are listed, and under which new departments are created.
     */
    private Integer parentDepId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_department;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_edit_department;
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        departmentListView.requestFocus();
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("完成");

        addDepartmentBtn.setOnClickListener(this);

        Intent intent = getIntent();
        // Without a "did" extra the parent defaults to 1, so a bare launch edits the children of
        // department 1.
        parentDepId = intent.getIntExtra("did", 1);

        departmentListView.setOnItemClickListener(this);
        // The adapter starts with the parent's current children from the local DAO; rows added
        // later exist only in the adapter until saved.
        editDepartmentAdapter = new EditDepartmentAdapter(
                this, departmentDao.childDepartmentList(parentDepId));
        editDepartmentAdapter.setOnEditChangeListener(this);
        departmentListView.setAdapter(editDepartmentAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_department:
                // Adds a blank Department with a null did, which reaches the server only once its
                // text is edited through onEditChange.
                editDepartmentAdapter.addItem(new Department());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row's Department from the view holder stored as the view's tag.
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        final Department department = (Department) viewHolder.getData();
        // An unsaved row has nothing on the server, so it is dropped from the list at once,
        // without a dialog.
        if (department.getDid() == null) {
            editDepartmentAdapter.removeItem(position);
        } else {
            showConfirmDialog(position, department);
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Only the positive button deletes,
     * first on the server and then locally.
     */
    private void showConfirmDialog(final int position, Department department) {
        new AlertDialog.Builder(this)
                .setTitle("确认删除" + department.getName() + "吗？")
                .setMessage("该操作只删除部门，其部门里的员工会移到公司目录下")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row is fetched again by position when the user confirms, so the id
                        // sent is whichever row sits at that index at that moment.
                        final Department department =
                                editDepartmentAdapter.getItem(position);
                        final Integer did = department.getDid();
                        RemoteApiClient.deleteDep(did, new RemoteApiClient.ResponseHandler() {
                            @Override
                            public void onSuccess(Object data) {
                                // Local delete and list removal happen only after the server
                                // succeeds; on failure the row stays and the message is shown as a
                                // toast.
                                departmentDao.delete(did);
                                editDepartmentAdapter.removeItem(position);
                                sendBroadcast();
                            }

                            @Override
                            public void onFailure(String message) {
                                showToast(message);
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void onEditChange(String editText, AbstractBaseAdapter.ViewHolder viewHolder) {
        final Department department = (Department) viewHolder.getData();
        // A null did means the row was never saved, so the text creates a department under
        // parentDepId; otherwise it renames the existing one.
        if (department.getDid() == null) {
            RemoteApiClient.addDep(parentDepId, editText,
                    new RemoteApiClient.ResponseHandler<Department>() {
                        @Override
                        public void onSuccess(Department result) {
                            // Copying the server's did onto the row object sends this row's next
                            // edit down the rename branch instead of adding it again.
                            department.setDid(result.getDid());
                            department.setName(result.getName());
                            departmentDao.insert(result);
                            sendBroadcast();
                        }

                        @Override
                        public void onFailure(String message) {
                            showToast(message);
                        }
                    });
        } else {
            RemoteApiClient.renameDep(department.getDid(), editText,
                    new RemoteApiClient.ResponseHandler<Department>() {
                        @Override
                        public void onSuccess(Department result) {
                            // Only the name changes locally; the row keeps its did.
                            department.setName(result.getName());
                            departmentDao.update(result);
                            sendBroadcast();
                        }

                        @Override
                        public void onFailure(String message) {
                            showToast(message);
                        }
                    });
        }
    }

    /**
     * Broadcasts the department-modified action to any registered receivers after each successful
     * add, rename or delete.
     */
    private void sendBroadcast() {
        sendBroadcast(new Intent("com.jallerex.attendance.departmentModify"));
    }
}
