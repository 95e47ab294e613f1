/*
 * Keeps the departments of the current company id (cid) in the department table, alongside two
 * static in-memory caches. One cache maps a department id to its department. The other groups
 * departments by their parent id. Every write method clears both caches, so the next cached read
 * rebuilds them from listAll. The read methods add a caller-supplied clause to a fixed column list
 * and map the rows onto Department.
 */
package com.jallerex.attendance.db;

import android.support.annotation.NonNull;

import com.jallerex.attendance.base.BaseDao;
import com.jallerex.attendance.bean.Department;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 部门
 */
public class DepartmentDao extends BaseDao<Department> {

    private static final String TABLE_DEPARTMENT = "department";
    private static DepartmentDao instance;
    /**
     * Maps a parent department id to its direct children. The whole map is filled at once by
     * childDepartmentListByCache, so an empty map means it has not been built yet.
     */
    private static Map<Integer, List<Department>> listCacheMap = new ConcurrentHashMap<>();
    /**
     * Maps a department id to its department. It is filled lazily by buildCacheMap.
     */
    private static Map<Integer, Department> cacheMap = new ConcurrentHashMap<>();

    private DepartmentDao() {
    }

    @Override
    protected String getTableName() {
        return TABLE_DEPARTMENT;
    }

    @Override
    public String getCreateSql() {
        return "create table if not exists " + getTableName() +
                "(cid integer, did integer, parent_dep_id integer, name varchar(64), level integer);";
    }

    public synchronized static DepartmentDao getInstance() {
        if (instance == null) {
            instance = new DepartmentDao();
        }
        return instance;
    }

    public void insert(Department department) {
        String sql = "insert into " + getTableName() + "(did, cid, name, parent_dep_id, level) values (?, ?, ?, ?, ?)";
        // The row is stored under the inherited cid, not under a company id taken from the
        // department object.
        execSQL(sql, department.getDid(), cid, department.getName(), department.getParentDepId(), department.getLevel());
        clearCache();
    }

    public void batchInsert(List<Department> departmentList) {
        // Replaces the entire department set of the current cid. All of its existing rows are
        // deleted first, so a null or empty list leaves the company with no departments.
        super.delete("where cid = ?", cid);
        if (departmentList != null)
            for (Department department : departmentList) {
                // Each insert also clears the caches, so a stale cache is never left between rows.
                insert(department);
            }
        clearCache();
    }

    public void update(Department department) {
        String sql = "update " + getTableName() + " set name=?, parent_dep_id=?, level=?  where did=? and cid=?";
        execSQL(sql, department.getName(), department.getParentDepId(), department.getLevel(), department.getDid(), cid);
        clearCache();
    }

    public void delete(Integer did) {
        super.delete("where did = ? and cid = ?", did, cid);
        clearCache();
    }

    public Department find(Integer did) {
        Department department = null;
        // A null id or an id below 1 returns null without querying.
        if (did != null && did >= 1) {
            List<Department> departmentList = list("where did = ? and cid = ?", did.toString(), cid.toString());
            if (departmentList.size() > 0) {
                department = departmentList.get(0);
            }
        }
        return department;
    }

    public List<Department> listAll() {
        return list("where cid = ?", cid.toString());
    }

    public List<Department> childDepartmentList(@NonNull Integer parentDepId) {
        return list("where parent_dep_id = ? and cid = ?", parentDepId.toString(), cid.toString());
    }

    public Department getByCache(Integer departmentId) {
        // A miss rebuilds the map from the whole table. An id still absent afterwards returns
        // null, and every later miss for that id queries the table again.
        if (cacheMap.containsKey(departmentId)) {
            return cacheMap.get(departmentId);
        } else {
            buildCacheMap();
            return cacheMap.get(departmentId);
        }
    }

    private void buildCacheMap() {
        List<Department> departmentList = listAll();
        for (Department department : departmentList) {
            // If two rows share a did, the later one in the list wins.
            cacheMap.put(department.getDid(), department);
        }
    }

    public synchronized List<Department> childDepartmentListByCache(@NonNull Integer departmentId) {
        // Both passes run only while the map is empty. After that, answers come from memory until
        // clearCache runs.
        if (listCacheMap.isEmpty()) {
            List<Department> departmentList = listAll();
            for (Department department : departmentList) {
                Integer parentDepId = department.getParentDepId();
                List<Department> departments = listCacheMap.get(parentDepId);
                if (departments == null) {
                    departments = new ArrayList<>();
                    listCacheMap.put(parentDepId, departments);
                }
                departments.add(department);
            }

            // Sets each department's child count from its group. For example, a department whose
            // did is the parent of two rows gets childCount 2. A department with no children keeps
            // whatever childCount it already had.
            for (Department department : departmentList) {
                List<Department> departments = listCacheMap.get(department.getDid());
                if (departments != null) {
                    department.setChildCount(departments.size());
                }
            }

        }

        // Returns null rather than an empty list for a department with no children.
        return listCacheMap.get(departmentId);
    }

    public void clearCache() {
        listCacheMap.clear();
        cacheMap.clear();
    }

    public List<Department> list(String query, String... args) {
        String sql;
        // The query is appended after the table name, so it must start with "where" or be empty.
        sql = "select did, cid, name, parent_dep_id, level from " + getTableName() + " " + query;
        return rawListQuery(sql, Department.class, args);
    }

    /**
     * Only the in-memory caches are dropped; the table rows stay.
     */
    public void reset() {
        clearCache();
    }
}
