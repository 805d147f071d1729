/*
 * Keeps two small local SQLite tables. One table stores the user's like state for each comment id,
 * and the other stores the article ids of notifications that have already been shown. Every public
 * method opens the database through the helper, runs one insert, update or query, and closes the
 * database again before returning. A failing read is reported as "nothing stored" rather than
 * thrown: getCommentLike gives null and isNotificationShowBefore gives false. Version 2 of the
 * database added the notification table, and onUpgrade creates that table for installs that still
 * have version 1.
 */
package sport.sport.ba.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sport.sport.ba.model.data.comment.CommentLike;

public class DatabaseSqlStorage extends SQLiteOpenHelper {

    /**
     * Raising this number makes the helper call onUpgrade. Any new version pair needs its own
     * branch there.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "SportDB";
    private static final String TABLE_COMMENTS_LIKE = "commentstable";
    private static final String TABLE_NAME_NOTIFIKATION = "notificationtable";
    private static final String KEY_ID = "id";
    private static final String KEY_COMMENTID = "commentid";
    private static final String KEY_LIKED = "liked";
    private static final String ARTIKAL_ID = "artikalId";

    /**
     * These names are read by index in getCommentLike: index 1 is commentid and index 2 is liked.
     * Changing their order breaks that read.
     */
    private static final String[] COLUMNS = {KEY_ID, KEY_COMMENTID, KEY_LIKED};
    private static final String[] COLUMN = {ARTIKAL_ID};

    public DatabaseSqlStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The liked column has TEXT affinity, so the integer 1 or 0 written by the methods below
        // is stored as the text "1" or "0". getCommentLike parses it back with Integer.valueOf.
        String CREATE_COMMENT_TABLE = "CREATE TABLE " +
                TABLE_COMMENTS_LIKE + " ( " +
                KEY_ID   + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                KEY_COMMENTID + " TEXT, "+
                KEY_LIKED+ " TEXT )";
        db.execSQL(CREATE_COMMENT_TABLE);
        // CREATE_NOTIFICATION_TABLE is a static constant, so it can be used here even though it is
        // declared at the bottom of the class.
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1 to 2 step is handled. Any other version pair leaves the schema as it is.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(CREATE_NOTIFICATION_TABLE);
        }
    }


    /**
     * Method to add users like state for a comment
     */
    public void addCommentLike(CommentLike commentLike) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_COMMENTID, commentLike.getCommentId());
        values.put(KEY_LIKED, commentLike.isLiked() ? 1 : 0);

        // commentid is not unique, so adding a like twice for the same comment leaves two rows.
        // getCommentLike then reads the first of them, and updateCommentsLike rewrites all of
        // them.
        db.insert(TABLE_COMMENTS_LIKE, null, values);

        db.close();
    }

    /**
     * Method to check if comment is already have like or not,
     * if it have like return it,
     * if not return null
     */
    public CommentLike getCommentLike(Long commentId) {

        SQLiteDatabase db = this.getReadableDatabase();

        CommentLike commentLike = null;
        try {

            // The comment id is bound as text, which matches how addCommentLike stored it in the
            // TEXT column.
            Cursor cursor =
                    db.query(TABLE_COMMENTS_LIKE, // a. table
                            COLUMNS, // b. column names
                            " commentid = ?", // c. selections
                            new String[]{String.valueOf(commentId)}, // d. selections args
                            null, // e. group by
                            null, // f. having
                            null, // g. order by
                            null); // h. limit

            // An empty result means the comment has no stored like state, and the caller gets
            // null.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) cursor.close();
                return null;
            }

            cursor.moveToFirst();

            commentLike = new CommentLike();
            commentLike.setCommentId(Long.parseLong(cursor.getString(1)));
            commentLike.setLiked(Integer.valueOf(cursor.getString(2)) == 1);

            cursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return commentLike;
    }

    /**
     * Method for update comment like data
     */
    public void updateCommentsLike(CommentLike commentLike) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_COMMENTID, commentLike.getCommentId());
        values.put(KEY_LIKED, commentLike.isLiked() ? 1 : 0);

        // Changes every row whose commentid matches. If no row matches, nothing is written, so a
        // like has to be added first with addCommentLike.
        db.update(TABLE_COMMENTS_LIKE,
                values,
                KEY_COMMENTID + " = ?",
                new String[]{String.valueOf(commentLike.getCommentId())});

        db.close();
    }

    /**
     * Method to save the article id of a notification,
     * so it is known if notification is shown to user before
     */
    public void saveNotificationArtikalId(String artikalId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ARTIKAL_ID, artikalId);

        db.insert(TABLE_NAME_NOTIFIKATION, null, values);

        db.close();
    }

    public boolean isNotificationShowBefore(String artikalId) {
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            Cursor cursor;
            try {
                // Only whether a row exists matters here, so no column values are read.
                cursor = db.query(
                        TABLE_NAME_NOTIFIKATION, // a. table
                        COLUMN, // b. column names
                        " artikalId = ?", // c. selections
                        new String[] { artikalId }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null // h. limit
                );

                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) cursor.close();
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }

            try {
                cursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // At least one stored row with this article id means the notification was already
            // shown.
            return true;

        } finally {
            db.close();
        }
    }

    private static final String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " +
            TABLE_NAME_NOTIFIKATION + " ( " +
            ARTIKAL_ID + " TEXT "+
            ")";
}
