/*
 * Runs the user log biz and its buffer inside the Spring context of test-context.xml, which all
 * tests of the class share. Before each test the buffer is drained and the log table emptied, so a
 * test sees only the logs it makes. The tests cover a direct save, the retries of a failed
 * buffered log, and the buffer's capacity and poll.
 */
package com.sf.module.frameworkimpl.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sf.module.frameworkimpl.domain.UserLog;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class UserLogBizTest {
	private static ClassPathXmlApplicationContext context;
	private static IUserLogBiz biz;
	private static UserLogBuffer buffer;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("test-context.xml");
		biz = context.getBean("userLogBiz", IUserLogBiz.class);
		buffer = context.getBean("frameUserLogBuffer", UserLogBuffer.class);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void emptyTheTableAndBuffer() {
		// poll takes every buffered log at once, so one call leaves the buffer empty.
		buffer.poll();
		Session session = context.getBean(SessionFactory.class).openSession();
		session.beginTransaction();
		session.createQuery("delete from UserLog").executeUpdate();
		session.getTransaction().commit();
		session.close();
	}

	/** The contents of the saved user logs, in the order they were saved. */
	@SuppressWarnings("unchecked")
	static List<String> savedContents(SessionFactory sessionFactory) {
		Session session = sessionFactory.openSession();
		try {
			return session.createQuery("select content from UserLog order by id").list();
		} finally {
			session.close();
		}
	}

	static UserLog log(String content) {
		UserLog log = new UserLog();
		log.setContent(content);
		return log;
	}

	@Test
	public void savesOneLog() {
		biz.saveUserLog(log("login"));

		assertEquals(Arrays.asList("login"), savedContents(context.getBean(SessionFactory.class)));
	}

	@Test
	public void savesBufferedLogsAndRequeuesAFailedOneUntilItsThirdTry() {
		// 1001 characters: the test expects this content not to be stored, while the logs a and b
		// on either side of it are.
		char[] tooLong = new char[1001];
		Arrays.fill(tooLong, 'x');
		buffer.offer(log("a"));
		buffer.offer(log(new String(tooLong)));
		buffer.offer(log("b"));

		biz.saveUserLogsFromBuffer();
		assertEquals(Arrays.asList("a", "b"), savedContents(context.getBean(SessionFactory.class)));
		// The failed log goes back to the buffer after try 1 and after try 2, and is dropped after
		// try 3; the saved rows stay only a and b.
		assertFalse(buffer.isEmpty());
		biz.saveUserLogsFromBuffer();
		assertFalse(buffer.isEmpty());
		biz.saveUserLogsFromBuffer();
		assertTrue(buffer.isEmpty());
		assertEquals(2, savedContents(context.getBean(SessionFactory.class)).size());
	}

	@Test
	public void bufferPollsEverythingAtOnceAndRefusesOffersWhenFull() {
		// The first 8192 offers fill the buffer; a refused offer returns false instead of
		// throwing.
		for (int i = 0; i < 8192; i++)
			assertTrue(buffer.offer(log("log " + i)));
		assertFalse(buffer.offer(log("one too many")));

		UserLog[] polled = buffer.poll();
		assertEquals(8192, polled.length);
		// poll returns the logs in the order they were offered.
		assertEquals("log 8191", polled[8191].getContent());
		assertTrue(buffer.isEmpty());
		assertEquals(0, buffer.poll().length);
	}
}
