/*
 * Stand-in for the LuseenBottomNavigation library (not served here). This is NOT the real library:
 * it is written from this app's callers (BottomActivity) and holds only what they use.
 */
package com.luseen.luseenbottomnavigation.BottomNavigation;

/**
 * Told the index of a tab the user tapped.
 */
public interface OnBottomNavigationItemClickListener {
    void onNavigationItemClick(int index);
}
