/*
 * Names the game events a report can carry: role creation, server entry, login, level-up and role
 * logout.
 */
package com.yd.master.contacts;

public enum CSMasterGameAction {
    CREATE_ROLE, ENTER_SERVER, LOGIN, LEVEL_UP, ROLE_LOGOUT
}
