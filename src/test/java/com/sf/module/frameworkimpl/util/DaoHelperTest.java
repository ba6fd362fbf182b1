/*
 * Checks DaoHelper's batched IN-list update and its string-to-id-set parser against real user log
 * rows in the test context. Rows are saved through the user log DAO, which commits each one. They
 * are then updated and deleted inside one session, whose transaction is rolled back at the end.
 */
package com.sf.module.frameworkimpl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sf.module.frameworkimpl.dao.IUserLogDao;
import com.sf.module.frameworkimpl.domain.UserLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DaoHelperTest {
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("test-context.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	/** Saves logs with the contents given and returns their ids. */
	private List<Long> save(String... contents) {
		List<Long> ids = new ArrayList<Long>();
		for (String content : contents) {
			UserLog log = new UserLog();
			log.setContent(content);
			// The DAO commits each save in its own session, and the id is read from the log once
			// the save returns.
			context.getBean(IUserLogDao.class).save(log);
			ids.add(log.getId());
		}
		return ids;
	}

	@SuppressWarnings("unchecked")
	private List<Long> idsWithContent(Session session, String content) {
		// Runs in the caller's session, so it sees that session's uncommitted changes.
		return session.createQuery("select id from UserLog where content = :content order by id").setParameter("content", content).list();
	}

	@Test
	public void updatesExactlyTheIdsAskedForInBatches() {
		List<Long> ids = save("a", "a", "a", "a", "a", "a", "a", "a");
		Session session = context.getBean(SessionFactory.class).openSession();
		session.beginTransaction();
		try {
			updateAndDelete(session, ids);
		} finally {
			// Rolling back undoes the updates and deletes made through this session.
			session.getTransaction().rollback();
			session.close();
		}
	}

	private void updateAndDelete(Session session, List<Long> ids) {
		// More ids than a batch, one of them twice.
		List<Long> asked = new ArrayList<Long>(ids.subList(0, 7));
		// 8 ids, one of them repeated, with a batch size of 3: the 7 distinct ids need three
		// batches, and the rows changed must be exactly those 7.
		asked.add(ids.get(2));
		Query update = session.createQuery("update UserLog set content = 'b' where id in (:ids)");
		DaoHelper.executeUpdateInAll(update, "ids", asked, 3);
		assertEquals(ids.subList(0, 7), idsWithContent(session, "b"));

		// The form with a second parameter.
		Query delete = session.createQuery("delete from UserLog where id in (:ids) and id <> :kept");
		// All 8 ids are asked for, with ids[4] kept: afterwards only that row is left, still with
		// content b, and no row with content a remains.
		DaoHelper.executeUpdateInAll(delete, "ids", new HashSet<Long>(ids), 3, "kept", ids.get(4));
		assertEquals(Arrays.asList(ids.get(4)), idsWithContent(session, "b"));
		assertTrue(idsWithContent(session, "a").isEmpty());

		// One batch exactly, given as a fixed-size list.
		List<Long> one = save("c", "c");
		// Arrays.asList gives a fixed-size list, so the helper must not add to or remove from the
		// collection it receives.
		DaoHelper.executeUpdateInAll(session.createQuery("delete from UserLog where id in (:ids)"), "ids", Arrays.asList(one.get(0), one.get(1)), 2);
		assertTrue(idsWithContent(session, "c").isEmpty());
	}

	@Test
	public void stringToLongSetSkipsBlanksAndDuplicates() {
		// The pieces are trimmed, empty pieces are skipped, and the repeated 3 is kept once.
		assertEquals(new HashSet<Long>(Arrays.asList(3L, 5L)), DaoHelper.stringToLongSet(" 3, 5,,3 , ", ","));
		assertTrue(DaoHelper.stringToLongSet("", ",").isEmpty());
		assertTrue(DaoHelper.stringToLongSet(null, ",").isEmpty());
	}
}
