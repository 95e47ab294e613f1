/*
 * Keeps the employees of the current company id (cid) in the employee table and merges incoming
 * lists into it. For each incoming employee, batchInsert combines its status fields with a lookup
 * by eid to choose between update, insert and delete. Every read goes through employeeList, which
 * sorts by weights descending and then by eid ascending.
 */
package com.jallerex.attendance.db;

import com.jallerex.attendance.base.BaseDao;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.cons.WorkStatusEnum;

import java.util.List;

public class EmployeeDao extends BaseDao<Employee> {

    public static final String TABLE_EMPLOYEE = "employee";
    private static EmployeeDao instance;

    private EmployeeDao() {
    }

    @Override
    protected String getTableName() {
        return TABLE_EMPLOYEE;
    }

    @Override
    public String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        // Tables created before schema version 2 get the weights column from DatabaseHelper's
        // upgrade instead of from here.
        builder.append("create table if not exists ").append(getTableName())
                .append("(")
                .append("cid integer, ")
                .append("eid integer, ")
                .append("uid integer, ")
                .append("dep_id integer, ")
                .append("name varchar(64), ")
                .append("phone varchar(16), ")
                .append("pinyin varchar(64), ")
                .append("position varchar(64), ")
                .append("profile varchar(128), ")
                .append("weights integer")
                .append(");");
        return builder.toString();
    }

    public synchronized static EmployeeDao getInstance() {
        if (instance == null) {
            instance = new EmployeeDao();
        }
        return instance;
    }

    private void insert(Employee employee) {
        StringBuilder sb = new StringBuilder();
        sb.append("insert into ").append(getTableName())
                .append("(cid, eid, uid, name, phone, pinyin, profile, position, dep_id, weights) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // The row is stored under the inherited cid, not under a company id read from the
        // employee.
        execSQL(sb.toString(), cid, employee.getEid(), employee.getUid(),
                employee.getName(), employee.getPhone(), employee.getPinyin(), employee.getProfile(),
                employee.getPosition(), employee.getDepId(), employee.getWeights());
    }

    public void batchInsert(List<Employee> employeeList) {

        // This merges rather than replaces. Stored employees that are absent from the list keep
        // their rows, unlike DepartmentDao.batchInsert.
        if (employeeList != null && !employeeList.isEmpty()) {
            for (Employee employee : employeeList) {
                Integer eid = employee.getEid();
                Employee employeeOfDb = findEmployee(eid);
                // An employee counts as enabled only when its status is 0 and WorkStatusEnum.isOn
                // accepts its work status.
                boolean isEnable = employee.getStatus() == 0 && WorkStatusEnum.isOn(employee.getWorkStatus());
                // If the employee is enabled and already stored, it is updated. If enabled and not
                // stored, it is inserted. If not enabled, it is deleted when stored, and otherwise
                // nothing happens.
                if (isEnable && employeeOfDb != null) {
                    update(employee);
                } else if (isEnable) {
                    insert(employee);
                } else {
                    if (employeeOfDb != null) {
                        this.delete(eid);
                    }
                }
            }
        }

    }

    public void delete(Integer eid) {
        super.delete("where eid = ? and cid = ?", eid, cid);
    }

    public void update(Employee employee) {
        StringBuilder sb = new StringBuilder();
        sb.append("update ").append(getTableName())
                .append(" set name=?, profile=?, position=?, dep_id=?, weights=? where eid=? and cid=?");
        execSQL(sb.toString(), employee.getName(), employee.getProfile(), employee.getPosition(),
                employee.getDepId(), employee.getWeights(), employee.getEid(), cid);
    }


    public List<Employee> listAll() {
        return employeeList("where cid = ?", cid.toString());
    }

    public List<Employee> employeeList(String query, String... args) {
        String sql;
        // The order by clause is appended after the query, so callers must not add their own order
        // by or limit.
        sql = "select cid, eid, uid, name, phone, pinyin, profile, position, dep_id, weights from " + getTableName() + " " + query + " order by weights desc, eid asc";
        return rawListQuery(sql, Employee.class, args);
    }

    public List<Employee> listByDep(Integer depId) {
        return this.employeeList("where dep_id = ? and cid = ?", depId.toString(), cid.toString());
    }

    public Employee findEmployee(Integer eid) {
        Employee employee = null;
        // A null eid or an eid below 1 returns null without querying.
        if (eid != null && eid >= 1) {
            List<Employee> employeeList = this.employeeList("where eid = ? and cid = ?", eid.toString(), cid.toString());
            if (employeeList.size() > 0) {
                employee = employeeList.get(0);
            }
        }
        return employee;
    }

}
