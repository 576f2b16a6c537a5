/*
 * Gives Room the open helper, the invalidation tracker and the DAO for the robot's one-table
 * database. createOpenHelper wires a RoomOpenHelper delegate that creates or drops message_item.
 * On open, the delegate hands the connection to the base class and its tracker. messageDao builds
 * its DAO once, on first use.
 */
package com.selveno.bdrobot.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.robot2.MessageDao;
import app.robot2.MessageDaoImpl;

/**
 * The implementation of RobotDataBase that Room's builder loads by name (the build runs no Room
 * annotation processor): schema version 1 with the one table message_item of MessageDaoImpl.
 */
public final class RobotDataBase_Impl extends RobotDataBase {
    /**
     * A null id makes SQLite assign a new row id, and AUTOINCREMENT never hands the same id out
     * twice.
     */
    private static final String CREATE_MESSAGE_ITEM = "CREATE TABLE IF NOT EXISTS `message_item` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `content` TEXT, `type` INTEGER NOT NULL, "
            + "`questionId` INTEGER NOT NULL, `question` TEXT, `userId` TEXT)";
    private volatile MessageDao messageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 is the schema version. The last argument is the identity string Room stores
        // when the database is created and checks on each open, so the table, the version and this
        // string must change together or opening fails.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_MESSAGE_ITEM);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `message_item`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The base class and the tracker both need the open connection before any query or
                // observer runs.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "robot-message-item-1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables or views, and only message_item
        // is watched.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "message_item");
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread unless the builder allowed main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `message_item`");
            setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached, as when the delete throws, this rolls
            // the delete back.
            endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return Collections.singletonMap(MessageDao.class, MessageDaoImpl.getRequiredConverters());
    }

    @Override
    public MessageDao messageDao() {
        if (messageDao == null) {
            synchronized (this) {
                if (messageDao == null) {
                    messageDao = new MessageDaoImpl(this);
                }
            }
        }
        return messageDao;
    }
}
