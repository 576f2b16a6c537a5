/*
 * Hands out one shared Room database for the process, built on the first call from the application
 * context, and through it the message DAO.
 */
package com.selveno.bdrobot.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.robot2.MessageDao;

/**
 * The robot's chat history database ("robot.db", table message_item). Room builds the
 * RobotDataBase_Impl beside it.
 */
public abstract class RobotDataBase extends RoomDatabase {
    private static volatile RobotDataBase instance;

    /**
     * Double-checked locking on the volatile field builds the database once, and later calls
     * ignore their context argument.
     */
    public static RobotDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (RobotDataBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), RobotDataBase.class, "robot.db").build();
                }
            }
        }
        return instance;
    }

    public abstract MessageDao messageDao();
}
