/*
 * Runs the app's database classes against the SQLite files of the Robolectric application. Before
 * each test, TestApp.runServices notices the new application object and clears the static helper
 * singletons, so each test's helpers open fresh databases. The builders quote, api and contact
 * make the beans the tests write. The tests cover batch and single writes, updates and lookups,
 * how contact passwords are stored, and opening a database whose version was already set higher.
 */
package com.allalia.mobile.btb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allalia.mobile.btb.TestApp;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.json.User;
import com.easemob.chat.EMGroupInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database classes called the way the app's jobs call them, on the app's own SQLite files. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {
	private Context ctx;

	@Before
	public void newProcess() {
		// runServices calls fresh(), which nulls DBHelper.mDBHelper, DbOpenHelper.instance and
		// DbOpenHelper.personalDB whenever the application changed since the last call.
		TestApp.runServices(); // a new process of the app: no database helper left from a former test
		ctx = TestApp.app();
	}

	private static QuotesJSON quote(int id, String name, float last, float lastRmb) {
		QuotesJSON q = new QuotesJSON();
		q.setID(id);
		q.setName(name);
		q.setLast(last);
		q.setLastRmb(lastRmb);
		// The type is the id's thousands digit by integer division: 1001 gives 1, 2150 gives 2 and
		// 3027 gives 3.
		q.setType(id / 1000);
		return q;
	}

	private static QuotesApiBean api(int id) {
		QuotesApiBean b = new QuotesApiBean();
		b.setID(id);
		b.setType(id / 1000);
		// The URL ends in the id, so each bean's URL differs from every other bean's.
		b.setQuotesApi("https://api.example/" + id);
		return b;
	}

	private static User contact(String username, String pwd) {
		User u = new User();
		u.setUsername(username);
		u.setNick("nick-" + username);
		u.setScreenname("screen-" + username);
		u.setUserPwd(pwd);
		return u;
	}

	@Test
	public void batchWritesKeepEveryRow() {
		MainQuotesDb main = new MainQuotesDb(ctx);
		main.addNewData(quote(1001, "OKCoin", 240f, 1490f));
		// Id 1001 arrives again here with 1495, and the lookup below expects this later value
		// rather than the 1490 written by addNewData.
		main.insertInTransaction(Arrays.asList(quote(1001, "OKCoin", 241f, 1495f), quote(1002, "Huobi", 247f, 1534f)));
		assertEquals(1495f, main.getQuotesById(1001).getLastRmb(), 0f);
		assertEquals("Huobi", main.getQuotesById(1002).getName());
		QuotesApiDB apis = new QuotesApiDB(ctx);
		apis.insertInTransaction(Arrays.asList(api(1001), api(1002)));
		// After the two batch rows, this third id brings the table to the count of 3 checked next.
		assertTrue(apis.insertQuotesIfPresence(api(2150)));
		assertEquals(3, apis.getAllData().size());
		QuotesDb old = new QuotesDb(ctx);
		old.insertInTransaction(Arrays.asList(quote(1001, "OKCoin", 241f, 1495f), quote(3027, "Yuanbao", 1f, 6f)));
		assertEquals("Yuanbao", old.getQuotesById(3027).getName());
		// Id 1999 was never written, so the update is expected to report false.
		assertFalse(old.updataMianQuotes(quote(1999, "none", 1f, 1f)));
		// the friends' tables exist, so a saved list is kept
		MyUserDao users = new MyUserDao(ctx);
		users.saveContactList(Arrays.asList(contact("a", null), contact("b", null)));
		assertEquals(2, users.getAllData().size());
		MyFriendsDB friends = new MyFriendsDB(ctx);
		friends.insertFriendsForList(Arrays.asList(new HXUserInfo(), new HXUserInfo()));
		assertEquals(2, friends.getAllData().size());
		PublicGroupsDB groups = new PublicGroupsDB(ctx);
		groups.insertInTransaction(Arrays.asList(new EMGroupInfo(), new EMGroupInfo()));
		assertEquals(2, groups.getAllData().size());
	}

	@Test
	public void updatesAndLookupsGiveTheirRows() {
		MainQuotesDb main = new MainQuotesDb(ctx);
		main.addNewData(quote(1133, "796期货", 240f, 1490f));
		main.addNewData(quote(1133, "796期货", 250f, 1550f));
		QuotesJSON f = main.getQuotesById(1133);
		// Of the two writes for id 1133, the first last price (240) is expected as the old price
		// and the second (250) as the new one.
		assertEquals(240f, f.getOldPrice(), 0f); // a 796 quote keeps its last prices
		assertEquals(250f, f.getNewPrice(), 0f);
		assertEquals(3, f.getDrift());
		assertFalse(main.updataMianQuotes(quote(1999, "none", 1f, 1f)));
		// 1133 / 1000 = 1, so this row falls under type 1.
		assertEquals(1133, main.getNoMainQuotesByType(1).get(0).getID());
		// a stored profile, looked up and updated again
		OtherUserDB others = new OtherUserDB(ctx);
		HXUserInfo other = new HXUserInfo();
		other.setNicknameCode("BTB1001");
		other.setScreenname("比特帮测试");
		others.insertQuotes(other);
		// The profile was stored with the code "BTB1001", but the lookup uses lower case and is
		// still expected to find it.
		HXUserInfo stored = others.getUserInfoByHXName("btb1001");
		stored.setSignname("新签名");
		assertTrue(others.updataInfo(stored));
		assertEquals("新签名", others.getUserInfoByHXName("btb1001").getSignname());
		MyUserDao users = new MyUserDao(ctx);
		users.saveContact(contact("a", null));
		assertTrue(users.updataUnReaderByName("a", 3));
		assertEquals(3, users.getUserByUsername("a").getUnreadMsgCount());
		PersonalDB personal = new PersonalDB(ctx);
		personal.insert(new HXUserInfo());
		assertTrue(personal.ChangeSignature("新签名"));
		// Reads the signature column directly through DBHelper, so the check does not go through
		// PersonalDB.
		Cursor c = DBHelper.getInstance(ctx).getReadableDatabase().rawQuery("select signature from table_personal", null);
		assertTrue(c.moveToNext());
		assertEquals("新签名", c.getString(0));
		c.close();
	}

	@Test
	public void contactsKeepNoPlainPassword() {
		UserDao dao = new UserDao(ctx);
		dao.saveContact(contact("a", "secret1"));
		// The list is keyed by screen name, which contact() sets to "screen-" plus the username.
		User a = dao.getContactList().get("screen-a");
		assertEquals("nick-a", a.getNick());
		// The stored password is expected to differ from the plain one given.
		assertNotEquals("secret1", a.getUserPwd());
		MyUserDao users = new MyUserDao(ctx);
		users.saveContact(contact("b", "secret2"));
		assertNotEquals("secret2", users.getUserByUsername("b").getUserPwd());
	}

	@Test
	public void anOlderAppOpensANewerDatabase() {
		// Creates the database file at version 7 before any helper opens it; MainQuotesDb is then
		// still expected to insert and read.
		SQLiteDatabase newer = ctx.openOrCreateDatabase("fdd_house_agent_db", 0, null);
		newer.setVersion(7);
		newer.close();
		MainQuotesDb main = new MainQuotesDb(ctx);
		assertTrue(main.insertQuotes(quote(1001, "OKCoin", 240f, 1490f)));
		assertEquals("OKCoin", main.getQuotesById(1001).getName());
	}
}
