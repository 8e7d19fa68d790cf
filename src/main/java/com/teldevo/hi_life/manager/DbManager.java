/*
 * Opens the local SQLite database app.db through greenDAO and exposes three table helpers that
 * share its single DaoSession. ReceiverIO stores receiver name and phone pairs and offers listing,
 * keyword search and an insert that skips duplicates. UploadLogIO stores upload log records.
 * NotificationDeleteIO stores the IDX numbers of deleted notifications. DbManager's getters create
 * each helper lazily; each helper holds the session weakly and converts between greenDAO entities
 * and the app's detail objects or plain integers. All listings are ordered by descending Id, so
 * the newest row comes first.
 */
package com.teldevo.hi_life.manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.teldevo.hi_life.data.db.DaoMaster;
import com.teldevo.hi_life.data.db.DaoSession;
import com.teldevo.hi_life.data.db.DbNotificationDelete;
import com.teldevo.hi_life.data.db.DbNotificationDeleteDao;
import com.teldevo.hi_life.data.db.DbReceiver;
import com.teldevo.hi_life.data.db.DbReceiverDao;
import com.teldevo.hi_life.data.db.DbUploadLog;
import com.teldevo.hi_life.data.db.DbUploadLogDao;
import com.teldevo.hi_life.data.detail.TransportReceiverDetail;
import com.teldevo.hi_life.data.detail.UpLoadLogRequestDetail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The constructor opens a writable database on the calling thread, and this object keeps the only
 * strong session reference shown here.
 */
public class DbManager {
// DB =======================================================================================================================================================

    private DaoSession mDaoSession;

// LIFE CYCLE ===============================================================================================================================================

    public DbManager(Context context) {
        // init db
        DaoMaster.DevOpenHelper mHelper;
        // create
        mHelper = new DaoMaster.DevOpenHelper(context, "app.db");
        // newSession
        mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession();
    }

// DAO ======================================================================================================================================================

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

// IO =======================================================================================================================================================

    public static class BaseIO {
        /**
         * Held weakly, so a helper works only while the owning DbManager keeps the session alive.
         * After that getDaoSession returns null, and every getDao call throws a
         * NullPointerException.
         */
        private WeakReference<DaoSession> mDaoSession;
        public BaseIO(DaoSession daoSession) {
            mDaoSession = new WeakReference<>(daoSession);
        }
        public DaoSession getDaoSession() {
            return mDaoSession.get();
        }
    }

    /**
     * <p>
     *     使用ReceiverIO讀寫收件人
     * </p>
     */
    public static class ReceiverIO extends BaseIO {
        public ReceiverIO(DaoSession daoSession) {
            super(daoSession);
        }
        /**
         * <p>
         *     取得操作物件
         * </p>
         */
        private DbReceiverDao getDao(){
            // Looked up on each call rather than cached.
            return getDaoSession().getDbReceiverDao();
        }

        /**
         * <p>
         *     查詢所有收件人
         * </p>
         */
        public List<TransportReceiverDetail> selectAll(){
            // 取得所有收件人
            List<DbReceiver> list;
            // 查詢收件人
            list = getDao().queryBuilder().orderDesc(DbReceiverDao.Properties.Id).list();

            // 結果處理
            List<TransportReceiverDetail> re;
            re = new ArrayList<>();

            // build d
            TransportReceiverDetail d;
            // add
            for (int i = 0; i < list.size(); i++) {
                // build
                d = new TransportReceiverDetail();
                // set
                d.setPhone(list.get(i).getPhone());
                // set
                d.setName(list.get(i).getName());
                // add
                re.add(d);
            }

            // Only name and phone are copied, not the Id used for ordering, and an empty table
            // gives an empty list.
            return re;
        }

        /**
         * <p>
         *     透過關鍵字查詢收件人
         * </p>
         */
        public List<TransportReceiverDetail> search(String keyword){
            // sql
            StringBuilder builder;
            // Raw SQL lets one query match the keyword against either column. The table name is
            // fixed text, and the column names come from the generated DAO properties.
            builder = new StringBuilder(512);

            // sql
            String sql;
            sql = builder
                    .append(String.format("SELECT * FROM %s ", "DB_RECEIVER"))
                    .append(String.format("WHERE %s like ? OR ", DbReceiverDao.Properties.Name.columnName))
                    .append(String.format("%s like ?", DbReceiverDao.Properties.Phone.columnName))
                    .toString();
            // log
            if (QueryBuilder.LOG_SQL) {
                // Logged only when greenDAO's SQL logging switch is on, in the same format its
                // query builder uses.
                Log.d("greenDAO", "Built SQL for query: " + sql);
            }

            // 關鍵字以參數帶入
            String pattern = "%" + keyword + "%";

            // call
            Cursor c;
            // The keyword is bound to both placeholders as a contains pattern. For example,
            // keyword 09 becomes %09% and matches phone 0912345678 or any name that contains 09. A
            // % or _ inside the keyword still acts as a LIKE wildcard, and an empty keyword gives
            // %%, which matches every row.
            c = getDaoSession()
                    .getDatabase()
                    .rawQuery(sql, new String[]{pattern, pattern});

            // rs
            List<TransportReceiverDetail> rs;
            // With SELECT *, the loop below reads the name from column index 1 and the phone from
            // index 2, so it relies on the table's column order.
            rs = new ArrayList<>();

            // name
            String name;
            // phone
            String phone;

            // d
            TransportReceiverDetail d;
            // add
            while (c.moveToNext()) {
                // value obj
                name = c.getString(1);
                // value obj
                phone = c.getString(2);
                // create
                d = new TransportReceiverDetail();
                // set
                d.setName(name);
                // set
                d.setPhone(phone);
                // add
                rs.add(d);
            }

            c.close();

            return rs;
        }

        /**
         * <p>
         *     新增收件人時，檢查是否有重複
         * </p>
         */
        public boolean insertCheck(String name, String phone){
            // sql
            StringBuilder builder;
            // Both columns must equal the inputs exactly, so (Amy, 0912) does not match a stored
            // (Amy, 0913).
            builder = new StringBuilder(512);

            // sql
            String sql;
            sql = builder
                    .append(String.format("SELECT * FROM %s ", "DB_RECEIVER"))
                    .append(String.format("WHERE %s = ? ", DbReceiverDao.Properties.Name.columnName))
                    .append(String.format("AND %s = ?", DbReceiverDao.Properties.Phone.columnName))
                    .toString();
            // log
            if (QueryBuilder.LOG_SQL) {
                Log.d("greenDAO", "Built SQL for query: " + sql);
            }

            // call
            Cursor c;
            // String.valueOf turns a null name or phone into the text null, so a null input is
            // compared against that literal text.
            c = getDaoSession()
                    .getDatabase()
                    .rawQuery(sql, new String[]{String.valueOf(name), String.valueOf(phone)});

            // name
            String tmpName;
            // phone
            String tmpPhone;

            // d
            TransportReceiverDetail d;
            // add
            while (c.moveToNext()) {
                // value obj
                tmpName = c.getString(1);
                // value obj
                tmpPhone = c.getString(2);
                // create
                d = new TransportReceiverDetail();
                // set
                d.setName(tmpName);
                // set
                d.setPhone(tmpPhone);

            }

            // The result depends only on the row count: one or more matching rows give true.
            boolean found = (c.getCount() > 0);
            c.close();
            return found;
        }

        /**
         * <p>
         *     新增收件人(避免重複)
         * </p>
         * @param inputList Input Data.
         */
        public void insert(List<TransportReceiverDetail> inputList){
            // put
            List<com.teldevo.hi_life.data.db.DbReceiver> list;
            // Rows are collected first and written together in one transaction at the end. An
            // empty input, or one made only of duplicates, writes no rows.
            list = new ArrayList<>();
            // Each candidate is checked against the database before the batch is written. An entry
            // already stored is skipped, but two identical entries in the same input list are both
            // inserted. For example, (Amy, 0912) given twice with an empty table yields two new
            // rows.
            for (TransportReceiverDetail d:inputList) {

                // 檢查值是否相同
                if(insertCheck(d.getName(),d.getPhone())){
                    continue;
                }

                com.teldevo.hi_life.data.db.DbReceiver r;
                // create
                r=new com.teldevo.hi_life.data.db.DbReceiver();
                // name
                r.setName(d.getName());
                // phone
                r.setPhone(d.getPhone());
                // add
                list.add(r);
            }

            // insert
            getDao().insertInTx(list);
        }

        /**
         * <p>
         *     清空收件人
         * </p>
         */
        public void deleteAll(){
            // Removes every receiver row.
            getDao().deleteAll();
        }

    }

    /**
     * <p>
     *     使用UploadLogIO操作上傳IO WORK
     * </p>
     */
    public static class UploadLogIO extends BaseIO {
        public UploadLogIO(DaoSession daoSession) {
            super(daoSession);
        }

        /**
         * <p>
         *     取得操作物件
         * </p>
         */
        private DbUploadLogDao getDao(){
            return getDaoSession().getDbUploadLogDao();
        }

        /**
         * <p>
         *     查詢所有上傳紀錄
         * </p>
         */
        public List<UpLoadLogRequestDetail> selectAll(){
            // 取得所有上傳紀錄
            List<DbUploadLog> list;
            // 查詢上傳紀錄
            list = getDao().queryBuilder().orderDesc(DbUploadLogDao.Properties.Id).list();

            // 結果處理
            List<UpLoadLogRequestDetail> re;
            re = new ArrayList<>();

            // build d
            UpLoadLogRequestDetail d;
            // add
            for (int i = 0; i < list.size(); i++) {
                // build
                d = new UpLoadLogRequestDetail();
                // set
                d.setFunctionType(list.get(i).getFunctionType());
                // set
                d.setOPType(list.get(i).getOPType());
                // set
                d.setMsgIDX(list.get(i).getMsgIDX());
                // set
                d.setDeviceID(list.get(i).getDeviceID());
                // set
                d.setLongitude(list.get(i).getLongitude());
                // set
                d.setLatitude(list.get(i).getLatitude());
                // add
                re.add(d);
            }

            // Six fields are copied into each detail, and the row Id is not carried over.
            return re;
        }

        /**
         * <p>
         *     取得上傳紀錄數量
         * </p>
         */
        public int getSize(){
            // Counts by loading every row into memory and taking the list size, so the cost grows
            // with the table.
            List<com.teldevo.hi_life.data.db.DbUploadLog> list;
            list = getDao().queryBuilder().list();
            return list.size();
        }
        /**
         * <p>
         *     新增上傳紀錄
         * </p>
         * @param inputList Input Data.
         */
        public void insert(UpLoadLogRequestDetail inputList){
            // put
            List<com.teldevo.hi_life.data.db.DbUploadLog> list;
            list = new ArrayList<>();
            // The single record is wrapped in a one-element list so that insertInTx writes it
            // inside a transaction.
            com.teldevo.hi_life.data.db.DbUploadLog r;
            // create
            r=new com.teldevo.hi_life.data.db.DbUploadLog();
            // data
            r.setFunctionType(inputList.getFunctionType());
            // data
            r.setOPType(inputList.getOPType());
            // data
            r.setMsgIDX(inputList.getMsgIDX());
            // data
            r.setDeviceID(inputList.getDeviceID());
            // data
            r.setLongitude(inputList.getLongitude());
            // data
            r.setLatitude(inputList.getLatitude());
            // add
            list.add(r);


            // insert
            getDao().insertInTx(list);
        }

        /**
         * <p>
         *     清空上傳紀錄
         * </p>
         */
        public void deleteAll(){
            // Removes every upload log row.
            getDao().deleteAll();
        }

    }

    /**
     * <p>
     *     使用NotificationDeleteIO操作已刪除通知
     * </p>
     */
    public static class NotificationDeleteIO extends BaseIO {
        public NotificationDeleteIO(DaoSession daoSession) {
            super(daoSession);
        }

        /**
         * <p>
         *     取得操作物件
         * </p>
         */
        private DbNotificationDeleteDao getDao(){
            return getDaoSession().getDbNotificationDeleteDao();
        }

        /**
         * <p>
         *     查詢所有已刪除通知的IDX
         * </p>
         */
        public List<Integer> selectAll(){
            // 取得所有已刪除通知
            List<DbNotificationDelete> list;
            // 查詢已刪除通知
            list = getDao().queryBuilder().orderDesc(DbNotificationDeleteDao.Properties.Id).list();

            // 結果處理
            List<Integer> re;
            // Only each row's IDX is returned, newest insert first, so an IDX stored in several
            // rows appears once per row.
            re = new ArrayList<>();

            // add
            for (int i = 0; i < list.size(); i++) {
                // add
                re.add(list.get(i).getIDX());
            }

            return re;
        }

        /**
         * <p>
         *     取得已刪除通知數量
         * </p>
         */
        public int getSize(){
            List<com.teldevo.hi_life.data.db.DbNotificationDelete> list;
            list = getDao().queryBuilder().list();
            // A null result list is treated as empty, which gives a count of zero.
            if(list == null){
                list= new ArrayList<>();
            }

            return list.size();
        }
        /**
         * <p>
         *     新增已刪除通知
         * </p>
         * @param inputIDX Input Data.
         */
        public void insert(Integer inputIDX){
            // put
            List<com.teldevo.hi_life.data.db.DbNotificationDelete> list;
            list = new ArrayList<>();
            // No duplicate check is made, so inserting the same IDX twice stores two rows, and
            // selectAll then returns it twice.
            com.teldevo.hi_life.data.db.DbNotificationDelete r;
            // create
            r=new com.teldevo.hi_life.data.db.DbNotificationDelete();
            // data
            r.setIDX(inputIDX);
            // add
            list.add(r);


            // insert
            getDao().insertInTx(list);
        }

        /**
         * <p>
         *     清空已刪除通知
         * </p>
         */
        public void deleteAll(){
            // Removes every stored IDX.
            getDao().deleteAll();
        }

    }

// IO MANAGER ===============================================================================================================================================

    private ReceiverIO mReceiverIO;
    /**
     * Each helper is built from the shared session on first request and then reused.
     */
    private UploadLogIO mUploadLogIO;
    private NotificationDeleteIO mNotificationDeleteIO;

    /**
     * Once created, the same ReceiverIO is returned on every later call.
     */
    public ReceiverIO getReceiverIO() {
        if(mReceiverIO == null){
            mReceiverIO = new ReceiverIO(getDaoSession());
        }
        return mReceiverIO;
    }

    public UploadLogIO getUploadLogIO() {
        if(mUploadLogIO == null){
            mUploadLogIO = new UploadLogIO(getDaoSession());
        }
        return mUploadLogIO;
    }

    public NotificationDeleteIO getNotificationDeleteIO() {
        if(mNotificationDeleteIO == null){
            mNotificationDeleteIO = new NotificationDeleteIO(getDaoSession());
        }
        return mNotificationDeleteIO;
    }
}
