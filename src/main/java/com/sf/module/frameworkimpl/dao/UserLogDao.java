package com.sf.module.frameworkimpl.dao;

import com.sf.module.frameworkimpl.domain.UserLog;

import javax.persistence.PersistenceException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate5.SessionFactoryUtils;

/**
 * Saves each user log in a session and transaction of its own, so a failed log does not affect
 * others.
 */
public class UserLogDao implements IUserLogDao {
	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void save(UserLog userLog) throws DataAccessException {
		Session session = sessionFactory.openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			session.save(userLog);
			tx.commit();
		} catch (PersistenceException e) {
			if (tx != null && tx.isActive())
				tx.rollback();
			// Hibernate throws its own exceptions, or wraps them in a plain PersistenceException.
			Throwable hibernateException = e instanceof HibernateException ? e : e.getCause();
			if (hibernateException instanceof HibernateException)
				throw SessionFactoryUtils.convertHibernateAccessException((HibernateException) hibernateException);
			throw e;
		} finally {
			session.close();
		}
	}
}
