/*
 * Tests DBTools and its helpers against Robolectric's SQLite: adding a missing column when a
 * database is opened, JdbcUtil open, rollback and close without a connection pool, filling
 * @JoinTable fields on load, and quoting in findIn. Book and Note are small entities saved through
 * book() and note(), and the tests rely on save filling in each object's id.
 */
package com.raltenia.core.database;

import static org.junit.Assert.*;

import com.raltenia.core.BaseMyApplication;
import com.raltenia.core.database.utils.JdbcUtil;
import com.raltenia.core.database.utils.JoinTable;
import com.raltenia.core.database.utils.SqlUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.database.DaoConfig;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBToolsTest {
    public static class Book {
        public int id;
        public String name;
        /**
         * Joins Book.id to Note.bookId; notes gets every matching note, while first gets a single
         * one, which the test expects to be "a1".
         */
        @JoinTable(value = "id", field = "bookId")
        public List<Note> notes;
        @JoinTable(value = "id", field = "bookId")
        public Note first;
        public int getId() { return id; }
        public void setNotes(List<Note> n) { notes = n; }
        public void setFirst(Note n) { first = n; }
    }

    public static class Note {
        public int id;
        public int bookId;
        public String text;
        public int getBookId() { return bookId; }
    }

    @Before
    public void freshDb() {
        DBTools.setKJDB(null);
    }

    private static Note note(int bookId, String text) {
        Note n = new Note();
        n.bookId = bookId;
        n.text = text;
        DBTools.save(n);
        return n;
    }

    private static Book book(String name) {
        Book b = new Book();
        b.name = name;
        DBTools.save(b);
        return b;
    }

    /**
     * Makes a database in the cache directory whose Ci table has only an id column, so that
     * opening it through BaseDB or DBTools must add content.
     */
    private static DaoConfig ciTableWithoutContent(String dbName) {
        DaoConfig config = new DaoConfig();
        config.setTargetDirectory(BaseMyApplication.context.getCacheDir().getPath());
        config.setDbName(dbName);
        KJDB.create(config).findDbModelBySQL("CREATE TABLE com_dratetec_dratetec_bean_Ci (\"id\" INTEGER PRIMARY KEY)");
        return config;
    }

    @Test
    public void upDataSqlAddsMissingColumnBeforeReturning() {
        // sqlite_master keeps each table's CREATE statement, and SQLite updates that text when a
        // column is added.
        String q = "select sql from sqlite_master where name='com_dratetec_dratetec_bean_Ci'";
        BaseDB base = new BaseDB(BaseMyApplication.context, ciTableWithoutContent("t.db"));
        assertTrue(base.getKjdb().findDbModelBySQL(q).getString("sql").contains("content"));
        // A second file, t2.db, gives the DBTools path the same missing column to start from.
        DBTools.setKJDB(ciTableWithoutContent("t2.db"));
        assertTrue(DBTools.getKjdb().findDbModelBySQL(q).getString("sql").contains("content"));
    }

    @Test
    public void openWithoutConnectionPoolLeavesNoTransaction() {
        // There is no assertion: the test passes if open, rollBack and close throw nothing.
        JdbcUtil jdbcUtil = new JdbcUtil();
        jdbcUtil.open();
        jdbcUtil.rollBack();
        jdbcUtil.close();
    }

    @Test
    public void findOne2MoreFillsJoinsWithConditionAndOrder() {
        Book a = book("a");
        Book b = book("b");
        book("c");
        note(a.id, "a1");
        note(a.id, "a2");
        note(b.id, "b1");
        // "name<>'c'" leaves out c and "id desc" puts b first, then a.
        List<Book> list = DBTools.findOne2More(Book.class, "name<>'c'", "id desc");
        assertEquals(2, list.size());
        assertEquals(b.id, list.get(0).id);
        assertEquals(1, list.get(0).notes.size());
        assertEquals(2, list.get(1).notes.size());
        // a has two notes, "a1" saved before "a2"; first must hold "a1".
        assertEquals("a1", list.get(1).first.text);
    }

    @Test
    public void findInQuotesStrings() {
        // The apostrophe would end an unescaped SQL string literal, so exactly one match shows
        // that findIn quotes the value.
        note(1, "it's");
        List<Note> found = new SqlUtil().findIn(TableInfo.get(Note.class).getTableName(), "text",
                null, Arrays.<Object>asList("it's"), Note.class);
        assertEquals(1, found.size());
    }
}
