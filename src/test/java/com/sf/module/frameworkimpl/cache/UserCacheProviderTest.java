/*
 * Checks the cache provider that turns a user id key into a CacheUser built from the in-memory
 * user DAO. One user is added once for the whole class: id 7, with departments 70 and 71 and role
 * 1. The last test turns department loading off through the shared system config, which is reset
 * when the class ends.
 */
package com.sf.module.frameworkimpl.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sf.framework.server.core.context.ApplicationContext;
import com.sf.framework.server.core.cache.ICacheDataProvider;
import com.sf.module.authorization.dao.UserDao;
import com.sf.module.authorization.domain.User;
import com.sf.module.organization.domain.Department;
import com.sf.module.organization.domain.Employee;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class UserCacheProviderTest {
	private static ClassPathXmlApplicationContext context;
	private static User user;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("test-context.xml");
		user = new User();
		user.setId(7L);
		user.setEmployee(new Employee());
		user.setDept(new Department());
		context.getBean("userDao", UserDao.class).addUser(user, Arrays.asList(70L, 71L), Arrays.asList(1L));
	}

	@AfterClass
	public static void closeContext() {
		// The system config belongs to one shared static context, so without this removal the
		// setting would reach later test classes.
		ApplicationContext.getContext().getSystemConfig().remove(UserCacheProvider.KEY_LOAD_AUTH_DEPT);
		context.close();
	}

	@Test
	public void loadsTheUserWithItsDepartmentsAndRoles() {
		CacheUser cached = (CacheUser) context.getBean("userCacheProvider", ICacheDataProvider.class).getData("7");

		assertSame(user, cached.getUser());
		// The provider gives the employee the user's own department object.
		assertSame(user.getDept(), cached.getUser().getEmployee().getDept());
		assertEquals(Arrays.asList(70L, 71L), cached.getAuthDepartmentIds());
		assertEquals(Arrays.asList(1L), cached.getUserRoleIds());
	}

	@Test
	public void loadsNoDepartmentsWhenTheSystemConfigTurnsThemOff() throws Exception {
		ApplicationContext.getContext().getSystemConfig().setProperty(UserCacheProvider.KEY_LOAD_AUTH_DEPT, "FALSE");
		// A new provider is built and initialised after the setting is made; the context's bean
		// was initialised before it.
		UserCacheProvider provider = new UserCacheProvider();
		provider.setUserDao(context.getBean("userDao", UserDao.class));
		provider.afterPropertiesSet();

		CacheUser cached = (CacheUser) provider.getData("7");
		// With loading off, the department list is empty, not null.
		assertTrue(cached.getAuthDepartmentIds().isEmpty());
		assertEquals(Arrays.asList(1L), cached.getUserRoleIds());
	}

	@Test
	public void givesNullForAMissingBadOrUnknownKey() {
		ICacheDataProvider provider = context.getBean("userCacheProvider", ICacheDataProvider.class);
		// Null, a non-numeric string, a Long instead of a String, and an id with no user all give
		// null.
		assertNull(provider.getData(null));
		assertNull(provider.getData("seven"));
		assertNull(provider.getData(7L));
		assertNull(provider.getData("8"));
	}
}
