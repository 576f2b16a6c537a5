/*
 * Implements MessageDao on a Room database with explicit SQL against the message_item table. The
 * constructor prepares statements for insert-or-replace, delete by id, update by id, clearing the
 * table and deleting by user. insert writes all given items in one transaction through the
 * insertion adapter. findByUserId binds its query immediately, but runs it only when the returned
 * Maybe is subscribed, and maps each row into a MessageItem in ascending id order.
 */
package app.robot2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selveno.bdrobot.entity.MessageItem;

import io.reactivex.rxjava3.core.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageDaoImpl implements MessageDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter insertionAdapter;

    public final EntityDeletionOrUpdateAdapter deletionAdapter;

    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public final SharedSQLiteStatement clearAllStatement;

    public final SharedSQLiteStatement deleteByUserStatement;

    public MessageDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<MessageItem>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row whose id already exists is overwritten rather than
                // causing a conflict error.
                return "INSERT OR REPLACE INTO `message_item` (`id`,`content`,`type`,`questionId`,`question`,`userId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MessageItem value) {
                // Placeholders are 1-based and follow the column list in the query. Nullable
                // fields bind SQL NULL, while type and questionId are bound with no null check.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getContent());
                }
                statement.bindLong(3, value.getType());
                statement.bindLong(4, value.getQuestionId());

                if (value.getQuestion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getQuestion());
                }

                if (value.getUserId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getUserId());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MessageItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `message_item` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MessageItem value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MessageItem>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement. The query has seven
                // placeholders: six new column values, then the id again for the WHERE clause.
                return "UPDATE OR ABORT `message_item` SET `id` = ?,`content` = ?,`type` = ?,`questionId` = ?,`question` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MessageItem value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getContent());
                }
                statement.bindLong(3, value.getType());
                statement.bindLong(4, value.getQuestionId());
                if (value.getQuestion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getQuestion());
                }
                if (value.getUserId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getUserId());
                }
                // Slot 7 repeats the id from slot 1, so the row is matched and rewritten under the
                // same id.
                if (value.getId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.getId());
                }
            }
        };
        this.clearAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM message_item";
            }
        };
        this.deleteByUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM message_item where userId = ?";
            }
        };
    }

    @Override
    public void insert(MessageItem... messages) {
        // The guard rejects a blocking call from inside a Room suspending transaction. The begin,
        // mark-successful, end sequence commits only if every item was inserted. If any insert
        // throws, endTransaction rolls back the whole batch.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With no items, nothing is inserted and an empty transaction commits.
            this.insertionAdapter.insert(messages);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Maybe findByUserId(String userId) {
        final String sql = "SELECT * FROM message_item where userId = ? order by id asc";
        // acquire takes a pooled query with one argument slot. It goes back to the pool in
        // finalize, not after each run.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null userId binds NULL, and since userId = NULL is never true in SQL, the result is an
        // empty list.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        // fromCallable delays the query until subscription and runs it again for each subscriber,
        // on whatever scheduler the subscriber chooses. The callable always returns a list, so an
        // empty result still emits a success instead of completing empty.
        return Maybe.fromCallable(new Callable<List<MessageItem>>() {
            @Override
            public List<MessageItem> call() {
                // The false and null arguments request no cursor copy and no cancellation signal.
                final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.database, query, false, null);
                try {
                    // Column indices are looked up once by name before the loop. A missing column
                    // throws IllegalArgumentException.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
                    final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    // The list is presized to the row count, so adding rows does not resize it.
                    final List<MessageItem> _result = new ArrayList<MessageItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final MessageItem _item;
                        final Long _tmpId;
                        // id is nullable in MessageItem, so a NULL column stays null instead of
                        // becoming 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        String _tmpContentStr;
                        long _tmpQuestionId;
                        String _tmpQuestionStr;
                        _item = new MessageItem();
                        _item.setId(_tmpId);
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContentStr = null;
                        } else {
                            _tmpContentStr = _cursor.getString(_cursorIndexOfContent);
                        }
                        _item.setContent(_tmpContentStr);
                        // type and questionId are read without the isNull checks that the string
                        // and id columns get.
                        final int _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
                        _item.setQuestionId(_tmpQuestionId);
                        if (_cursor.isNull(_cursorIndexOfQuestion)) {
                            _tmpQuestionStr = null;
                        } else {
                            _tmpQuestionStr = _cursor.getString(_cursorIndexOfQuestion);
                        }
                        _item.setQuestion(_tmpQuestionStr);

                        String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        _item.setUserId(_tmpUserId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when reading a row throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is released only when the callable is garbage-collected, so
                // every subscription to this Maybe reuses the same bound argument.
                query.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because every column maps directly to a long, int or
        // String field.
        return Collections.emptyList();
    }
}
