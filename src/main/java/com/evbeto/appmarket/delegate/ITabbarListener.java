/*
 * Callback that is told the index of the tab the user selected.
 */
package com.evbeto.appmarket.delegate;

public interface ITabbarListener {
    void onTabSelected(int position);
}
