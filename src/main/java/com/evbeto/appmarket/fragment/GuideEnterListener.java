/*
 * Relays the guide adapter's enter callback to the fragment's jumpToMain, which leaves the welcome
 * screen.
 */
package com.evbeto.appmarket.fragment;

import com.evbeto.appmarket.adapter.GuideAdapter;

class GuideEnterListener implements GuideAdapter.OnGuideEnterListener {

    WelcomeFragment fragment;

    @Override
    public void onGuideEnter() {
        fragment.jumpToMain();
    }
}
