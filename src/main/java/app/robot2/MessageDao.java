/*
 * Declares storage of robot messages and lookup of one user's messages.
 */
package app.robot2;

import com.selveno.bdrobot.entity.MessageItem;

import io.reactivex.rxjava3.core.Maybe;

public interface MessageDao {

    public void insert(MessageItem... messages);

    public Maybe findByUserId(String userId);

}
