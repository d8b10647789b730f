/*
 * Pairs a loaded UserState with the UserDao that opened it; UserDao.savePersistence accepts only
 * the instance it last handed out.
 */
package com.zenvelix.magnetmaze.domain.persistence;

import com.zenvelix.magnetmaze.domain.UserState;

public class Persistence {
    public UserState userState;
    final UserDao dao;

    public Persistence(UserDao userDao, UserState userState) {
        this.dao = userDao;
        this.userState = userState;
    }
}
