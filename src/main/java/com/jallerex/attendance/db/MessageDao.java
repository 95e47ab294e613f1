/*
 * Stores notification messages for the current user (uid) and company (cid), each with a read
 * flag. sync inserts or updates each message by its id. The listing, latest-message and
 * unread-count queries are scoped to the current cid and uid. The listing and latest-message
 * queries are also ordered newest first by gmt_modified. Structured fields are written through
 * MessageInfo's JSON getters and read back through rawListQuery.
 */
package com.jallerex.attendance.db;

import android.database.Cursor;

import com.jallerex.attendance.base.BaseDao;
import com.jallerex.attendance.bean.MessageInfo;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessageDao extends BaseDao<MessageInfo> {

    /**
     * These are the values stored in the read column: 1 means read and 0 means unread.
     */
    private static final int READ = 1;
    private static final int UNREAD = 0;
    public static final String TABLE_MESSAGE = "message";
    private static MessageDao instance;

    @Override
    protected String getTableName() {
        return TABLE_MESSAGE;
    }

    @Override
    public String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists ").append(getTableName())
                .append("(")
                .append("id varchar(16), ")
                .append("uid integer, ")
                .append("cid integer, ")
                .append("gmt_modified long, ")
                .append("title varchar(32), ")
                .append("image_url varchar(64), ")
                .append("outer_id integer, ")
                .append("web_view_url varchar(64), ")
                .append("messages varchar(512), ")
                .append("notice_type varchar(16), ")
                .append("action_type varchar(16), ")
                .append("actions varchar(128), ")
                .append("action_status varchar(64), ")
                .append("opt_type varchar(512), ")
                .append("read integer")
                .append(");");
        return builder.toString();
    }


    private MessageDao() {

    }

    public synchronized static MessageDao getInstance() {
        if (instance == null) {
            instance = new MessageDao();
        }
        return instance;
    }

    public void insert(MessageInfo info, boolean read) {
        StringBuilder sb = new StringBuilder();
        sb.append("insert into ").append(getTableName())
                .append("(id, uid, cid, gmt_modified, title, image_url, outer_id, web_view_url, messages, notice_type, action_type, actions, action_status, opt_type, read) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // uid and cid come from the inherited fields at the moment of insert, not from the
        // message.
        execSQL(sb.toString(), info.getId(), uid, cid, info.getGmtModified(), info.getTitle(), info.getImageUrl(), info.getOuterId(),
                info.getWebViewUrl(), info.getMessagesJson(), info.getNoticeType(), info.getActionType(), info.getActionsJson(),
                info.getActionStatusJson(), info.getOptTypeJson(), read ? READ : UNREAD);
    }

    public void update(MessageInfo info, boolean read) {
        StringBuilder sb = new StringBuilder();
        sb.append("update ").append(getTableName())
                .append(" set gmt_modified=?, title=?, image_url=?, web_view_url=?, messages=?, action_type=?, actions=?, action_status=?, opt_type=?, read=? where id=?");
        execSQL(sb.toString(), info.getGmtModified(), info.getTitle(), info.getImageUrl(),
                info.getWebViewUrl(), info.getMessagesJson(), info.getActionType(),
                info.getActionsJson(), info.getActionStatusJson(), info.getOptTypeJson(), read ? READ : UNREAD, info.getId());
    }


    public void sync(List<MessageInfo> messageInfoList) {
        // Without an explicit flag, newly inserted messages are stored as unread.
        sync(messageInfoList, false);
    }

    public void sync(List<MessageInfo> messageInfoList, boolean read) {
        if (messageInfoList != null && !messageInfoList.isEmpty()) {
            for (MessageInfo messageInfo : messageInfoList) {
                // Null messages and messages with a null id are skipped without any error.
                if (messageInfo != null && messageInfo.getId() != null) {
                    MessageInfo find = find(messageInfo.getId());
                    if (find == null) {
                        insert(messageInfo, read);
                    } else {
                        // An existing row is stored as read only when the incoming message already
                        // reports READ and the caller passed read=true. For example, getRead() ==
                        // 1 with read=false stores 0.
                        update(messageInfo, messageInfo.getRead() == READ && read);
                    }
                }
            }
        }
    }

    public MessageInfo find(String id) {
        MessageInfo info = null;
        // A blank id returns null. The lookup is not limited to the current cid or uid.
        if (!StringUtils.isBlank(id)) {
            List<MessageInfo> messageInfoList = messageInfoList("where id = ? ", id);
            if (messageInfoList.size() > 0) {
                info = messageInfoList.get(0);
            }
        }
        return info;
    }

    public MessageInfo latestMessageInfoByType(String noticeType) {
        // With limit 1 this yields the newest message of the type, or null when there is none.
        List<MessageInfo> messageInfoList = messageInfoList("where notice_type = ? and cid = ? and uid = ? order by gmt_modified desc limit 1", noticeType, cid.toString(), uid.toString());
        return messageInfoList.isEmpty() ? null : messageInfoList.get(0);
    }

    public List<MessageInfo> messageInfoListByType(String noticeType, int page) {
        if (noticeType == null) {
            // A null type returns an empty, unmodifiable list without querying.
            return Collections.emptyList();
        }
        // Pages are zero-based with 10 rows each. For example, page 2 builds "limit 20, 10", which
        // returns rows 21 to 30.
        return messageInfoList("where notice_type = ? and cid = ? and uid = ? order by gmt_modified desc limit " +
                (page * 10) + ", 10", noticeType, cid.toString(), uid.toString());
    }

    public int unReadMessageCount() {
        String sql = "select count(id) from " + getTableName() + " where read = ? and cid = ? and uid = ?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(UNREAD), cid.toString(), uid.toString()});
        // A count query always yields exactly one row, so moveToFirst lands on the result.
        // count(id) does not count rows whose id is null.
        cursor.moveToFirst();
        int count = (int) cursor.getLong(0);
        cursor.close();
        return count;
    }

    public int unReadMessageCountByType(String noticeType) {
        String sql = "select count(id) from " + getTableName() + " where read = ? and notice_type = ? and cid = ? and uid = ?";
        // This is the same single-row count, further narrowed to one notice type.
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(UNREAD), noticeType, cid.toString(), uid.toString()});
        cursor.moveToFirst();
        int count = (int) cursor.getLong(0);
        cursor.close();
        return count;
    }

    public List<MessageInfo> messageInfoList(String query, String... args) {
        String sql;
        // The query is appended after the table name, so callers put their own where, order by and
        // limit clauses in it.
        sql = "select id, uid, cid, gmt_modified, title, image_url, outer_id, web_view_url, messages, notice_type, action_type, actions, action_status, opt_type, read from " + getTableName() + " " + query;
        return rawListQuery(sql, MessageInfo.class, args);
    }

    public void markReadByType(String noticeType) {
        StringBuilder sb = new StringBuilder();
        sb.append("update ").append(getTableName())
                .append(" set read=? where read=? and notice_type=? and cid=? and uid=?");
        // Only unread rows of this type that belong to the current cid and uid change.
        execSQL(sb.toString(), READ, UNREAD, noticeType, cid.toString(), uid.toString());
    }

    public void markReadByMessageId(int id) {
        StringBuilder sb = new StringBuilder();
        sb.append("update ").append(getTableName())
                .append(" set read=? where id=?");
        // One message is marked read by id, whatever its cid or uid.
        execSQL(sb.toString(), READ, id);
    }
}
