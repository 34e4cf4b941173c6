/*
 * Runs a search screen with a text field, a results list in content_frame and a suggestion list in
 * content_auto_fill, which is layered on top. Each edit sends a "searchThink" request, and the
 * cards it returns fill the suggestion list. Submitting a search swaps a new results fragment into
 * content_frame and hides the suggestions and the keyboard. A search can be submitted with the
 * search button, the keyboard's search key or a tap on a suggestion. mIsAutoFill is cleared while
 * the code writes into the field itself, so that write does not start a suggestion request. A
 * posted Runnable sets it again afterwards. Back closes the suggestions first, then pops the
 * results fragment, then finishes.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.log.AppLogUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.ClickOperation;
import com.evbeto.appmarket.fragment.BaseFragment;
import com.evbeto.appmarket.fragment.VarietyRecyclerFragment;
import com.evbeto.appmarket.listener.OnAdapterItemClickListener;
import com.evbeto.appmarket.util.StatusBarUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, OnAdapterItemClickListener {
    private EditText mSearchInput;
    private ImageView mSearchClear;
    /**
     * The hot word from the launching intent. It is searched at once when mSearch is set, and
     * otherwise it is shown as the field's hint.
     */
    private String mHotWord;
    private boolean mSearch = false;

    private View mAutoFillView;
    private VarietyRecyclerFragment mFragment;
    private VarietyRecyclerFragment mAutoFillFragment;

    /**
     * The key sent with the latest suggestion request; autoFillInput writes it into the title of
     * each type-221 card it receives.
     */
    private String mThinkWord;
    /**
     * Gates onTextChanged. It is false only between a programmatic setText and the posted Runnable
     * that sets it back.
     */
    private boolean mIsAutoFill = true;
    /**
     * The pending suggestion request. It is disposed before each new request, before a submitted
     * search and in onDestroy.
     */
    private Disposable mAutoFillDisposable;

    /**
     * NEW_TASK allows a start from a non-activity context, and CLEAR_TOP closes any activities
     * above an instance that is already running in the task.
     */
    public static void action(Context context, int from, int type, String hotWord, boolean search) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("hotWord", hotWord);
        intent.putExtra("isSearch", search);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this, R.color.amigo_actionbar_background_color_light_normal);
        setContentView(R.layout.activity_search);
        initView();
        // On recreation the fragment manager has already restored both fragments, so only
        // references and listeners are reattached. Adding them again would stack duplicates.
        // doFirstSearch is skipped in that case, so the hint is applied here.
        if (savedInstanceState == null) {
            initFragment();
            doFirstSearch();
        } else {
            restoreFragments();
            if (!mSearch && !TextUtils.isEmpty(mHotWord)) {
                mSearchInput.setHint(mHotWord);
            }
        }
        AppLogUtil.addOpenViewLog(this, mType, mFrom);
    }


    @Override
    protected void initParam(@NonNull final Intent intent) {
        mHotWord = intent.getStringExtra("hotWord");
        // When the extra is absent this defaults to false, which means the field only shows the
        // hint and opens the keyboard.
        mSearch = intent.getBooleanExtra("isSearch", false);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_search).setOnClickListener(this);


        mSearchInput = (EditText) findViewById(R.id.search_input);
        mSearchInput.setOnEditorActionListener(this);
        mSearchInput.addTextChangedListener(this);

        mSearchClear = (ImageView) findViewById(R.id.search_clear);
        mSearchClear.setOnClickListener(this);

        mAutoFillView = findViewById(R.id.content_auto_fill);
        // Visibility is tested against VISIBLE in autoFillIsShowing, so INVISIBLE counts as
        // hidden.
        mAutoFillView.setVisibility(View.INVISIBLE);
    }

    /**
     * commitAllowingStateLoss lets these commits run even after the state has been saved, at the
     * risk that they are lost on restore.
     */
    private void initFragment() {
        Bundle listBundle = VarietyRecyclerFragment.newArgument(mFrom, 601);
        mFragment = VarietyRecyclerFragment.newInstance(listBundle);
        mFragment.setOnAdapterItemClickListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mFragment).commitAllowingStateLoss();

        Bundle fillBundle = VarietyRecyclerFragment.newArgument(mFrom, 602);
        mAutoFillFragment = VarietyRecyclerFragment.newInstance(fillBundle);
        mAutoFillFragment.setOnAdapterItemClickListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_auto_fill, mAutoFillFragment).commitAllowingStateLoss();
    }

    /**
     * Click listeners are not part of saved fragment state, so they are reattached here. Either
     * fragment can be null if it was not restored.
     */
    private void restoreFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mFragment = (VarietyRecyclerFragment) fragmentManager.findFragmentById(R.id.content_frame);
        mAutoFillFragment = (VarietyRecyclerFragment) fragmentManager.findFragmentById(R.id.content_auto_fill);
        if (mFragment != null) {
            mFragment.setOnAdapterItemClickListener(this);
        }
        if (mAutoFillFragment != null) {
            mAutoFillFragment.setOnAdapterItemClickListener(this);
        }
    }

    /**
     * The hint set here is also what searchApp() falls back to when the user submits an empty
     * field.
     */
    private void doFirstSearch() {
        if (!mSearch) {
            if (!TextUtils.isEmpty(mHotWord)) {
                mSearchInput.setHint(mHotWord);
            }
            showIme();
        } else {
            searchApp(mHotWord, mType);
        }
    }

    /**
     * The pending suggestion request is cancelled first. Otherwise a late response with a
     * non-empty field would call showAutoFillWord over the new results. Example: the field is
     * empty and the hint is "x". The field becomes "x" with the cursor at its end, and "x" is
     * searched. If both the text and the hint are empty, nothing happens.
     */
    private void searchApp() {
        disposeAutoFill();
        String inputWord = getSearchText();
        if (!TextUtils.isEmpty(inputWord)) {
            searchApp(inputWord, 604);
        } else {
            String hintWord = getSearchHint();
            if (!TextUtils.isEmpty(hintWord)) {
                // setText calls onTextChanged synchronously, and that call would start a
                // suggestion request for the word being searched. The posted Runnable runs after
                // the current message, so the flag turns back on only once this write has passed.
                mIsAutoFill = false;
                mSearchInput.setText(hintWord);
                mSearchInput.setSelection(hintWord.length());
                searchApp(hintWord, 604);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsAutoFill = true;
                    }
                });
            }
        }
    }

    /**
     * The query reaches the new fragment as the title of a CardInfo in its arguments.
     */
    private void searchApp(String query, int type) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setTitle(query);

        Bundle args = VarietyRecyclerFragment.newArgument(type, 603, cardInfo);
        mFragment = VarietyRecyclerFragment.newInstance(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The earlier search entry is popped before this one is added, so the back stack holds at
        // most one search. Back therefore returns to the initial list instead of walking through
        // older queries. The pop is queued before this commit, so it runs first.
        if(fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
        }

        transaction.addToBackStack(String.valueOf(mType));
        transaction.replace(R.id.content_frame, mFragment, String.valueOf(603));
        transaction.commitAllowingStateLoss();

        hideAutoFillWord();
        hideIme();
    }


    @Override
    protected BaseFragment getFragment() {
        // Gives BaseActivity the suggestion fragment, not the results fragment.
        return mAutoFillFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                onBackPressed();
                break;
            case R.id.action_search:
                searchApp();
                break;
            case R.id.search_clear:
                // The empty text reaches onTextChanged, which calls autoFillInput(null) and so
                // hides the suggestions.
                mSearchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (count > 0) {
            mSearchClear.setVisibility(View.VISIBLE);
        } else {
            mSearchClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mIsAutoFill) {
            String searchKey = getSearchText();
            if (TextUtils.isEmpty(searchKey)) {
                autoFillInput(null);
            } else {
                requestAutoFillWord(searchKey);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            mSearchClear.setVisibility(View.VISIBLE);
        } else {
            mSearchClear.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.search_input:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchApp();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the editor's default handling of the action in place. Only
        // IME_ACTION_SEARCH submits a search.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (autoFillIsShowing()) {
            hideAutoFillWord();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if(fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStack();
            }else{
                finish();
            }
        }
    }


    @Override
    public void onAdapterItemClick(View view) {
        Object object = view.getTag();
        if (!(object instanceof AppInfo)) {
            return;
        }
        AppInfo appInfo = (AppInfo) object;

        if (appInfo.getCardType() == 221 || appInfo.getCardType() == 209) {
            ClickOperation clickOperation = appInfo.getOperation();
            if (clickOperation == null || clickOperation.getType() == 0) {
                try {
                    mIsAutoFill = false;
                    mSearchInput.setText(appInfo.getTitle());
                    mSearchInput.setSelection(appInfo.getTitle().length());
                    searchApp(appInfo.getTitle(), appInfo.getCurrentPageId());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsAutoFill = true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the request's callback from touching views after destruction.
        disposeAutoFill();
    }

    private void autoFillInput(List<CardInfo> list) {
        // The field check drops a response that arrives after the user has cleared the text. The
        // panel is shown only when the text is non-empty and the list has at least one item.
        if (TextUtils.isEmpty(getSearchText()) || list == null || list.size() == 0) {
            hideAutoFillWord();
        } else {
            showAutoFillWord();
        }

        if (list != null) {
            for (CardInfo info : list) {
                if (info != null && info.getType() == 221) {
                    info.setTitle(mThinkWord);
                }
            }
        }
        mAutoFillFragment.setData(list, null);
    }


    /**
     * Disposing the previous request means only the latest key's response is applied. For example,
     * typing "a" and then "ab" cancels the "a" request. An error also hides the panel.
     */
    private void requestAutoFillWord(String key) {
        disposeAutoFill();
        mThinkWord = key;
        mAutoFillDisposable = EasyHttp.post("searchThink").
                params("keyword", key).
                execute(new SimpleCallBack<BaseResult>() {
                    @Override
                    public void onError(ApiException e) {
                        autoFillInput(null);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        autoFillInput(result.getCardList(true, false));
                    }
                });
    }

    private void showAutoFillWord() {
        // The guard skips setVisibility when the panel is already in the wanted state.
        if (!autoFillIsShowing()) {
            mAutoFillView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAutoFillWord() {
        if (autoFillIsShowing()) {
            mAutoFillView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean autoFillIsShowing() {
        return mAutoFillView.getVisibility() == View.VISIBLE;
    }

    private void showIme() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is not requested while the activity is finishing, and any exception from
        // the call is discarded.
        if (imm != null && !isFinishing()) {
            try {
                imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } catch (Exception e) {

            }
        }
    }

    private void hideIme() {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
            }
        }
    }

    private String getSearchText() {
        // The text is trimmed and a missing editable yields "", so whitespace alone counts as
        // empty everywhere this is used.
        String text = "";
        Editable editable = mSearchInput.getText();
        if (editable != null) {
            text = editable.toString().trim();
        }
        return text;
    }

    private String getSearchHint() {
        String text = "";
        CharSequence hint = mSearchInput.getHint();
        if (hint != null) {
            text = hint.toString().trim();
        }
        return text;
    }

    private void disposeAutoFill() {
        // This does nothing when no request was made or the request is already disposed, so it can
        // be called repeatedly.
        if (mAutoFillDisposable != null && !mAutoFillDisposable.isDisposed()) {
            mAutoFillDisposable.dispose();
        }
    }

}
