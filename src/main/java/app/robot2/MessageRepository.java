/*
 * Thin layer over the MessageDao that RobotDataBase provides for the given context. insert and
 * findByUserId forward unchanged, so threading and transaction behaviour are those of the DAO.
 */
package app.robot2;

import android.content.Context;

import com.selveno.bdrobot.data.RobotDataBase;
import com.selveno.bdrobot.entity.MessageItem;

import io.reactivex.rxjava3.core.Maybe;

public class MessageRepository {
    public final MessageDao dao;

    public MessageRepository(Context context) {
        this.dao = RobotDataBase.getInstance(context).messageDao();
    }

    public void insert(MessageItem... items) {
        dao.insert(items);
    }

    public Maybe findByUserId(String userId) {
        return dao.findByUserId(userId);
    }

}
